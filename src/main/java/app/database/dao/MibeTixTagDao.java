/*
 * Reads and writes rows of the MibeTixTag SQLite table, copying each row's ten columns to and from
 * MibeTixTag objects. Lookups open the readable database through the DatabaseManager singleton and
 * hold the raw cursor in a CursorWrapper that is closed in finally. Writes pair
 * openWritableDatabase with closeDatabase in finally. Every method catches any exception, logs it
 * through Timber and returns its default: 0, null, false or the list built so far. Deleting a tag
 * of type 1 or 2 also calls MibeTixDao.reassignTag with the deleted id and a fixed target id for
 * that type.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.MibeTixTag;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Holds no state of its own, because every call fetches the shared DatabaseManager instance, so a
 * new MibeTixTagDao can be created wherever one is needed.
 */
public class MibeTixTagDao {
    /**
     * 根据服务器id查询本地id，未找到时返回0
     */
    public int findIdByServerId(int serverId)
    {
        // 0 doubles as the not-found value, so callers cannot tell a real id of 0 from a miss, and
        // a query error also yields 0.
        int id=0;
        // The wrapper is created before the try block so that the finally block can reach it.
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // serverId is bound as a string argument, and only the first matching row is read, so
            // a duplicated serverId resolves to whichever row SQLite returns first.
            cursor.setCursor(db.rawQuery("select id from MibeTixTag where serverId = ?;", new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                id=cursor.getInt("id");
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
           cursor.close();
        }
        return id;
    }
    /**
     * Returns a fully filled tag for the first row whose serverId matches, or null when no row
     * matches or the query fails.
     */
    public MibeTixTag findByServerId(int serverId)
    {
        MibeTixTag accountTag=null;
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("select * from MibeTixTag where serverId = ?;", new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                // The object is created only once a row exists, which is how a null result signals
                // absence.
                accountTag=new MibeTixTag();
                accountTag.setId(cursor.getInt("id"));
                accountTag.setServerId(cursor.getInt("serverId"));
                accountTag.setName(cursor.getString("name"));
                accountTag.setType(cursor.getInt("type"));
                accountTag.setTagIcon(cursor.getString("tagIcon"));
                accountTag.setCustomTagImage(cursor.getString("customTagImage"));
                accountTag.setServerCustomTagImage(cursor.getString("serverCustomTagImage"));
                accountTag.setSystemLabel(cursor.getInt("systemLabel"));
                accountTag.setCreateTime(cursor.getLong("createTime"));
                accountTag.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            cursor.close();
        }
        return accountTag;
    }
    /**
     * Matches the stored name exactly. String.valueOf turns a null argument into the text "null",
     * so a null name searches for that literal and not for NULL.
     */
    public MibeTixTag findByName(String name)
    {
        MibeTixTag accountTag=null;
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("select * from MibeTixTag where name = ?;", new String[]{String.valueOf(name)}));
            if (cursor.moveToNext()) {
                accountTag=new MibeTixTag();
                accountTag.setId(cursor.getInt("id"));
                accountTag.setServerId(cursor.getInt("serverId"));
                accountTag.setName(cursor.getString("name"));
                accountTag.setType(cursor.getInt("type"));
                accountTag.setTagIcon(cursor.getString("tagIcon"));
                accountTag.setCustomTagImage(cursor.getString("customTagImage"));
                accountTag.setServerCustomTagImage(cursor.getString("serverCustomTagImage"));
                accountTag.setSystemLabel(cursor.getInt("systemLabel"));
                accountTag.setCreateTime(cursor.getLong("createTime"));
                accountTag.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
           cursor.close();
        }
        return accountTag;
    }
    /**
     * 有服务器id时按服务器id更新，否则按本地id更新
     */
    public boolean updateTag(MibeTixTag tag){
        boolean result = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();

            // A createTime of 0 or less counts as unset, so an update also stamps rows that were
            // stored without a creation time.
            if(tag.getCreateTime()<=0)
                tag.setCreateTime(DateUtils3.now());

            tag.setModifyTime(DateUtils3.now());
            ContentValues values = new ContentValues();
            // The id column is left out of the values, so the row's local key never changes.
            // serverId is written, so an update matched by local id can also attach a server id.
            values.put("serverId",tag.getServerId());
            values.put("name",tag.getName());
            values.put("type",tag.getType());
            values.put("tagIcon",tag.getTagIcon());
            values.put("customTagImage",tag.getCustomTagImage());
            values.put("serverCustomTagImage",tag.getServerCustomTagImage());
            values.put("systemLabel",tag.getSystemLabel());
            values.put("createTime",tag.getCreateTime());
            values.put("modifyTime",tag.getModifyTime());

            // Example: serverId 42 gives the clause serverId=? bound to "42", while serverId 0
            // with id 7 gives id=? bound to "7". A tag with serverId 42 whose row still stores
            // serverId 0 matches nothing, and the method returns false.
            if (db.update("MibeTixTag", values, tag.getServerId()>0?"serverId=?":"id=?", new String[]{String.valueOf(tag.getServerId()>0?tag.getServerId():tag.getId())}) > 0)
                result = true;
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            // Paired with openWritableDatabase and placed in finally, so the writable handle is
            // released even when the update throws.
            dbManager.closeDatabase();
        }
        return result;
    }
    /**
     * Writes only the serverId column of the row with local id id and leaves modifyTime as it was.
     * Returns false if no row has that id.
     */
    public boolean updateServerId(int id,int serverId)
    {
        boolean result = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId",serverId);
            if (db.update("MibeTixTag", values, "id=?", new String[]{String.valueOf(id)}) > 0)
                result = true;
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert cast to int. insert gives -1 when the row
     * is rejected, and an exception leaves the default 0, so 0 and -1 both mean nothing was
     * inserted.
     */
    public int insertTag(MibeTixTag tag)
    {
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();

            if(tag.getCreateTime()<=0)
                tag.setCreateTime(DateUtils3.now());

            // Unlike updateTag, an existing modifyTime is kept here; only values of 0 or less are
            // replaced with the current time.
            if(tag.getModifyTime()<=0)
                tag.setModifyTime(DateUtils3.now());

            ContentValues values = new ContentValues();
            values.put("serverId",tag.getServerId());
            values.put("name",tag.getName());
            values.put("type",tag.getType());
            values.put("tagIcon",tag.getTagIcon());
            values.put("customTagImage",tag.getCustomTagImage());
            values.put("serverCustomTagImage",tag.getServerCustomTagImage());
            values.put("systemLabel",tag.getSystemLabel());
            values.put("createTime",tag.getCreateTime());
            values.put("modifyTime",tag.getModifyTime());
            // No id value is supplied, so the stored id comes from the table definition. The cast
            // narrows the long row id to int.
            result = (int)db.insert("MibeTixTag", null, values);
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            dbManager.closeDatabase();
        }

        return  result;
    }

    public boolean deleteTag(int id) {
        // The row is read before it is deleted because its type decides the reassignment below,
        // and it cannot be read once the delete succeeds.
        MibeTixTag tag = findById(id);
        boolean result = false;

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();
            if (db.delete("MibeTixTag", "id=?", new String[]{String.valueOf(id)}) > 0)
                result = true;

            // Reassignment runs only after a row was actually removed, and only for types 1 and 2.
            // It runs while the writable database is still open, before closeDatabase in finally.
            if (result) {
                // 按标签类型转移关联的记账记录
                if(tag.getType()==1)
                    new MibeTixDao().reassignTag(id,1593);
                else if(tag.getType()==2)
                    new MibeTixDao().reassignTag(id,1594);
            }

        } catch (Exception e) {
            Timber.e(e);
        }finally {
            dbManager.closeDatabase();
        }

        return result;
    }
    /**
     * Uses the same column mapping as findByServerId but is keyed on the local id. deleteTag
     * relies on it to learn a tag's type before removing the row.
     */
    public MibeTixTag findById(int id) {
        MibeTixTag accountTag = null;
        CursorWrapper cursor = new CursorWrapper();

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("select * from MibeTixTag where id = ?;", new String[]{String.valueOf(id)}));

            if (cursor.moveToNext()) {
                accountTag=new MibeTixTag();
                accountTag.setId(cursor.getInt("id"));
                accountTag.setServerId(cursor.getInt("serverId"));
                accountTag.setName(cursor.getString("name"));
                accountTag.setType(cursor.getInt("type"));
                accountTag.setTagIcon(cursor.getString("tagIcon"));
                accountTag.setCustomTagImage(cursor.getString("customTagImage"));
                accountTag.setServerCustomTagImage(cursor.getString("serverCustomTagImage"));
                accountTag.setSystemLabel(cursor.getInt("systemLabel"));
                accountTag.setCreateTime(cursor.getLong("createTime"));
                accountTag.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
           cursor.close();
        }

        return accountTag;
    }

    /**
     * Looks for the tag of the given type whose name equals the literal hard-coded in the query.
     * If that row is renamed or missing, the method returns null.
     */
    public MibeTixTag findOtherByType(int type) {
        MibeTixTag accountTag = null;
        CursorWrapper cursor = new CursorWrapper();

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            //查询其他标签
            cursor.setCursor(db.rawQuery("select * from MibeTixTag where type = ? and name = '其它';", new String[]{String.valueOf(type)}));
            if(cursor.moveToNext())
            {
                accountTag=new MibeTixTag();
                accountTag.setId(cursor.getInt("id"));
                accountTag.setServerId(cursor.getInt("serverId"));
                accountTag.setName(cursor.getString("name"));
                accountTag.setType(cursor.getInt("type"));
                accountTag.setTagIcon(cursor.getString("tagIcon"));
                accountTag.setCustomTagImage(cursor.getString("customTagImage"));
                accountTag.setServerCustomTagImage(cursor.getString("serverCustomTagImage"));
                accountTag.setSystemLabel(cursor.getInt("systemLabel"));
                accountTag.setCreateTime(cursor.getLong("createTime"));
                accountTag.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
           cursor.close();
        }

        return accountTag;
    }

    /**
     * Builds one list in two passes over the same type. The first pass adds tags with systemLabel
     * 0, most recently modified first. The second appends tags with systemLabel 1, oldest modified
     * first. Rows with any other systemLabel value are left out.
     */
    public List<MibeTixTag> listByType(int type) {
        List<MibeTixTag> tags = new ArrayList<>();
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();

            // Example: systemLabel 0 tags modified at 300 and 100 plus a systemLabel 1 tag
            // modified at 200 come back in the order 300, 100, 200.
            cursor.setCursor(db.query("MibeTixTag",new String[]{"*"},"systemLabel=0 and type = ?",new String[]{String.valueOf(type)},null,null,"modifyTime desc"));
            while (cursor.moveToNext()) {
                MibeTixTag accountTag=new MibeTixTag();
                accountTag.setId(cursor.getInt("id"));
                accountTag.setServerId(cursor.getInt("serverId"));
                accountTag.setName(cursor.getString("name"));
                accountTag.setType(cursor.getInt("type"));
                accountTag.setTagIcon(cursor.getString("tagIcon"));
                accountTag.setCustomTagImage(cursor.getString("customTagImage"));
                accountTag.setServerCustomTagImage(cursor.getString("serverCustomTagImage"));
                accountTag.setSystemLabel(cursor.getInt("systemLabel"));
                accountTag.setCreateTime(cursor.getLong("createTime"));
                accountTag.setModifyTime(cursor.getLong("modifyTime"));

                tags.add(accountTag);
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            cursor.close();
        }
        // The second pass runs even if the first failed, and it gives the same CursorWrapper a new
        // cursor. An error in this pass keeps the tags already gathered by the first pass.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.query("MibeTixTag",new String[]{"*"},"systemLabel=1 and type = ?",new String[]{String.valueOf(type)},null,null,"modifyTime"));
            while (cursor.moveToNext()) {
                MibeTixTag accountTag=new MibeTixTag();

                accountTag.setId(cursor.getInt("id"));
                accountTag.setServerId(cursor.getInt("serverId"));
                accountTag.setName(cursor.getString("name"));
                accountTag.setType(cursor.getInt("type"));
                accountTag.setTagIcon(cursor.getString("tagIcon"));
                accountTag.setCustomTagImage(cursor.getString("customTagImage"));
                accountTag.setServerCustomTagImage(cursor.getString("serverCustomTagImage"));
                accountTag.setSystemLabel(cursor.getInt("systemLabel"));
                accountTag.setCreateTime(cursor.getLong("createTime"));
                accountTag.setModifyTime(cursor.getLong("modifyTime"));

                tags.add(accountTag);
            }
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            cursor.close();
        }
        return tags;
    }
}
