/*
 * Reads and writes fund-info rows in the MibeTixFundInfo table through DatabaseManager's shared
 * SQLite database, mapping each column to one MibeTixFundInfo field. Write methods take the
 * writable database and call DatabaseManager.close() in finally, while read methods wrap the
 * rawQuery cursor in a CursorWrapper and close only that wrapper. insert and update both sort the
 * caller's balance adjustment list newest first before writing it, so a stored list reads in
 * descending adjustmentTime. update first asks existsByServerId whether the serverId is already
 * stored, then matches the row by serverId or by local id, and only in the serverId case copies
 * that serverId into MibeTix and MibeTix_Remind rows.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CollectionUtils;
import app.util.CursorWrapper;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.BalanceAdjustmentRecord;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Static access to the MibeTixFundInfo table. bankInfo and balanceAdjustmentRecords are stored
 * as JSON text and money as a double. Rows with type 0 or less are refused on insert and update.
 */
public final class MibeTixFundInfoDao {

    /**
     * Returns the rowid SQLite assigns, -1 if SQLite rejects the row, or 0 when type is 0 or less
     * or a step throws before the insert, since exceptions are only logged. getMoney() must not be
     * null: doubleValue() on null throws inside the try, so nothing is written and 0 is returned.
     */
    public static int insert(MibeTixFundInfo model) {
        if (model != null && model.getType() <= 0) return 0;
        int id = 0;
        DatabaseManager dm = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dm.getWritableDatabase();
            // Missing timestamps are filled on the caller's model itself, so afterwards the model
            // carries the same createTime and modifyTime as the stored row; values above 0 are
            // kept as given.
            if(model.getCreateTime()<=0) model.setCreateTime(DateUtils3.getCurrentMillis());
            if(model.getModifyTime()<=0) model.setModifyTime(DateUtils3.getCurrentMillis());

            ContentValues cv = new ContentValues();
            cv.put("defaultId", model.getDefaultId());
            cv.put("serverId", model.getServerId());
            cv.put("name", model.getName());
            cv.put("bankCard", model.getBankCard());
            cv.put("bankInfo",model.getBankInfo()!=null ? GsonUtil.toJson2(model.getBankInfo()) : null);
            cv.put("category", model.getCategory());
            cv.put("type", model.getType());
            cv.put("accountOpeningAgency", model.getAccountOpeningAgency());
            // Money is stored as a double, so amounts keep only double precision. Reading it back
            // through BigDecimal.valueOf(double) gives the double's shortest decimal form, so 0.1
            // comes back as 0.1.
            cv.put("money", model.getMoney().doubleValue());
            cv.put("common", model.getCommon());

            //按时间降序
            List<BalanceAdjustmentRecord> balanceAdjustmentRecords = model.getBalanceAdjustmentRecords();
            if (CollectionUtils.isNotEmpty(balanceAdjustmentRecords)) {
                // Sorts the caller's own list in place, so the model keeps the new order too;
                // adjustment times 100, 300, 200 are stored as 300, 200, 100.
                Collections.sort(balanceAdjustmentRecords, (o1, o2) -> compareByTimeDesc(o1, o2));
            }
            // An empty or null list is written as SQL NULL, not as an empty JSON array.
            cv.put("balanceAdjustmentRecords", CollectionUtils.isNotEmpty(model.getBalanceAdjustmentRecords()) ? GsonUtil.toJson2(model.getBalanceAdjustmentRecords()) : null);

            cv.put("createTime", model.getCreateTime());
            cv.put("modifyTime", model.getModifyTime());

            // SQLiteDatabase.insert returns a long rowid; the cast keeps it exact only while
            // rowids stay within int range.
            id = (int) db.insert("MibeTixFundInfo", null, cv);
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            dm.close();
        }

