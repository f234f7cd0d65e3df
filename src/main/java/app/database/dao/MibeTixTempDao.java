/*
 * Keeps quick-entry MibeTix records in the MibeTixTemp table. insert stores one entry, getRecent
 * reads back the last week's visible entries and prunes entries whose memo repeats, and hasPending
 * counts visible rows of any age. getRecent passes each row it reads to isDuplicate, which
 * compares the row against the list built so far. isDuplicate deletes a repeated row from the
 * table through deleteById while the read cursor is still open. All methods catch exceptions and
 * log them through Timber rather than passing them to the caller.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.MibeTix;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedList;

import timber.log.Timber;

/**
 * Holds fast account entries in MibeTixTemp. A DeleteFlag of -1 hides a row from getRecent and
 * hasPending.
 */
public class MibeTixTempDao {
    // an incoming entry with the same memo as one already in the list is deleted from the table and reported as duplicate
    private boolean isDuplicate(LinkedList<MibeTix> accounts, MibeTix incoming) {
        // This is a linear scan over the list built so far, so pruning n entries takes on the
        // order of n squared memo comparisons.
        for (int i = 0; i < accounts.size(); i++) {
            MibeTix account = accounts.get(i);

            int mibeTixId = account.getMibeTixId();
            String mibeTixMemo = account.getMemo();
            // Only the first memo match counts. The row removed from the table is the incoming
            // one, which is left out of the list; the one already in the list stays stored. A null
            // incoming entry is never treated as a duplicate.
            if(incoming!=null&&incoming.getMemo()!=null&&incoming.getMemo().equals(mibeTixMemo)){
                deleteById(incoming.getMibeTixId());
                return true;
            }
        }
        return false;
    }

    /**
     * Amount and tag must be non-null, because their getters' results are dereferenced inside the
     * try. A null throws, nothing is inserted and the error is only logged.
     */
    public void insert(MibeTix account) {
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", account.getServerId());
            values.put("AmountType", account.getAmountType());
            // The amount is stored as BigDecimal text. getRecent reads it back as a double and
            // rounds it to two decimal places.
            values.put("Amount", account.getAmount().toString());
            values.put("TagID", account.getTag().getId());
            values.put("MapX", account.getMapX());
            values.put("MapY", account.getMapY());
            values.put("Address", account.getAddress());
            values.put("Memo", account.getMemo());
            values.put("DeleteFlag", account.getDeleteFlag());

            // A time of zero or less counts as unset and is replaced by the current milliseconds.
            // UpdateTime below follows the same rule.
            if (account.getInsertTime() > 0) {
                values.put("InsertTime", account.getInsertTime());
            } else {
                values.put("InsertTime", DateUtils3.getCurrentMillis());
            }

            if (account.getUpdateTime() > 0) {
                values.put("UpdateTime", account.getUpdateTime());
            } else {
                values.put("UpdateTime", DateUtils3.getCurrentMillis());
            }

            db.insert("MibeTixTemp", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.release();
        }
    }

    public void deleteAll() {
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            // An empty where clause makes SQLiteDatabase.delete remove every row in the table.
            manager.getWritableDatabase().delete("MibeTixTemp", "", null);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.release();
        }
    }

    /**
     * Removes the row with this MibeTixID outright. An id with no matching row deletes nothing and
     * raises no error.
     */
    public void deleteById(int mibeTixId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", -1);
            db.delete("MibeTixTemp", "MibeTixID=?", new String[]{String.valueOf(mibeTixId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.release();
        }
    }

    // entries inserted within the last 7 days
    synchronized public LinkedList<MibeTix> getRecent() {
        LinkedList<MibeTix> list = new LinkedList<>();
        CursorWrapper cursor = new CursorWrapper();
        try {
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, so the cutoff is exactly seven days before
            // now. It is compared against the stored InsertTime milliseconds.
            long mills =  Calendar.getInstance().getTimeInMillis() - 604800000L;
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            // Descending MibeTixID order means the highest id with a given memo is read first and
            // kept. For ids 9 and 5 sharing memo "x", 9 is added and 5 is deleted from the table.
            String sql = "select * from MibeTixTemp where InsertTime >=? and DeleteFlag <> -1 order by MibeTixID desc;";
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(mills)}));

            while (cursor.moveToNext()) {
                MibeTix account = new MibeTix();
                account.setMibeTixId(cursor.getInt("MibeTixID"));
                account.setServerId(cursor.getInt("SID"));
                account.setAmountType(cursor.getInt("AmountType"));
                // BigDecimal.valueOf goes through the double's decimal string, so a stored
                // "12.345" becomes 12.345 and rounds half up to 12.35.
                account.setAmount(BigDecimal.valueOf(cursor.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                account.setMapX(cursor.getString("MapX"));
                account.setMapY(cursor.getString("MapY"));
                account.setAddress(cursor.getString("Address"));
                account.setMemo(cursor.getString("Memo"));
                account.setDeleteFlag((byte) cursor.getInt("DeleteFlag"));

                int tagId = cursor.getInt("TagID");
                // Each row triggers its own tag lookup through a new MibeTixTagDao.
                account.setTag(new MibeTixTagDao().findById(tagId));

                account.setInsertTime(cursor.getLong("InsertTime"));
                account.setUpdateTime(cursor.getLong("UpdateTime"));

                // Rows with a null memo never match in isDuplicate, so they are always appended.
                if (!this.isDuplicate(list, account)) {
                    list.addLast(account);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean hasPending() {
        CursorWrapper cursor = new CursorWrapper();
        boolean hasPending = false;
        int count = 0;
        try {
            String sql = "select count(*) as count from MibeTixTemp where DeleteFlag <> -1;";
            cursor.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, null));
            if (cursor.moveToNext()) {
                count = cursor.getInt("count");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        // If the count query throws, count stays 0 and the method answers false.
        if (count > 0) {
            hasPending = true;
        }

        return hasPending;
    }
}
