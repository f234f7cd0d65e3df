/*
 * Stores and reads the links between a saved address and its route types in the
 * CommonAddressRouteType table. Each write method gets the shared DatabaseManager and opens a
 * database. It then runs one insert or delete and closes the database in finally, so every open is
 * matched by a close even when the statement throws. The read method queries through
 * getReadableDatabase and maps each row into a CommonAddressRouteType. Every method catches
 * exceptions, logs them with Timber and returns 0 or an empty list, so a failure reaches the
 * caller looking like an empty result.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;

import com.melvoza.obvabex.module.traffic.database.model.CommonAddressRouteType;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 收藏地址路线交通方式数据访问对象类<p/>
 */
public class CommonAddressRouteTypeDao {

    /**
     * Returns the new row ID from SQLiteDatabase.insert cast to int. This is -1 if SQLite rejects
     * the row and 0 if an exception is thrown, so only a positive value means a row was written.
     */
    public int insert(CommonAddressRouteType commonAddressRouteType) {
        int result = 0;
        DatabaseManager databaseManager=DatabaseManager.getInstance();
        try {
            SQLiteDatabase db =databaseManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("sid",commonAddressRouteType.getSid());
            values.put("commonAddressId", commonAddressRouteType.getCommonAddressId());
            values.put("commonAddressServerId", commonAddressRouteType.getCommonAddressServerId());
            values.put("routeTypeId", commonAddressRouteType.getRouteTypeId());
            result = (int) db.insert("CommonAddressRouteType",null,values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * Removes every route-type link of one saved address and returns the number of rows deleted,
     * which is 0 when nothing matched or on error.
     */
    public int deleteByCommonAddressId(int commonAddressId) {
        int result = 0;
        DatabaseManager databaseManager=DatabaseManager.getInstance();
        try {
            SQLiteDatabase db =databaseManager.openDatabase();
            result = db.delete("CommonAddressRouteType","commonAddressId=?",new String[]{String.valueOf(commonAddressId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * Removes only the row where both ids match. For example, (5, 2) deletes the link between
     * address 5 and route type 2 and leaves the other links of address 5 in place.
     */
    public int deleteRouteType(int commonAddressId, int routeTypeId) {
        int result = 0;
        DatabaseManager databaseManager=DatabaseManager.getInstance();
        try {
            SQLiteDatabase db =databaseManager.openDatabase();
            result = db.delete("CommonAddressRouteType","commonAddressId=? and routeTypeId=?",new String[]{String.valueOf(commonAddressId),String.valueOf(routeTypeId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * Builds one object per matching row in the order SQLite yields them, and also reads the id
     * column that insert does not write. An exception ends the loop, so the returned list holds
     * only the rows mapped before it.
     */
    public List<CommonAddressRouteType> findByCommonAddressId(int commonAddressId) {
        List<CommonAddressRouteType> list = new ArrayList<CommonAddressRouteType>();
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from CommonAddressRouteType where commonAddressId=?",new String[]{String.valueOf(commonAddressId)});
            while (cursor.moveToNext()) {
                CommonAddressRouteType commonAddressRouteType = new CommonAddressRouteType();
                commonAddressRouteType.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                commonAddressRouteType.setId(cursor.getInt(cursor.getColumnIndex("id")));
                commonAddressRouteType.setCommonAddressId(cursor.getInt(cursor.getColumnIndex("commonAddressId")));
                commonAddressRouteType.setCommonAddressServerId(cursor.getInt(cursor.getColumnIndex("commonAddressServerId")));
                commonAddressRouteType.setRouteTypeId(cursor.getInt(cursor.getColumnIndex("routeTypeId")));
                list.add(commonAddressRouteType);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
