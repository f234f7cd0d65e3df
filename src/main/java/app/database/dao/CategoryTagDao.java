/*
 * Reads and writes rows of the CategoryTags table, mapping each row to or from a CategoryTags
 * model that holds TagID, SID, name, image name, parent id and two millisecond timestamps. Write
 * methods get the database from DatabaseManager.openDatabase and call closeDatabase in a finally
 * block. Read methods take getDatabase and close only their own cursor. Every method catches
 * exceptions, logs them with Timber and returns its default of 0, null or an empty list. Deleting
 * a tag and changing its SID also call NotesTagDao, so that note-to-tag links follow the tag row.
 */
package app.database.dao;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils3;
import app.database.DatabaseManager;
import timber.log.Timber;

public class CategoryTagDao {

    // 添加一个标签
    public int insertTag(CategoryTags tag) {
        // Returns the new TagID, which is the row id from SQLiteDatabase.insert cast to int.
        // Insert reports -1 when the row is rejected, and a thrown exception leaves the result at
        // 0. SID, name, image name and parent id are stored exactly as the caller set them.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int tagId = 0;
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", tag.getSid());
            cv.put("TagName", tag.getTagName());
            cv.put("TagImgName", tag.getTagImgName());
            cv.put("ParentId", tag.getParentId());
            // A timestamp of zero or below counts as unset and is replaced by the current time. A
            // freshly built tag therefore gets both stamps set to now, while one arriving with
            // InsertTime 1000 keeps that value.
            if (tag.getInsertTime() > 0) {
                cv.put("InsertTime", tag.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            if (tag.getUpdateTime() > 0) {
                cv.put("UpdateTime", tag.getUpdateTime());
            } else {
                cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            }
            tagId = (int) db.insert("CategoryTags", null, cv);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return tagId;
    }

    // 删除一个标签
    public int deleteTag(int tagId) {
        // Returns the number of CategoryTags rows removed, which is 0 when no row had this TagID
        // or when an error was caught.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            result = db.delete("CategoryTags", "TagID=?", new String[]{String.valueOf(tagId)});
            // Note-tag link rows for this tag are removed after the tag row, inside the same try.
            // An exception from the first delete skips this cleanup, and the returned count never
            // includes these link rows.
            NotesTagDao tagDao = new NotesTagDao();
            tagDao.deleteTagsByTagId(tagId);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    // 根据SID获取TagID
    public int getTagIdBySid(int Sid) {
        // Returns 0 both when no row has this SID and on error, so a caller cannot tell those
        // cases apart from a stored TagID of 0. The CursorWrapper is closed in finally whether or
        // not a row was found.
        int tagId = 0;
        CursorWrapper cw = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = db.rawQuery("select TagID from CategoryTags where SID =?;", new String[]{String.valueOf(Sid)});
            cw.setCursor(cursor);
            // Only the first row is read if several rows share the SID.
            if (cw.moveToNext()) {
                tagId = cw.getInt("TagID");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return tagId;
    }

    // 模糊搜索标签
    public List<String> searchTagNames(String keyword) {
        // The keyword is wrapped in percent signs, so it matches anywhere inside TagName. An empty
        // keyword becomes %% and returns every name, and any % or _ inside the keyword acts as a
        // LIKE wildcard.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> tagNames = new ArrayList<>();
        try {
            db = DatabaseManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from CategoryTags where TagName like ?", new String[]{"%" + keyword + "%"});
            while (cursor.moveToNext()) {
                String tagName = cursor.getString(cursor.getColumnIndex("TagName"));
                tagNames.add(tagName);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Only the cursor is closed here; this method never calls closeDatabase on the handle
            // it got from getDatabase.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tagNames;
    }

    // 获取所有标签名
    public List<String> getAllTagNames() {
        // Collects the names of parent and child tags alike into one flat list, with no
        // de-duplication and no ordering clause.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> tagNames = new ArrayList<>();
        try {
            db = DatabaseManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from CategoryTags", null);
            while (cursor.moveToNext()) {
                String tagName = cursor.getString(cursor.getColumnIndex("TagName"));
                tagNames.add(tagName);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tagNames;
    }

    // 获取子标签
    public List<CategoryTags> getChildTags(int parentId) {
        // Fills every column of each row whose ParentId equals the argument. The row with TagID 5
        // is always excluded, even when it has this parent. An unknown parent gives an empty list.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<CategoryTags> tagList = new ArrayList<>();
        try {
            db = DatabaseManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from CategoryTags where ParentId =? and TagID!=5", new String[]{String.valueOf(parentId)});
            while (cursor.moveToNext()) {
                CategoryTags tag = new CategoryTags();
                tag.setTagId(cursor.getInt(cursor.getColumnIndex("TagID")));
                tag.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                tag.setTagName(cursor.getString(cursor.getColumnIndex("TagName")));
                tag.setTagImgName(cursor.getString(cursor.getColumnIndex("TagImgName")));
                tag.setParentId(cursor.getInt(cursor.getColumnIndex("ParentId")));
                tag.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                tag.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                tagList.add(tag);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tagList;
    }

    // 根据TagID获取标签
    public CategoryTags getTagById(int tagId) {
        // Returns null, not an empty object, when no row has this TagID or the query fails, so
        // callers must null-check the result.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        CategoryTags tags = null;
        try {
            db = DatabaseManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from CategoryTags where TagID =?", new String[]{String.valueOf(tagId)});
            if (cursor.moveToFirst()) {
                tags = new CategoryTags();
                tags.setTagId(cursor.getInt(cursor.getColumnIndex("TagID")));
                tags.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                tags.setTagName(cursor.getString(cursor.getColumnIndex("TagName")));
                tags.setTagImgName(cursor.getString(cursor.getColumnIndex("TagImgName")));
                tags.setParentId(cursor.getInt(cursor.getColumnIndex("ParentId")));
                tags.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                tags.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tags;
    }

    /**
     * Delegates to getTagById, so it has the same null result on a miss.
     */
    public CategoryTags findById(int tagId) {
        return getTagById(tagId);
    }

    // 根据SID获取标签
    public CategoryTags getTagBySid(int sid) {
        // Same mapping as getTagById but keyed on SID. If several rows share a SID, only the first
        // one the query yields is returned.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        CategoryTags tags = null;
        try {
            db = DatabaseManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from CategoryTags where SID =?", new String[]{String.valueOf(sid)});
            if (cursor.moveToFirst()) {
                tags = new CategoryTags();
                tags.setTagId(cursor.getInt(cursor.getColumnIndex("TagID")));
                tags.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                tags.setTagName(cursor.getString(cursor.getColumnIndex("TagName")));
                tags.setTagImgName(cursor.getString(cursor.getColumnIndex("TagImgName")));
                tags.setParentId(cursor.getInt(cursor.getColumnIndex("ParentId")));
                tags.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                tags.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tags;
    }

    /**
     * Delegates to getTagBySid and returns null on a miss.
     */
    public CategoryTags findByServerId(int sid) {
        return getTagBySid(sid);
    }

    // 根据名称模糊搜索tag
    public CategoryTags getTagByName(String name) {
        // Although it returns a single tag, the match is a substring LIKE. A name of "ork" can
        // return a tag called "Work" or "Network", whichever row the query yields first, and the
        // result is null when nothing matches.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        CategoryTags tags = null;
        try {
            db = DatabaseManager.getInstance().getDatabase();
            cursor = db.rawQuery("select * from CategoryTags where TagName like ?", new String[]{"%" + name + "%"});
            if (cursor.moveToFirst()) {
                tags = new CategoryTags();
                tags.setTagId(cursor.getInt(cursor.getColumnIndex("TagID")));
                tags.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                tags.setTagName(cursor.getString(cursor.getColumnIndex("TagName")));
                tags.setTagImgName(cursor.getString(cursor.getColumnIndex("TagImgName")));
                tags.setParentId(cursor.getInt(cursor.getColumnIndex("ParentId")));
                tags.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                tags.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tags;
    }

    // 获取所有标签
    public List<CategoryTags> getAllTags() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<CategoryTags> tags = new ArrayList<>();
        try {
            db = DatabaseManager.getInstance().getDatabase();
            // Only five columns are selected, so InsertTime and UpdateTime are never set on these
            // objects and keep the model's defaults.
            String[] tagColumns = {
                    "TagID",
                    "SID",
                    "TagName",
                    "TagImgName",
                    "ParentId"
            };
            cursor = db.query("CategoryTags", tagColumns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                CategoryTags tag = new CategoryTags();
                int tagID = cursor.getInt(cursor.getColumnIndex("TagID"));
                int sid = cursor.getInt(cursor.getColumnIndex("SID"));
                String tagName = cursor.getString(cursor.getColumnIndex("TagName"));
                String tagImgName = cursor.getString(cursor.getColumnIndex("TagImgName"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentId"));
                tag.setTagId(tagID);
                tag.setSid(sid);
                tag.setTagName(tagName);
                tag.setTagImgName(tagImgName);
                tag.setParentId(parentId);
                tags.add(tag);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tags;
    }

    // 获取使用次数top4标签
    public List<CategoryTags> getTopTags() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<CategoryTags> tags = new ArrayList<>();

        // Subquery d counts Notes_Tag rows per TagID whose note exists in Notes and whose tag
        // exists in CategoryTags. Left-joining that result onto every tag x gives each tag its
        // count, or NULL when no note uses it. In a descending sort SQLite places NULL last, ties
        // fall back to ascending TagID, and four rows are kept. Example: counts TagID 3 = 9, 7 = 9
        // and 2 = 4, with none for 1 and 5, give 3, 7, 2, 1.
        String sql = "select x.*,y.count from CategoryTags x " +
                "left join (select e.TagID,d.count from (select count(b.TagID) count,b.TagID from " +
                "Notes a,Notes_Tag b,CategoryTags c " +
                "where a.NotesID = b.NotesID and b.TagID = c.TagID " +
                "group by b.TagID) d,CategoryTags e " +
                "where d.TagID = e.TagID) y on x.TagID = y.TagID order by y.count desc,x.TagID limit 4";
        try {
            db = DatabaseManager.getInstance().getDatabase();

            cursor = db.rawQuery(sql, null);
            // The count column is not copied into the model, and as in getAllTags the timestamps
            // stay unset.
            while (cursor.moveToNext()) {
                CategoryTags tag = new CategoryTags();
                int tagID = cursor.getInt(cursor.getColumnIndex("TagID"));
                int sid = cursor.getInt(cursor.getColumnIndex("SID"));
                String tagName = cursor.getString(cursor.getColumnIndex("TagName"));
                String tagImgName = cursor.getString(cursor.getColumnIndex("TagImgName"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentId"));
                tag.setTagId(tagID);
                tag.setSid(sid);
                tag.setTagName(tagName);
                tag.setTagImgName(tagImgName);
                tag.setParentId(parentId);
                tags.add(tag);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tags;
    }

    // 修改标签
    public int updateTag(CategoryTags tag) {
        // Matches on TagID and always stamps UpdateTime with the current time, ignoring any time
        // set on the argument. SID and InsertTime are never changed here. Returns the number of
        // rows affected, which is 0 for an unknown id or an error.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("TagName", tag.getTagName());
            cv.put("TagImgName", tag.getTagImgName());
            cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            cv.put("ParentId", tag.getParentId());
            String selection = "TagID=?";
            String[] selectionArgs = new String[]{String.valueOf(tag.getTagId())};
            result = db.update("CategoryTags", cv, selection, selectionArgs);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    // 根据SID修改标签
    public int updateTagBySid(CategoryTags tag) {
        // Matches on SID instead of TagID, so every row carrying that SID is rewritten. Unlike
        // updateTag, a positive UpdateTime on the argument is kept, and only a value of zero or
        // below is replaced with now.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("TagName", tag.getTagName());
            cv.put("TagImgName", tag.getTagImgName());
            if (tag.getUpdateTime() > 0) {
                cv.put("UpdateTime", tag.getUpdateTime());
            } else {
                cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            }
            cv.put("ParentId", tag.getParentId());
            String selection = "SID=?";
            String[] selectionArgs = new String[]{String.valueOf(tag.getSid())};
            result = db.update("CategoryTags", cv, selection, selectionArgs);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    // 修改TagSid
    public int updateTagSid(int id, int sid) {
        // Sets the SID of the row whose TagID is id and refreshes its UpdateTime, returning the
        // number of rows changed.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", sid);
            cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            String selection = "TagID=?";
            String[] selectionArgs = new String[]{String.valueOf(id)};
            result = db.update("CategoryTags", cv, selection, selectionArgs);

            // Note-tag links are passed the same id and sid only when a tag row actually changed,
            // so an unknown TagID leaves them untouched. If that call throws, the error is logged,
            // and result still returns the tag row count.
            if (result > 0) {
                NotesTagDao tagDao = new NotesTagDao();
                tagDao.updateSharedTagId(id, sid);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }
}
