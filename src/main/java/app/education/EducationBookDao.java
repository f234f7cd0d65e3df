/*
 * Stores and reads EducationBook rows in the EducationBook table of the shared SQLite database.
 * Writes open the database through DatabaseManager.openDatabase and release it with closeDatabase
 * in a finally block, while reads query getDatabase directly and close only their cursor. Rows are
 * soft-deleted by setting deleteFlag to 1, and most list and lookup queries keep only deleteFlag=0
 * rows. Each book carries both a local id and a serverId. update picks whichever of the two
 * matches for its WHERE clause, and updateServerId copies a new serverId into dependent homework,
 * note, problem set and transcript rows.
 */
package app.education;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.sql.ImageLoader;
import app.database.DatabaseManager;
import app.util.CursorReader;
import timber.log.Timber;

public class EducationBookDao {

    /**
     * Soft-deletes one book by local id: the row stays in the table with deleteFlag set to 1, so
     * the filtered queries below stop returning it. Returns true only if a row was changed; an
     * unknown id or an exception gives false.
     */
    public boolean markDeleted(int bookId) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            return database.update("EducationBook", values,
                    "id=?", new String[]{String.valueOf(bookId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbManager.closeDatabase();
        }
    }

    public int insert(EducationBook educationBook) {
        // A book without a cover gets the default cover for its type, copied out of the app assets
        // into the resource directory before the row is written, so the row is inserted with a
        // cover name.
        if (TextUtils.isEmpty(educationBook.getCover())) {
            String path = ImageLoader.getDefaultCover(educationBook.getType());
            // The asset path is flattened into a file name by removing the asset prefix and
            // turning each remaining slash into an underscore; for example
            // ///android_asset/a/b.png becomes a_b.png before generateFileName and
            // createResourcePath build the target path.
            String cover = FileUtils.createResourcePath(FileUtils.generateFileName("", path.replace("///android_asset/", "").replace("/", "_")));
            FileUtils.copyAsset(path, cover);
            // Only the bare file name is stored in cover, and coverServer is the images date path
            // followed by that same name.
            educationBook.setCover(FileUtils.getFileName(cover));
            educationBook.setCoverServer(FileUtils.getImagesDatePath() + educationBook.getCover());
        }

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            // Every column except id is taken from the model, including insertTime and deleteFlag,
            // so the timestamps and flag are whatever the caller put on the model.
            ContentValues values = new ContentValues();
            values.put("serverId", educationBook.getServerId());
            values.put("type", educationBook.getType());
            values.put("state", educationBook.getState());
            values.put("classScheduleId", educationBook.getClassScheduleId());

            values.put("classScheduleServerId", educationBook.getClassScheduleServerId());

            values.put("cover", educationBook.getCover());
            values.put("coverServer", educationBook.getCoverServer());
            values.put("lessonId", educationBook.getLessonId());

            values.put("lessonServerId", educationBook.getLessonServerId());

            values.put("insertTime", educationBook.getInsertTime());
            values.put("updateTime", educationBook.getUpdateTime());
            values.put("deleteFlag", educationBook.getDeleteFlag());
            // SQLiteDatabase.insert returns the new row id or -1 on failure; the id is written
            // back to the model only when positive, and the same value is returned, with -1 also
            // returned when an exception is caught.
            int id = (int) database.insert("EducationBook", null, values);
            if (id > 0) {
                educationBook.setId(id);
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Maps every remaining cursor row to a new EducationBook, in cursor order. deleteFlag is not
     * copied onto the books; each caller in this class selects only rows with deleteFlag=0.
     */
    private List<EducationBook> cursorToBooks(CursorReader cursor) {
        List<EducationBook> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            EducationBook educationBook = new EducationBook();
            educationBook.setId(cursor.getInt("id"));
            educationBook.setServerId(cursor.getInt("serverId"));
            educationBook.setType(cursor.getInt("type"));
            educationBook.setState(cursor.getInt("state"));
            educationBook.setClassScheduleId(cursor.getInt("classScheduleId"));

            educationBook.setClassScheduleServerId(cursor.getInt("classScheduleServerId"));

            educationBook.setCover(cursor.getString("cover"));
            educationBook.setCoverServer(cursor.getString("coverServer"));
            educationBook.setLessonId(cursor.getInt("lessonId"));

            educationBook.setLessonServerId(cursor.getInt("lessonServerId"));

            educationBook.setInsertTime(cursor.getLong("insertTime"));
            educationBook.setUpdateTime(cursor.getLong("updateTime"));
            list.add(educationBook);
        }
        return list;
    }

    /**
     * Lists live books of the latest class schedule, as given by ClassScheduleDao.findLatestId,
     * newest id first. A type of 0 or below lists every type; a positive type adds a type filter,
     * so the parameters switch to type then schedule id. On an exception the returned list is
     * empty.
     */
    public List<EducationBook> listByClassSchedule(int type) {
        int classScheduleId = new ClassScheduleDao().findLatestId();
        String sql = "select * from EducationBook where classScheduleId=? and deleteFlag=0 ORDER BY id DESC";
        String[] params = ImageLoader.toStringArray(classScheduleId);
        if (type > 0) {
            sql = "select * from EducationBook where type=? and classScheduleId=? and deleteFlag=0 ORDER BY id DESC";
            params = ImageLoader.toStringArray(type, classScheduleId);
        }
        List<EducationBook> educationBookList = new ArrayList<>();
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery(sql, params));
            List<EducationBook> books = cursorToBooks(cursor);
            if (books != null && books.size() > 0) {
                educationBookList.addAll(books);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return educationBookList;
    }

    /**
     * Returns the live book with this local id, or null when none matches, when it is
     * soft-deleted, or when the query throws.
     */
    public EducationBook findById(int id) {
        EducationBook educationBook = null;
        String[] params = {String.valueOf(id)};
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery("select * from EducationBook where id=? and deleteFlag=0 ", params));
            List<EducationBook> educationBookList = cursorToBooks(cursor);
            if (educationBookList.size() > 0) {
                educationBook = educationBookList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return educationBook;
    }

    /**
     * Same as findById but keyed on serverId; if several live rows share the serverId, the first
     * row the query yields is returned.
     */
    public EducationBook findByServerId(int serverId) {
        EducationBook educationBook = null;
        String[] params = {String.valueOf(serverId)};
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery("select * from EducationBook where serverId=? and deleteFlag=0 ", params));
            List<EducationBook> educationBookList = cursorToBooks(cursor);
            if (educationBookList.size() > 0) {
                educationBook = educationBookList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return educationBook;
    }

    /**
     * Lists live books of one type across all class schedules, newest id first; an exception
     * yields an empty list.
     */
    public List<EducationBook> listByType(int type) {
        List<EducationBook> list = new ArrayList<>();
        String[] params = {String.valueOf(type)};
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery("select * from EducationBook where type=? and deleteFlag=0 ORDER BY id DESC ", params));
            List<EducationBook> educationBooks = cursorToBooks(cursor);
            list.addAll(educationBooks);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Lists live books of one type and lesson in the latest class schedule, keeping only state 0
     * rows; with no ORDER BY the order is whatever SQLite returns.
     */
    public List<EducationBook> listByTypeAndLesson(int type, int lessonId) {
        List<EducationBook> list = new ArrayList<>();
        int classScheduleId = new ClassScheduleDao().findLatestId();
        String sql = "select * from EducationBook where type=? and lessonId=? and classScheduleId=? and state=0 and deleteFlag=0 ";
        String[] params = ImageLoader.toStringArray(type, lessonId, classScheduleId);
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery(sql, params));
            List<EducationBook> educationBooks = cursorToBooks(cursor);
            list.addAll(educationBooks);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Looks up the local id for a serverId without checking deleteFlag, so soft-deleted rows are
     * found too; 0 means no match or a failed query.
     */
    public int findIdByServerId(int serverId) {
        int bookId = 0;
        String[] params = {String.valueOf(serverId)};
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery("select id from EducationBook where serverId=?  ", params));
            if (cursor.moveToNext()) {
                bookId = cursor.getInt("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return bookId;
    }

    /**
     * Writes every column except id and insertTime, so the stored insertTime is kept. When the
     * book has a positive serverId that already exists in the table, the row is matched by
     * serverId, otherwise by local id. For example, serverId 42 present gives serverId=? bound to
     * 42, while serverId 0 with id 7 gives id=? bound to 7.
     */
    public boolean update(EducationBook educationBook) {
        boolean matchByServerId = false;
        // The existence check runs before openDatabase, through its own query on getDatabase.
        if (educationBook.getServerId() > 0) {
            matchByServerId = existsByServerId(educationBook.getServerId());
        }
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", educationBook.getServerId());
            values.put("type", educationBook.getType());
            values.put("state", educationBook.getState());
            values.put("classScheduleId", educationBook.getClassScheduleId());
            values.put("classScheduleServerId", educationBook.getClassScheduleServerId());
            values.put("cover", educationBook.getCover());
            values.put("coverServer", educationBook.getCoverServer());
            values.put("lessonId", educationBook.getLessonId());
            values.put("lessonServerId", educationBook.getLessonServerId());

            values.put("updateTime", educationBook.getUpdateTime());
            values.put("deleteFlag", educationBook.getDeleteFlag());

            return database.update("EducationBook", values, matchByServerId ? "serverId=?" : "id=?",
                    new String[]{String.valueOf(matchByServerId ? educationBook.getServerId() : educationBook.getId())}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
        return false;
    }

    /**
     * Copies a schedule's server id onto every book of that local schedule and stamps them with
     * the current time; false when no book belongs to the schedule or the update throws.
     */
    public boolean updateClassScheduleServerId(int classScheduleId, int classScheduleServerId) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("classScheduleServerId", classScheduleServerId);
            values.put("updateTime", System.currentTimeMillis());
            return database.update("EducationBook", values,
                    "classScheduleId=?", new String[]{String.valueOf(classScheduleId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
        return false;
    }

    /**
     * Replaces the cover pair of one book by local id and sets the caller's update time; no file
     * is copied here.
     */
    public boolean updateCover(int bookId, String cover, String coverServer, long updateTime) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("cover", cover);
            values.put("coverServer", coverServer);
            values.put("updateTime", updateTime);
            return database.update("EducationBook", values,
                    "id=?", new String[]{String.valueOf(bookId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
        return false;
    }

    /**
     * Assigns a serverId to a book by local id and, only if that row changed, copies the same
     * serverId into bookServerId of its homework, note, problem set and transcript rows.
     */
    public boolean updateServerId(int id, int serverId) {
        boolean flag = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", serverId);
            int result = database.update("EducationBook", values,
                    "id=?", new String[]{String.valueOf(id)});
            if (result > 0) {
                flag = true;
            }
            // flag is already true here, so an exception in any of these statements is logged and
            // the method still returns true.
            if (flag) {
                database.execSQL("UPDATE EduHomework SET bookServerId=? WHERE bookId=?;", new String[]{String.valueOf(serverId), String.valueOf(id)});
                database.execSQL("UPDATE EduNote SET bookServerId=? WHERE bookId=?;", new String[]{String.valueOf(serverId), String.valueOf(id)});
                database.execSQL("UPDATE EduProblemSet SET bookServerId=? WHERE bookId=?;", new String[]{String.valueOf(serverId), String.valueOf(id)});
                database.execSQL("UPDATE EduTranscript SET bookServerId=? WHERE bookId=?;", new String[]{String.valueOf(serverId), String.valueOf(id)});
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.closeDatabase();
        }
        return flag;
    }

    /**
     * True when any row, deleted or not, has this serverId; non-positive serverIds and failed
     * queries give false.
     */
    private boolean existsByServerId(int serverId) {
        if (serverId <= 0) {
            return false;
        }
        boolean isExists = false;
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery("SELECT id FROM EducationBook WHERE serverId = ?;",
                    new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext() && cursor.getInt("id") > 0) {
                isExists = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }
        return isExists;
    }
}
