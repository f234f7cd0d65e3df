/*
 * Stores and reads almanac entries in the Almanac table, one row per almanac keyed by its id.
 * insert first calls findById, so a bean whose id already has a row is not written again and the
 * stored id is returned instead; only otherwise does it open the database through DatabaseManager
 * and insert. findByDate and findById run the same select-and-map step against almanacDate or id,
 * and return null when nothing matches or the query fails. insert pairs openDatabase with
 * closeDatabase, while the reads use getReadableDatabase and close only their cursor.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Almanac;

import app.database.DatabaseManager;

import timber.log.Timber;

public class AlmanacDao {
    public int insert(Almanac bean) {
        // Zero comes back for a null bean and when the insert throws. SQLiteDatabase.insert itself
        // yields -1 when the row cannot be written, so callers can see 0, -1, an existing id or
        // the new row id.
        int id = 0;
        if (bean == null) {
            return id;
        }

        // an almanac that is already stored keeps its row
        Almanac almanac = findById(bean.getId());
        if (almanac != null) {
            return almanac.getId();
        }

        // The closeDatabase in finally matches this open on every path, including a failed insert.
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("id", bean.getId());
            values.put("chineseEra", bean.getChineseEra());
            values.put("lunarCalendar", bean.getLunarCalendar());
            values.put("chineseZodiac", bean.getChineseZodiac());
            values.put("solarTerm", bean.getSolarTerm());
            values.put("appropriate", bean.getAppropriate());
            values.put("avoid", bean.getAvoid());
            // The column is named getGregorianFestival here and in both readers, so a rename must
            // change all three places together.
            values.put("getGregorianFestival", bean.getGregorianFestival());
            values.put("almanacDate", bean.getAlmanacDate());
            id = (int) db.insert("Almanac", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return id;
    }

    /**
     * Matches almanacDate as exact text, so the caller must pass the same format that insert
     * stored. With several rows for one date, only the first found is mapped.
     */
    public Almanac findByDate(String dateStr) {
        Cursor cursor = null;
        Almanac almanac = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Almanac where almanacDate=?", new String[]{dateStr});
            if (cursor.moveToFirst()) {
                almanac = new Almanac();
                almanac.setId(cursor.getInt(cursor.getColumnIndex("id")));
                almanac.setChineseEra(cursor.getString(cursor.getColumnIndex("chineseEra")));
                almanac.setLunarCalendar(cursor.getString(cursor.getColumnIndex("lunarCalendar")));
                almanac.setChineseZodiac(cursor.getString(cursor.getColumnIndex("chineseZodiac")));
                almanac.setSolarTerm(cursor.getString(cursor.getColumnIndex("solarTerm")));
                almanac.setAppropriate(cursor.getString(cursor.getColumnIndex("appropriate")));
                almanac.setAvoid(cursor.getString(cursor.getColumnIndex("avoid")));
                almanac.setGregorianFestival(cursor.getString(cursor.getColumnIndex("getGregorianFestival")));
                almanac.setAlmanacDate(cursor.getString(cursor.getColumnIndex("almanacDate")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // The cursor stays null if rawQuery throws, hence the null check before closing.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return almanac;
    }

    /**
     * insert uses this as its duplicate check. An exception here is logged and reads as not found,
     * so insert then tries to add the row.
     */
    public Almanac findById(int id) {
        Cursor cursor = null;
        Almanac almanac = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Almanac where id=?", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                almanac = new Almanac();
                almanac.setId(cursor.getInt(cursor.getColumnIndex("id")));
                almanac.setChineseEra(cursor.getString(cursor.getColumnIndex("chineseEra")));
                almanac.setLunarCalendar(cursor.getString(cursor.getColumnIndex("lunarCalendar")));
                almanac.setChineseZodiac(cursor.getString(cursor.getColumnIndex("chineseZodiac")));
                almanac.setSolarTerm(cursor.getString(cursor.getColumnIndex("solarTerm")));
                almanac.setAppropriate(cursor.getString(cursor.getColumnIndex("appropriate")));
                almanac.setAvoid(cursor.getString(cursor.getColumnIndex("avoid")));
                almanac.setGregorianFestival(cursor.getString(cursor.getColumnIndex("getGregorianFestival")));
                almanac.setAlmanacDate(cursor.getString(cursor.getColumnIndex("almanacDate")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return almanac;
    }


}
