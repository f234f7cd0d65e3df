/*
 * Keeps a history of route searches in the RouteSearchHistory table, grouped by route type, with
 * each row holding a start point, an end point, their names and the time it was saved.
 * insertHistory first asks existsHistory whether the same route type and exact coordinates are
 * already stored, and writes a new row only if not, so a repeated search adds nothing.
 * findByRouteType returns the ten newest entries of one type, and deleteByRouteType clears one
 * type. Writes bracket their work with openDatabase and closeDatabase, while reads use
 * getReadableDatabase and close only their cursor; failures are logged with Timber rather than
 * thrown.
 */
package app.database;

import app.database.DatabaseManager;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.traffic.database.model.RouteSearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 路线搜索历史表数据访问对象类<p/>
 */
public class RouteSearchHistoryDao {

    /**
     * Returns the new row ID, or -1 if SQLite rejects the insert. It also returns 0 in two cases:
     * when an identical route is already stored and when an exception is thrown.
     */
    public int insertHistory(RouteSearchHistoryBean route){
        int result = 0;
        DatabaseManager databaseManager=DatabaseManager.getInstance();
        try {
            SQLiteDatabase db =databaseManager.openDatabase();
            // The duplicate check needs exact equality on all four coordinates and the route type.
            // A start point that differs only in a late decimal place therefore counts as a new
            // route and gets its own row.
            boolean isExist = existsHistory(route.getRouteType(), route.getStartLatitude(), route.getStartLongitude(),route.getEndLatitude(),route.getEndLongitude());
            if (!isExist) {
                ContentValues values = new ContentValues();
                // Every row is saved under user 1, whatever the bean holds.
                values.put("userId", 1);
                values.put("startLatitude", route.getStartLatitude());
                values.put("startLongitude", route.getStartLongitude());
                values.put("startAddressName", route.getStartAddressName());
                values.put("endLatitude", route.getEndLatitude());
                values.put("endLongitude", route.getEndLongitude());
                values.put("endAddressName", route.getEndAddressName());
                values.put("routeType", route.getRouteType());
                // insertTime is what orders findByRouteType newest first.
                values.put("insertTime", DateUtils3.getCurrentMillis());
                long id = db.insert("RouteSearchHistory",null,values);
                result = (int)id;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * Deletes all history of one route type; the row count from delete is dropped and errors are
     * only logged.
     */
    public void deleteByRouteType(int routeType) {
        DatabaseManager databaseManager=DatabaseManager.getInstance();
        try {
            SQLiteDatabase db =databaseManager.openDatabase();
            db.delete("RouteSearchHistory","routeType=?",new String[]{String.valueOf(routeType)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
    }

    public List<RouteSearchHistoryBean> findByRouteType(int routeType) {
        List<RouteSearchHistoryBean> list = new ArrayList<RouteSearchHistoryBean>();
        Cursor cursor = null;
        try {
            // limit 0,10 skips no rows and returns at most ten, sorted by insertTime with the
            // newest first. If an exception stops the loop, the rows mapped before it are still
            // returned.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from RouteSearchHistory where routeType=? order by insertTime desc limit 0,10",new String[]{String.valueOf(routeType)});
            while (cursor.moveToNext()) {
                RouteSearchHistoryBean route = new RouteSearchHistoryBean();
                route.setId(cursor.getInt(cursor.getColumnIndex("id")));
                route.setRouteType(cursor.getInt(cursor.getColumnIndex("routeType")));
                route.setStartLatitude(cursor.getDouble(cursor.getColumnIndex("startLatitude")));
                route.setStartLongitude(cursor.getDouble(cursor.getColumnIndex("startLongitude")));
                route.setStartAddressName(cursor.getString(cursor.getColumnIndex("startAddressName")));
                route.setEndLatitude(cursor.getDouble(cursor.getColumnIndex("endLatitude")));
                route.setEndLongitude(cursor.getDouble(cursor.getColumnIndex("endLongitude")));
                route.setEndAddressName(cursor.getString(cursor.getColumnIndex("endAddressName")));
                route.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
                list.add(route);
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

    /**
     * Each value is bound as String.valueOf text and compared for equality. moveToFirst is true
     * when at least one row matches, and the method returns false on no match or on error.
     */
    public boolean existsHistory(int routeType, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from RouteSearchHistory where routeType=? and startLatitude=? and startLongitude=? and endLatitude=? and endLongitude=?",new String[]{String.valueOf(routeType),String.valueOf(startLatitude),String.valueOf(startLongitude),String.valueOf(endLatitude),String.valueOf(endLongitude)});
            result = cursor.moveToFirst();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
