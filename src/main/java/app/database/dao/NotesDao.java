package app.database.dao;

import app.util.CollectionUtils;
import app.util.CursorWrapper;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.Notes_Tag;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.Notes_Voice;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.NoteChapter;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * Declares no fields, so instances carry no state between calls; two methods are static and the
 * rest need an instance. Readers take the database from the DatabaseManager singleton and close
 * only their own cursor, while each method that writes pairs getWritableDatabase with
 * dbManager.close() in a finally block.
 */
public class NotesDao {

    /**
     * 查询可同步笔记（SID > 0）的最近更新时间
     */
    public static long loadLatestUpdateTime() {
        // Stays 0 when no row has SID > 0 and DeleteFlag = 0, and also when the query throws, so a
        // 0 result cannot tell an empty table from a failure.
        long result = 0;
        CursorWrapper cw = new CursorWrapper();
        try {
            // LIMIT 0,1 means offset 0 and one row. With UpdateTime values 100, 300 and 200 among
            // the matching rows, the result is 300. Rows whose SID is 0 or negative never count,
            // however recent they are.
            String sql = "select UpdateTime from Notes where SID > 0 and DeleteFlag = 0 ORDER BY UpdateTime DESC LIMIT 0,1;";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, null);
            // The cursor is handed to the wrapper, and cw.close() in the finally block is the only
            // place it is closed, on success and on exception alike.
            cw.setCursor(cursor);
            // On a fresh cursor moveToNext lands on the first row, so a single call reads the top
            // of the sorted result.
            if (cw.moveToNext()) {
                result = cw.getLong("UpdateTime");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return result;
    }

    /**
     * 加载最近的几条笔记
     */
    public static List<Notes> loadLatestNotes() {
        // Static, unlike most readers in this class. Returns up to two notes; on an exception the
        // list holds whichever notes were fully built before it, possibly none.
        List<Notes> notesList = new ArrayList<>();
        CursorWrapper cw = new CursorWrapper();
        try {
            // Ordered by InsertTime alone, so pinning through top and topTime has no effect on
            // which two notes come back, unlike the pinned order queryPage uses.
            String sql = "select * from Notes where DeleteFlag=0 order by InsertTime desc limit 2";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, null);
            cw.setCursor(cursor);
            while (cw.moveToNext()) {
                Notes notes = new Notes();
                notes.setNotesId(cw.getInt("NotesID"));
                notes.setSid(cw.getInt("SID"));
                notes.setNotesTitle(cw.getString("NotesTitle"));
                notes.setNotesContent(cw.getString("NotesContent"));
                notes.setMapX(cw.getString("MapX"));
                notes.setMapY(cw.getString("MapY"));
                notes.setAddress(cw.getString("Address"));
                // The byte casts narrow the stored integers, so a DeleteFlag or Source outside
                // -128..127 wraps; a stored 200, for example, reads back as -56.
                notes.setDeleteFlag((byte) cw.getInt("DeleteFlag"));
                notes.setWeather(cw.getString("Weather"));
                notes.setInsertTime(cw.getLong("InsertTime"));
                notes.setUpdateTime(cw.getLong("UpdateTime"));
                notes.setAlmanacId(cw.getInt("AlmanacId"));
                notes.setSource((byte) cw.getInt("Source"));
                notes.setContent(cw.getString("Content"));
                notes.setTextContent(cw.getString("TextContent"));
                notes.setTitleColor(cw.getString("TitleColor"));
                notes.setTitleFont(cw.getString("TitleFont"));
                notes.setTop(cw.getInt("top"));
                notes.setTopTime(cw.getLong("topTime"));
                notes.setStencil(cw.getInt("Stencil"));
                notes.setFontColor(cw.getString("fontColor"));
                // hasLocalImage receives the fixed table name "Notes" and this note's id, and its
                // boolean is copied onto the note unchanged.
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", notes.getNotesId());
                notes.setHasLocalImage(localImage);

                int notesId = notes.getNotesId();
                // These DAO objects are created anew for every row, along with one CategoryTagDao
                // per tag link and one NotesRemindDao per row further down.
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao bookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBookList = NotesNoteBookDao.queryByNotesId(notesId);

                // Stays null when the note has no tag links, so callers of this method receive
                // null rather than an empty list for an untagged note.
                List<CategoryTags> categoryTags = null;
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int tagId = notesTag.getTagId();
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        CategoryTags categoryTag;
                        // Example: a link with TagID 7 and server tag id 52 is resolved through
                        // findByServerId(52); a link with TagID 7 and server tag id 0 through
                        // findById(7).
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(tagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        // The lookup result is added with no null or id check, and no default tag
                        // is filled in by this method, so a link whose tag cannot be found shows
                        // up as a null entry in the list.
                        categoryTags.add(categoryTag);
                    }
                }

                // Always a list, possibly empty; links whose notebook is found by neither id are
                // left out rather than added as null.
                List<NoteBook> noteBooks = new ArrayList<>();
                if (notesNoteBookList != null && notesNoteBookList.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBookList) {
                        NoteBook noteBook;
                        // Resolution prefers the server notebook id stored on the link and falls
                        // back to the local NoteBookId only when the server id is 0 or below.
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = bookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = bookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                notes.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    notes.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    notes.setTodoList(todoList);
                }
                notes.setImages(images);
                notes.setVoices(voices);
                notes.setCategoryTags(categoryTags);
                notes.setVideos(videos);
                notes.setAttachments(attachments);
                // A note is added only after every lookup for it has returned; an exception in any
                // lookup ends the whole loop through the catch below.
                notesList.add(notes);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return notesList;
    }

    public int insert(Notes notes) {
        // Returned as the new rowid. It stays 0 when an exception comes before db.insert returns,
        // and becomes -1 when SQLite reports an insert failure, since that value is cast and
        // returned as is.
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            // The writable handle obtained here is paired with dbManager.close() in the finally
            // block, on both the success and the exception path.
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            // NotesID is not among the values, so SQLite assigns it; every other stored column is
            // copied from the passed note without checks, including SID and DeleteFlag.
            values.put("SID", notes.getSid());
            values.put("NotesTitle", notes.getNotesTitle());
            values.put("NotesContent", notes.getNotesContent());
            values.put("MapX", notes.getMapX());
            values.put("MapY", notes.getMapY());
            values.put("Address", notes.getAddress());
            values.put("DeleteFlag", notes.getDeleteFlag());
            values.put("Weather", notes.getWeather());
            values.put("AlmanacId", notes.getAlmanacId());
            values.put("Source", notes.getSource());
            values.put("Content", notes.getContent());
            values.put("TextContent", notes.getTextContent());
            values.put("TitleFont", notes.getTitleFont());
            values.put("TitleColor", notes.getTitleColor());
            values.put("top", notes.getTop());
            values.put("topTime", notes.getTopTime());
            values.put("Stencil", notes.getStencil());
            values.put("fontColor", notes.getFontColor());
            // A time of 0 or below counts as unset and becomes the current millis. The chosen
            // InsertTime stays in values, and the notebook links further down read it back from
            // there for their sortTime.
            values.put("InsertTime", notes.getInsertTime() > 0L ? notes.getInsertTime() : DateUtils3.getCurrentMillis());
            values.put("UpdateTime", notes.getUpdateTime() > 0L ? notes.getUpdateTime() : DateUtils3.getCurrentMillis());

            // SQLiteDatabase.insert returns the new rowid or -1. The children below use this rowid
            // as their NotesID, which matches the NotesID column when that column is the table's
            // integer primary key. The int cast leaves values up to Integer.MAX_VALUE unchanged.
            result = (int) db.insert("Notes", null, values);
            // Children are written only once the note row exists and its id is known; with a
            // result of -1 or 0 none of them is written.
            if (result > 0) {
                int notesId = result;
                List<Notes_Image> images = notes.getImages();
                List<CategoryTags> categoryTags = notes.getCategoryTags();
                List<Notes_Voice> voices = notes.getVoices();
                List<Notes_Video> videos = notes.getVideos();
                List<Notes_Attachment> attachments = notes.getAttachments();

                if (CollectionUtils.isNotEmpty(images)) {
                    for (Notes_Image image : images) {
                        image.setNotesId(notesId);
                        // An image without its own time takes notes.getInsertTime(), the caller's
                        // value, not the defaulted one held in values; when the caller left the
                        // note's time at 0, the image gets 0 as well.
                        if (image.getInsertTime() <= 0) {
                            image.setInsertTime(notes.getInsertTime());
                        }
                        // Images are inserted one call at a time, each through a new
                        // NotesImageDao; this method opens no batch or transaction around them.
                        new NotesImageDao().insert(image);
                    }
                }

                // 默认标签
                if (categoryTags == null || categoryTags.size() <= 0) {
                    // With a null or empty tag list the note is linked to the stored tag with
                    // local id 4. If that tag is not found, the list stays empty and the note ends
                    // up with no tag link at all.
                    categoryTags = new ArrayList<>();
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    if (defaultTag != null) {
                        categoryTags.add(defaultTag);
                    }
                }

                if (CollectionUtils.isNotEmpty(categoryTags)) {
                    for (CategoryTags categoryTag : categoryTags) {
                        // Both the local and the server tag id are written to the link, so the
                        // read methods can later resolve it by server id first and by local id
                        // otherwise.
                        Notes_Tag notesTag = new Notes_Tag();
                        notesTag.setNotesId(notesId);
                        notesTag.setTagId(categoryTag.getTagId());
                        notesTag.setServerTagId(categoryTag.getServerTagId());
                        NotesTagDao.insertTag(notesTag);
                    }
                }

                if (CollectionUtils.isNotEmpty(voices)) {
                    for (Notes_Voice voice : voices) {
                        voice.setNotesId(notesId);
                        NotesVoiceDao.insert(voice);
                    }
                }

                Notes_Remind notesRemind = notes.getNotesRemind();
                // A reminder is stored only when present and its RemindTime is above 0; a reminder
                // object with time 0 is skipped without error.
                if (notesRemind != null && notesRemind.getRemindTime() > 0L) {
                    NotesRemindDao remindDao = new NotesRemindDao();
                    notesRemind.setNotesId(notesId);
                    remindDao.insert(notesRemind);
                }

                if (CollectionUtils.isNotEmpty(videos)) {
                    for (Notes_Video video : videos) {
                        video.setNotesId(notesId);
                        NotesVideoDao.insert(video);
                    }
                }

                // Each notebook is looked up in storage, by server id when positive and by local
                // id otherwise, so the link points at the stored local id even when the passed
                // object's id differs.
                if (CollectionUtils.isNotEmpty(notes.getNoteBooks())) {
                    List<Notes_NoteBook> notesNoteBooks = new ArrayList<>();
                    for (NoteBook noteBook : notes.getNoteBooks()) {
                        NoteBook storedBook;
                        if (noteBook.getServerId() > 0) {
                            storedBook = new NoteBookDao().findByServerId(noteBook.getServerId());
                        } else {
                            storedBook = new NoteBookDao().findById(noteBook.getId());
                        }
                        // Falls back to the passed object's own id when no stored notebook
                        // matches. Example: passed (id 3, serverId 90) with a stored (id 8,
                        // serverId 90) links to 8; with no stored match it links to 3.
                        int localNoteBookId = noteBook.getId();
                        if (storedBook != null) {
                            localNoteBookId = storedBook.getId();
                        }
                        Notes_NoteBook notesNoteBook = new Notes_NoteBook();
                        notesNoteBook.setNoteId(notesId);
                        // The link's server note id is the note's SID exactly as passed in, even
                        // when that is 0.
                        notesNoteBook.setServerNoteId(notes.getSid());
                        notesNoteBook.setNoteBookId(localNoteBookId);
                        notesNoteBook.setServerNoteBookId(noteBook.getServerId());
                        // Links made at insert sort by the InsertTime written to the row.
                        notesNoteBook.setSortTime(values.getAsLong("InsertTime"));
                        notesNoteBooks.add(notesNoteBook);
                    }
                    // Links are collected during the loop and handed to
                    // NotesNoteBookDao.insertMissing in one call once every notebook has been
                    // resolved.
                    NotesNoteBookDao.insertMissing(notesNoteBooks);
                }

                if (CollectionUtils.isNotEmpty(attachments)) {
                    for (Notes_Attachment attachment : attachments) {
                        attachment.setNotesId(notesId);
                        NotesAttachmentDao.insert(attachment);
                    }
                }

                // 保存待办任务
                TodoList todoList = notes.getTodoList();
                if (todoList != null) {
                    todoList.setNotesId(notesId);
                    TodoListDao.insert(todoList);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. Rows written before it stay in place, and
            // result still holds the id returned by db.insert, so a positive return does not by
            // itself show that every child was stored.
            Timber.e(e);
        } finally {
            dbManager.close();
        }
        return result;
    }

    /**
     * Soft-deletes each note in the list by its local NotesID through softDelete, one at a time.
     */
    public boolean softDeleteAll(List<Notes> notesList) {
        // Starts true, so an empty list returns true. Each pass overwrites it, so the returned
        // value is the result of the last softDelete call alone.
        boolean result = true;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            // The handle returned here is not used directly; this call pairs with
            // dbManager.close() in finally and encloses the open and close pair that each
            // softDelete call makes.
            dbManager.getWritableDatabase();
            for (int i = 0; i < notesList.size(); i++) {
                Notes notes = notesList.get(i);
                // softDelete catches its own exceptions and returns false, so one failing note
                // does not stop the loop from reaching the rest.
                result = softDelete(notes.getNotesId());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.close();
        }
        return result;
    }

    /**
     * Marks one note deleted by setting its flag, then removes the note's children and links
     * through their DAOs; the note row itself is kept.
     */
    public boolean softDelete(int notesId) {
        boolean result = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only DeleteFlag changes; the row stays in Notes and UpdateTime keeps its previous
            // value.
            values.put("DeleteFlag", 1);
            // The WHERE clause has no DeleteFlag test, so a note that is already flagged still
            // counts as updated and its child cleanup runs again.
            int effect = db.update("Notes", values, "NotesID=?", new String[]{String.valueOf(notesId)});
            if (effect > 0) result = true;
            // Child rows are cleared only when the note row was found; an unknown NotesID returns
            // false and leaves every other table untouched.
            if (result) {
                NotesImageDao imageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();
                // The eight cleanup calls run in sequence. If one throws, the rest are skipped,
                // the exception is logged, and the method still returns true because result was
                // set before the cleanup started.
                imageDao.deleteByNotesId(notesId);
                tagDao.deleteByNotesId(notesId);
                voiceDao.deleteByNotesId(notesId);
                videoDao.deleteByNotesId(notesId);
                attachmentDao.deleteByNotesId(notesId);
                new NotesRemindDao().deleteByNotesId(notesId);
                // 移出笔记本
                NotesNoteBookDao.deleteByNotesId(notesId);
                // 删除待办
                TodoListDao.deleteByNotesId(notesId);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.close();
        }
        return result;
    }

    /**
     * @param page 以0开始
     */
    public List<Notes> queryPage(int page, int pageSize, String keyword, int tagId) {
        // Holds the notes built so far; on an exception, the ones completed before it are
        // returned.
        List<Notes> notesList = new ArrayList<>();
        String sql;
        // Default bindings for the unfiltered query: offset page * pageSize, then the count.
        // Example: page 2 with pageSize 20 gives LIMIT 40,20, rows 41 through 60. The product is
        // computed in int arithmetic.
        String[] args = new String[]{String.valueOf(page * pageSize), String.valueOf(pageSize)};
        // A non-empty keyword wins, and tagId is then ignored. TextUtils.isEmpty treats null and
        // the empty string alike, so both fall through to the tag or unfiltered branch.
        if (!TextUtils.isEmpty(keyword)) {
            // Wrapping in % gives a substring match. Any % or _ inside the keyword still acts as a
            // LIKE wildcard, and SQLite LIKE ignores case only for ASCII letters.
            String like = "%" + keyword + "%";
            // The same pattern is bound to four columns. Pinned rows come first (top DESC), then
            // by pin time, then by newest InsertTime; all three branches share this order.
            sql = "SELECT * FROM Notes WHERE DeleteFlag = 0 AND (NotesTitle LIKE ? OR " + "NotesContent LIKE ? OR TextContent LIKE ? OR Address LIKE ?) ORDER BY top DESC, topTime DESC, InsertTime DESC LIMIT ?,?;";
            args = new String[]{like, like, like, like, String.valueOf(page * pageSize), String.valueOf(pageSize)};
        } else if (tagId > 0) {
            // tagId is bound twice, for the ParentId test and the TagID test of the subquery,
            // ahead of the offset and count.
            args = new String[]{String.valueOf(tagId), String.valueOf(tagId), String.valueOf(page * pageSize), String.valueOf(pageSize)};
            // A note qualifies when a live link points at the tag itself or at a tag whose
            // ParentId is the tag, one level down only. The WHERE test on b makes the LEFT JOIN
            // act as an inner match, and DISTINCT a.* merges the duplicate rows a note gets from
            // several matching links.
            sql = "SELECT DISTINCT a.* FROM Notes a LEFT JOIN Notes_Tag b ON a.NotesID = b.NotesID WHERE b.TagID IN (SELECT TagID FROM CategoryTags WHERE ParentId = ? OR TagID = ?) AND a.DeleteFlag = 0 AND b.DeleteFlag = 0 ORDER BY a.top DESC, a.topTime DESC, a.InsertTime DESC LIMIT ?,?;";
        } else {
            // With no keyword and a tagId of 0 or below, all non-deleted notes are paged in pinned
            // order.
            sql = "SELECT * FROM Notes WHERE DeleteFlag = 0 ORDER BY top DESC, topTime DESC, InsertTime DESC LIMIT ?,?;";
        }
        CursorWrapper cw = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, args);
            cw.setCursor(cursor);

            // These six DAOs are shared by every row of the page; CategoryTagDao and
            // NotesRemindDao are still created inside the loop for each note.
            NotesImageDao notesImageDao = new NotesImageDao();
            NotesTagDao tagDao = new NotesTagDao();
            NotesVoiceDao voiceDao = new NotesVoiceDao();
            NotesVideoDao videoDao = new NotesVideoDao();
            NoteBookDao noteBookDao = new NoteBookDao();
            NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

            while (cw.moveToNext()) {
                Notes notes = new Notes();
                notes.setNotesId(cw.getInt("NotesID"));
                notes.setSid(cw.getInt("SID"));
                notes.setNotesTitle(cw.getString("NotesTitle"));
                notes.setNotesContent(cw.getString("NotesContent"));
                notes.setMapX(cw.getString("MapX"));
                notes.setMapY(cw.getString("MapY"));
                notes.setAddress(cw.getString("Address"));
                notes.setDeleteFlag((byte) cw.getInt("DeleteFlag"));
                notes.setWeather(cw.getString("Weather"));
                notes.setInsertTime(cw.getLong("InsertTime"));
                notes.setUpdateTime(cw.getLong("UpdateTime"));
                notes.setAlmanacId(cw.getInt("AlmanacId"));
                notes.setSource((byte) cw.getInt("Source"));
                notes.setContent(cw.getString("Content"));
                notes.setTextContent(cw.getString("TextContent"));
                notes.setTitleColor(cw.getString("TitleColor"));
                notes.setTitleFont(cw.getString("TitleFont"));
                notes.setTop(cw.getInt("top"));
                notes.setTopTime(cw.getLong("topTime"));
                notes.setStencil(cw.getInt("Stencil"));
                notes.setFontColor(cw.getString("fontColor"));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", notes.getNotesId());
                notes.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                // Stays null until the first tag link is seen; whether it is null or empty decides
                // below whether the default tag applies.
                List<CategoryTags> categoryTags = null;
                int notesId = notes.getNotesId();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        // A positive server tag id on the link takes priority; the local TagID is
                        // used only when the server id is 0 or below.
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        // Unlike loadLatestNotes, a tag that is not found, or comes back with a
                        // TagID of 0 or below, is left out instead of being added.
                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                // Notebook links resolve the same way as tags: server notebook id first, local id
                // otherwise, dropping links found by neither.
                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                notes.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    notes.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    notes.setTodoList(todoList);
                }
                notes.setImages(images);
                notes.setVoices(voices);
                notes.setVideos(videos);
                notes.setAttachments(attachments);

                // Example: a note with two links whose tags are both gone ends with an empty list,
                // so the tag with local id 4 is added; if that tag is also missing, the null
                // lookup result is added as is. A note with no links at all keeps null and gets no
                // default.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags tags = new CategoryTagDao().findById(4);
                    categoryTags.add(tags);
                }
                notes.setCategoryTags(categoryTags);
                notesList.add(notes);
            }
        } catch (Exception e) {
            // The exception ends the loop; notes already added are returned to the caller.
            Timber.e(e);
        } finally {
            cw.close();
        }
        return notesList;
    }

    /**
     * 根据服务器的id查询对应的本地的id
     */
    public int findIdBySid(int sid) {
        // 0 means no matching row or a failure; any positive value is the local NotesID.
        int result = 0;
        CursorWrapper cw = new CursorWrapper();
        try {
            // No DeleteFlag test, so a soft-deleted note with this SID is found as well. There is
            // no ORDER BY, so when several rows share the SID, the one returned is whichever
            // SQLite yields first.
            String sql = "select NotesID from Notes where SID=?;";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(sid)});
            cw.setCursor(cursor);
            if (cw.moveToNext()) {
                result = cw.getInt("NotesID");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return result;
    }

    /**
     * 查询下一条
     */
    public Notes findNextInTag(int notesId, int tagId) {
        // Stays null when no later note carries a tag from the set, and also when the query
        // throws.
        Notes note = null;
        Cursor cursor = null;
        try {
            // Next means the smallest NotesID above the given one, not the next item in
            // queryPage's pinned order. select * over the join returns columns of both tables, so
            // NotesID and DeleteFlag appear twice; the join equates the two NotesID values and the
            // WHERE sets both DeleteFlag values to 0, so either copy reads the same.
            String sql = "select * from Notes a left join Notes_Tag b on a.NotesID = b.NotesID where b.TagID in(select TagID from CategoryTags where ParentId = ? or TagID = ?) and a.NotesID>? and a.DeleteFlag=0 and b.DeleteFlag=0 order by  a.NotesID asc limit 1";
            // Binding order is tagId, tagId, notesId. Example: notes 3, 7 and 12 in the tag set
            // with notesId 7 give note 12; with notesId 12 the result is null. The given id need
            // not belong to the set.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(tagId), String.valueOf(tagId), String.valueOf(notesId)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                // Read again from the same row, so it equals the id already set on note; every
                // child lookup below keys on it.
                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);

                // Tag links resolve as in queryPage: server tag id first, local TagID otherwise,
                // keeping only tags found with a positive TagID.
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        CategoryTags categoryTag;
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }
                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }
                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);

                // An empty but non-null list means links existed and none resolved, so the tag
                // with local id 4 is added, even when that lookup returns null. With no links the
                // list stays null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // cursor stays null if rawQuery throws, hence the null test; the isClosed test skips a
            // second close when the cursor was closed already.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return note;
    }

    /**
     * 查询上一条
     */
    public Notes findPrevInTag(int notesId, int tagId) {
        // Mirrors findNextInTag with the comparison and the sort direction reversed; null when
        // nothing in the tag set precedes the given id, or on failure.
        Notes note = null;
        Cursor cursor = null;
        try {
            // NotesID < ? with descending order picks the nearest smaller id. Example: notes 3, 7
            // and 12 in the tag set with notesId 7 give note 3; with notesId 3 the result is null.
            // The tag set is the tag plus its direct children.
            String sql = "select * from Notes a left join Notes_Tag b on a.NotesID = b.NotesID where b.TagID in(select TagID from CategoryTags where ParentId = ? or TagID = ?) and a.NotesID<? and a.DeleteFlag=0 and b.DeleteFlag=0 order by  a.NotesID desc limit 1";
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(tagId), String.valueOf(tagId), String.valueOf(notesId)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                // Taken from the row again; because the join equates a.NotesID and b.NotesID,
                // either copy of the column gives the same value.
                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);
                // Each tag link costs one CategoryTagDao lookup, with a new DAO object for every
                // link.
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                // Notebooks found by neither server nor local id are skipped, so this list can be
                // shorter than the note's link rows.
                note.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }
                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);
                // Only an empty, non-null list gets the tag with local id 4; a note with no tag
                // links keeps null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }
                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return note;
    }


    /**
     * 查询下一个
     */
    public Notes findNextById(int notesId) {
        // Null when no non-deleted note has a larger NotesID, or when the query fails.
        Notes note = null;
        Cursor cursor = null;
        try {
            // Steps by id alone, with no tag or notebook filter and no pin ordering. Example: live
            // notes 4, 9 and 15 with notesId 9 give 15; soft-deleted ids between them are skipped.
            String sql = "select * from Notes where NotesID > ? and DeleteFlag = 0 order by NotesID asc limit 1";
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(notesId)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                // Same value as the NotesID already set on note; this single-table select has no
                // duplicate column names.
                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);
                // Tag resolution and filtering follow queryPage: server tag id first, then local
                // TagID, keeping only found tags with a positive TagID.
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }
                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);
                // Only a non-null empty list triggers the default tag with local id 4; a null list
                // stays null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return note;
    }


    /**
     * 查询上一个
     */
    public Notes findPrevById(int notesId) {
        // Null when no non-deleted note has a smaller NotesID, or when the query fails.
        Notes note = null;
        Cursor cursor = null;
        try {
            // Descending order with NotesID < ? picks the nearest smaller live id. Example: live
            // notes 4, 9 and 15 with notesId 9 give 4; with notesId 4 the result is null.
            String sql = "select * from Notes where NotesID < ? and DeleteFlag = 0 order by NotesID desc limit 1";
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(notesId)});
            // moveToFirst returns false on an empty result, and then no child lookups run, so a
            // miss costs one query.
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);
                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }
                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);

                // The default tag with local id 4 fills a list that ended empty; a note with no
                // tag links at all is left with null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }
                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return note;
    }


    /**
     * 根据笔记本获取笔记列表
     */
    public List<Notes> queryByNoteBook(int noteBookId) {
        // Collects every note linked to the notebook; on failure the notes built before it are
        // returned.
        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No DeleteFlag test, no ORDER BY and no paging, so soft-deleted notes linked to the
            // book are included and order is whatever SQLite yields. The WHERE test on nb makes
            // the LEFT JOIN an inner match, and without DISTINCT a note linked twice to the same
            // book appears twice.
            String sql = "SELECT n.* FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ?;";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(noteBookId)});
            while (cursor.moveToNext()) {
                Notes notes = new Notes();
                notes.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                notes.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                notes.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                notes.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                notes.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                notes.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                notes.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                notes.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                notes.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                notes.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                notes.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                notes.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                notes.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                notes.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                notes.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                notes.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                notes.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                notes.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                notes.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                notes.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                notes.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", notes.getNotesId());
                notes.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int notesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                // Six DAO objects are built for every row here, rather than once per call as
                // queryPage does.
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                notes.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    notes.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    notes.setTodoList(todoList);
                }
                notes.setImages(images);
                notes.setVoices(voices);
                notes.setVideos(videos);
                notes.setAttachments(attachments);

                // An empty, non-null tag list receives the tag with local id 4; null stays null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                notes.setCategoryTags(categoryTags);
                notesList.add(notes);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return notesList;
    }


    /**
     * 根据笔记本获取笔记列表，按排序时间排列
     *
     * @param order 0是正序，其他为降序
     */
    public List<Notes> queryByNoteBookSorted(int noteBookId, int order) {
        // Holds the built notes; returned as filled so far if any row fails.
        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // order 0 gives ascending; any other value, negative ones included, gives descending.
            String orderBy = "asc";
            if (order != 0) orderBy = "desc";
            // String.format only inserts one of the literals asc or desc, so no caller text
            // reaches the SQL. Rows sort by the link's sortTime, which the link-creating paths in
            // this class set from the note's InsertTime. As in queryByNoteBook there is no
            // DeleteFlag test.
            String sql = String.format("SELECT n.* FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ? ORDER BY nb.sortTime %s ;", orderBy);
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(noteBookId)});
            while (cursor.moveToNext()) {
                Notes notes = new Notes();
                notes.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                notes.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                notes.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                notes.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                notes.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                notes.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                notes.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                notes.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                notes.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                notes.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                notes.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                notes.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                notes.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                notes.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                notes.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                notes.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                notes.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                notes.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                notes.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                notes.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                notes.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", notes.getNotesId());
                notes.setHasLocalImage(localImage);

                // 笔记在该笔记本中所属的章节
                NoteChapter noteChapter = new NoteChapter();
                // This row came from a link with this note and this notebook, so such a link
                // exists to read the chapter from; its chapter value is copied into the new
                // NoteChapter.
                Notes_NoteBook notes_noteBook = NotesNoteBookDao.getByNoteAndNoteBook(notes.getNotesId(), noteBookId);
                noteChapter.setChapter(notes_noteBook.getNoteChapter());
                notes.setNoteChapter(noteChapter);
                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int notesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int tagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(tagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                notes.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    notes.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    notes.setTodoList(todoList);
                }
                notes.setImages(images);
                notes.setVoices(voices);
                notes.setVideos(videos);
                notes.setAttachments(attachments);

                // An empty, non-null tag list receives the tag with local id 4; a note with no tag
                // links keeps null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                notes.setCategoryTags(categoryTags);
                notesList.add(notes);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return notesList;
    }

    /**
     * Returns one page of the notes filed under one chapter of a notebook, sorted by link
     * sortTime.
     */
    public List<Notes> queryByChapterPage(int noteBookId, String chapter, int index, int count, int order) {
        // Holds the notes of the page; the ones built before any failure are returned.
        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String orderBy = "asc";
            // 0 is ascending, any other value descending; only those two literals reach the SQL
            // string.
            if (order != 0) orderBy = "desc";
            // The chapter is compared exactly against nb.noteChapter and bound as a parameter;
            // there is no DeleteFlag test.
            String sql = String.format("SELECT n.* FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ? and nb.noteChapter=? ORDER BY nb.sortTime %s LIMIT ?,?;", orderBy);
            // index is a zero-based page number, so the offset is index * count. Example: index 3
            // with count 10 gives LIMIT 30,10, rows 31 through 40. The binds follow placeholder
            // order: book, chapter, offset, count.
            String[] args = new String[]{String.valueOf(noteBookId), chapter, String.valueOf(index * count), String.valueOf(count)};
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Notes notes = new Notes();
                notes.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                notes.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                notes.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                notes.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                notes.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                notes.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                notes.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                notes.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                notes.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                notes.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                notes.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                notes.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                notes.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                notes.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                notes.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                notes.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                notes.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                notes.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                notes.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                notes.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                notes.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", notes.getNotesId());
                notes.setHasLocalImage(localImage);

                // The chapter comes from the argument rather than the link row, since every row
                // here matched that chapter.
                NoteChapter noteChapter = new NoteChapter(chapter);
                notes.setNoteChapter(noteChapter);
                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int notesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int tagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(tagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                notes.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    notes.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    notes.setTodoList(todoList);
                }
                notes.setImages(images);
                notes.setVoices(voices);
                notes.setVideos(videos);
                notes.setAttachments(attachments);

                // An empty, non-null tag list gets the tag with local id 4; null stays null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                notes.setCategoryTags(categoryTags);
                notesList.add(notes);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return notesList;
    }

    /**
     * 查询下一个
     */
    public Notes findNextInNoteBook(long sortTime, int noteBookId) {
        // Null when no live note in the book has a later sortTime, or when the query fails.
        Notes note = null;
        Cursor cursor = null;
        try {
            // Strictly greater, so notes sharing the given sortTime are never returned. Example:
            // sortTimes 100, 200, 200 and 300 with 200 passed give the note at 300. DeleteFlag is
            // tested here, unlike queryByNoteBookSorted, so stepping passes over soft-deleted
            // notes that the list can show.
            String sql = "SELECT n.* FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ? AND nb.sortTime > ? AND n.DeleteFlag = 0 ORDER BY nb.sortTime ASC LIMIT 1";
            // Binding order is noteBookId, then sortTime.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(noteBookId), String.valueOf(sortTime)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                // Equal to the id set on note above; the child queries below use it.
                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }
                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);

                // The tag with local id 4 fills a list that ended empty; a note with no tag links
                // keeps null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return note;
    }

    /**
     * 查询上一个
     */
    public Notes findPrevInNoteBook(long sortTime, int noteBookId) {
        // Null when no live note in the book has an earlier sortTime, or when the query fails.
        Notes note = null;
        Cursor cursor = null;
        try {
            // Descending order with sortTime < ? picks the nearest earlier link. Example:
            // sortTimes 100, 200 and 300 with 300 passed give the note at 200; with 100 passed the
            // result is null.
            String sql = "SELECT n.* FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ? AND nb.sortTime < ? AND n.DeleteFlag = 0 ORDER BY nb.sortTime DESC LIMIT 1";
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(noteBookId), String.valueOf(sortTime)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);
                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }

                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }

                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);
                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }
                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }
                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);
                // The tag with local id 4 is added only to an empty, non-null list.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }
                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return note;
    }

    /**
     * Returns one page of a notebook's notes sorted by link sortTime, each carrying the chapter
     * its link records.
     */
    public List<Notes> queryByNoteBookPage(int noteBookId, int index, int count, int order) {
        // Holds the page; the notes completed before any failure are returned.
        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String orderBy = "asc";
            // 0 is ascending; every other value descending.
            if (order != 0) orderBy = "desc";
            // Same join as queryByNoteBookSorted with a LIMIT added; there is no DeleteFlag test.
            String sql = String.format("SELECT n.* FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ? ORDER BY nb.sortTime %s LIMIT ?,?;", orderBy);
            // Offset is index * count. Example: index 0 with count 20 gives LIMIT 0,20; index 1
            // gives LIMIT 20,20.
            String[] args = new String[]{String.valueOf(noteBookId), String.valueOf(index * count), String.valueOf(count)};
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Notes notes = new Notes();
                notes.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                notes.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                notes.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                notes.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                notes.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                notes.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                notes.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                notes.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                notes.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                notes.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                notes.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                notes.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                notes.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                notes.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                notes.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                notes.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                notes.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                notes.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                notes.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                notes.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                notes.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", notes.getNotesId());
                notes.setHasLocalImage(localImage);

                NoteChapter noteChapter = new NoteChapter();
                // The join produced this row from a link between this note and this book, so that
                // link exists; its chapter is copied into the NoteChapter.
                Notes_NoteBook notes_noteBook = NotesNoteBookDao.getByNoteAndNoteBook(notes.getNotesId(), noteBookId);
                noteChapter.setChapter(notes_noteBook.getNoteChapter());
                notes.setNoteChapter(noteChapter);
                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int notesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int tagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(tagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                notes.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    notes.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    notes.setTodoList(todoList);
                }
                notes.setImages(images);
                notes.setVoices(voices);
                notes.setVideos(videos);
                notes.setAttachments(attachments);

                // An empty, non-null tag list gets the tag with local id 4; null stays null.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                notes.setCategoryTags(categoryTags);
                notesList.add(notes);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return notesList;
    }


    /**
     * 根据ID找到笔记所有的关联数据
     */
    public Notes findById(int notesId) {
        // Null when the id is unknown, soft-deleted or the query fails; syncDeleteState skips its
        // link step on that null, and updateById relies on the same filter matching its write.
        Notes note = null;
        Cursor cursor = null;
        try {
            // DeleteFlag=0 makes a soft-deleted note read as absent even though its row remains in
            // the table.
            String sql = "select * from Notes where NotesID =? and DeleteFlag=0";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(notesId)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int rowNotesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(rowNotesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(rowNotesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(rowNotesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(rowNotesId);
                // Attachments are read before notebook links here, the reverse of the other
                // readers; the queries are independent, so the order does not change the result.
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(rowNotesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(rowNotesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        if (categoryTag != null && categoryTag.getTagId() > 0) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(rowNotesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }

                TodoList todoList = TodoListDao.getByNoteId(rowNotesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }

                note.setImages(images);
                note.setVoices(voices);
                note.setVideos(videos);
                note.setAttachments(attachments);

                // Default tag rule as in the other single-note readers: only an empty, non-null
                // list gets the tag with local id 4.
                if (categoryTags != null && categoryTags.size() == 0) {
                    CategoryTags defaultTag = new CategoryTagDao().findById(4);
                    categoryTags.add(defaultTag);
                }

                note.setCategoryTags(categoryTags);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return note;
    }

    /**
     * 根据SID找到笔记所有的关联数据
     */
    public Notes findBySid(int sid) {
        // Null when no live note has this SID or on failure; with several live rows sharing the
        // SID, only the first one SQLite yields is used.
        Notes note = null;
        Cursor cursor = null;
        try {
            // DeleteFlag=0 filters out soft-deleted rows; updateBySid reads its snapshot through
            // this method.
            String sql = "select * from Notes where SID =? and DeleteFlag=0";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(sid)});
            if (cursor.moveToFirst()) {
                note = new Notes();
                note.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                note.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                note.setNotesTitle(cursor.getString(cursor.getColumnIndex("NotesTitle")));
                note.setNotesContent(cursor.getString(cursor.getColumnIndex("NotesContent")));
                note.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                note.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                note.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                note.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                note.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                note.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                note.setAlmanacId(cursor.getInt(cursor.getColumnIndex("AlmanacId")));
                note.setSource((byte) cursor.getInt(cursor.getColumnIndex("Source")));
                note.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                note.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                note.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                note.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                note.setTop(cursor.getInt(cursor.getColumnIndex("top")));
                note.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
                note.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                note.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
                boolean localImage = new LocalImageDao().hasLocalImage("Notes", note.getNotesId());
                note.setHasLocalImage(localImage);

                List<NoteBook> noteBooks = new ArrayList<>();
                List<CategoryTags> categoryTags = null;

                int notesId = cursor.getInt(cursor.getColumnIndex("NotesID"));
                NotesImageDao notesImageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();

                ArrayList<Notes_Image> images = notesImageDao.queryByNotesId(notesId);
                List<Notes_Tag> notesTagList = tagDao.queryByNotesId(notesId);
                List<Notes_Voice> voices = voiceDao.queryByNotesId(notesId);
                List<Notes_Video> videos = videoDao.queryByNotesId(notesId);
                List<Notes_Attachment> attachments = attachmentDao.queryByNotesId(notesId);
                List<Notes_NoteBook> notesNoteBooks = NotesNoteBookDao.queryByNotesId(notesId);

                if (notesTagList != null && notesTagList.size() > 0) {
                    for (Notes_Tag notesTag : notesTagList) {
                        int localTagId = notesTag.getTagId();
                        CategoryTags categoryTag;
                        CategoryTagDao categoryTagDao = new CategoryTagDao();
                        if (notesTag.getServerTagId() > 0) {//按服务器标签ID查询
                            categoryTag = categoryTagDao.findByServerId(notesTag.getServerTagId());
                        } else {
                            categoryTag = categoryTagDao.findById(localTagId);
                        }
                        if (categoryTags == null) {
                            categoryTags = new ArrayList<>();
                        }
                        // Unlike findById, a found tag is kept even with a TagID of 0 or below,
                        // and this method has no default-tag step, so an untagged note keeps null
                        // and an unresolved one an empty list.
                        if (categoryTag != null) {
                            categoryTags.add(categoryTag);
                        }
                    }
                }

                if (notesNoteBooks != null && notesNoteBooks.size() > 0) {
                    for (Notes_NoteBook notesNoteBook : notesNoteBooks) {
                        NoteBook noteBook;
                        if (notesNoteBook.getServerNoteBookId() > 0) {//笔记本存在服务器ID
                            noteBook = noteBookDao.findByServerId(notesNoteBook.getServerNoteBookId());
                        } else {//按本地ID查询
                            noteBook = noteBookDao.findById(notesNoteBook.getNoteBookId());
                        }
                        if (noteBook != null) {
                            noteBooks.add(noteBook);
                        }
                    }
                }
                note.setNoteBooks(noteBooks);

                NotesRemindDao remindDao = new NotesRemindDao();
                Notes_Remind notesRemind = remindDao.queryByNotesId(notesId);
                if (notesRemind != null) {
                    note.setNotesRemind(notesRemind);
                }
                TodoList todoList = TodoListDao.getByNoteId(notesId);
                if (todoList != null) {
                    note.setTodoList(todoList);
                }

                note.setImages(images);
                note.setVoices(voices);
                // Tags are set straight from the loop above, with no default applied.
                note.setCategoryTags(categoryTags);
                note.setVideos(videos);
                note.setAttachments(attachments);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return note;
    }

    /**
     * 计算指定笔记本的总字数
     */
    public int countWordsInNoteBook(int noteBookId) {
        // Returns the sum as read; 0 when no row is read or the query fails.
        int result = 0;
        CursorWrapper cw = new CursorWrapper();
        try {
            // length() on text counts characters, not words, so a TextContent of "hello world"
            // contributes 11. Rows are not filtered on DeleteFlag. With no linked notes SUM yields
            // NULL in SQLite.
            String sql = "SELECT sum(length(n.TextContent)) as 'wordCount' FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ?;";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(noteBookId)});
            cw.setCursor(cursor);
            if (cw.moveToNext()) {
                result = cw.getInt("wordCount");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return result;
    }

    /**
     * Sums TextContent lengths for the notes filed under one chapter of a notebook.
     */
    public int countWordsInChapter(int noteBookId, String chapter) {
        int result = 0;
        CursorWrapper cw = new CursorWrapper();
        try {
            // The chapter is matched exactly. Example: two notes in the chapter with TextContent
            // lengths 120 and 80 give 200; characters are counted, not words.
            String sql = "SELECT sum(length(n.TextContent)) as 'wordCount' FROM Notes n LEFT JOIN Notes_NoteBook nb ON n.NotesID = nb.noteId WHERE nb.noteBookId = ? and nb.noteChapter=?;";
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            // Binding order is the book id, then the chapter.
            final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(noteBookId), chapter});
            cw.setCursor(cursor);
            if (cw.moveToNext()) {
                result = cw.getInt("wordCount");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return result;
    }

    /**
     * 同步删除标志
     */
    public boolean syncDeleteState(List<Notes> notesList) {
        // Applies server results to local notes. For each note it writes SID, DeleteFlag and the
        // current time, then reconciles tag links and notebook links with the lists carried on
        // that note; a note soft-deleted here gives findById no snapshot, so its links are left
        // as they are. It stops at the first note whose update matches no row and returns false.
        // Notes handled before that keep their changes.
        boolean result = true;
        // The writable handle opened here is the one every update in the loop uses;
        // dbManager.close() in finally pairs with it.
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            for (int i = 0; i < notesList.size(); i++) {
                Notes notes = notesList.get(i);
                int notesId = notes.getNotesId();
                // The snapshot is read before the update, so it shows the row as it stood: it is
                // null when the note was already soft-deleted or absent beforehand, not when this
                // call sets the flag.
                Notes notesDb = findById(notesId);
                ContentValues values = new ContentValues();
                values.put("SID", notes.getSid());
                values.put("DeleteFlag", notes.getDeleteFlag());
                values.put("UpdateTime", DateUtils3.getCurrentMillis());
                // The WHERE clause has no DeleteFlag test, so a row that was already soft-deleted
                // is still written, and its flag takes the incoming value, 0 included; only the
                // link step is skipped for it.
                int effect = db.update("Notes", values, "NotesID=?", new String[]{String.valueOf(notes.getNotesId())});
                if (effect > 0) {
                    if (notesDb == null) {
                        // With no snapshot the row update stays applied and the loop moves on to
                        // the next note.
                        continue;
                    }
                    NotesTagDao tagDao = new NotesTagDao();
                    CategoryTagDao categoryTagDao = new CategoryTagDao();
                    NoteBookDao noteBookDao = new NoteBookDao();
                    // These are the lists carried on the passed note; the snapshot's lists come
                    // from findById, whose tag list can hold the tag with local id 4 added there
                    // without a stored link.
                    List<CategoryTags> incomingTags = notes.getCategoryTags();//服务器上传的笔记标签
                    List<NoteBook> noteBookList = notes.getNoteBooks();//服务器上传的笔记本
                    if (incomingTags != null && incomingTags.size() > 0) {//添加标签
                        for (CategoryTags tags : incomingTags) {
                            Boolean existSame = false;
                            //查询服务器传递过来的标签是否存在
                            CategoryTags storedTag = categoryTagDao.findById(tags.getTagId());
                            // Incoming tags are checked in storage by local TagID only. When the
                            // note already has tags, a snapshot tag with the same TagID means
                            // present. Example: incoming TagIDs 2 and 5 against snapshot TagIDs 5
                            // and 8 insert a link for 2 only.
                            if (storedTag != null && storedTag.getTagId() > 0 && notesDb.getCategoryTags() != null && notesDb.getCategoryTags().size() > 0) {//该标签客户端中也存在
                                for (CategoryTags notesTag : notesDb.getCategoryTags()) {
                                    int tagId = tags.getTagId();
                                    if (tagId == notesTag.getTagId()) {
                                        existSame = true;
                                        break;
                                    }
                                }
                            } else if (storedTag != null && storedTag.getTagId() > 0 && (notesDb.getCategoryTags() == null || notesDb.getCategoryTags().size() == 0)) {//该标签客户端存在，而笔记标签不存在

                            } else {
                                // An incoming tag not found in storage is logged and skipped, so
                                // no link is written for it.
                                Timber.e("该标签在categoryTags中已经找不到了");
                                continue;
                            }
                            // When the tag exists but the snapshot has no tags, the empty branch
                            // above leaves existSame false and the link is inserted.
                            if (!existSame) {
                                Notes_Tag notesTag = new Notes_Tag();
                                notesTag.setNotesId(notesDb.getNotesId());
                                notesTag.setTagId(tags.getTagId());
                                notesTag.setServerTagId(tags.getServerTagId());
                                NotesTagDao.insertTag(notesTag);
                            }
                        }
                    }
                    // Reverse pass: snapshot tags whose TagID is not among the incoming tags lose
                    // their link. Continuing the example, tag 8 is removed. A null or empty
                    // incoming list removes every snapshot tag.
                    if (notesDb.getCategoryTags() != null && notesDb.getCategoryTags().size() > 0) {
                        for (CategoryTags categoryTags : notesDb.getCategoryTags()) {
                            Boolean clientTagExistInServer = false;
                            if (incomingTags != null && incomingTags.size() > 0) {
                                for (CategoryTags cTags : incomingTags) {
                                    int tagId = categoryTags.getTagId();
                                    if (tagId == cTags.getTagId()) {
                                        clientTagExistInServer = true;
                                        break;
                                    }
                                }
                            }
                            if (!clientTagExistInServer) {//删除该标签关联
                                int rowNotesId = notesDb.getNotesId();
                                int tagId = categoryTags.getTagId();
                                int serverTagId = categoryTags.getServerTagId();
                                // A positive server tag id selects the link by server id;
                                // otherwise the local TagID is used.
                                if (serverTagId > 0) {
                                    tagDao.deleteByServerTagId(rowNotesId, serverTagId);
                                } else {
                                    tagDao.deleteByTagId(rowNotesId, tagId);
                                }
                            }
                        }
                    }

                    //添加笔记本
                    List<Notes_NoteBook> notesNoteBookList = new ArrayList<>();
                    // Each incoming notebook is resolved in storage: by server id when positive,
                    // then by local id if that found nothing.
                    if (noteBookList != null && noteBookList.size() > 0) {
                        for (NoteBook noteBook : noteBookList) {
                            boolean existSame = false;
                            NoteBook noteBookLocal = null;
                            if (noteBook.getServerId() > 0) {
                                noteBookLocal = noteBookDao.findByServerId(noteBook.getServerId());
                            }

                            if (noteBookLocal == null) {
                                noteBookLocal = noteBookDao.findById(noteBook.getId());//服务器没有传递过来服务器Id，或者服务器上传的Id就是本地的Id
                            }

                            // A resolved notebook already in the snapshot counts as present and
                            // only has its server ids refreshed; one resolved while the snapshot
                            // has no notebooks falls through to be linked; one found by neither id
                            // is skipped.
                            if (noteBookLocal != null && noteBookLocal.getId() > 0 && notesDb.getNoteBooks() != null && notesDb.getNoteBooks().size() > 0) {
                                for (NoteBook noteBookNotes : notesDb.getNoteBooks()) {
                                    int localNoteBookId = noteBookLocal.getId();
                                    int noteBookId = noteBookNotes.getId();
                                    if (localNoteBookId == noteBookId) {
                                        existSame = true;
                                        break;
                                    }
                                }
                            } else if (noteBookLocal != null && noteBookLocal.getId() > 0 && (notesDb.getNoteBooks() == null || notesDb.getNoteBooks().size() == 0)) {//该笔记本客户端存在，而笔记上的笔记本不存在
                            } else {
                                continue;
                            }

                            if (!existSame) {
                                Notes_NoteBook notesNoteBook = new Notes_NoteBook();
                                notesNoteBook.setNoteId(notesDb.getNotesId());
                                notesNoteBook.setServerNoteId(notes.getSid());
                                notesNoteBook.setNoteBookId(noteBookLocal.getId());
                                notesNoteBook.setServerNoteBookId(noteBook.getServerId());
                                // New links take the snapshot's stored InsertTime as sortTime, the
                                // same value insert gives links of a new note.
                                notesNoteBook.setSortTime(notesDb.getInsertTime());
                                notesNoteBookList.add(notesNoteBook);
                            } else {
                                // updateServerNoteBookId receives only the local notebook id and
                                // its server id, so this note is not part of that second call.
                                NotesNoteBookDao.updateServerNoteId(notesDb.getNotesId(), notes.getSid());
                                NotesNoteBookDao.updateServerNoteBookId(noteBookLocal.getId(), noteBook.getServerId());
                            }
                        }
                    }

                    // New links are written together in one call after the loop.
                    if (notesNoteBookList.size() > 0) {
                        NotesNoteBookDao.insertMissing(notesNoteBookList);
                    }

                    // Reverse pass over the snapshot's notebooks; every incoming notebook is
                    // resolved again for each of them, so lookups grow with both list sizes.
                    if (notesDb.getNoteBooks() != null && notesDb.getNoteBooks().size() > 0) {
                        for (NoteBook noteBook : notesDb.getNoteBooks()) {
                            boolean existSame = false;
                            //检测是否存在于服务器笔记本
                            if (noteBookList != null && noteBookList.size() > 0) {
                                for (NoteBook notesNoteBook : noteBookList) {
                                    NoteBook resolvedNoteBook = null;
                                    if (notesNoteBook.getServerId() > 0) {
                                        resolvedNoteBook = noteBookDao.findByServerId(notesNoteBook.getServerId());
                                    }

                                    if (resolvedNoteBook == null) {
                                        resolvedNoteBook = noteBookDao.findById(notesNoteBook.getId());//服务器没有传递过来服务器Id，或者服务器上传的Id就是本地的Id
                                    }

                                    int noteBookId = noteBook.getId();
                                    // When resolution finds nothing, the incoming object's own id
                                    // is compared. Example: snapshot book id 8 against incoming
                                    // (id 3, serverId 90) that resolves to stored id 8 counts as
                                    // present.
                                    int notesNoteBookId = notesNoteBook.getId();
                                    if (resolvedNoteBook != null) {
                                        notesNoteBookId = resolvedNoteBook.getId();
                                    }
                                    if (notesNoteBookId == noteBookId) {
                                        existSame = true;
                                        break;
                                    }
                                }
                            }
                            if (!existSame) {
                                int rowNotesId = notesDb.getNotesId();
                                int serverNoteBookId = noteBook.getServerId();
                                // Unmatched links are removed by server notebook id when positive,
                                // otherwise by local notebook id.
                                if (serverNoteBookId > 0) {
                                    NotesNoteBookDao.deleteByNoteAndServerNoteBook(rowNotesId, serverNoteBookId);
                                } else {
                                    NotesNoteBookDao.deleteByNoteAndNoteBook(rowNotesId, noteBook.getId());//删除笔记本
                                }
                            }
                        }
                    }
                } else {
                    // 更新失败时停止处理并返回失败
                    result = false;
                    break;
                }
            }
        } catch (Exception e) {
            // An exception ends the loop with result unchanged, so in that case the method returns
            // true.
            Timber.e(e);
        } finally {
            dbManager.close();
        }
        return result;
    }

    /**
     * 根据ID更新记录
     */
    public boolean updateById(Notes notes) {
        // Sync entry for a note matched by its local NotesID. clientNotes is read through findById
        // before the write, so it reflects the stored children as they were. findById only returns
        // rows with DeleteFlag = 0, and the write matches only such a row. After the note row is
        // rewritten, each child kind is reconciled: incoming-only items are inserted, matched items
        // are updated under per-kind rules, and local-only items are deleted. A null or empty
        // incoming list therefore clears that child kind for the note.
        boolean result = false;
        // Read before the write. It is null when the id is unknown or soft-deleted, and then the
        // update below, which uses the same filter, matches no row, so the child code is not
        // reached with a null snapshot barring a failed read.
        Notes clientNotes = findById(notes.getNotesId());//客户端存在的
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", notes.getSid());
            values.put("NotesTitle", notes.getNotesTitle());
            values.put("NotesContent", notes.getNotesContent());
            values.put("MapX", notes.getMapX());
            values.put("MapY", notes.getMapY());
            values.put("Address", notes.getAddress());
            // DeleteFlag comes from the incoming note, so this call can soft-delete the note while
            // reconciling its children.
            values.put("DeleteFlag", notes.getDeleteFlag());
            values.put("Weather", notes.getWeather());
            values.put("AlmanacId", notes.getAlmanacId());
            values.put("Source", notes.getSource());
            values.put("Content", notes.getContent());
            values.put("TextContent", notes.getTextContent());
            values.put("TitleFont", notes.getTitleFont());
            values.put("TitleColor", notes.getTitleColor());
            values.put("top", notes.getTop());
            values.put("topTime", notes.getTopTime());
            values.put("Stencil", notes.getStencil());
            values.put("fontColor", notes.getFontColor());
            // InsertTime keeps the incoming value when positive, else becomes now; UpdateTime is
            // always set to now, whatever the incoming note carries, unlike updateBySid.
            values.put("InsertTime", notes.getInsertTime() > 0L ? notes.getInsertTime() : DateUtils3.getCurrentMillis());
            values.put("UpdateTime", DateUtils3.getCurrentMillis());

            // Children are touched only when the update matched at least one row. A missing or
            // soft-deleted NotesID returns false and leaves everything unchanged.
            int effect = db.update("Notes", values, "NotesID=? and DeleteFlag=0", new String[]{String.valueOf(notes.getNotesId())});
            if (effect > 0) result = true;
            if (result) {
                NotesImageDao imageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesRemindDao remindDao = new NotesRemindDao();
                CategoryTagDao categoryTagDao = new CategoryTagDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();
                // Incoming lists are read once here; the blocks below compare them with
                // clientNotes, which findById built, including its default-tag rule.
                List<Notes_Image> notesImageList = notes.getImages();
                List<CategoryTags> incomingTags = notes.getCategoryTags();
                List<Notes_Voice> notesVoiceList = notes.getVoices();
                List<Notes_Video> videoList = notes.getVideos();
                List<Notes_Attachment> attachmentList = notes.getAttachments();
                List<NoteBook> noteBookList = notes.getNoteBooks();
                Notes_Remind notesRemind = notes.getNotesRemind();

                // Images are matched by file name. Example: incoming a.jpg v3 and b.jpg v1 against
                // stored a.jpg v2 update a.jpg and insert b.jpg; an equal or lower version leaves
                // the stored image as is.
                if (notesImageList != null && notesImageList.size() > 0) {//添加或者更新图片
                    for (Notes_Image image : notesImageList) {
                        Boolean existSame = false;
                        if (clientNotes.getImages() != null && clientNotes.getImages().size() > 0) {
                            for (Notes_Image notesImage : clientNotes.getImages()) {
                                if (image.getFileName().equals(notesImage.getFileName())) {
                                    existSame = true;
                                    if (image.getVersion() > notesImage.getVersion()) {
                                        // The matched image gets the local note id before the
                                        // update; the incoming object is what gets written.
                                        image.setNotesId(clientNotes.getNotesId());
                                        imageDao.update(image);
                                    }
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            image.setNotesId(clientNotes.getNotesId());
                            new NotesImageDao().insert(image);
                        }
                    }
                }

                // Stored images whose file name is absent from the incoming list are deleted; in
                // the example a stored c.jpg would be removed.
                if (clientNotes.getImages() != null && clientNotes.getImages().size() > 0) {//删除图片
                    for (Notes_Image notesImage : clientNotes.getImages()) {
                        Boolean existSame = false;
                        if (notes.getImages() != null && notes.getImages().size() > 0) {
                            for (Notes_Image image : notes.getImages()) {
                                if (notesImage.getFileName().equals(image.getFileName())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            imageDao.delete(notesImage);
                        }
                    }
                }

                // Voices are matched by file name; a match is updated only when the record path
                // differs, and TextUtils.equals treats two nulls as equal.
                if (notesVoiceList != null && notesVoiceList.size() > 0) {//添加语音
                    for (Notes_Voice voice : notesVoiceList) {
                        Boolean existSame = false;
                        if (clientNotes.getVoices() != null && clientNotes.getVoices().size() > 0) {
                            for (Notes_Voice notesVoice : clientNotes.getVoices()) {
                                if (voice.getFileName().equals(notesVoice.getFileName())) {
                                    if (!TextUtils.equals(voice.getRecordPath(), notesVoice.getRecordPath())) {
                                        // The incoming voice object is passed as received; its id
                                        // is not copied from the stored row in this method, so the
                                        // update depends on the id it already carries.
                                        voiceDao.update(voice);
                                    }
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            voice.setNotesId(clientNotes.getNotesId());
                            NotesVoiceDao.insert(voice);
                        }
                    }
                }

                // Stored voices absent from the incoming list are deleted by their stored id.
                if (clientNotes.getVoices() != null && clientNotes.getVoices().size() > 0) {//删除语音
                    for (Notes_Voice notesVoice : clientNotes.getVoices()) {
                        Boolean existSame = false;
                        if (notesVoiceList != null && notesVoiceList.size() > 0) {
                            for (Notes_Voice voice : notesVoiceList) {
                                if (notesVoice.getFileName().equals(voice.getFileName())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            voiceDao.deleteById(notesVoice.getId());
                        }
                    }
                }

                // Videos follow the image rule: match by file name, update only on a strictly
                // higher version, insert the unmatched ones.
                if (videoList != null && videoList.size() > 0) {//添加视频
                    for (Notes_Video video : videoList) {
                        Boolean existSame = false;
                        if (clientNotes.getVideos() != null && clientNotes.getVideos().size() > 0) {
                            for (Notes_Video clientVideo : clientNotes.getVideos()) {
                                if (video.getFileName().equals(clientVideo.getFileName())) {
                                    existSame = true;
                                    if (video.getVersion() > clientVideo.getVersion()) {
                                        video.setNotesId(clientNotes.getNotesId());
                                        videoDao.update(video);
                                    }
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            video.setNotesId(clientNotes.getNotesId());
                            NotesVideoDao.insert(video);
                        }
                    }
                }

                // Stored videos missing from the incoming list are deleted by id.
                if (clientNotes.getVideos() != null && clientNotes.getVideos().size() > 0) {//删除视频
                    for (Notes_Video notesVideo : clientNotes.getVideos()) {
                        Boolean existSame = false;
                        if (videoList != null && videoList.size() > 0) {
                            for (Notes_Video video : videoList) {
                                if (notesVideo.getFileName().equals(video.getFileName())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            videoDao.deleteById(notesVideo.getId());
                        }
                    }
                }

                // Incoming tags are checked in storage by TagID; a tag missing there is logged and
                // skipped. When it exists and the note already has tags, a TagID match means
                // present; when the note has no tags, no branch matches and the link is inserted.
                if (incomingTags != null && incomingTags.size() > 0) {//添加标签
                    for (CategoryTags tags : incomingTags) {
                        Boolean existSame = false;
                        CategoryTags storedTag = categoryTagDao.findById(tags.getTagId());
                        if (storedTag != null && storedTag.getTagId() > 0 && clientNotes.getCategoryTags() != null && clientNotes.getCategoryTags().size() > 0) {
                            for (CategoryTags notesTag : clientNotes.getCategoryTags()) {
                                if (tags.getTagId() == notesTag.getTagId()) {
                                    existSame = true;
                                    break;
                                }
                            }
                        } else if (storedTag == null || storedTag.getTagId() <= 0) {
                            Timber.e("该标签在categoryTags中已经找不到了");
                            continue;
                        } else if (clientNotes.getCategoryTags() != null && clientNotes.getCategoryTags().size() != 0) {
                            Timber.e("该标签在categoryTags中已经找不到了");
                            break;
                        }
                        // Example: incoming TagIDs 2 and 5 with stored TagIDs 5 and 8 insert a
                        // link for 2 and keep 5.
                        if (!existSame) {
                            Notes_Tag notesTag = new Notes_Tag();
                            notesTag.setNotesId(clientNotes.getNotesId());
                            notesTag.setTagId(tags.getTagId());
                            notesTag.setServerTagId(tags.getServerTagId());
                            NotesTagDao.insertTag(notesTag);
                        }
                    }
                }

                // Stored tags absent from the incoming list by TagID lose their link; continuing
                // the example, 8 is removed, by server tag id when positive and by TagID
                // otherwise.
                if (clientNotes.getCategoryTags() != null && clientNotes.getCategoryTags().size() > 0) {//删除标签
                    for (CategoryTags categoryTags : clientNotes.getCategoryTags()) {
                        Boolean clientTagExistInServer = false;
                        if (incomingTags != null && incomingTags.size() > 0) {
                            for (CategoryTags cTags : incomingTags) {
                                if (categoryTags.getTagId() == cTags.getTagId()) {
                                    clientTagExistInServer = true;
                                    break;
                                }
                            }
                        }
                        if (!clientTagExistInServer) {
                            int notesId = clientNotes.getNotesId();
                            int tagId = categoryTags.getTagId();
                            int serverTagId = categoryTags.getServerTagId();
                            if (serverTagId > 0) {
                                tagDao.deleteByServerTagId(notesId, serverTagId);
                            } else {
                                tagDao.deleteByTagId(notesId, tagId);
                            }
                        }
                    }
                }

                //同步笔记提醒
                if (notes.getNotesRemind() != null && notes.getNotesRemind().getRemindTime() > 0L) {
                    // An incoming reminder counts only with a RemindTime above 0. With a stored
                    // reminder present, the incoming object is written through update as received;
                    // otherwise it is inserted under the local note id.
                    if (clientNotes.getNotesRemind() != null) {//更新
                        remindDao.update(notesRemind);
                    } else {//添加
                        notesRemind.setNotesId(clientNotes.getNotesId());
                        remindDao.insert(notesRemind);
                    }
                } else {
                    // An absent reminder, or one with time 0, removes the stored reminder for this
                    // note.
                    if (clientNotes.getNotesRemind() != null) {//删除
                        remindDao.deleteByNotesId(clientNotes.getNotesId());
                    }
                }

                //附件
                if (attachmentList != null && attachmentList.size() > 0) {//更新附件
                    // Attachments are matched by path. The local file under the resource directory
                    // supplies a modified time, or 0 when the file is missing.
                    for (Notes_Attachment attachment : attachmentList) {
                        Boolean existSame = false;
                        if (clientNotes.getAttachments() != null && clientNotes.getAttachments().size() > 0) {
                            for (Notes_Attachment clientAttachment : clientNotes.getAttachments()) {
                                if (attachment.getPath().equals(clientAttachment.getPath())) {
                                    String oldPath = attachment.getPath();
                                    File attachmentFile = new File(FileUtils.getResourceDir() + File.separator + oldPath);
                                    long clientFileModifyTime = 0;
                                    if (attachmentFile.exists()) {
                                        clientFileModifyTime = attachmentFile.lastModified();
                                    }

                                    long modifyTimeNew = attachment.getModifyTime();
                                    long modifyTimeClient = clientAttachment.getModifyTime();
                                    // Differing modify times between incoming and stored update
                                    // the row. Example: incoming 1000, stored 900 updates;
                                    // incoming and stored 1000 with file time 1500 update through
                                    // the else branch; equal times with the file missing change
                                    // nothing.
                                    if (modifyTimeNew != modifyTimeClient) {
                                        attachment.setNotesId(clientNotes.getNotesId());
                                        attachmentDao.update(attachment);
                                        // setModifyTime runs after the update call, so the file
                                        // time lands only on the in-memory object the caller
                                        // passed, not in the row this update wrote.
                                        attachment.setModifyTime(clientFileModifyTime);
                                    } else {//本地文件已被修改时也需要更新
                                        if (clientFileModifyTime != 0 && clientFileModifyTime != clientAttachment.getModifyTime()) {
                                            attachment.setNotesId(clientNotes.getNotesId());
                                            attachmentDao.update(attachment);
                                            attachment.setModifyTime(clientFileModifyTime);
                                        }
                                    }
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            attachment.setNotesId(clientNotes.getNotesId());
                            NotesAttachmentDao.insert(attachment);
                        }
                    }
                }

                // Stored attachments whose path is absent from the incoming list are deleted by
                // stored id; this method performs no file operation for them.
                if (clientNotes.getAttachments() != null && clientNotes.getAttachments().size() > 0) {//删除附件
                    for (Notes_Attachment notesAttachment : clientNotes.getAttachments()) {
                        Boolean existSame = false;
                        if (attachmentList != null && attachmentList.size() > 0) {
                            for (Notes_Attachment attachment : attachmentList) {
                                if (notesAttachment.getPath().equals(attachment.getPath())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            attachmentDao.deleteById(notesAttachment.getId());
                        }
                    }
                }

                //待办
                TodoList todoList = notes.getTodoList();
                // With both present, a positive incoming id means update under the stored id; an
                // incoming id of 0 or below replaces the stored list by delete then insert.
                TodoList clientTodoList = clientNotes.getTodoList();
                if (todoList != null) {
                    if (clientTodoList != null) {//更新
                        // The note id comes from the incoming note; it equals the snapshot's id
                        // because both were matched on the same NotesID.
                        todoList.setNotesId(notes.getNotesId());
                        todoList.setSid(notes.getSid());
                        if (todoList.getId() > 0) {
                            todoList.setId(clientTodoList.getId());
                            TodoListDao.update(todoList);
                        } else {
                            // 删除原待办，然后创建新待办
                            TodoListDao.deleteById(clientTodoList.getId());
                            TodoListDao.insert(todoList);
                        }
                    } else {
                        // 创建新待办
                        todoList.setNotesId(notes.getNotesId());
                        todoList.setSid(notes.getSid());
                        TodoListDao.insert(todoList);
                    }
                } else {
                    if (clientTodoList != null) {//删除
                        TodoListDao.deleteById(clientTodoList.getId());
                    }
                }

                //笔记本
                List<Notes_NoteBook> notesNoteBookList = new ArrayList<>();

                // Each incoming notebook resolves by server id when positive, then by local id;
                // found ones already linked get server ids refreshed, new ones are queued, and
                // ones found by neither are skipped.
                if (noteBookList != null && noteBookList.size() > 0) {
                    for (NoteBook noteBook : noteBookList) {
                        boolean existSame = false;
                        NoteBook noteBookLocal = null;
                        if (noteBook.getServerId() > 0) {
                            noteBookLocal = noteBookDao.findByServerId(noteBook.getServerId());
                        }

                        if (noteBookLocal == null) {
                            noteBookLocal = noteBookDao.findById(noteBook.getId());
                        }

                        if (noteBookLocal != null && noteBookLocal.getId() > 0 && clientNotes.getNoteBooks() != null && clientNotes.getNoteBooks().size() > 0) {
                            for (NoteBook noteBookNotes : clientNotes.getNoteBooks()) {
                                if (noteBookLocal.getId() == noteBookNotes.getId()) {
                                    existSame = true;
                                    break;
                                }
                            }
                        } else if (noteBookLocal != null && noteBookLocal.getId() > 0 && (clientNotes.getNoteBooks() == null || clientNotes.getNoteBooks().size() == 0)) {//该笔记本客户端存在，而笔记上的笔记本不存在
                        } else {
                            continue;
                        }

                        if (!existSame) {
                            Notes_NoteBook notesNoteBook = new Notes_NoteBook();
                            notesNoteBook.setNoteId(clientNotes.getNotesId());
                            notesNoteBook.setServerNoteId(notes.getSid());
                            notesNoteBook.setNoteBookId(noteBookLocal.getId());
                            notesNoteBook.setServerNoteBookId(noteBook.getServerId());
                            // New links sort by the snapshot's InsertTime, the stored value from
                            // before this write, not the incoming one just written.
                            notesNoteBook.setSortTime(clientNotes.getInsertTime());
                            notesNoteBookList.add(notesNoteBook);
                        } else {
                            NotesNoteBookDao.updateServerNoteId(clientNotes.getNotesId(), notes.getSid());
                            NotesNoteBookDao.updateServerNoteBookId(noteBookLocal.getId(), noteBook.getServerId());
                        }
                    }
                }

                if (notesNoteBookList.size() > 0) {
                    NotesNoteBookDao.insertMissing(notesNoteBookList);
                }

                // Snapshot notebooks matching no resolved incoming notebook lose their link, by
                // server notebook id when positive, else by local id.
                if (clientNotes.getNoteBooks() != null && clientNotes.getNoteBooks().size() > 0) {
                    for (NoteBook noteBook : clientNotes.getNoteBooks()) {
                        boolean existSame = false;
                        if (noteBookList != null && noteBookList.size() > 0) {
                            for (NoteBook notesNoteBook : noteBookList) {
                                NoteBook resolvedNoteBook = null;
                                if (notesNoteBook.getServerId() > 0) {
                                    resolvedNoteBook = noteBookDao.findByServerId(notesNoteBook.getServerId());
                                }

                                if (resolvedNoteBook == null) {
                                    resolvedNoteBook = noteBookDao.findById(notesNoteBook.getId());
                                }

                                int notesNoteBookId = notesNoteBook.getId();
                                if (resolvedNoteBook != null) {
                                    notesNoteBookId = resolvedNoteBook.getId();
                                }
                                if (noteBook.getId() == notesNoteBookId) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            int notesId = clientNotes.getNotesId();
                            if (noteBook.getServerId() > 0) {
                                NotesNoteBookDao.deleteByNoteAndServerNoteBook(notesId, noteBook.getServerId());
                            } else {
                                NotesNoteBookDao.deleteByNoteAndNoteBook(notesId, noteBook.getId());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged; result stays true once the row update matched, even when a
            // later child step failed.
            Timber.e(e);
        } finally {
            dbManager.close();
        }

        return result;
    }

    /**
     * Forwards to updateById, so the note is matched by its local NotesID.
     */
    public boolean update(Notes notes) {
        return updateById(notes);
    }

    /**
     * 根据SID更新记录
     */
    public boolean updateBySid(Notes notes) {
        // Sync entry for a note that comes from the server, matched by SID rather than by local
        // id. clientNotes is read before the write, and findBySid only returns rows with
        // DeleteFlag = 0, and the write matches only such rows. Every child kind is reconciled
        // against that snapshot. Items found only in the incoming note are inserted. Matched items
        // are updated under per-kind rules. Items found only locally are deleted. A null or empty
        // incoming list therefore removes every local child of that kind. Returns true once the
        // note row update matched at least one row, even if a later child step throws and is
        // caught.
        boolean result = false;
        // Read before the write through findBySid; only that first live row drives the child
        // reconciliation, even when the update below rewrites several rows.
        Notes clientNotes = findBySid(notes.getSid());//客户端存在的
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", notes.getSid());
            values.put("NotesTitle", notes.getNotesTitle());
            values.put("NotesContent", notes.getNotesContent());
            values.put("MapX", notes.getMapX());
            values.put("MapY", notes.getMapY());
            values.put("Address", notes.getAddress());
            values.put("DeleteFlag", notes.getDeleteFlag());
            values.put("Weather", notes.getWeather());
            values.put("AlmanacId", notes.getAlmanacId());
            values.put("Source", notes.getSource());
            values.put("Content", notes.getContent());
            values.put("TextContent", notes.getTextContent());
            values.put("TitleFont", notes.getTitleFont());
            values.put("TitleColor", notes.getTitleColor());
            values.put("top", notes.getTop());
            values.put("topTime", notes.getTopTime());
            values.put("Stencil", notes.getStencil());
            values.put("fontColor", notes.getFontColor());
            values.put("InsertTime", notes.getInsertTime() > 0L ? notes.getInsertTime() : DateUtils3.getCurrentMillis());
            // Unlike updateById, UpdateTime keeps the incoming value when positive, so the
            // server's time is stored; only 0 or below becomes now.
            values.put("UpdateTime", notes.getUpdateTime() > 0L ? notes.getUpdateTime() : DateUtils3.getCurrentMillis());

            // Every non-deleted row with this SID is overwritten, so effect can exceed 1. A
            // soft-deleted note is left as it is and false is returned. DeleteFlag is copied from
            // the server too, so this call can also soft-delete the note.
            int effect = db.update("Notes", values, "SID=? and DeleteFlag=0", new String[]{String.valueOf(notes.getSid())});
            if (effect > 0) result = true;
            // A match implies findBySid found a live row with this SID just before, so clientNotes
            // is non-null for the code below barring a failed read.
            if (result) {
                NotesImageDao imageDao = new NotesImageDao();
                NotesTagDao tagDao = new NotesTagDao();
                NotesVoiceDao voiceDao = new NotesVoiceDao();
                NotesRemindDao remindDao = new NotesRemindDao();
                NoteBookDao noteBookDao = new NoteBookDao();
                NotesVideoDao videoDao = new NotesVideoDao();
                NotesAttachmentDao attachmentDao = new NotesAttachmentDao();
                List<Notes_Image> notesImageList = notes.getImages();//服务器传递过来的图片
                List<CategoryTags> incomingTags = notes.getCategoryTags();//服务器传递过来的标签
                List<Notes_Voice> notesVoiceList = notes.getVoices();//服务器传递过来的语音
                List<Notes_Video> videoList = notes.getVideos();//服务器传递过来的视频
                List<NoteBook> noteBookList = notes.getNoteBooks();//服务器传递过来的笔记本
                Notes_Remind serviseNotesRemind = notes.getNotesRemind();//服务器传递过来的笔记提醒
                List<Notes_Attachment> serviseAttachmentList = notes.getAttachments();//服务器传递过来的附件

                if (notesImageList != null && notesImageList.size() > 0) {//添加或者更新图片
                    for (Notes_Image image : notesImageList) {
                        Boolean existSame = false;
                        if (clientNotes.getImages() != null && clientNotes.getImages().size() > 0) {
                            for (Notes_Image notesImage : clientNotes.getImages()) {
                                // Images are matched by file name, updated only on a strictly
                                // higher version, and the rest inserted under the snapshot's note
                                // id.
                                if (image.getFileName().equals(notesImage.getFileName())) {
                                    existSame = true;
                                    if (image.getVersion() > notesImage.getVersion()) {
                                        image.setNotesId(clientNotes.getNotesId());
                                        imageDao.update(image);
                                    }
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            image.setNotesId(clientNotes.getNotesId());
                            new NotesImageDao().insert(image);
                        }
                    }
                }

                // Stored images not named in the incoming list are deleted.
                if (clientNotes.getImages() != null && clientNotes.getImages().size() > 0) {//删除图片
                    for (Notes_Image notesImage : clientNotes.getImages()) {
                        Boolean existSame = false;
                        if (notesImageList != null && notesImageList.size() > 0) {
                            for (Notes_Image image : notesImageList) {
                                if (notesImage.getFileName().equals(image.getFileName())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }

                        if (!existSame) {
                            imageDao.delete(notesImage);
                        }
                    }
                }


                if (notesVoiceList != null && notesVoiceList.size() > 0) {//添加语音
                    for (Notes_Voice voice : notesVoiceList) {
                        Boolean existSame = false;
                        if (clientNotes.getVoices() != null && clientNotes.getVoices().size() > 0) {
                            for (Notes_Voice notesVoice : clientNotes.getVoices()) {
                                if (voice.getFileName().equals(notesVoice.getFileName())) {
                                    existSame = true;
                                    //判断是否有改动
                                    String recordPathServer = voice.getRecordPath();//服务器上录音的录音路径
                                    String recordPathClient = notesVoice.getRecordPath();//本地数据库的录音路径
                                    if (!TextUtils.equals(recordPathServer, recordPathClient)) {
                                        // The stored voice id is copied onto the incoming object
                                        // before the update, so the write targets the matched row.
                                        voice.setId(notesVoice.getId());
                                        voiceDao.update(voice);
                                    }
                                    break;
                                }
                            }
                        }

                        if (!existSame) {
                            voice.setNotesId(clientNotes.getNotesId());
                            NotesVoiceDao.insert(voice);
                        }
                    }
                }

                // Stored voices absent from the incoming list are removed by id.
                if (clientNotes.getVoices() != null && clientNotes.getVoices().size() > 0) {//删除语音
                    for (Notes_Voice notesVoice : clientNotes.getVoices()) {
                        Boolean existSame = false;
                        if (notesVoiceList != null && notesVoiceList.size() > 0) {
                            for (Notes_Voice voice : notesVoiceList) {
                                if (notesVoice.getFileName().equals(voice.getFileName())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }

                        if (!existSame) {
                            voiceDao.deleteById(notesVoice.getId());
                        }
                    }
                }


                if (videoList != null && videoList.size() > 0) {//添加视频
                    for (Notes_Video video : videoList) {
                        Boolean existSame = false;
                        if (clientNotes.getVideos() != null && clientNotes.getVideos().size() > 0) {
                            for (Notes_Video clientVideo : clientNotes.getVideos()) {
                                if (video.getFileName().equals(clientVideo.getFileName())) {
                                    existSame = true;
                                    //判断是否有改动
                                    int videoVersionServer = video.getVersion();//服务器上的视频的版本
                                    int videoVersionClient = clientVideo.getVersion();//本地数据库的视频版本
                                    // Example: server version 4 against stored 3 updates the row;
                                    // 3 against 3 leaves the stored video.
                                    if (videoVersionServer > videoVersionClient) {
                                        video.setNotesId(clientNotes.getNotesId());
                                        videoDao.update(video);
                                    }
                                    break;
                                }
                            }
                        }

                        if (!existSame) {
                            video.setNotesId(clientNotes.getNotesId());
                            NotesVideoDao.insert(video);
                        }
                    }
                }

                if (clientNotes.getVideos() != null && clientNotes.getVideos().size() > 0) {//删除视频
                    for (Notes_Video notesVideo : clientNotes.getVideos()) {
                        //检测是否本地存在，但是服务器不存在这个视频，则删除
                        Boolean existSame = false;
                        if (videoList != null && videoList.size() > 0) {
                            for (Notes_Video video : videoList) {
                                if (notesVideo.getFileName().equals(video.getFileName())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            videoDao.deleteById(notesVideo.getId());
                        }
                    }
                }

                // Tags here are matched by server tag id, not TagID, and the incoming tag is not
                // looked up in storage first. Two tags that both carry server tag id 0 count as
                // the same, so a local-only tag matches any incoming tag with id 0.
                if (incomingTags != null && incomingTags.size() > 0) {//添加标签
                    for (CategoryTags tags : incomingTags) {
                        Boolean existSame = false;
                        if (clientNotes.getCategoryTags() != null && clientNotes.getCategoryTags().size() > 0) {
                            for (CategoryTags notesTag : clientNotes.getCategoryTags()) {
                                if (tags != null && notesTag != null && tags.getServerTagId() == notesTag.getServerTagId()) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        // Example: incoming server tag ids 52 and 60 against stored 60 and 71
                        // insert a link for 52, taking both ids from the incoming tag.
                        if (!existSame) {
                            Notes_Tag notesTag = new Notes_Tag();
                            notesTag.setNotesId(clientNotes.getNotesId());
                            notesTag.setTagId(tags.getTagId());
                            notesTag.setServerTagId(tags.getServerTagId());
                            NotesTagDao.insertTag(notesTag);
                        }
                    }
                }

                // Reverse pass by server tag id: stored 71 from the example has no incoming match
                // and its link is deleted by local TagID. A null or empty incoming list removes
                // every stored tag link.
                if (CollectionUtils.isNotEmpty(clientNotes.getCategoryTags())) {//删除标签
                    for (CategoryTags categoryTags : clientNotes.getCategoryTags()) {
                        Boolean clientTagExistInServer = false;
                        if (CollectionUtils.isNotEmpty(incomingTags)) {
                            for (CategoryTags cTags : incomingTags) {
                                if (categoryTags.getServerTagId() == cTags.getServerTagId()) {
                                    clientTagExistInServer = true;
                                    break;
                                }
                            }
                        }
                        if (!clientTagExistInServer) {//删除该标签关联
                            tagDao.deleteByTagId(clientNotes.getNotesId(), categoryTags.getTagId());
                        }
                    }
                }

                //同步笔记提醒
                if (notes.getNotesRemind() != null && notes.getNotesRemind().getRemindTime() > 0L) {
                    if (clientNotes.getNotesRemind() != null) {//更新
                        // With a stored reminder, a positive server id equal on both sides updates
                        // by server id; otherwise equal local ids update by id; when neither
                        // matches, nothing is written and the stored reminder stays.
                        if (clientNotes.getNotesRemind().getServerId() > 0 && clientNotes.getNotesRemind().getServerId() == serviseNotesRemind.getServerId()) {
                            remindDao.updateByServerId(serviseNotesRemind);
                        } else if (clientNotes.getNotesRemind().getId() == serviseNotesRemind.getId()) {
                            remindDao.update(serviseNotesRemind);
                        }
                    } else {//添加
                        // A new reminder is tied to the snapshot's local note id before insert.
                        serviseNotesRemind.setNotesId(clientNotes.getNotesId());
                        remindDao.insert(serviseNotesRemind);
                    }
                } else {
                    // No incoming reminder, or one with time 0, deletes the stored one.
                    if (clientNotes.getNotesRemind() != null) {//删除
                        remindDao.deleteByNotesId(clientNotes.getNotesId());
                    }
                }

                /*********************同步附件部分**********************/
                //附件
                if (serviseAttachmentList != null && serviseAttachmentList.size() > 0) {//更新附件
                    for (Notes_Attachment serverAttachment : serviseAttachmentList) {
                        Boolean existSame = false;
                        if (clientNotes.getAttachments() != null && clientNotes.getAttachments().size() > 0) {
                            for (Notes_Attachment clientAttachment : clientNotes.getAttachments()) {
                                if (serverAttachment.getPath().equals(clientAttachment.getPath())) {
                                    // Attachments matched by path are updated only when the
                                    // incoming modify time is strictly later. Example: incoming
                                    // 2000 against stored 1500 updates; 1500 against 1500 does
                                    // not. The local file's time is not consulted here, unlike
                                    // updateById.
                                    if (serverAttachment.getModifyTime() > clientAttachment.getModifyTime()) {
                                        serverAttachment.setNotesId(clientNotes.getNotesId());
                                        attachmentDao.update(serverAttachment);
                                    }
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            serverAttachment.setNotesId(clientNotes.getNotesId());
                            NotesAttachmentDao.insert(serverAttachment);
                        }
                    }
                }

                if (clientNotes.getAttachments() != null && clientNotes.getAttachments().size() > 0) {//删除附件
                    for (Notes_Attachment notesAttachment : clientNotes.getAttachments()) {
                        //检测是否本地存在，但是服务器不存在这个附件，则删除
                        Boolean existSame = false;
                        if (serviseAttachmentList != null && serviseAttachmentList.size() > 0) {
                            for (Notes_Attachment serviseAttachment : serviseAttachmentList) {
                                if (notesAttachment.getPath().equals(serviseAttachment.getPath())) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        // Deleted by stored id when its path is absent from the incoming list; no
                        // file operation happens here.
                        if (!existSame) {
                            attachmentDao.deleteById(notesAttachment.getId());//删除服务器不存在的数据
                        }
                    }
                }
                /*********************同步附件部分**********************/

                /*********************同步待办部分**********************/
                TodoList serverTodoList = notes.getTodoList();
                TodoList clientTodoList = clientNotes.getTodoList();
                if (serverTodoList != null) {
                    if (clientTodoList != null) {//更新
                        // The notes id comes from clientNotes, since the server object usually
                        // does not carry the local id.
                        serverTodoList.setNotesId(clientNotes.getNotesId());
                        serverTodoList.setSid(notes.getSid());
                        // A positive incoming id keeps the stored row, its id replacing the
                        // incoming one before update. An id of 0 or below replaces the list by
                        // deleting the stored one and inserting the incoming object.
                        if (serverTodoList.getId() > 0) {
                            serverTodoList.setId(clientTodoList.getId());
                            TodoListDao.update(serverTodoList);
                        } else {
                            // 删除原待办，然后创建新待办
                            TodoListDao.deleteById(clientTodoList.getId());
                            TodoListDao.insert(serverTodoList);
                        }
                    } else {
                        // 创建新待办
                        serverTodoList.setNotesId(clientNotes.getNotesId());
                        serverTodoList.setSid(notes.getSid());
                        TodoListDao.insert(serverTodoList);
                    }
                } else {
                    if (clientTodoList != null) {//删除
                        TodoListDao.deleteById(clientTodoList.getId());
                    }
                }
                /*********************同步待办部分**********************/

                /*********************同步笔记本部分**********************/
                List<Notes_NoteBook> notesNoteBookList = new ArrayList<>();

                if (noteBookList != null && noteBookList.size() > 0) {
                    for (NoteBook noteBook : noteBookList) {
                        boolean existSame = false;
                        NoteBook noteBookLocal = null;
                        // Each incoming notebook resolves by server id first, then local id; a
                        // book already linked to the snapshot gets its server ids refreshed, a new
                        // one is queued, and one found by neither is skipped.
                        if (noteBook.getServerId() > 0) {
                            noteBookLocal = noteBookDao.findByServerId(noteBook.getServerId());
                        }

                        if (noteBookLocal == null) {
                            noteBookLocal = noteBookDao.findById(noteBook.getId());//服务器没有传递过来服务器Id，或者服务器上传的Id就是本地的Id
                        }

                        if (noteBookLocal != null && noteBookLocal.getId() > 0 && clientNotes.getNoteBooks() != null && clientNotes.getNoteBooks().size() > 0) {
                            for (NoteBook noteBookNotes : clientNotes.getNoteBooks()) {
                                int localNoteBookId = noteBookLocal.getId();
                                int noteBookId = noteBookNotes.getId();
                                if (localNoteBookId == noteBookId) {
                                    existSame = true;
                                    break;
                                }
                            }
                        } else if (noteBookLocal != null && noteBookLocal.getId() > 0 && (clientNotes.getNoteBooks() == null || clientNotes.getNoteBooks().size() == 0)) {//该笔记本客户端存在，而笔记上的笔记本不存在
                        } else {
                            continue;
                        }

                        if (!existSame) {
                            Notes_NoteBook notesNoteBook = new Notes_NoteBook();
                            notesNoteBook.setNoteId(clientNotes.getNotesId());
                            notesNoteBook.setServerNoteId(notes.getSid());
                            notesNoteBook.setNoteBookId(noteBookLocal.getId());
                            notesNoteBook.setServerNoteBookId(noteBook.getServerId());
                            // New links sort by the snapshot's stored InsertTime.
                            notesNoteBook.setSortTime(clientNotes.getInsertTime());
                            notesNoteBookList.add(notesNoteBook);
                        } else {
                            NotesNoteBookDao.updateServerNoteId(clientNotes.getNotesId(), notes.getSid());
                            // updateServerNoteBookId receives only the local notebook id and
                            // server id, so the note itself is not part of that call.
                            NotesNoteBookDao.updateServerNoteBookId(noteBookLocal.getId(), noteBook.getServerId());
                        }
                    }
                }

                if (notesNoteBookList.size() > 0) {
                    NotesNoteBookDao.insertMissing(notesNoteBookList);
                }

                // Snapshot notebooks with no resolved incoming match lose their link. Example:
                // snapshot books 8 and 11 with incoming books resolving to 8 only remove the link
                // to 11.
                if (clientNotes.getNoteBooks() != null && clientNotes.getNoteBooks().size() > 0) {
                    for (NoteBook noteBook : clientNotes.getNoteBooks()) {
                        boolean existSame = false;
                        //检测是否存在于服务器笔记本
                        if (noteBookList != null && noteBookList.size() > 0) {
                            for (NoteBook notesNoteBook : noteBookList) {
                                NoteBook resolvedNoteBook = null;
                                if (notesNoteBook.getServerId() > 0) {
                                    resolvedNoteBook = noteBookDao.findByServerId(notesNoteBook.getServerId());
                                }

                                if (resolvedNoteBook == null) {
                                    resolvedNoteBook = noteBookDao.findById(notesNoteBook.getId());//服务器没有传递过来服务器Id，或者服务器上传的Id就是本地的Id
                                }

                                int noteBookId = noteBook.getId();
                                int notesNoteBookId = notesNoteBook.getId();
                                if (resolvedNoteBook != null) {
                                    notesNoteBookId = resolvedNoteBook.getId();
                                }
                                if (notesNoteBookId == noteBookId) {
                                    existSame = true;
                                    break;
                                }
                            }
                        }
                        if (!existSame) {
                            int notesId = clientNotes.getNotesId();
                            int serverNoteBookId = noteBook.getServerId();
                            if (serverNoteBookId > 0) {
                                NotesNoteBookDao.deleteByNoteAndServerNoteBook(notesId, serverNoteBookId);
                            } else {
                                NotesNoteBookDao.deleteByNoteAndNoteBook(notesId, noteBook.getId());//删除笔记本
                            }
                        }
                    }
                }
                /*********************同步笔记本部分**********************/
            }
        } catch (Exception e) {
            // The incoming note is logged as JSON next to the exception; result keeps its value,
            // true once the row update matched.
            Timber.e(e, GsonUtil.toJson2(notes));
        } finally {
            dbManager.close();
        }

        return result;
    }
}
