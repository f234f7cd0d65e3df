/*
 * Reads and writes diary rows in the Diary table through the DatabaseManager singleton, and keeps
 * each diary's child rows (content pieces, images, voices, videos) and its Diary_WelraRex links in
 * step with the row. The write methods open a writable database and call closeDatabase in finally;
 * the read methods open a readable database and close only their cursor. Each read that builds
 * Diary objects maps the same Diary columns, sets the unsaved flag through SyncMapDao, then
 * attaches children: list reads fetch each child kind once and split it by DiaryId, single-row
 * reads query children per id. The two update methods first load the stored diary with getById and
 * diff the incoming lists against it. Most methods catch exceptions, log them with Timber and
 * return a default such as 0, false, null or the rows read so far.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorReader;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Content;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Diary_Voice;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.welrarex.model.DiaryChapter;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class DiaryDao {


    /**
     * 添加一篇日记
     *
     * @param diary
     * @return 返回日记的本地Id
     */
    public int insert(Diary diary) {

        // Result holder: 0 for a null diary, the existing row's id when a positive SID is already
        // stored, or the row id from db.insert, which SQLiteDatabase reports as -1 when the insert
        // fails.
        int diaryId = 0;
        if (diary == null) {
            return diaryId;
        }

        // Deduplication by server id: a positive SID that already has a local row returns that
        // row's DiaryID and writes nothing, so the incoming fields, children and links are
        // discarded. An SID of 0 or less always creates a new row.
        if (diary.getSID() > 0) {
            Diary storedDiary = getBySid(diary.getSID());
            if (storedDiary != null) {
                return storedDiary.getDiaryId();
            }
        }

        // getBySid above runs before the writable database is opened here; it opens a readable
        // database of its own and closes only its cursor.
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            SQLiteDatabase db = manager.openWritableDatabase();

            // The column names put here must match the names the Diary-building reads look up with
            // getColumnIndex, spelled the same way.
            ContentValues values = new ContentValues();
            values.put("SID", diary.getSID());
            // UserID is written as the constant 0, whatever the diary object holds.
            values.put("UserID", 0);
            values.put("MapX", diary.getMapX());
            values.put("MapY", diary.getMapY());
            values.put("Address", diary.getAddress());
            values.put("Weather", diary.getWeather());
            // A non-positive time is replaced by the clock: an InsertTime of 0 is stored as the
            // current System.currentTimeMillis value, and UpdateTime below follows the same rule.
            // The clock is read separately for each, so the stored pair can differ slightly.
            if (diary.getInsertTime() > 0) {
                values.put("InsertTime", diary.getInsertTime());
            } else {
                values.put("InsertTime", System.currentTimeMillis());
            }
            if (diary.getUpdateTime() > 0) {
                values.put("UpdateTime", diary.getUpdateTime());
            } else {
                values.put("UpdateTime", System.currentTimeMillis());
            }
            values.put("FavoriteFlag", diary.getFavoriteFlag());
            values.put("Stencil", diary.getStencil());
            // The Content column takes the web HTML form and TextContent the plain text form;
            // getWordCount and searchDiaries work on TextContent only.
            values.put("Content", diary.getWebHtmlContent());
            values.put("TextContent", diary.getTextContent());
            // This flag and the shorthand values below are read back with getInt and cast to byte,
            // so they keep their value only within -128..127.
            values.put("IsShowDate", diary.isShowDate());
            values.put("motto", diary.getMotto());
            values.put("bgMusic", diary.getBgMusic());
            values.put("userMusic", diary.getUserMusic());
            values.put("onlineMusic", diary.getOnlineMusic());

            values.put("userMusic", diary.getUserMusic());

            values.put("onlineMusic", diary.getOnlineMusic());
            values.put("TitleFont", diary.getTitleFont());

            values.put("TitleColor", diary.getTitleColor());

            values.put("isShorthand", diary.getIsShorthand());
            values.put("shorthandType", diary.getShorthandType());
            // The background skin is stored as its local id, server id and alpha; the reads
            // restore the alpha with getFloat.
            values.put("bgSkinId", diary.getBgSkinId());
            values.put("bgSkinServerId", diary.getBgSkinServerId());
            values.put("bgSkinAlpha", diary.getBgSkinAlpha());
            values.put("fontColor", diary.getFontColor());

            // SQLiteDatabase.insert returns the new rowid as a long, or -1 on error, and the cast
            // keeps it unchanged for ids within int range. Children and links are written only for
            // a positive id, so a failed insert returns -1 with nothing else stored.
            diaryId = (int) db.insert("Diary", null, values);
            if (diaryId > 0) {
                // Each child list may be null, and that kind is then skipped; an empty list writes
                // nothing either.
                List<Diary_Content> listContent = diary.getListContent();
                List<Diary_Image> listImage = diary.getListImage();
                List<Diary_Voice> listVoice = diary.getListVoice();
                List<Diary_Video> listVideo = diary.getListVideo();

                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();

                if (listContent != null) {
                    for (Diary_Content content : listContent) {
                        // Children are keyed on the new local id, because the SID may still be 0
                        // for a diary not yet known to a server.
                        content.setDiaryId(diaryId);
                        diaryContentDao.insert(content);
                    }
                }

                if (listImage != null) {
                    for (Diary_Image image : listImage) {
                        image.setDiaryId(diaryId);
                        // An image with no insert time inherits the diary's incoming InsertTime,
                        // not the clock-filled value written to the row: diary 1700 and image 0
                        // gives the image 1700, while diary 0 and image 0 leaves the image at 0.
                        if (image.getInsertTime() <= 0) {
                            image.setInsertTime(diary.getInsertTime());
                        }
                        diaryImageDao.insertImage(image);
                    }
                }

                if (listVoice != null) {
                    for (Diary_Voice voice : listVoice) {
                        voice.setDiaryId(diaryId);
                        voiceDao.insertVoice(voice);
                    }
                }

                if (listVideo != null) {
                    for (Diary_Video video : listVideo) {
                        video.setDiaryId(diaryId);
                        diaryVideoDao.insert(video);
                    }
                }


                // Each book is resolved to a stored WelraRex: by server id when positive,
                // otherwise by local id. If none is found, the link keeps the incoming local id.
                if (diary.getDiaryBooks() != null) {
                    // Links are collected first and stored by a single insertNewLinks call after
                    // the loop, so an exception while resolving any book leaves no links from this
                    // call.
                    List<Diary_WelraRex> newLinks = new ArrayList<>();
                    for (WelraRex welraRex : diary.getDiaryBooks()) {
                        WelraRex resolvedBook;
                        if (welraRex.getServerId() > 0) {
                            resolvedBook = new WelraRexDao().getBookByServerId(welraRex.getServerId());
                        } else {
                            resolvedBook = new WelraRexDao().getBookById(welraRex.getId());
                        }
                        int welraRexId;
                        if (resolvedBook != null) {
                            welraRexId = resolvedBook.getId();
                        } else {
                            welraRexId = welraRex.getId();
                        }

                        // The link's server book id is the incoming one; only a value of exactly 0
                        // is filled from the resolved book. Example: incoming local id 4 and
                        // server id 0, stored book 4 with server id 31, gives welraRexId 4 and
                        // serverWelraRexId 31. A negative incoming value is kept.
                        int serverWelraRexId = welraRex.getServerId();
                        if (serverWelraRexId == 0 && resolvedBook != null) {
                            serverWelraRexId = resolvedBook.getServerId();
                        }

                        Diary_WelraRex diary_welraRex = new Diary_WelraRex();
                        diary_welraRex.setDiaryId(diaryId);
                        // The link carries the diary's SID, which is 0 when the diary has none
                        // yet; updateSid later passes the new server id to
                        // WelraRexDao2.updateServerDiaryId for this local diary id.
                        diary_welraRex.setServerDiaryId(diary.getSID());
                        diary_welraRex.setWelraRexId(welraRexId);
                        diary_welraRex.setServerWelraRexId(serverWelraRexId);
                        // sortTime is the InsertTime actually written above, read back from
                        // values, so a diary inserted with time 0 is placed in its books at its
                        // clock-filled time. getDiariesByBook, getPreviousInBook and getNextInBook
                        // order on this column.
                        diary_welraRex.setSortTime(values.getAsLong("InsertTime"));

                        newLinks.add(diary_welraRex);
                    }
                    WelraRexDao2 welraRexDao2 = new WelraRexDao2();
                    welraRexDao2.insertNewLinks(newLinks);
                }


            }

        } catch (Exception e) {
            // Exceptions are only logged. If one happens after the row insert, the new positive id
            // is still returned while some children or links may be absent from the database.
            Timber.e(e);
        } finally {
            // closeDatabase runs on success and failure alike, pairing with openWritableDatabase
            // above.
            manager.closeDatabase();
        }

        return diaryId;
    }

    /**
     * 根据本地日记id删除日记
     *
     * @param diaryId
     * @return 是否删除成功
     */
    public boolean deleteById(int diaryId) {
        boolean isSuccess = false;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // Deletion is by local id; deletedCount is 0 when no row has this DiaryID, and the
            // method then reports false and touches nothing else.
            int deletedCount = manager.openWritableDatabase().delete("Diary", "DiaryID=?",
                    new String[]{String.valueOf(diaryId)});
            if (deletedCount > 0) {
                isSuccess = true;
            }

            // Child rows and links are removed only after the Diary row itself is gone, each keyed
            // on the same local id. A failure part way is logged, leaves the later kinds in place,
            // and still returns true because isSuccess was already set.
            if (isSuccess) {
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();

                diaryContentDao.deleteByDiaryId(diaryId);
                diaryImageDao.deleteImagesByDiaryId(diaryId);
                voiceDao.deleteByDiaryId(diaryId);
                diaryVideoDao.deleteByDiaryId(diaryId);

                WelraRexDao2 welraRexDao2 = new WelraRexDao2();
                welraRexDao2.deleteByDiaryId(diaryId);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }

        return isSuccess;
    }

    /**
     * 删除日记列表
     */
    public boolean deleteDiaries(List<Diary> listDiary) {

        // Starts true so an empty list reports success. Each pass overwrites it, so the result is
        // only the last diary's outcome: results false then true give true.
        boolean flag = true;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // The writable database is opened around the whole loop while each deleteById also
            // opens and closes it for its own diary.
            manager.openWritableDatabase();

            // A null list throws on size(); the catch logs it and the method returns true.
            for (int i = 0; i < listDiary.size(); i++) {
                // Each diary is deleted by its local DiaryId; its SID plays no part here.
                flag = deleteById(listDiary.get(i).getDiaryId());
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }

        return flag;
    }

    /**
     * @param bookId    笔记本ID
     * @param sortOrder 排序方式 0 升序，非0 降序
     */
    public List<Diary> getDiariesByBook(int bookId, int sortOrder) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        // sortOrder 0 gives ascending order and any other value, negatives included, descending.
        // Only these two fixed words are appended to the SQL, so no caller text enters the query
        // string.
        String orderBy = "asc";
        if (sortOrder != 0) {
            orderBy = "desc";
        }
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // The WHERE on dn.welraRexId discards rows with no link, so the LEFT JOIN acts as an
            // inner join here. A diary linked to the same book twice appears twice.
            String sqlStr = "SELECT d.* FROM Diary d " + "LEFT JOIN Diary_WelraRex dn ON " + "d.diaryId = dn.diaryId" +
                    " WHERE dn.welraRexId = ? ORDER BY dn.sortTime " + orderBy + ";";
            // bookId is bound as the welraRexId parameter. Rows come ordered by the link's
            // sortTime, not by the diary's InsertTime, which getDiariesPage uses instead.
            cursor = manager.openReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(bookId)});

            // One Diary per joined row. d.* returns only Diary columns, so every getColumnIndex
            // below resolves against the Diary table's own names.
            while (cursor.moveToNext()) {

                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                // Times are read with getLong because millisecond values exceed int range.
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                // FavoriteFlag, IsShowDate, isShorthand and shorthandType are read as int and
                // narrowed to byte; a stored 200 would come back as -56.
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));

                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                // The chapter comes from the link between this diary and bookId, so the same diary
                // read under two books can carry two chapters. If the lookup returns null, the
                // chained getDiaryChapter throws into the catch and the loop ends with the rows
                // read so far.
                String chapterName = new WelraRexDao2().findByDiaryIdAndWelraRexId(diary.getDiaryId(), bookId).getDiaryChapter();
                DiaryChapter diaryChapter = new DiaryChapter(chapterName);
                diary.setDiaryChapter(diaryChapter);


                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                // The unsaved flag is the result of SyncMapDao.existsByCid for table name "Diary"
                // and this local id, costing one extra query per row.
                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            // After a failure the rows already read are kept and still get their children below;
            // the remaining rows are dropped and the caller gets no signal.
            Timber.e(e);
        } finally {
            // The cursor is closed before the child lookups start, so they run without it held
            // open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Children are attached only to a non-empty result, with one read per child kind for the
        // whole list rather than one per diary.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            // These four lists are read once, and each diary below picks its own rows out of them
            // by DiaryId.
            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            // Fresh lists per diary, so rows from one diary never carry over to the next.
            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();

                // The scan takes the first unbroken run of rows with this DiaryId and stops at the
                // first non-matching row after it, so it relies on each list keeping one diary's
                // rows adjacent. Example: content diary ids [3, 3, 5, 5, 5, 7] for diary 5 skip
                // the 3s, take three rows and stop at 7; a later 5 would not be collected.
                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    // The list is set only when at least one row matched; otherwise the Diary
                    // keeps its own default for that field.
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                // Images, voices and videos below use the same adjacent-run scan as content.
                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }
                // Links are queried per diary. A link with a positive server book id is resolved
                // by server id, otherwise by its local welraRexId; a link that resolves to nothing
                // is left out of the book list.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }
                }
                // Unlike the child lists, the book list is always set, to an empty list when no
                // link resolved.
                diary.setDiaryBooks(listBook);

            }

        }

        return listDiary;
    }


    /**
     * @param bookId    笔记本ID
     * @param sortOrder 排序方式 0 升序，非0 降序
     */
    public List<Diary> getDiariesPage(int bookId, int currentPage, int pageSize,
                                      int sortOrder) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        // Same 0 / non-zero rule for the direction as getDiariesByBook.
        String orderBy = "asc";
        if (sortOrder != 0) {
            orderBy = "desc";
        }

        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // Paging binds offset currentPage * pageSize and count pageSize to LIMIT ?,?, so pages
            // start at 0: page 2 of size 20 binds 40 and 20 and yields rows 41 to 60. Ordering is
            // by the diary's InsertTime, and no chapter is set, unlike getDiariesByBook.
            String sqlStr = "SELECT d.* FROM Diary d " + "LEFT JOIN Diary_WelraRex dn ON " + "d.diaryId = dn.diaryId"
                    + " WHERE dn.welraRexId = ? ORDER BY d.InsertTime " + orderBy + " LIMIT ?,?;";
            // The offset is an int product; a product past Integer.MAX_VALUE wraps negative before
            // it is bound.
            cursor = manager.openReadableDatabase().rawQuery(sqlStr,
                    new String[]{String.valueOf(bookId), String.valueOf(currentPage * pageSize),
                            String.valueOf(pageSize)});

            while (cursor.moveToNext()) {

                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                // Same per-row SyncMapDao query as the other reads.
                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Same enrichment as in getDiariesByBook: each child kind is read once and filtered per
        // diary.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();

                // Same adjacent-run grouping; a diary whose rows are split apart in the source
                // list gets only its first run.
                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }

                // Books are resolved as in getDiariesByBook: positive server id first, local id
                // otherwise, unresolved links skipped.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }
                }
                diary.setDiaryBooks(listBook);

            }
        }

        // Empty when no diary matched, when the page lies past the end, or when the first read
        // failed.
        return listDiary;
    }


    /**
     * Finds the diary in book bookId whose link sortTime is the largest value strictly below
     * insertTime, with children and books loaded by per-diary queries; null when there is none or
     * the read fails. The argument is compared with the link's sortTime, not with the diary's
     * InsertTime.
     */
    public Diary getPreviousInBook(long insertTime, int bookId) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // DESC with LIMIT 1 picks the nearest earlier link: sortTimes 100, 200 and 300 with
            // insertTime 250 give the diary at 200. A diary whose sortTime equals insertTime is
            // never returned, so two diaries sharing a sortTime do not reach each other.
            String query = "SELECT d.* FROM Diary d " +
                    "LEFT JOIN Diary_WelraRex db ON d.diaryId = db.diaryId " +
                    "WHERE db.welraRexId = ? AND db.sortTime < ? " +
                    "ORDER BY db.sortTime DESC LIMIT 1";

            // Parameters bind in order: bookId for welraRexId, then insertTime for the sortTime
            // bound.
            cursor = manager.openReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(bookId), String.valueOf(insertTime)});

            // moveToFirst is false for an empty result, and diary then stays null.
            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                // If this lookup returns null, the chained call throws into the catch and the
                // method returns the Diary built so far, without chapter, children or books.
                String chapterName = new WelraRexDao2().findByDiaryIdAndWelraRexId(diary.getDiaryId(), bookId).getDiaryChapter();
                DiaryChapter diaryChapter = new DiaryChapter(chapterName);
                diary.setDiaryChapter(diaryChapter);

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<>();

                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // DiaryID is read a second time from the cursor; it equals the value already set
                // on the diary.
                int diaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                // Children come from per-id queries here, so the adjacency rule of the list reads
                // does not apply.
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(diaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(diaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(diaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(diaryId);

                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }
                }
                // The book list is set even when empty.
                diary.setDiaryBooks(listBook);

                // The DAO results are set as returned, with no empty check, so whatever each DAO
                // returns for a diary without children reaches the caller unchanged.
                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }

        } catch (Exception e) {
            // Any failure after the Diary object was created returns that object as far as it was
            // filled.
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return diary;
    }

    /**
     * Mirror of getPreviousInBook: the diary in book bookId with the smallest link sortTime
     * strictly above insertTime, or null.
     */
    public Diary getNextInBook(long insertTime, int bookId) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // ASC with LIMIT 1: sortTimes 100, 200 and 300 with insertTime 200 give the diary at
            // 300, skipping any other diary also at 200.
            String query = "SELECT d.* FROM Diary d " +
                    "LEFT JOIN Diary_WelraRex db ON d.diaryId = db.diaryId " +
                    "WHERE db.welraRexId = ? AND db.sortTime > ? " +
                    "ORDER BY db.sortTime ASC LIMIT 1";

            cursor = manager.openReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(bookId), String.valueOf(insertTime)});

            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                // Same chapter lookup as getPreviousInBook, keyed on this diary and bookId, with
                // the same null behaviour.
                String chapterName = new WelraRexDao2().findByDiaryIdAndWelraRexId(diary.getDiaryId(), bookId).getDiaryChapter();
                DiaryChapter diaryChapter = new DiaryChapter(chapterName);
                diary.setDiaryChapter(diaryChapter);

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // Re-read of DiaryID, equal to diary.getDiaryId().
                int diaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(diaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(diaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(diaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(diaryId);

                // Book resolution per link: server id when positive, local id otherwise,
                // unresolved links dropped.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diaryId);
                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }
                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return diary;
    }


    /**
     * Pages through every diary, newest InsertTime first, with 0-based pages; there is no book
     * filter, so no chapter is set.
     */
    public List<Diary> getAllDiariesPage(int currentPage, int pageSize) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // Nothing breaks ties on InsertTime, so SQL leaves the order of diaries sharing a time
            // undefined between pages.
            String sqlStr = "select * from Diary order by InsertTime desc LIMIT ?,?;";
            // Offset currentPage * pageSize: page 0 of size 10 binds 0 and 10, page 1 binds 10 and
            // 10.
            cursor = manager.openReadableDatabase().rawQuery(sqlStr,
                    new String[]{String.valueOf(currentPage * pageSize), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {

                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Child attachment matches the other list reads: one read per kind, then per-diary
        // filtering.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();
                // Adjacent-run scan; see getDiariesByBook for the example.
                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }

                // One links query per diary, then one book lookup per link.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());
                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }

                diary.setDiaryBooks(listBook);
            }
        }

        return listDiary;
    }

    /**
     * Maps a server id to the local DiaryID of the first matching row; 0 when nothing matches or
     * the query fails. Passing 0 matches any row stored with SID 0.
     */
    public int getDiaryIdBySid(int serverId) {
        int diaryId = 0;

        // CursorReader wraps the raw cursor and reads columns by name; its close is called in
        // finally on every path.
        CursorReader cursor = new CursorReader();
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            String sqlStr = "select DiaryID from Diary where SID=?;";
            cursor.setCursor(manager.openReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(serverId)}));

            // Only the first row is read if several rows share the SID.
            if (cursor.moveToNext()) {
                diaryId = cursor.getInt("DiaryID");
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return diaryId;
    }

    /**
     * Diaries with InsertTime at or before insertTime (inclusive), newest first, in 0-based
     * pages.
     */
    public List<Diary> getDiariesBefore(long insertTime, int currentPage,
                                        int pageSize) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // The <= bound includes a diary whose InsertTime equals insertTime: times 300, 200 and
            // 100 with insertTime 200, page 0 and size 10 return 200 then 100.
            String sqlStr = "select * from Diary where InsertTime <= ? " + " order by InsertTime desc LIMIT ?,?;";
            // Three parameters in order: the time bound, then the offset and the count.
            cursor = manager.openReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(insertTime),
                    String.valueOf(currentPage * pageSize), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {

                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Children and books are attached the same way as in the other list reads.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();

                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }

                // Books resolved per link as elsewhere, unresolved links skipped.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());
                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);
            }
        }

        return listDiary;
    }

    /**
     * 分页获取喜欢的日记
     */
    public List<Diary> getFavoriteDiaries(int currentPage, int pageSize) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // Only FavoriteFlag exactly 1 counts; any other stored value, such as 2, is excluded.
            // Newest InsertTime first, 0-based pages.
            String sqlStr = "select * from Diary where FavoriteFlag=1 order by InsertTime desc LIMIT ?,?;";
            // Offset and count follow the same 0-based rule: page 3 of size 15 binds 45 and 15.
            cursor = manager.openReadableDatabase().rawQuery(sqlStr,
                    new String[]{String.valueOf(currentPage * pageSize), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {

                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Enrichment as in the other list reads.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();

                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }

                // Book links per diary, resolved by server id when positive.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());
                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);
            }
        }

        return listDiary;
    }


    /**
     * Searches the diary's text, motto and address together with its content pieces, image
     * ContentJson and voice recognition text, paged newest first; children and books are attached
     * like the other list reads.
     */
    public List<Diary> searchDiaries(int currentPage, int pageSize, String searchText) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // 搜索词作为参数绑定，避免拼接进 SQL
            String keyword = "%" + searchText + "%";
            // Each left join repeats a diary once per child row, so a diary with three content
            // pieces and two images gives six joined rows; distinct folds identical d.* rows back
            // to one before LIMIT counts them. A diary with no children still joins once with NULL
            // child columns and can match on its own fields.
            String sqlStr = "select distinct d.* " +
                    "from Diary d " +
                    "left join Diary_Content dc on d.DiaryID = dc.DiaryID " +
                    "left join Diary_Image di on d.DiaryID = di.DiaryID " +
                    "left join Diary_Voice dv on d.DiaryID = dv.DiaryID " +
                    "where (d.TextContent like ? " +
                    "or d.motto like ? " +
                    "or d.Address like ? " +
                    "or dc.Content like ? " +
                    "or di.ContentJson like ? " +
                    "or dv.VoiceRecognition like ?) " +
                    "order by d.InsertTime desc LIMIT ?,?;";

            // The % wrappers make a substring match; % or _ inside searchText still act as LIKE
            // wildcards, SQLite's LIKE ignores case only for ASCII letters, and a null searchText
            // becomes the text "%null%". The pattern fills six placeholders, then come offset and
            // count.
            cursor = manager.openReadableDatabase().rawQuery(sqlStr,
                    new String[]{keyword, keyword, keyword, keyword, keyword, keyword,
                            String.valueOf(currentPage * pageSize), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {
                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                // Unsaved flag from SyncMapDao, as in the other reads.
                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // The child lists are read in full even for a single hit, and filtered per diary below.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();

                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }

                // Books resolved as in the other list reads.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());
                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);
            }
        }

        return listDiary;
    }

    /**
     * Writes the incoming diary over the row with the same local DiaryID, then reconciles each
     * child kind against the state stored before the call. Returns true when the row update
     * touched at least one row, even if a later child step fails and is only logged.
     */
    public boolean update(Diary diary) {

        boolean isSuccess = false;
        // storedDiary is the stored state before this call and is the baseline for every diff
        // below. It is read before the row and its children change. It is read outside the try, so
        // an exception here reaches the caller.
        Diary storedDiary = getById(diary.getDiaryId());

        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // getById has already run before this open, so the baseline read does not happen
            // inside the write.
            SQLiteDatabase db = manager.openWritableDatabase();

            ContentValues values = new ContentValues();

            // SID is written from the incoming diary, so passing 0 clears a stored server id.
            values.put("SID", diary.getSID());
            values.put("Address", diary.getAddress());
            values.put("Weather", diary.getWeather());
            values.put("MapX", diary.getMapX());
            values.put("MapY", diary.getMapY());
            // UpdateTime is always the current time from DateUtils3, whatever the incoming diary
            // holds; updateBySid keeps a positive incoming value instead.
            values.put("UpdateTime", DateUtils3.getCurrentMillis());
            values.put("FavoriteFlag", diary.getFavoriteFlag());
            values.put("Stencil", diary.getStencil());
            values.put("Content", diary.getWebHtmlContent());
            values.put("TextContent", diary.getTextContent());
            values.put("IsShowDate", diary.isShowDate());
            values.put("motto", diary.getMotto());
            values.put("bgMusic", diary.getBgMusic());
            values.put("userMusic", diary.getUserMusic());
            values.put("onlineMusic", diary.getOnlineMusic());

            values.put("userMusic", diary.getUserMusic());

            values.put("onlineMusic", diary.getOnlineMusic());
            values.put("TitleFont", diary.getTitleFont());

            values.put("TitleColor", diary.getTitleColor());

            values.put("isShorthand", diary.getIsShorthand());
            values.put("shorthandType", diary.getShorthandType());

            // A non-positive InsertTime leaves the stored value unchanged, because the column is
            // then absent from values.
            if (diary.getInsertTime() > 0) {
                values.put("InsertTime", diary.getInsertTime());
            }


            values.put("bgSkinId", diary.getBgSkinId());
            values.put("bgSkinServerId", diary.getBgSkinServerId());
            values.put("bgSkinAlpha", diary.getBgSkinAlpha());

            values.put("fontColor", diary.getFontColor());

            // If no row has this DiaryID, result is 0 and storedDiary was null; the child block
            // below is then skipped, so storedDiary is only dereferenced after a successful row
            // update.
            int result = db.update("Diary", values, "DiaryID=?",
                    new String[]{String.valueOf(diary.getDiaryId())});
            isSuccess = true;

            if (result <= 0) {
                isSuccess = false;
            }

            if (isSuccess) {
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // These incoming lists are compared with the lists storedDiary got from getById
                // before the write.
                List<Diary_Content> listContent = diary.getListContent();
                List<Diary_Image> listImage = diary.getListImage();
                List<Diary_Voice> listVoice = diary.getListVoice();
                List<Diary_Video> listVideo = diary.getListVideo();
                List<WelraRex> listBooks = diary.getDiaryBooks();

                // Content pieces are paired by position, not by id: the i-th incoming piece
                // overwrites the text and insert time of the i-th stored piece, which keeps its
                // ContentId. Extra incoming pieces are inserted and extra stored pieces deleted.
                if (listContent != null && listContent.size() > 0 && storedDiary.getListContent() != null && storedDiary.getListContent().size() > 0) {

                    if (listContent.size() == storedDiary.getListContent().size()) {

                        for (int i = 0; i < listContent.size(); i++) {
                            // The stored object is changed and written back, so its ContentId and
                            // DiaryId stay; only text and insert time come from the incoming
                            // piece.
                            storedDiary.getListContent().get(i).setContent(listContent.get(i).getContent());
                            storedDiary.getListContent().get(i).setInsertTime(listContent.get(i).getInsertTime());
                            diaryContentDao.update(storedDiary.getListContent().get(i));
                        }

                    } else if (listContent.size() > storedDiary.getListContent().size()) {

                        // Example: stored 2 pieces, incoming 4: positions 0 and 1 update stored
                        // rows, positions 2 and 3 are inserted.
                        for (int i = 0; i < listContent.size(); i++) {
                            if (i < storedDiary.getListContent().size()) {
                                storedDiary.getListContent().get(i).setContent(listContent.get(i).getContent());
                                storedDiary.getListContent().get(i).setInsertTime(listContent.get(i).getInsertTime());
                                diaryContentDao.update(storedDiary.getListContent().get(i));
                            } else {
                                // New pieces take the incoming diary's DiaryId, which here equals
                                // the stored one because the row was just updated by that id.
                                listContent.get(i).setDiaryId(diary.getDiaryId());
                                diaryContentDao.insert(listContent.get(i));
                            }
                        }
                    } else {
                        // 当前内容小于 源内容
                        if (listContent.size() < storedDiary.getListContent().size()) {
                            // Example: stored 4 pieces, incoming 1: position 0 is updated and
                            // positions 1 to 3 are deleted.
                            for (int i = 0; i < storedDiary.getListContent().size(); i++) {
                                if (i < listContent.size()) {
                                    storedDiary.getListContent().get(i).setContent(listContent.get(i).getContent());
                                    storedDiary.getListContent().get(i).setInsertTime(listContent.get(i).getInsertTime());
                                    diaryContentDao.update(storedDiary.getListContent().get(i));
                                } else {
                                    // Surplus stored pieces are deleted one by one by ContentId.
                                    diaryContentDao.deleteByContentId(storedDiary.getListContent().get(i).getContentId());
                                }
                            }
                        }
                    }

                } else if (listContent != null && listContent.size() != 0) {

                    // 当前有内容, 源内容为空时插入
                    if (storedDiary.getListContent() == null || storedDiary.getListContent().size() == 0) {
                        // storedDiary 没有内容
                        for (Diary_Content content : listContent) {
                            // Reached only when the stored diary had no content, so every incoming
                            // piece is inserted under the incoming DiaryId.
                            content.setDiaryId(diary.getDiaryId());
                            diaryContentDao.insert(content);
                        }
                    }

                } else {
                    // 当前内容为空, 删除全部内容
                    diaryContentDao.deleteByDiaryId(diary.getDiaryId());
                }

                // Incoming images are matched to stored ones by ImagePath. A match is written only
                // when the incoming ModifyTime is strictly newer, and then takes the stored
                // ImageID so the existing row is updated. Unmatched incoming images are inserted
                // under storedDiary's local and server ids.
                if (listImage != null && listImage.size() > 0) {

                    for (Diary_Image diary_image : listImage) {

                        // flag records whether any stored image shares this image's path; it
                        // decides between update and insert.
                        Boolean flag = false;

                        if (storedDiary.getListImage() != null && storedDiary.getListImage().size() > 0) {

                            for (Diary_Image storedImage : storedDiary.getListImage()) {

                                String path = diary_image.getImagePath();
                                String storedPath = storedImage.getImagePath();

                                // Paths are compared only when both are non-null, so an incoming
                                // image without a path never matches and is inserted, and a stored
                                // image without a path is deleted by the removal pass below.
                                if (path != null && storedPath != null) {

                                    if (path.equals(storedPath)) {
                                        flag = true;
                                        // Example: stored ModifyTime 500 and incoming 600 updates
                                        // the row; incoming 500 or 400 counts as matched but
                                        // writes nothing, so equal times leave the row as it was.
                                        if (diary_image.getModifyTime() > storedImage.getModifyTime()) {
                                            // Taking the stored ImageID makes updateImage target
                                            // the existing row rather than a new one.
                                            diary_image.setImageID(storedImage.getImageID());
                                            diary_image.setDiaryId(storedDiary.getDiaryId());
                                            diary_image.setSDiaryId(storedDiary.getSID());
                                            diaryImageDao.updateImage(diary_image);
                                        }
                                        // Only the first stored image with the same path is
                                        // considered.
                                        break;
                                    }

                                }
                            }

                        }

                        if (!flag) {
                            diary_image.setDiaryId(storedDiary.getDiaryId());
                            diary_image.setSDiaryId(storedDiary.getSID());
                            diaryImageDao.insertImage(diary_image);
                        }

                    }
                }

                // Removal pass: each stored image whose path appears nowhere in the incoming list
                // is deleted by ImageID. A null or empty incoming list deletes every stored image.
                if (storedDiary.getListImage() != null && storedDiary.getListImage().size() > 0) {

                    for (Diary_Image diary_image : storedDiary.getListImage()) {

                        Boolean flag = false;

                        if (listImage != null && listImage.size() > 0) {
                            for (Diary_Image incomingImage : listImage) {
                                String incomingPath = incomingImage.getImagePath();

                                if (diary_image.getImagePath() != null && incomingPath != null) {
                                    if (diary_image.getImagePath().equals(incomingImage.getImagePath())) {
                                        flag = true;
                                        break;
                                    }
                                }

                            }
                        }

                        if (!flag) {
                            diaryImageDao.deleteImage(diary_image.getImageID());
                        }

                    }
                }

                // Voices are matched by VoicePath with equals called on the incoming path, so each
                // incoming voice needs a non-null path; a null one throws into the catch and the
                // remaining child steps are skipped.
                if (listVoice != null && listVoice.size() > 0) {

                    for (Diary_Voice diary_voice : listVoice) {

                        Boolean flag = false;

                        if (storedDiary.getListVoice() != null && storedDiary.getListVoice().size() > 0) {
                            for (Diary_Voice storedVoice : storedDiary.getListVoice()) {
                                if (diary_voice.getVoicePath().equals(storedVoice.getVoicePath())) {
                                    flag = true;

                                    // On a match the incoming voice takes the stored VoiceId and
                                    // the diary's ids, so the later write targets the existing
                                    // row.
                                    diary_voice.setVoiceId(storedVoice.getVoiceId());
                                    diary_voice.setDiaryId(storedDiary.getDiaryId());
                                    diary_voice.setSDiaryId(storedDiary.getSID());
                                    // Only updateVoiceRecognition is called, and only when the
                                    // recognition text differs; there is no ModifyTime check as
                                    // for images and videos. The incoming recognition must be
                                    // non-null, since equals is called on it.
                                    if (!diary_voice.getVoiceRecognition().equals(storedVoice.getVoiceRecognition())) {
                                        voiceDao.updateVoiceRecognition(diary_voice);
                                    }
                                    break;
                                }
                            }
                        }

                        // Unmatched voices are inserted under storedDiary's local and server ids.
                        if (!flag) {
                            diary_voice.setDiaryId(storedDiary.getDiaryId());
                            diary_voice.setSDiaryId(storedDiary.getSID());
                            voiceDao.insertVoice(diary_voice);
                        }

                    }
                }
                // Removal pass for voices; equals is called on the stored path here, so stored
                // voices need a non-null path too.
                if (storedDiary.getListVoice() != null && storedDiary.getListVoice().size() > 0) {
                    for (Diary_Voice diary_voice : storedDiary.getListVoice()) {

                        Boolean flag = false;

                        if (listVoice != null && listVoice.size() > 0) {
                            for (Diary_Voice incomingVoice : listVoice) {
                                if (diary_voice.getVoicePath().equals(incomingVoice.getVoicePath())) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        // Deleted by VoiceId; a null or empty incoming list removes every stored
                        // voice.
                        if (!flag) {
                            voiceDao.deleteByVoiceId(diary_voice.getVoiceId());
                        }
                    }
                }

                // Videos are matched by ClientFilename and written only when the incoming
                // ModifyTime is strictly newer. The incoming object goes to update with only
                // DiaryId and SDiaryId taken from storedDiary; its VideoID is not copied from the
                // stored row. Unmatched videos are inserted.
                if (listVideo != null && listVideo.size() > 0) {

                    for (Diary_Video diary_video : listVideo) {

                        Boolean flag = false;

                        if (storedDiary.getListVideo() != null && storedDiary.getListVideo().size() > 0) {
                            for (Diary_Video storedVideo : storedDiary.getListVideo()) {
                                // equals is called on the incoming ClientFilename, so each
                                // incoming video needs one that is non-null.
                                if (diary_video.getClientFilename().equals(storedVideo.getClientFilename())) {
                                    flag = true;

                                    // Example: stored ModifyTime 800 and incoming 900 writes the
                                    // video; 800 leaves it.
                                    if (diary_video.getModifyTime() > storedVideo.getModifyTime()) {
                                        diary_video.setDiaryId(storedDiary.getDiaryId());
                                        diary_video.setSDiaryId(storedDiary.getSID());
                                        diaryVideoDao.update(diary_video);
                                    }
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            diary_video.setDiaryId(storedDiary.getDiaryId());
                            diary_video.setSDiaryId(storedDiary.getSID());
                            diaryVideoDao.insert(diary_video);
                        }

                    }
                }
                // Removal pass for videos: stored videos whose ClientFilename is absent from the
                // incoming list are deleted by VideoID.
                if (storedDiary.getListVideo() != null && storedDiary.getListVideo().size() > 0) {
                    for (Diary_Video diary_video : storedDiary.getListVideo()) {

                        Boolean flag = false;

                        if (listVideo != null && listVideo.size() > 0) {
                            for (Diary_Video incomingVideo : listVideo) {
                                if (diary_video.getClientFilename().equals(incomingVideo.getClientFilename())) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            diaryVideoDao.deleteByVideoId(diary_video.getVideoID());
                        }
                    }
                }

                // New links are collected across the whole loop and written in one insertNewLinks
                // call. An exception while resolving any book therefore adds none of them.
                List<Diary_WelraRex> newLinks = new ArrayList<>();
                // Each incoming book is resolved by server id when positive, then by local id if
                // that found nothing; insert tries only one of the two.
                if (listBooks != null && listBooks.size() > 0) {
                    for (WelraRex incomingBook : listBooks) {

                        Boolean flag = false;
                        WelraRex resolvedBook = null;
                        // Example with stored books present: incoming [A, B, C] where B resolves
                        // to nothing: A is checked and queued if new, B hits the break, C is never
                        // looked at, and the link queued for A is still written below.
                        if (incomingBook.getServerId() > 0) {
                            resolvedBook = welraRexDao.getBookByServerId(incomingBook.getServerId());
                        }
                        // The fallback covers a server id unknown locally: server id 31 with no
                        // stored match but local id 4 stored resolves to book 4.
                        if (resolvedBook == null) {
                            resolvedBook = welraRexDao.getBookById(incomingBook.getId());
                        }

                        // Membership test for an incoming book that resolves to a stored book with
                        // a positive id. When the diary already has books, the link counts as
                        // existing if the resolved local book id
                        // equals a stored book id. When the diary has no books, this branch is
                        // skipped and a link is always added. Whether storedDiary has books matters
                        // only here.
                        if (resolvedBook != null && resolvedBook.getId() > 0 && storedDiary.getDiaryBooks() != null && storedDiary.getDiaryBooks().size() > 0) {
                            for (WelraRex linkedBook : storedDiary.getDiaryBooks()) {
                                if (resolvedBook.getId() == linkedBook.getId()) {
                                    flag = true;
                                    break;
                                }
                            }
                        } else if (resolvedBook == null || resolvedBook.getId() <= 0
                                || (storedDiary.getDiaryBooks() != null && storedDiary.getDiaryBooks().size() != 0)) {
                            // 找不到有效的日记本时不再处理后续日记本
                            break;
                        }

                        // A link is queued for each resolved book not already linked, keyed on
                        // storedDiary's local id and SID.
                        if (!flag) {
                            Diary_WelraRex diary_welraRex = new Diary_WelraRex();
                            diary_welraRex.setDiaryId(storedDiary.getDiaryId());
                            diary_welraRex.setServerDiaryId(storedDiary.getSID());
                            diary_welraRex.setWelraRexId(resolvedBook.getId());
                            // The server book id is the incoming book's as given, so an incoming 0
                            // is stored as 0 even when the resolved book has a server id.
                            diary_welraRex.setServerWelraRexId(incomingBook.getServerId());
                            // sortTime is the incoming InsertTime, which can be 0 or less while
                            // the row kept its stored InsertTime.
                            diary_welraRex.setSortTime(diary.getInsertTime());
                            newLinks.add(diary_welraRex);
                        }
                    }
                }
                // Only a non-empty batch reaches insertNewLinks.
                if (newLinks.size() > 0) {
                    welraRexDao2.insertNewLinks(newLinks);
                }

                // Removal pass for links: a stored book is kept if any incoming book resolves to
                // the same local id. Every incoming book is re-resolved for each stored book, so
                // the lookups number stored count times incoming count.
                if (storedDiary.getDiaryBooks() != null && storedDiary.getDiaryBooks().size() > 0) {
                    for (WelraRex linkedBook : storedDiary.getDiaryBooks()) {

                        Boolean flag = false;

                        if (listBooks != null && listBooks.size() > 0) {
                            for (WelraRex incomingBook : listBooks) {

                                WelraRex resolvedBook = null;

                                if (incomingBook.getServerId() > 0) {
                                    resolvedBook = welraRexDao.getBookByServerId(incomingBook.getServerId());
                                }

                                if (resolvedBook == null) {
                                    resolvedBook = welraRexDao.getBookById(incomingBook.getId());
                                }

                                // An unresolved incoming book is compared by its own local id:
                                // stored book 9 and an incoming book with id 9 that no longer
                                // resolves still keep the link.
                                int bookId = 0;
                                if (resolvedBook != null) {
                                    bookId = resolvedBook.getId();
                                } else {
                                    bookId = incomingBook.getId();
                                }
                                if (linkedBook.getId() == bookId) {
                                    flag = true;
                                    break;
                                }

                            }
                        }


                        if (!flag) {
                            int diaryId = storedDiary.getDiaryId();
                            // The link is deleted by server book id when the stored book has one,
                            // otherwise by local book id; a null or empty incoming list removes
                            // every link.
                            if (linkedBook.getServerId() > 0) {
                                welraRexDao2.deleteByDiaryIdAndServerWelraRexId(diaryId, linkedBook.getServerId());
                            } else {
                                welraRexDao2.deleteByDiaryIdAndWelraRexId(diaryId, linkedBook.getId());
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {

            // Only logged; isSuccess keeps its value, so a failure in the child steps still
            // returns true after a successful row update.
            Timber.e(e);

        } finally {
            manager.closeDatabase();
        }
        return isSuccess;
    }

    /**
     * Same reconciliation as update, but the Diary row is matched by SID while the baseline
     * storedDiary is loaded by the incoming local DiaryId, so the diary must carry both ids of the
     * same row. InsertTime is never written. An SID of 0 would match every row stored with SID 0.
     */
    public boolean updateBySid(Diary diary) {

        boolean isSuccess = false;

        // Baseline read by local id, outside the try as in update.
        Diary storedDiary = getById(diary.getDiaryId());
        DatabaseManager manager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = manager.openWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("SID", diary.getSID());
            values.put("Address", diary.getAddress());
            values.put("Weather", diary.getWeather());
            values.put("MapX", diary.getMapX());
            values.put("MapY", diary.getMapY());
            // A positive incoming UpdateTime is kept as is, e.g. 1500 is stored as 1500; 0 or less
            // is replaced by the current time from DateUtils3.
            if (diary.getUpdateTime() <= 0) {
                values.put("UpdateTime", DateUtils3.getCurrentMillis());
            } else {
                values.put("UpdateTime", diary.getUpdateTime());
            }

            values.put("FavoriteFlag", diary.getFavoriteFlag());
            values.put("Stencil", diary.getStencil());
            values.put("Content", diary.getWebHtmlContent());
            values.put("TextContent", diary.getTextContent());
            values.put("IsShowDate", diary.isShowDate());
            values.put("motto", diary.getMotto());
            values.put("bgMusic", diary.getBgMusic());
            values.put("userMusic", diary.getUserMusic());
            values.put("onlineMusic", diary.getOnlineMusic());

            values.put("userMusic", diary.getUserMusic());

            values.put("onlineMusic", diary.getOnlineMusic());
            values.put("TitleFont", diary.getTitleFont());

            values.put("TitleColor", diary.getTitleColor());

            values.put("isShorthand", diary.getIsShorthand());
            values.put("shorthandType", diary.getShorthandType());

            values.put("bgSkinId", diary.getBgSkinId());
            values.put("bgSkinServerId", diary.getBgSkinServerId());
            values.put("bgSkinAlpha", diary.getBgSkinAlpha());

            values.put("fontColor", diary.getFontColor());

            // result counts every row with this SID; true means at least one.
            int result = db.update("Diary", values, "SID=?",
                    new String[]{String.valueOf(diary.getSID())});
            isSuccess = true;

            if (result <= 0) {
                isSuccess = false;
            }

            // Child reconciliation runs only after a row was updated, with the same rules as
            // update apart from the differences noted below.
            if (isSuccess) {
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                List<Diary_Content> listContent = diary.getListContent();
                List<Diary_Image> listImage = diary.getListImage();
                List<Diary_Voice> listVoice = diary.getListVoice();
                List<Diary_Video> listVideo = diary.getListVideo();
                List<WelraRex> listBooks = diary.getDiaryBooks();

                // Same position-based content diff as in update. Here, pieces beyond the stored
                // count are inserted under storedDiary's local id.
                if (listContent != null && listContent.size() > 0 && storedDiary.getListContent() != null && storedDiary.getListContent().size() > 0) {

                    // Equal counts: each stored piece is updated in place, keeping its ContentId.
                    if (listContent.size() == storedDiary.getListContent().size()) {

                        for (int i = 0; i < listContent.size(); i++) {
                            storedDiary.getListContent().get(i).setContent(listContent.get(i).getContent());
                            storedDiary.getListContent().get(i).setInsertTime(listContent.get(i).getInsertTime());
                            diaryContentDao.update(storedDiary.getListContent().get(i));
                        }

                    } else if (listContent.size() > storedDiary.getListContent().size()) {

                        for (int i = 0; i < listContent.size(); i++) {
                            if (i < storedDiary.getListContent().size()) {
                                storedDiary.getListContent().get(i).setContent(listContent.get(i).getContent());
                                storedDiary.getListContent().get(i).setInsertTime(listContent.get(i).getInsertTime());
                                diaryContentDao.update(storedDiary.getListContent().get(i));
                            } else {
                                listContent.get(i).setDiaryId(storedDiary.getDiaryId());
                                diaryContentDao.insert(listContent.get(i));
                            }
                        }
                    } else {
                        // 当前内容小于 源内容
                        if (listContent.size() < storedDiary.getListContent().size()) {
                            for (int i = 0; i < storedDiary.getListContent().size(); i++) {
                                if (i < listContent.size()) {
                                    storedDiary.getListContent().get(i).setContent(listContent.get(i).getContent());
                                    storedDiary.getListContent().get(i).setInsertTime(listContent.get(i).getInsertTime());
                                    diaryContentDao.update(storedDiary.getListContent().get(i));
                                } else {
                                    diaryContentDao.deleteByContentId(storedDiary.getListContent().get(i).getContentId());
                                }
                            }
                        }
                    }

                } else if (listContent != null && listContent.size() != 0) {

                    // 当前有内容, 源内容为空时插入
                    if (storedDiary.getListContent() == null || storedDiary.getListContent().size() == 0) {
                        // storedDiary 没有内容
                        for (Diary_Content content : listContent) {
                            // With no stored content every incoming piece is inserted, here under
                            // the incoming diary's DiaryId.
                            content.setDiaryId(diary.getDiaryId());
                            diaryContentDao.insert(content);
                        }
                    }

                } else {
                    // 当前内容为空, 删除全部内容
                    diaryContentDao.deleteByDiaryId(diary.getDiaryId());
                }

                if (listImage != null && listImage.size() > 0) {

                    for (Diary_Image diary_image : listImage) {

                        Boolean flag = false;

                        if (storedDiary.getListImage() != null && storedDiary.getListImage().size() > 0) {

                            for (Diary_Image storedImage : storedDiary.getListImage()) {

                                // Unlike update, paths are compared without null checks, so every
                                // incoming image needs a non-null ImagePath.
                                if (diary_image.getImagePath().equals(storedImage.getImagePath())) {
                                    flag = true;
                                    if (diary_image.getModifyTime() > storedImage.getModifyTime()) {
                                        diary_image.setImageID(storedImage.getImageID());
                                        diary_image.setDiaryId(storedDiary.getDiaryId());
                                        diary_image.setSDiaryId(storedDiary.getSID());
                                        diaryImageDao.updateImage(diary_image);
                                    }
                                    break;
                                }

                            }

                        }

                        if (!flag) {
                            diary_image.setDiaryId(storedDiary.getDiaryId());
                            diary_image.setSDiaryId(storedDiary.getSID());
                            diaryImageDao.insertImage(diary_image);
                        }

                    }
                }

                // Removal pass for images; here stored images need a non-null ImagePath as well.
                if (storedDiary.getListImage() != null && storedDiary.getListImage().size() > 0) {

                    for (Diary_Image diary_image : storedDiary.getListImage()) {

                        Boolean flag = false;

                        if (listImage != null && listImage.size() > 0) {
                            for (Diary_Image incomingImage : listImage) {
                                if (diary_image.getImagePath().equals(incomingImage.getImagePath())) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            diaryImageDao.deleteImage(diary_image.getImageID());
                        }

                    }
                }

                if (listVoice != null && listVoice.size() > 0) {

                    for (Diary_Voice diary_voice : listVoice) {

                        Boolean flag = false;

                        if (storedDiary.getListVoice() != null && storedDiary.getListVoice().size() > 0) {
                            for (Diary_Voice storedVoice : storedDiary.getListVoice()) {
                                // Voice matching by VoicePath, with the same non-null needs as in
                                // update.
                                if (diary_voice.getVoicePath().equals(storedVoice.getVoicePath())) {
                                    flag = true;

                                    diary_voice.setVoiceId(storedVoice.getVoiceId());
                                    diary_voice.setDiaryId(storedDiary.getDiaryId());
                                    diary_voice.setSDiaryId(storedDiary.getSID());
                                    // Only a changed recognition text is written for a matched
                                    // voice.
                                    if (!diary_voice.getVoiceRecognition().equals(storedVoice.getVoiceRecognition())) {
                                        voiceDao.updateVoiceRecognition(diary_voice);
                                    }
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            diary_voice.setDiaryId(storedDiary.getDiaryId());
                            diary_voice.setSDiaryId(storedDiary.getSID());
                            voiceDao.insertVoice(diary_voice);
                        }

                    }
                }
                // Stored voices absent from the incoming list are deleted by VoiceId.
                if (storedDiary.getListVoice() != null && storedDiary.getListVoice().size() > 0) {
                    for (Diary_Voice diary_voice : storedDiary.getListVoice()) {

                        Boolean flag = false;

                        if (listVoice != null && listVoice.size() > 0) {
                            for (Diary_Voice incomingVoice : listVoice) {
                                if (diary_voice.getVoicePath().equals(incomingVoice.getVoicePath())) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            voiceDao.deleteByVoiceId(diary_voice.getVoiceId());
                        }
                    }
                }

                if (listVideo != null && listVideo.size() > 0) {

                    for (Diary_Video diary_video : listVideo) {

                        Boolean flag = false;

                        if (storedDiary.getListVideo() != null && storedDiary.getListVideo().size() > 0) {
                            for (Diary_Video storedVideo : storedDiary.getListVideo()) {
                                // Video matching by ClientFilename; a strictly newer ModifyTime is
                                // needed for a write.
                                if (diary_video.getClientFilename().equals(storedVideo.getClientFilename())) {
                                    flag = true;

                                    if (diary_video.getModifyTime() > storedVideo.getModifyTime()) {
                                        diary_video.setDiaryId(storedDiary.getDiaryId());
                                        diary_video.setSDiaryId(storedDiary.getSID());
                                        diaryVideoDao.update(diary_video);
                                    }
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            diary_video.setDiaryId(storedDiary.getDiaryId());
                            diary_video.setSDiaryId(storedDiary.getSID());
                            diaryVideoDao.insert(diary_video);
                        }

                    }
                }

                // Stored videos absent from the incoming list are deleted by VideoID.
                if (storedDiary.getListVideo() != null && storedDiary.getListVideo().size() > 0) {
                    for (Diary_Video diary_video : storedDiary.getListVideo()) {

                        Boolean flag = false;

                        if (listVideo != null && listVideo.size() > 0) {
                            for (Diary_Video incomingVideo : listVideo) {
                                if (diary_video.getClientFilename().equals(incomingVideo.getClientFilename())) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (!flag) {
                            diaryVideoDao.deleteByVideoId(diary_video.getVideoID());
                        }
                    }
                }
                // Book links are added with the same resolution, membership test and early stop as
                // in update.
                List<Diary_WelraRex> newLinks = new ArrayList<>();
                if (listBooks != null && listBooks.size() > 0) {
                    for (WelraRex incomingBook : listBooks) {

                        Boolean flag = false;
                        WelraRex resolvedBook = null;
                        if (incomingBook.getServerId() > 0) {
                            resolvedBook = welraRexDao.getBookByServerId(incomingBook.getServerId());
                        }
                        if (resolvedBook == null) {
                            resolvedBook = welraRexDao.getBookById(incomingBook.getId());
                        }

                        // A resolved book already in storedDiary's books is skipped.
                        if (resolvedBook != null && resolvedBook.getId() > 0 && storedDiary.getDiaryBooks() != null && storedDiary.getDiaryBooks().size() > 0) {
                            for (WelraRex linkedBook : storedDiary.getDiaryBooks()) {
                                if (resolvedBook.getId() == linkedBook.getId()) {
                                    flag = true;
                                    break;
                                }
                            }
                        } else if (resolvedBook == null || resolvedBook.getId() <= 0
                                || (storedDiary.getDiaryBooks() != null && storedDiary.getDiaryBooks().size() != 0)) {
                            // 找不到有效的日记本时不再处理后续日记本
                            break;
                        }

                        // The queued link uses storedDiary's ids, the resolved local book id and
                        // the incoming server book id.
                        if (!flag) {
                            Diary_WelraRex diary_welraRex = new Diary_WelraRex();
                            diary_welraRex.setDiaryId(storedDiary.getDiaryId());
                            diary_welraRex.setServerDiaryId(storedDiary.getSID());
                            diary_welraRex.setWelraRexId(resolvedBook.getId());
                            diary_welraRex.setServerWelraRexId(incomingBook.getServerId());
                            diary_welraRex.setSortTime(diary.getInsertTime());
                            newLinks.add(diary_welraRex);
                        }
                    }
                }
                if (newLinks.size() > 0) {
                    welraRexDao2.insertNewLinks(newLinks);
                }

                // Links of stored books no longer present among the incoming ones are deleted, by
                // server book id when positive.
                if (storedDiary.getDiaryBooks() != null && storedDiary.getDiaryBooks().size() > 0) {
                    for (WelraRex linkedBook : storedDiary.getDiaryBooks()) {

                        Boolean flag = false;

                        if (listBooks != null && listBooks.size() > 0) {
                            for (WelraRex incomingBook : listBooks) {

                                WelraRex resolvedBook = null;

                                if (incomingBook.getServerId() > 0) {
                                    resolvedBook = welraRexDao.getBookByServerId(incomingBook.getServerId());
                                }

                                if (resolvedBook == null) {
                                    resolvedBook = welraRexDao.getBookById(incomingBook.getId());
                                }

                                int bookId = 0;
                                if (resolvedBook != null) {
                                    bookId = resolvedBook.getId();
                                } else {
                                    bookId = incomingBook.getId();
                                }
                                if (linkedBook.getId() == bookId) {
                                    flag = true;
                                    break;
                                }

                            }
                        }


                        if (!flag) {
                            int diaryId = storedDiary.getDiaryId();
                            if (linkedBook.getServerId() > 0) {
                                welraRexDao2.deleteByDiaryIdAndServerWelraRexId(diaryId, linkedBook.getServerId());
                            } else {
                                welraRexDao2.deleteByDiaryIdAndWelraRexId(diaryId, linkedBook.getId());
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {

            // Logged only; the result reflects just the row update.
            Timber.e(e);

        } finally {
            manager.closeDatabase();
        }

        return isSuccess;
    }

    /**
     * Records a server id for a local diary: writes SID on the row, copies it to the child kinds
     * that have rows, and passes it to the link table. Returns true only when a Diary row with
     * diaryId was found.
     */
    public boolean updateSid(int diaryId, int serverId) {

        boolean isSuccess = false;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", serverId);

            // Only the SID column changes; every other field keeps its stored value.
            int result = db.update("Diary", values, "DiaryID=?", new String[]{String.valueOf(diaryId)});
            if (result > 0) {
                isSuccess = true;
            }

            if (isSuccess) {
                // The diary is reloaded to learn which child kinds have rows; each child DAO is
                // called only for a kind with at least one row, e.g. a diary with images only
                // touches DiaryImageDao. getById opens a readable database inside this write.
                Diary diaryById = getById(diaryId);
                if (diaryById != null) {
                    if (diaryById.getListImage() != null && diaryById.getListImage().size() > 0) {
                        DiaryImageDao diaryImageDao = new DiaryImageDao();
                        diaryImageDao.updateSharedDiaryId(diaryId, serverId);
                    }
                    if (diaryById.getListVideo() != null && diaryById.getListVideo().size() > 0) {
                        DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                        diaryVideoDao.updateSDiaryIdByDiaryId(diaryId, serverId);
                    }
                    if (diaryById.getListVoice() != null && diaryById.getListVoice().size() > 0) {
                        VoiceDao voiceDao = new VoiceDao();
                        voiceDao.updateSDiaryIdByDiaryId(diaryId, serverId);
                    }
                }
            }

            // This runs whether or not isSuccess is set, so it is also called when no Diary row
            // had this id.
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();
            welraRexDao2.updateServerDiaryId(diaryId, serverId);

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }

        // A failure in the child or link steps is logged and does not change the result.
        return isSuccess;
    }

    /**
     * Calls update for each diary in list order; the result is only the last call's outcome, true
     * for an empty list, so earlier failures are not reflected.
     */
    public boolean updateAll(List<Diary> listDiary) {

        boolean flag = true;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {
            // Opened around the loop while each update opens and closes the database itself.
            manager.openWritableDatabase();

            for (int i = 0; i < listDiary.size(); i++) {

                // Each update reads its own baseline by local id before writing.
                flag = update(listDiary.get(i));

            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }

        return flag;
    }


    /**
     * 获取上一条短记
     */
    public Diary getPreviousShorthand(int diaryId) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // Neighbours are found by DiaryID, not by time: the nearest lower id with isShorthand
            // = 1, e.g. shorthand ids 3, 7 and 9 with diaryId 8 give 7. Only isShorthand exactly 1
            // counts.
            cursor = manager.openReadableDatabase().rawQuery(
                    "select * from Diary where DiaryID < ? and isShorthand = 1 order by DiaryID desc limit 1",
                    new String[]{String.valueOf(diaryId)});

            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                // Unsaved flag from SyncMapDao for this local id.
                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // Same id as diary.getDiaryId(), re-read from the cursor for the child queries.
                int shorthandDiaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(shorthandDiaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(shorthandDiaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(shorthandDiaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(shorthandDiaryId);
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(shorthandDiaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }
                }
                diary.setDiaryBooks(listBook);

                // Child lists are set as the DAOs return them.
                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return diary;
    }

    /**
     * 获取下一条短记
     */
    public Diary getNextShorthand(int diaryId) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // Nearest higher DiaryID among shorthands: ids 3, 7 and 9 with diaryId 7 give 9; null
            // when diaryId is the highest.
            cursor = manager.openReadableDatabase().rawQuery(
                    "select * from Diary where DiaryID > ? and isShorthand = 1 order by DiaryID asc limit 1",
                    new String[]{String.valueOf(diaryId)});

            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                int shorthandDiaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(shorthandDiaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(shorthandDiaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(shorthandDiaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(shorthandDiaryId);
                // Book links resolved by server id when positive, otherwise by local id.
                List<Diary_WelraRex> listDiary_welraRex = welraRexDao2.getLinksByDiaryId(shorthandDiaryId);

                if (listDiary_welraRex != null && listDiary_welraRex.size() > 0) {
                    for (Diary_WelraRex bookLink : listDiary_welraRex) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return diary;
    }

    /**
     * 获取今日短记
     */
    public Diary getTodayShorthand() {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = manager.openReadableDatabase();

            // 构造开始时间：使用 Calendar 对象，表示今天的开始时间 (00:00:00)
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(DateUtils3.getCurrentMillis());  // 获取当前时间的毫秒数
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);  // 设置小时为 0，表示午夜
            startCalendar.set(Calendar.MINUTE, 0);       // 设置分钟为 0
            startCalendar.set(Calendar.SECOND, 0);       // 设置秒为 0
            startCalendar.set(Calendar.MILLISECOND, 0);  // 设置毫秒为 0
            // The start is local midnight in the default time zone of Calendar.getInstance: a
            // clock at 14:30 yields 00:00:00.000 of the same date.
            long startTime = startCalendar.getTimeInMillis(); // 转换为毫秒

            // 结束时间：当前时间
            long endTime = DateUtils3.getCurrentMillis();    // 获取当前时间的毫秒数


            // Both bounds are strict, so a shorthand inserted exactly at midnight or at the
            // current millisecond is excluded. There is no ORDER BY, so with several shorthands
            // today the query leaves open which one comes first, and only that one is read.
            cursor = database.rawQuery("select * from Diary where isShorthand=1 and InsertTime > ? and InsertTime < ?", new String[]{String.valueOf(startTime), String.valueOf(endTime)});

            // null when no shorthand was inserted today.
            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<WelraRex>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // Children are loaded for the single diary found.
                int shorthandDiaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(shorthandDiaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(shorthandDiaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(shorthandDiaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(shorthandDiaryId);
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(shorthandDiaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();

            }
        }
        return diary;
    }

    /**
     * 根据本地日记id获取日记
     */
    public Diary getById(int diaryId) {

        // Loads one diary by local id with all children and resolved books, or null when the id is
        // absent or the read fails; update, updateBySid and updateSid use it as their baseline.
        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            cursor = manager.openReadableDatabase().rawQuery("select * from Diary where DiaryID = ?",
                    new String[]{String.valueOf(diaryId)});

            // A DiaryID matches at most one row, so only the first row is read.
            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // The child queries use the argument diaryId, which equals the row's DiaryID.
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(diaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(diaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(diaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(diaryId);
                // Links resolved to books by server id when positive, otherwise by local id.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return diary;
    }

    /**
     * Loads the first row with this SID, with children and books, or null. SID 0 can match any
     * unsynced diary; insert only calls this for a positive SID.
     */
    public Diary getBySid(int sid) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            cursor = manager.openReadableDatabase().rawQuery("select * from Diary where SID = ?",
                    new String[]{String.valueOf(sid)});

            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                // Children are keyed on the local DiaryID read from the row, not on the SID
                // argument.
                int diaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(diaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(diaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(diaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(diaryId);
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return diary;
    }


    /**
     * Nearest later diary by InsertTime across all diaries; ties are skipped: times 100, 200, 200
     * and 300 with insertTime 200 give 300.
     */
    public Diary getNextByInsertTime(long insertTime) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // null when insertTime is at or past the newest diary.
            cursor = manager.openReadableDatabase().rawQuery("select * from Diary where InsertTime > ? order by InsertTime asc limit 1",
                    new String[]{String.valueOf(insertTime)});

            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<WelraRex>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                int diaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(diaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(diaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(diaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(diaryId);
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return diary;
    }

    /**
     * Nearest earlier diary by InsertTime: times 100, 200 and 300 with insertTime 200 give 100,
     * skipping any other diary also at 200.
     */
    public Diary getPreviousByInsertTime(long insertTime) {

        Cursor cursor = null;
        Diary diary = null;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // DESC with LIMIT 1 picks the closest earlier time.
            cursor = manager.openReadableDatabase().rawQuery(
                    "select * from Diary where InsertTime < ? order by InsertTime desc limit 1",
                    new String[]{String.valueOf(insertTime)});

            if (cursor.moveToFirst()) {
                diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));
                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                List<WelraRex> listBook = new ArrayList<WelraRex>();
                DiaryContentDao diaryContentDao = new DiaryContentDao();
                DiaryImageDao diaryImageDao = new DiaryImageDao();
                VoiceDao voiceDao = new VoiceDao();
                DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
                WelraRexDao welraRexDao = new WelraRexDao();
                WelraRexDao2 welraRexDao2 = new WelraRexDao2();

                int diaryId = cursor.getInt(cursor.getColumnIndex("DiaryID"));
                List<Diary_Content> diaryContent = diaryContentDao.getByDiaryId(diaryId);
                List<Diary_Image> diaryImage = diaryImageDao.getImagesByDiaryId(diaryId);
                List<Diary_Voice> diaryVoice = voiceDao.getVoicesByDiaryId(diaryId);
                List<Diary_Video> diaryVideo = diaryVideoDao.queryByDiaryId(diaryId);
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diaryId);

                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);

                diary.setListContent(diaryContent);
                diary.setListImage(diaryImage);
                diary.setListVoice(diaryVoice);
                diary.setListVideo(diaryVideo);

            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return diary;
    }

    /**
     * 分页获取短记
     *
     * @param sortOrder 排序方式 0 升序，非0 降序
     */
    public List<Diary> getShorthandDiariesPage(int currentPage, int pageSize, int sortOrder) {

        List<Diary> listDiary = new ArrayList<Diary>();
        Cursor cursor = null;
        // sortOrder 0 gives ascending and anything else descending.
        String orderBy = "asc";
        if (sortOrder != 0) {
            orderBy = "desc";
        }
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // Only rows with isShorthand exactly 1, ordered by InsertTime; page 1 of size 10 binds
            // offset 10.
            String sqlStr = "SELECT d.* FROM Diary d  WHERE d.isShorthand = 1 ORDER BY d.InsertTime " + orderBy + " LIMIT ?,?;";
            cursor = manager.openReadableDatabase().rawQuery(sqlStr,
                    new String[]{String.valueOf(currentPage * pageSize), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {

                Diary diary = new Diary();

                diary.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                diary.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                diary.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                diary.setWeather(cursor.getString(cursor.getColumnIndex("Weather")));
                diary.setMapX(cursor.getString(cursor.getColumnIndex("MapX")));
                diary.setMapY(cursor.getString(cursor.getColumnIndex("MapY")));
                diary.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                diary.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                diary.setFavoriteFlag((byte) cursor.getInt(cursor.getColumnIndex("FavoriteFlag")));
                diary.setStencil(cursor.getInt(cursor.getColumnIndex("Stencil")));
                diary.setWebHtmlContent(cursor.getString(cursor.getColumnIndex("Content")));
                diary.setTextContent(cursor.getString(cursor.getColumnIndex("TextContent")));
                diary.setIsShowDate((byte) cursor.getInt(cursor.getColumnIndex("IsShowDate")));
                diary.setMotto(cursor.getString(cursor.getColumnIndex("motto")));
                diary.setBgMusic(cursor.getString(cursor.getColumnIndex("bgMusic")));
                diary.setOnlineMusic(cursor.getString(cursor.getColumnIndex("onlineMusic")));
                diary.setUserMusic(cursor.getString(cursor.getColumnIndex("userMusic")));
                diary.setTitleColor(cursor.getString(cursor.getColumnIndex("TitleColor")));
                diary.setTitleFont(cursor.getString(cursor.getColumnIndex("TitleFont")));
                diary.setIsShorthand((byte) cursor.getInt(cursor.getColumnIndex("isShorthand")));
                diary.setShorthandType((byte) cursor.getInt(cursor.getColumnIndex("shorthandType")));

                diary.setBgSkinId(cursor.getInt(cursor.getColumnIndex("bgSkinId")));
                diary.setBgSkinServerId(cursor.getInt(cursor.getColumnIndex("bgSkinServerId")));

                diary.setBgSkinAlpha(cursor.getFloat(cursor.getColumnIndex("bgSkinAlpha")));

                diary.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));

                diary.setUnsaved(new SyncMapDao().existsByCid("Diary", diary.getDiaryId()));

                listDiary.add(diary);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Children and books attached as in the other list reads.
        if (listDiary.size() > 0) {

            DiaryContentDao diaryContentDao = new DiaryContentDao();
            DiaryImageDao diaryImageDao = new DiaryImageDao();
            VoiceDao voiceDao = new VoiceDao();
            DiaryVideoDao diaryVideoDao = new DiaryVideoDao();
            WelraRexDao welraRexDao = new WelraRexDao();
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();

            List<Diary_Content> allContent = diaryContentDao.getAll();
            List<Diary_Image> allImage = diaryImageDao.getAllImages();
            List<Diary_Voice> allVoice = voiceDao.getAllVoices();
            List<Diary_Video> allVideo = diaryVideoDao.queryAll();

            for (Diary diary : listDiary) {
                List<WelraRex> listBook = new ArrayList<WelraRex>();
                List<Diary_Content> diaryContents = new ArrayList<Diary_Content>();
                List<Diary_Image> listImage = new ArrayList<Diary_Image>();
                List<Diary_Voice> listVoice = new ArrayList<Diary_Voice>();
                List<Diary_Video> listVideo = new ArrayList<Diary_Video>();

                // Adjacent-run scan; a diary whose rows are split apart in the source list keeps
                // only the first run.
                if (allContent != null && allContent.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Content content : allContent) {
                        if (diary.getDiaryId() == content.getDiaryId()) {
                            ++countTemp;
                            diaryContents.add(content);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (diaryContents.size() > 0) {
                        diary.setListContent(diaryContents);
                    }
                }

                if (allImage != null && allImage.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Image diary_image : allImage) {
                        if (diary.getDiaryId() == diary_image.getDiaryId()) {
                            ++countTemp;
                            listImage.add(diary_image);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listImage.size() > 0) {
                        diary.setListImage(listImage);
                    }
                }

                if (allVoice != null && allVoice.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Voice diary_voice : allVoice) {
                        if (diary.getDiaryId() == diary_voice.getDiaryId()) {
                            ++countTemp;
                            listVoice.add(diary_voice);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVoice.size() > 0) {
                        diary.setListVoice(listVoice);
                    }
                }

                if (allVideo != null && allVideo.size() > 0) {
                    int countTemp = 0;
                    for (Diary_Video diary_video : allVideo) {
                        if (diary.getDiaryId() == diary_video.getDiaryId()) {
                            ++countTemp;
                            listVideo.add(diary_video);
                        } else if (countTemp > 0) {
                            break;
                        }
                    }
                    if (listVideo.size() > 0) {
                        diary.setListVideo(listVideo);
                    }
                }

                // Links resolved per diary as elsewhere.
                List<Diary_WelraRex> resultList = welraRexDao2.getLinksByDiaryId(diary.getDiaryId());
                if (resultList != null && resultList.size() > 0) {
                    for (Diary_WelraRex bookLink : resultList) {
                        WelraRex linkedBook;
                        if (bookLink.getServerWelraRexId() > 0) {
                            linkedBook = welraRexDao.getBookByServerId(bookLink.getServerWelraRexId());
                        } else {
                            linkedBook = welraRexDao.getBookById(bookLink.getWelraRexId());
                        }
                        if (linkedBook != null) {
                            listBook.add(linkedBook);
                        }
                    }

                }
                diary.setDiaryBooks(listBook);
            }
        }

        return listDiary;
    }

    /**
     * Sums SQLite length() of TextContent over diaries linked to bookId; length counts characters
     * of a text value, so texts of 5 and 12 characters give 17. A diary linked twice to the same
     * book is counted twice, and NULL TextContent adds nothing.
     */
    public int getWordCount(int bookId) {

        int count = 0;
        CursorReader cursor = new CursorReader();
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // The WHERE on dn.welraRexId keeps only linked diaries, so diaries outside the book do
            // not count.
            String sqlStr = "SELECT sum(length(d.TextContent)) as 'wordCount' FROM Diary d " + "LEFT JOIN Diary_WelraRex dn ON " + "d.diaryId = dn.diaryId" + " WHERE dn.welraRexId = ?;";
            cursor.setCursor(manager.openReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(bookId)}));

            // An aggregate returns one row even when nothing matched; its value is then NULL.
            if (cursor.moveToNext()) {
                count = cursor.getInt("wordCount");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return count;
    }

    /**
     * Static: returns the largest UpdateTime among diaries with a positive SID, 0 when there are
     * none or the read fails. Diaries with SID 0 never count, however recent their update.
     */
    public static long getLatestUpdateTime() {

        long time = 0;
        CursorReader cursor = new CursorReader();
        DatabaseManager manager = DatabaseManager.getInstance();

        try {

            // DESC with LIMIT 0,1 reads only the newest time.
            String sqlStr = "select UpdateTime from Diary where SID > 0 ORDER BY UpdateTime DESC LIMIT 0,1;";
            cursor.setCursor(manager.openReadableDatabase().rawQuery(sqlStr, null));

            if (cursor.moveToNext()) {
                time = cursor.getLong("UpdateTime");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return time;
    }


}
