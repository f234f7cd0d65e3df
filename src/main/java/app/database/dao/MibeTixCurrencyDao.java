/*
 * Reads rows of the MibeTixCurrency table into ItemInfo objects and changes which currency is
 * marked as common. Every read maps the same seven columns onto ItemInfo: id to id, name to title,
 * code to raw text, symbol to summary, indexKey to extra, hot to reserved and commonUse to status.
 * The reads log any exception through Timber and return what they had built so far, which is an
 * empty or partial list, or null. setCommonUse reports its outcome as a boolean instead of
 * throwing.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Static reads and writes on MibeTixCurrency. After a successful setCommonUse, only rows with
 * the chosen id have commonUse = 1.
 */
public final class MibeTixCurrencyDao {
    /**
     * 获取所有支持的货币列表
     */
    public static List<ItemInfo> getAll() {
        // Rows come back with hot currencies first and, among equal hot values, common ones first.
        // If a query fails partway through the loop, the items already added stay in the returned
        // list.
        List<ItemInfo> list = new ArrayList<>();
        CursorWrapper cw = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "SELECT * FROM MibeTixCurrency ORDER BY hot DESC,commonUse DESC;";
            cw.setCursor(db.rawQuery(sql, null));
            while (cw.moveToNext()) {
                ItemInfo item = new ItemInfo();
                item.setId(cw.getInt("id"));
                item.setTitle(cw.getString("name"));
                item.setRawText(cw.getString("code"));
                item.setSummary(cw.getString("symbol"));
                item.setExtra(cw.getString("indexKey"));
                item.setReserved(cw.getInt("hot"));
                item.setStatus(cw.getInt("commonUse"));
                list.add(item);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // The wrapper is closed in finally, so the cursor is released even when the query or a
            // column read throws.
            cw.close();
        }
        return list;
    }

    /**
     * Looks up a currency by its code using a bound parameter. It returns null when no row matches
     * or the query fails, and only the first row is mapped if several rows share the code.
     */
    public static ItemInfo getByCode(String code) {
        ItemInfo item = null;
        CursorWrapper cw = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            cw.setCursor(db.rawQuery("SELECT * FROM MibeTixCurrency WHERE code = ?;", new String[]{code}));
            if (cw.moveToNext()) {
                item = new ItemInfo();
                item.setId(cw.getInt("id"));
                item.setTitle(cw.getString("name"));
                item.setRawText(cw.getString("code"));
                item.setSummary(cw.getString("symbol"));
                item.setExtra(cw.getString("indexKey"));
                item.setReserved(cw.getInt("hot"));
                item.setStatus(cw.getInt("commonUse"));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return item;
    }

    /**
     * Returns the first row flagged commonUse = 1, or null when no row is flagged. No row is
     * flagged after setCommonUse is called with an id that matches nothing.
     */
    public static ItemInfo getCommon() {
        ItemInfo item = null;
        CursorWrapper cw = new CursorWrapper();
        try {
            cw.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery("SELECT * FROM MibeTixCurrency WHERE commonUse = 1;", null));
            if (cw.moveToNext()) {
                item = new ItemInfo();
                item.setId(cw.getInt("id"));
                item.setTitle(cw.getString("name"));
                item.setRawText(cw.getString("code"));
                item.setSummary(cw.getString("symbol"));
                item.setExtra(cw.getString("indexKey"));
                item.setReserved(cw.getInt("hot"));
                item.setStatus(cw.getInt("commonUse"));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }
        return item;
    }

    /**
     * 获取热门+常用币种
     */
    public static List<ItemInfo> getHotOrCommon() {
        List<ItemInfo> result = new ArrayList<>();
        CursorWrapper cw = new CursorWrapper();
        try {
            // Selects the union of hot and common rows, so a row that is both appears once. Common
            // rows sort first, and no order is given among the rest.
            String sql = "SELECT * FROM MibeTixCurrency WHERE hot = 1 OR commonUse = 1 ORDER BY commonUse DESC;";
            cw.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, null));
            while (cw.moveToNext()) {
                ItemInfo item = new ItemInfo();
                item.setId(cw.getInt("id"));
                item.setTitle(cw.getString("name"));
                item.setRawText(cw.getString("code"));
                item.setSummary(cw.getString("symbol"));
                item.setExtra(cw.getString("indexKey"));
                item.setReserved(cw.getInt("hot"));
                item.setStatus(cw.getInt("commonUse"));
                result.add(item);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cw.close();
        }

        return result;
    }

    /**
     * 设置币种为常用币种
     */
    public static boolean setCommonUse(int id) {
        boolean isOk = false;
        DatabaseManager dm = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dm.getWritableDatabase();
            // Every row is cleared before the chosen one is set, so at most one row keeps the
            // flag. If the id matches nothing, every row ends at 0 and the method returns false.
            String sql = "UPDATE MibeTixCurrency SET commonUse = 0;";
            db.execSQL(sql);
            ContentValues values = new ContentValues();
            values.put("commonUse", 1);
            // update returns the number of changed rows, so true means at least one row has this
            // id. An exception after the clearing statement also yields false.
            isOk = db.update("MibeTixCurrency", values, "id=?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
           Timber.e(e);
        } finally {
            // release runs in finally, after both success and failure.
            dm.release();
        }

        return isOk;
    }
}
