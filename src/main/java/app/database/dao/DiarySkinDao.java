/*
 * Stores diary skins in the Diary_Skins table and keeps the background-skin columns of the Diary
 * table (bgSkinId, bgSkinServerId) in step with them. A skin is addressed by its server id when
 * that is positive, otherwise by its local id. Deletion is soft, and findSkin and findAll return
 * only rows with deleteFlag=0. Each writing method takes the writable database from
 * DatabaseManager and calls release in its finally block.
 */
package app.database.dao;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Diary_Skins;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

public class DiarySkinDao {

    /**
     *  新增。返回数据库id
     */
    public static int insert(Diary_Skins diary_Skins) {
        DatabaseManager dbm = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbm.getWritableDatabase();
            ContentValues cv = diary_Skins.toContentValues();
            // SQLiteDatabase.insert returns -1 on failure, and an exception yields 0, so any
            // result below 1 means no row was stored.
            return (int) db.insert("Diary_Skins", null, cv);
        } catch (Exception e) {
            Timber.e(e);
            return 0;
        } finally {
            dbm.release();
        }
    }

    /**
     * Soft-deletes one skin and then detaches it from diaries. For markDeleted(5, 0), the skin row
     * with id 5 gets deleteFlag=1, and every Diary row whose bgSkinId is 5 has both skin columns
     * reset to 0. The result counts flagged skin rows.
     */
    public static int markDeleted(int localId, int serverId) {
        DatabaseManager dbm = DatabaseManager.getInstance();
        int rs = 0;
        try {
            SQLiteDatabase db = dbm.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("deleteFlag", 1);
            cv.put("modifyTime", System.currentTimeMillis());
            if(serverId>0) {
                rs = db.update("Diary_Skins", cv, "serverId=?", new String[]{String.valueOf(serverId)});
            } else{
                rs = db.update("Diary_Skins", cv, "id=?", new String[]{String.valueOf(localId)});
            }
            if (rs > 0) {
                // The ContentValues is reused, so it must be cleared first, or the skin's
                // deleteFlag and modifyTime would also be written into Diary.
                cv.clear();
                cv.put("bgSkinId", 0);
                cv.put("bgSkinServerId", 0);
                cv.put("updateTime", System.currentTimeMillis());
                if(serverId>0) {
                    db.update("Diary", cv, "bgSkinServerId=?", new String[]{String.valueOf(serverId)});
                } else{
                    db.update("Diary", cv, "bgSkinId=?", new String[]{String.valueOf(localId)});
                }
            }
            return rs;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbm.release();
        }
        return rs;
    }

    /**
     * Returns null when no undeleted row matches; the createTime descending order picks the newest
     * row if several share the key.
     */
    public static Diary_Skins findSkin(int localId,int serverId) {
        List<Diary_Skins> list;
        if(serverId>0) {
            list = query("select * from Diary_Skins where serverId=? and deleteFlag=0 order by createTime desc limit 1;"
                    , String.valueOf(serverId));
        }else{
            list = query("select * from Diary_Skins where id=? and deleteFlag=0 order by createTime desc limit 1;"
                    , String.valueOf(localId));
        }
        return list.size()==0? null: list.get(0);
    }

    public static List<Diary_Skins> findAll(){
        return query("select * from Diary_Skins where  deleteFlag=0 order by createTime desc;");
    }

    /**
     * Arguments bind to the ? placeholders in order, and findAll passes none. An exception is
     * logged and the rows read so far are returned, so the result is never null.
     */
    public static List<Diary_Skins> query(String sql,String... args) {
        List<Diary_Skins> list = new ArrayList<>();
        CursorWrapper cur = new CursorWrapper();
        try {
            cur.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql,args));
            while(cur.moveToNext()){
                list.add(new Diary_Skins(cur));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cur.close();
        }
        return list;
    }

    /**
     * When the saved skin has deleteFlag 1, diaries lose their reference to it. Unlike
     * markDeleted, Diary rows are matched only by bgSkinId, and updateTime is not set.
     */
    public static int updateSkin(Diary_Skins skin) {
        DatabaseManager dbm = DatabaseManager.getInstance();
        int rs = 0;
        try {
            SQLiteDatabase db = dbm.getWritableDatabase();
            ContentValues cv = skin.toContentValues();
            rs = db.update("Diary_Skins", cv, "id=?", new String[]{String.valueOf(skin.getId())});
            if(rs>0 && skin.getDeleteFlag()==1) {
                cv.clear();
                cv.put("bgSkinId", 0);
                cv.put("bgSkinServerId", 0);
                db.update("Diary", cv, "bgSkinId=?", new String[]{String.valueOf(skin.getId())});
            }
            return rs;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbm.release();
        }
        return rs;
    }


    /**
     * Links a local skin to its server id and copies that id into every diary using the skin.
     * After a successful skin update, the returned count is the number of Diary rows changed, so
     * it is 0 when no diary uses the skin.
     */
    public static int updateServerId(int localId, int serverId) {
        DatabaseManager dbm = DatabaseManager.getInstance();
        int rs = 0;
        try {
            SQLiteDatabase db = dbm.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serverId", serverId);
            cv.put("modifyTime", System.currentTimeMillis());
            rs = db.update("Diary_Skins", cv, "id=?", new String[]{String.valueOf(localId)});
            if (rs > 0) {
                cv.clear();
                cv.put("bgSkinServerId", serverId);
                cv.put("updateTime", System.currentTimeMillis());
                rs = db.update("Diary", cv, "bgSkinId=?", new String[]{String.valueOf(localId)});
            }
            return rs;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbm.release();
        }
        return rs;
    }

    /**
     * Mirrors updateServerId: the skin found by server id gets the given local id, and diaries
     * found by bgSkinServerId get it as bgSkinId.
     */
    public static int updateLocalId(int serverId, int localId) {
        DatabaseManager dbm = DatabaseManager.getInstance();
        int rs = 0;
        try {
            SQLiteDatabase db = dbm.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", localId);
            cv.put("modifyTime", System.currentTimeMillis());
            rs = db.update("Diary_Skins", cv, "serverId=?", new String[]{String.valueOf(serverId)});
            if (rs > 0) {
                cv.clear();
                cv.put("bgSkinId", localId);
                cv.put("updateTime", System.currentTimeMillis());
                rs = db.update("Diary", cv, "bgSkinServerId=?", new String[]{String.valueOf(serverId)});
            }
            return rs;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbm.release();
        }
        return rs;
    }


}