        return id;
    }

    /**
     * Deletes by local id only and returns true when at least one row was removed, false when none
     * matched or the delete threw. Rows in MibeTix or MibeTix_Remind that refer to this id are not
     * changed here.
     */
    public static boolean deleteById(int id) {
        boolean isSuccess = false;
        DatabaseManager dm = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dm.getWritableDatabase();

            int rows = db.delete("MibeTixFundInfo", "id=?", new String[]{String.valueOf(id)});
            isSuccess = rows > 0;

        } catch (Exception e) {
            Timber.d(e);
        } finally {
            dm.close();
        }
        return isSuccess;
    }

    /**
     * 根据是否常用筛选记录，顺序：最近编辑的在前面
     *
     * @param common 是否常用： 0：普通， 1：常用
     * @return 资金基本信息集合
     */
    public static List<MibeTixFundInfo> getByCommon(int common) {
        List<MibeTixFundInfo> list = new ArrayList<>();
        // Any common value other than 0 or 1 skips the query and returns an empty list, the same
        // result as a failed query.
        if (common == 0 || common == 1) {
            CursorWrapper cursorWrapper = new CursorWrapper();
            try {
                DatabaseManager dm = DatabaseManager.getInstance();
                SQLiteDatabase db = dm.getReadableDatabase();
                // Rows with type 0 or less are left out, matching the rule insert and update keep;
                // the most recently modified rows come first.
                String sql = "SELECT * FROM MibeTixFundInfo WHERE common=? AND type > 0 ORDER BY modifyTime DESC;";
                String[] args = new String[]{String.valueOf(common)};

                cursorWrapper.wrap(db.rawQuery(sql, args));
                while (cursorWrapper.moveToNext()) {
                    MibeTixFundInfo model = new MibeTixFundInfo();
                    model.setId(cursorWrapper.getInt("id"));
                    model.setDefaultId(cursorWrapper.getInt("defaultId"));
                    model.setServerId(cursorWrapper.getInt("serverId"));
                    model.setName(cursorWrapper.getString("name"));
                    model.setBankCard(cursorWrapper.getString("bankCard"));
                    model.setBankInfo(GsonUtil.fromJsonClass(cursorWrapper.getString("bankInfo"), BankInfo.class));
                    model.setCategory(cursorWrapper.getString("category"));
                    model.setType(cursorWrapper.getInt("type"));
                    model.setAccountOpeningAgency(cursorWrapper.getString("accountOpeningAgency"));
                    // The caller's scale is not kept: an amount written as 100.00 comes back as
                    // 100.0, so compare amounts with compareTo rather than equals.
                    model.setMoney(BigDecimal.valueOf(cursorWrapper.getDouble("money")));
                    model.setCommon(cursorWrapper.getInt("common"));
                    model.setBalanceAdjustmentRecords(GsonUtil.fromJsonType(cursorWrapper.getString("balanceAdjustmentRecords"),
                            new TypeToken<List<BalanceAdjustmentRecord>>() {
                            }));
                    model.setCreateTime(cursorWrapper.getLong("createTime"));
                    model.setModifyTime(cursorWrapper.getLong("modifyTime"));
                    list.add(model);
                }
            } catch (Exception e) {
                Timber.d(e);
            } finally {
                cursorWrapper.close();
            }
        }
        return list;
    }

    /**
     * Orders by adjustmentTime from newest to oldest; Long.compare avoids the overflow that
     * subtracting two long times could cause.
     */
    private static int compareByTimeDesc(BalanceAdjustmentRecord o1, BalanceAdjustmentRecord o2) {
        return Long.compare(o2.getAdjustmentTime(), o1.getAdjustmentTime());
    }


    /**
     * Gives the same ordering as compareByTimeDesc; update uses this one and insert the other, so
     * both store lists newest first.
     */
    private static int compareByDateDesc(BalanceAdjustmentRecord o1, BalanceAdjustmentRecord o2) {
        return Long.compare(o2.getAdjustmentTime(), o1.getAdjustmentTime());
    }

    /**
     * Returns true only when the update changed a row; a missing row is not created. Unlike
     * insert, modifyTime is always reset to now, while createTime is only filled when missing, and
     * the adjustment list is sorted in place as in insert.
     */
    public static boolean update(MibeTixFundInfo model) {
        if (model != null && model.getType() <= 0)
            return false;
        boolean isSuccess = false;
        DatabaseManager dm = DatabaseManager.getInstance();
        try {
            // Checked before the writable database is taken; for serverId 0 or less the lookup is
            // skipped, so a record without a serverId is always matched by id.
            boolean existsServerId = model.getServerId() > 0 && existsByServerId(model.getServerId());
            SQLiteDatabase db = dm.getWritableDatabase();
            if(model.getCreateTime()<=0) model.setCreateTime(DateUtils3.getCurrentMillis());
            model.setModifyTime(DateUtils3.getCurrentMillis());

            ContentValues cv = new ContentValues();
            cv.put("defaultId", model.getDefaultId());
            cv.put("serverId", model.getServerId());
            cv.put("name", model.getName());
            cv.put("bankCard", model.getBankCard());
            cv.put("bankInfo",model.getBankInfo()!=null ? GsonUtil.toJson2(model.getBankInfo()) : null);
            cv.put("category", model.getCategory());
            cv.put("type", model.getType());
            cv.put("accountOpeningAgency", model.getAccountOpeningAgency());
            cv.put("money", model.getMoney().doubleValue());
            cv.put("common", model.getCommon());

            //按时间降序
            List<BalanceAdjustmentRecord> balanceAdjustmentRecords = model.getBalanceAdjustmentRecords();
            if (CollectionUtils.isNotEmpty(balanceAdjustmentRecords)) {
                Collections.sort(balanceAdjustmentRecords, (o1, o2) -> compareByDateDesc(o1, o2));
            }
            cv.put("balanceAdjustmentRecords", CollectionUtils.isNotEmpty(model.getBalanceAdjustmentRecords()) ? GsonUtil.toJson2(model.getBalanceAdjustmentRecords()) : null);

            cv.put("createTime", model.getCreateTime());
            cv.put("modifyTime", model.getModifyTime());

            String primaryKeyName = "id";
            int primaryKeyValue = model.getId();
            // Example: id 7 with serverId 42, where a row already has serverId 42, updates WHERE
            // serverId=42; if no row has serverId 42 yet, it updates WHERE id=7, writes 42 into
            // that row, and the related-row copy below does not run.
            if (existsServerId) {
                primaryKeyName = "serverId";
                primaryKeyValue = model.getServerId();
            }

            // SQLite returns the number of changed rows, so a serverId held by several rows
            // updates all of them.
            int rows = db.update("MibeTixFundInfo", cv, primaryKeyName + "=?", new String[]{String.valueOf(primaryKeyValue)});
            isSuccess = rows > 0;
            // Runs only when the row was matched by serverId and the update changed a row. It then
            // copies the serverId into every MibeTix and MibeTix_Remind row that refers to
            // this fund info by local id, as source or as target. The four statements run outside
            // a transaction.
            if(isSuccess && existsServerId) //更新关联记账记录中的资金信息serverId
            {
                {
                    String sql = "update MibeTix set toAccountFundInfoServerId=? where toAccountFundInfoId=?;";
                    // The where value is model.getId(), the local id, so the model must carry the
                    // id of the same row the serverId match found.
                    String[] args = {String.valueOf(model.getServerId()), String.valueOf(model.getId())};
                    db.execSQL(sql, args);
                }
                {
                    String sql = "update MibeTix set fromAccountFundInfoServerId=? where fromAccountFundInfoId=?;";
                    String[] args = {String.valueOf(model.getServerId()), String.valueOf(model.getId())};
                    db.execSQL(sql, args);
                }
                //MibeTix_Remind
                {
                    String sql = "update MibeTix_Remind set toAccountFundInfoServerId=? where toAccountFundInfoId=?;";
                    String[] args = {String.valueOf(model.getServerId()), String.valueOf(model.getId())};
                    db.execSQL(sql, args);
                }
                {
                    String sql = "update MibeTix_Remind set fromAccountFundInfoServerId=? where fromAccountFundInfoId=?;";
                    String[] args = {String.valueOf(model.getServerId()), String.valueOf(model.getId())};
                    db.execSQL(sql, args);
                }

            }

        } catch (Exception e) {
            Timber.d(e);
        } finally {
            dm.close();
        }

        return isSuccess;
    }

    /**
     * 依据defaultId查找记录
     *
     * @param defaultId defaultId
     * @return model
     */
    public static MibeTixFundInfo getByDefaultId(int defaultId) {
        // A defaultId of 0 or less returns null without querying. Otherwise only the first row
        // read is mapped before the loop breaks; the query has no ORDER BY, so with several rows
        // sharing a defaultId the one returned is whichever SQLite yields first. Null also comes
        // back when nothing matches or an error is logged.
        if(defaultId<=0) return null;
        MibeTixFundInfo fundInfo = null;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "SELECT * FROM MibeTixFundInfo WHERE defaultId=?;";
            String[] args = new String[]{String.valueOf(defaultId)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            while (cursorWrapper.moveToNext()) {
                fundInfo = new MibeTixFundInfo();
                fundInfo.setId(cursorWrapper.getInt("id"));
                fundInfo.setDefaultId(cursorWrapper.getInt("defaultId"));
                fundInfo.setServerId(cursorWrapper.getInt("serverId"));
                fundInfo.setName(cursorWrapper.getString("name"));
                fundInfo.setBankCard(cursorWrapper.getString("bankCard"));
                fundInfo.setBankInfo(GsonUtil.fromJsonClass(cursorWrapper.getString("bankInfo"), BankInfo.class));
                fundInfo.setCategory(cursorWrapper.getString("category"));
                fundInfo.setType(cursorWrapper.getInt("type"));
                fundInfo.setAccountOpeningAgency(cursorWrapper.getString("accountOpeningAgency"));
                fundInfo.setMoney(BigDecimal.valueOf(cursorWrapper.getDouble("money")));
                fundInfo.setCommon(cursorWrapper.getInt("common"));
                fundInfo.setBalanceAdjustmentRecords(GsonUtil.fromJsonType(cursorWrapper.getString("balanceAdjustmentRecords"),
                        new TypeToken<List<BalanceAdjustmentRecord>>() {
                        }));
                fundInfo.setCreateTime(cursorWrapper.getLong("createTime"));
                fundInfo.setModifyTime(cursorWrapper.getLong("modifyTime"));
                break;
            }
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            cursorWrapper.close();
        }

        return fundInfo;
    }

    /**
     * Unlike getByDefaultId there is no guard on the argument, so serverId 0 is queried as given
     * and returns the first row stored with serverId 0, if any.
     */
    public static MibeTixFundInfo getByServerId(int serverId) {
        MibeTixFundInfo fundInfo = null;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "SELECT * FROM MibeTixFundInfo WHERE serverId=?;";
            String[] args = new String[]{String.valueOf(serverId)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            while (cursorWrapper.moveToNext()) {
                fundInfo = new MibeTixFundInfo();
                fundInfo.setId(cursorWrapper.getInt("id"));
                fundInfo.setDefaultId(cursorWrapper.getInt("defaultId"));
                fundInfo.setServerId(cursorWrapper.getInt("serverId"));
                fundInfo.setName(cursorWrapper.getString("name"));
                fundInfo.setBankCard(cursorWrapper.getString("bankCard"));
                fundInfo.setBankInfo(GsonUtil.fromJsonClass(cursorWrapper.getString("bankInfo"), BankInfo.class));
                fundInfo.setCategory(cursorWrapper.getString("category"));
                fundInfo.setType(cursorWrapper.getInt("type"));
                fundInfo.setAccountOpeningAgency(cursorWrapper.getString("accountOpeningAgency"));
                fundInfo.setMoney(BigDecimal.valueOf(cursorWrapper.getDouble("money")));
                fundInfo.setCommon(cursorWrapper.getInt("common"));
                fundInfo.setBalanceAdjustmentRecords(GsonUtil.fromJsonType(cursorWrapper.getString("balanceAdjustmentRecords"),
                        new TypeToken<List<BalanceAdjustmentRecord>>() {
                        }));
                fundInfo.setCreateTime(cursorWrapper.getLong("createTime"));
                fundInfo.setModifyTime(cursorWrapper.getLong("modifyTime"));
                break;
            }
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            cursorWrapper.close();
        }

        return fundInfo;
    }

    /**
     * 依据资产Id查找资产信息
     * @param id 资产Id
     * @return 资产
     */
    public static MibeTixFundInfo getById(int id) {
        // Null when no row has this id or the read throws; only the first row is mapped.
        MibeTixFundInfo fundInfo = null;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "SELECT * FROM MibeTixFundInfo WHERE id=?;";
            String[] args = new String[]{String.valueOf(id)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            while (cursorWrapper.moveToNext()) {
                fundInfo = new MibeTixFundInfo();
                fundInfo.setId(cursorWrapper.getInt("id"));
                fundInfo.setDefaultId(cursorWrapper.getInt("defaultId"));
                fundInfo.setServerId(cursorWrapper.getInt("serverId"));
                fundInfo.setName(cursorWrapper.getString("name"));
                fundInfo.setBankCard(cursorWrapper.getString("bankCard"));
                fundInfo.setBankInfo(GsonUtil.fromJsonClass(cursorWrapper.getString("bankInfo"), BankInfo.class));
                fundInfo.setCategory(cursorWrapper.getString("category"));
                fundInfo.setType(cursorWrapper.getInt("type"));
                fundInfo.setAccountOpeningAgency(cursorWrapper.getString("accountOpeningAgency"));
                fundInfo.setMoney(BigDecimal.valueOf(cursorWrapper.getDouble("money")));
                fundInfo.setCommon(cursorWrapper.getInt("common"));
                fundInfo.setBalanceAdjustmentRecords(GsonUtil.fromJsonType(cursorWrapper.getString("balanceAdjustmentRecords"),
                        new TypeToken<List<BalanceAdjustmentRecord>>() {
                        }));
                fundInfo.setCreateTime(cursorWrapper.getLong("createTime"));
                fundInfo.setModifyTime(cursorWrapper.getLong("modifyTime"));
                break;
            }
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            cursorWrapper.close();
        }

        return fundInfo;
    }

    /**
     * Used by update to choose its match column. Returns true when a row carries this serverId,
     * checking only the first row's id; errors are logged at error level and reported as false,
     * which sends update to the id match.
     */
    private static boolean existsByServerId(int serverId) {
        if (serverId <= 0) {
            return false;
        }
        boolean exists = false;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "SELECT id FROM MibeTixFundInfo WHERE serverId = ?;";
            String[] args = new String[]{String.valueOf(serverId)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            if (cursorWrapper.moveToNext()) {
                exists = cursorWrapper.getInt("id") > 0;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }

        return exists;
    }

    public static List<MibeTixFundInfo> getByTypeAndCommon(int type, int common) {
        List<MibeTixFundInfo> list = new ArrayList<>();
        // This query has no type > 0 filter of its own, unlike getByCommon; this guard gives the
        // same effect for the requested type.
        if (type <= 0) {
            return list;
        }
        // As in getByCommon, a common value other than 0 or 1 returns an empty list without
        // querying.
        if (common == 0 || common == 1) {
            CursorWrapper cursorWrapper = new CursorWrapper();
            try {
                DatabaseManager dm = DatabaseManager.getInstance();
                SQLiteDatabase db = dm.getReadableDatabase();
                // Most recently modified rows come first.
                String sql = "SELECT * FROM MibeTixFundInfo WHERE type=? AND common=? ORDER BY modifyTime DESC;";
                String[] args = new String[]{String.valueOf(type), String.valueOf(common)};

                cursorWrapper.wrap(db.rawQuery(sql, args));
                while (cursorWrapper.moveToNext()) {
                    MibeTixFundInfo model = new MibeTixFundInfo();
                    model.setId(cursorWrapper.getInt("id"));
                    model.setDefaultId(cursorWrapper.getInt("defaultId"));
                    model.setServerId(cursorWrapper.getInt("serverId"));
                    model.setName(cursorWrapper.getString("name"));
                    model.setBankCard(cursorWrapper.getString("bankCard"));
                    model.setBankInfo(GsonUtil.fromJsonClass(cursorWrapper.getString("bankInfo"), BankInfo.class));
                    model.setCategory(cursorWrapper.getString("category"));
                    model.setType(cursorWrapper.getInt("type"));
                    model.setAccountOpeningAgency(cursorWrapper.getString("accountOpeningAgency"));
                    model.setMoney(BigDecimal.valueOf(cursorWrapper.getDouble("money")));
                    model.setCommon(cursorWrapper.getInt("common"));
                    model.setBalanceAdjustmentRecords(GsonUtil.fromJsonType(cursorWrapper.getString("balanceAdjustmentRecords"),
                            new TypeToken<List<BalanceAdjustmentRecord>>() {
                            }));
                    model.setCreateTime(cursorWrapper.getLong("createTime"));
                    model.setModifyTime(cursorWrapper.getLong("modifyTime"));
                    list.add(model);
                }
            } catch (Exception e) {
                Timber.d(e);
            } finally {
                cursorWrapper.close();
            }
        }
        return list;
    }
}
