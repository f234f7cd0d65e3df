/*
 * Stores and reads the cycle settings, the daily notes and the note images in the local SQLite
 * database, and keeps the menses and ovulation reminders in line with the open setting. All
 * methods are static and reach the database through the DatabaseManager singleton. Readers close
 * only their cursor, while each writer closes the manager in a finally block. Settings, notes and
 * images are soft-deleted through deleteFlag, and most writes set syncState: 'add', 'update' or
 * 'delete' for local edits and 'normal' for server data, which the unsynced queries use to pick
 * what to send. The setting writers that call refreshAlarms do so after their own write, and every
 * stored note image also gets a photo album entry.
 */
package app.database.dao;

import cycle.AuntCycleHelper;
import app.aunt.holder.ValueHolder;
import app.database.DatabaseManager;
import reactive.RxUtils;
import app.util.CursorWrapper;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

import timber.log.Timber;

/**
 * Holder of static data-access methods only; it has no fields, so an instance carries no state and
 * callers use the static methods directly.
 */
public class AuntDao {

    public AuntDao() {

    }

    /**
     * Returns the settings that are not deleted and have hasOpen=0, newest createTime first. Rows
     * with any other hasOpen value, such as the open setting, are left out, and
     * queryOpenCycleSetting reads that one. Each row's auntTimeSpeedJson is parsed here, so every
     * returned object carries both the raw JSON and the parsed list. An empty table gives an empty
     * list, never null. A failing query is logged and gives the rows mapped before the failure.
     */
    public static List<AuntCycleParameterSetting> queryAllCycleSettings() {
        List<AuntCycleParameterSetting> listAuntCycleParameterSettings = new ArrayList<>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntCycleParameterSetting where deleteFlag=0 and hasOpen=0 order by createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, null));
            while (cursor.moveToNext()) {
                AuntCycleParameterSetting auntCycleParameterSetting = new AuntCycleParameterSetting();
                auntCycleParameterSetting.setId(cursor.getInt("id"));
                auntCycleParameterSetting.setServerId(cursor.getInt("serverId"));
                auntCycleParameterSetting.setPeriodCycle(cursor.getInt("periodCycle"));
                auntCycleParameterSetting.setPeriodLength(cursor.getInt("periodLength"));
                auntCycleParameterSetting.setAuntTimeSpeedJson(cursor.getString("auntTimeSpeedJson"));
                // The anonymous TypeToken subclass carries the generic List<AuntTimeSpeed> type to
                // Gson, which a plain class literal cannot express because of erasure.
                List<AuntTimeSpeed> listAuntTimeSpeed = GsonUtil.fromJsonType(auntCycleParameterSetting.getAuntTimeSpeedJson(), new TypeToken<List<AuntTimeSpeed>>() {
                });
                auntCycleParameterSetting.setTimeSpeedList(listAuntTimeSpeed);
                auntCycleParameterSetting.setMensesAdvanceTipDays(cursor.getInt("mensesAdvanceTipDays"));
                auntCycleParameterSetting.setOvulationAdvanceTipDays(cursor.getInt("ovulationAdvanceTipDays"));
                auntCycleParameterSetting.setHomeShowAuntTipTimeTypeJson(cursor.getString("homeShowAuntTipTimeTypeJson"));
                auntCycleParameterSetting.setHasOpen(cursor.getInt("hasOpen"));
                auntCycleParameterSetting.setSyncState(cursor.getString("syncState"));
                auntCycleParameterSetting.setSyncTime(cursor.getLong("syncTime"));
                auntCycleParameterSetting.setCreateTime(cursor.getLong("createTime"));
                auntCycleParameterSetting.setModifyTime(cursor.getLong("modifyTime"));
                listAuntCycleParameterSettings.add(auntCycleParameterSetting);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            // Only the cursor is closed here; the read methods leave the DatabaseManager open,
            // unlike the writers further down.
            cursor.close();
        }
        return listAuntCycleParameterSettings;
    }

    /**
     * Returns the newest non-deleted setting with hasOpen=1, or null when there is none or the
     * query fails. If several rows carry the open flag, only the one with the latest createTime is
     * returned, and closeOpenCycleSetting clears only that same row.
     */
    public static AuntCycleParameterSetting queryOpenCycleSetting() {
        AuntCycleParameterSetting auntCycleParameterSetting = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntCycleParameterSetting where deleteFlag=0 and hasOpen=1 order by createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, null));
            // An if rather than a loop, so only the first row in createTime-descending order is
            // mapped.
            if (cursor.moveToNext()) {
                auntCycleParameterSetting = new AuntCycleParameterSetting();
                auntCycleParameterSetting.setId(cursor.getInt("id"));
                auntCycleParameterSetting.setServerId(cursor.getInt("serverId"));
                auntCycleParameterSetting.setPeriodCycle(cursor.getInt("periodCycle"));
                auntCycleParameterSetting.setPeriodLength(cursor.getInt("periodLength"));
                auntCycleParameterSetting.setAuntTimeSpeedJson(cursor.getString("auntTimeSpeedJson"));
                List<AuntTimeSpeed> listAuntTimeSpeed = GsonUtil.fromJsonType(auntCycleParameterSetting.getAuntTimeSpeedJson(), new TypeToken<List<AuntTimeSpeed>>() {
                });
                auntCycleParameterSetting.setTimeSpeedList(listAuntTimeSpeed);
                auntCycleParameterSetting.setMensesAdvanceTipDays(cursor.getInt("mensesAdvanceTipDays"));
                auntCycleParameterSetting.setOvulationAdvanceTipDays(cursor.getInt("ovulationAdvanceTipDays"));
                auntCycleParameterSetting.setHomeShowAuntTipTimeTypeJson(cursor.getString("homeShowAuntTipTimeTypeJson"));
                auntCycleParameterSetting.setHasOpen(cursor.getInt("hasOpen"));
                auntCycleParameterSetting.setSyncState(cursor.getString("syncState"));
                auntCycleParameterSetting.setSyncTime(cursor.getLong("syncTime"));
                auntCycleParameterSetting.setCreateTime(cursor.getLong("createTime"));
                auntCycleParameterSetting.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntCycleParameterSetting;
    }

    /**
     * Looks up a setting by local id without a deleteFlag filter, so soft-deleted settings are
     * returned as well. deleteCycleAndNotes needs this, because it reads the notes after the cycle
     * is already marked deleted. Returns null for an unknown id or a failed query.
     */
    public static AuntCycleParameterSetting queryCycleSettingById(int cycleId) {
        AuntCycleParameterSetting auntCycleParameterSetting = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntCycleParameterSetting where id=?";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(cycleId)}));
            if (cursor.moveToNext()) {
                auntCycleParameterSetting = new AuntCycleParameterSetting();
                auntCycleParameterSetting.setId(cursor.getInt("id"));
                auntCycleParameterSetting.setServerId(cursor.getInt("serverId"));
                auntCycleParameterSetting.setPeriodCycle(cursor.getInt("periodCycle"));
                auntCycleParameterSetting.setPeriodLength(cursor.getInt("periodLength"));
                auntCycleParameterSetting.setAuntTimeSpeedJson(cursor.getString("auntTimeSpeedJson"));
                List<AuntTimeSpeed> listAuntTimeSpeed = GsonUtil.fromJsonType(auntCycleParameterSetting.getAuntTimeSpeedJson(), new TypeToken<List<AuntTimeSpeed>>() {
                });
                auntCycleParameterSetting.setTimeSpeedList(listAuntTimeSpeed);
                auntCycleParameterSetting.setMensesAdvanceTipDays(cursor.getInt("mensesAdvanceTipDays"));
                auntCycleParameterSetting.setOvulationAdvanceTipDays(cursor.getInt("ovulationAdvanceTipDays"));
                auntCycleParameterSetting.setHomeShowAuntTipTimeTypeJson(cursor.getString("homeShowAuntTipTimeTypeJson"));
                auntCycleParameterSetting.setHasOpen(cursor.getInt("hasOpen"));
                auntCycleParameterSetting.setSyncState(cursor.getString("syncState"));
                auntCycleParameterSetting.setSyncTime(cursor.getLong("syncTime"));
                auntCycleParameterSetting.setCreateTime(cursor.getLong("createTime"));
                auntCycleParameterSetting.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntCycleParameterSetting;
    }

    /**
     * Looks up a setting by server id, also without a deleteFlag filter. The note writers use it
     * to turn a note's server-side cycle id into the local row id. Returns the first matching row,
     * or null.
     */
    public static AuntCycleParameterSetting queryCycleSettingByServerId(int serverId) {
        AuntCycleParameterSetting auntCycleParameterSetting = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntCycleParameterSetting where serverId=?";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                auntCycleParameterSetting = new AuntCycleParameterSetting();
                auntCycleParameterSetting.setId(cursor.getInt("id"));
                auntCycleParameterSetting.setServerId(cursor.getInt("serverId"));
                auntCycleParameterSetting.setPeriodCycle(cursor.getInt("periodCycle"));
                auntCycleParameterSetting.setPeriodLength(cursor.getInt("periodLength"));
                auntCycleParameterSetting.setAuntTimeSpeedJson(cursor.getString("auntTimeSpeedJson"));
                List<AuntTimeSpeed> listAuntTimeSpeed = GsonUtil.fromJsonType(auntCycleParameterSetting.getAuntTimeSpeedJson(), new TypeToken<List<AuntTimeSpeed>>() {
                });
                auntCycleParameterSetting.setTimeSpeedList(listAuntTimeSpeed);
                auntCycleParameterSetting.setMensesAdvanceTipDays(cursor.getInt("mensesAdvanceTipDays"));
                auntCycleParameterSetting.setOvulationAdvanceTipDays(cursor.getInt("ovulationAdvanceTipDays"));
                auntCycleParameterSetting.setHomeShowAuntTipTimeTypeJson(cursor.getString("homeShowAuntTipTimeTypeJson"));
                auntCycleParameterSetting.setHasOpen(cursor.getInt("hasOpen"));
                auntCycleParameterSetting.setSyncState(cursor.getString("syncState"));
                auntCycleParameterSetting.setSyncTime(cursor.getLong("syncTime"));
                auntCycleParameterSetting.setCreateTime(cursor.getLong("createTime"));
                auntCycleParameterSetting.setModifyTime(cursor.getLong("modifyTime"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntCycleParameterSetting;
    }

    /**
     * Returns the local id for a server id, or 0 when no row matches or the query fails, so a
     * caller cannot tell those two cases apart. Soft-deleted rows count as matches here.
     */
    public static int queryIdByServerId(int serverId) {
        int id = 0;
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntCycleParameterSetting where serverId=?";
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                id = cursor.getInt("id");
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return id;
    }

    /**
     * The reverse lookup of queryIdByServerId, but limited to non-deleted rows. A soft-deleted
     * setting gives 0, and so does a row whose stored serverId is itself 0.
     */
    public static int queryServerIdById(int cycleId) {
        int serverId = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select serverId from AuntCycleParameterSetting where deleteFlag=0 and id=?";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(cycleId)}));
            if (cursor.moveToNext()) {
                serverId = cursor.getInt("serverId");
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return serverId;
    }

    /**
     * Collects every setting whose syncState is not 'normal', newest createTime first, so
     * additions, updates and soft-deletes marked 'delete' are all returned for syncing. Under SQL
     * comparison rules a NULL syncState makes the <> test unknown, so such rows are not returned.
     */
    public static List<AuntCycleParameterSetting> queryUnsyncedCycleSettings() {
        List<AuntCycleParameterSetting> listAuntCycleParameterSettings = new ArrayList<>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntCycleParameterSetting where syncState <> 'normal' order by createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, null));
            while (cursor.moveToNext()) {
                AuntCycleParameterSetting auntCycleParameterSetting = new AuntCycleParameterSetting();
                auntCycleParameterSetting.setId(cursor.getInt("id"));
                auntCycleParameterSetting.setServerId(cursor.getInt("serverId"));
                auntCycleParameterSetting.setPeriodCycle(cursor.getInt("periodCycle"));
                auntCycleParameterSetting.setPeriodLength(cursor.getInt("periodLength"));
                auntCycleParameterSetting.setAuntTimeSpeedJson(cursor.getString("auntTimeSpeedJson"));
                List<AuntTimeSpeed> listAuntTimeSpeed = GsonUtil.fromJsonType(auntCycleParameterSetting.getAuntTimeSpeedJson(), new TypeToken<List<AuntTimeSpeed>>() {
                });
                auntCycleParameterSetting.setTimeSpeedList(listAuntTimeSpeed);
                auntCycleParameterSetting.setMensesAdvanceTipDays(cursor.getInt("mensesAdvanceTipDays"));
                auntCycleParameterSetting.setOvulationAdvanceTipDays(cursor.getInt("ovulationAdvanceTipDays"));
                auntCycleParameterSetting.setHomeShowAuntTipTimeTypeJson(cursor.getString("homeShowAuntTipTimeTypeJson"));
                auntCycleParameterSetting.setHasOpen(cursor.getInt("hasOpen"));
                auntCycleParameterSetting.setSyncState(cursor.getString("syncState"));
                auntCycleParameterSetting.setSyncTime(cursor.getLong("syncTime"));
                auntCycleParameterSetting.setCreateTime(cursor.getLong("createTime"));
                auntCycleParameterSetting.setModifyTime(cursor.getLong("modifyTime"));
                listAuntCycleParameterSettings.add(auntCycleParameterSetting);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return listAuntCycleParameterSettings;
    }

    /**
     * Changes only syncState on the rows matched by server id; syncTime, modifyTime and all other
     * columns are left as they were.
     */
    public static void updateCycleSettingSyncState(
            int serverId, String syncState
    ) {

        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("syncState", syncState);
            db.update("AuntCycleParameterSetting", values, "serverId=?", new String[]{String.valueOf(serverId)});
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            // Runs even when the update threw, so the manager is closed after every writer call.
            databaseManager.close();
        }
    }

    /**
     * Soft-deletes a setting by local id for a removal made on the device. The row stays, loses
     * its open flag and is marked 'delete', so queryUnsyncedCycleSettings returns it for the
     * server. Notes under the setting are not touched here; deleteCycleAndNotes removes both.
     */
    public static void deleteCycleSetting(int cycleId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            // Clearing hasOpen together with deleteFlag means no row is left both deleted and
            // open.
            values.put("hasOpen", 0);
            values.put("syncState", "delete");
            values.put("syncTime", DateUtils3.getCurrentMillis());
            values.put("modifyTime", DateUtils3.getCurrentMillis());
            db.update("AuntCycleParameterSetting", values, "id=?", new String[]{String.valueOf(cycleId)});
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Server-driven version of deleteCycleSetting: the same soft delete, matched by server id.
     * syncState becomes 'normal' instead of 'delete', so queryUnsyncedCycleSettings does not
     * report a removal that came from the server.
     */
    public static void deleteCycleSettingByServerId(int serverId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            values.put("hasOpen", 0);
            values.put("syncState", "normal");
            values.put("syncTime", DateUtils3.getCurrentMillis());
            values.put("modifyTime", DateUtils3.getCurrentMillis());
            db.update("AuntCycleParameterSetting", values, "serverId=?", new String[]{String.valueOf(serverId)});
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Saves an edit to an existing setting by local id and marks it 'update'. createTime is
     * written back from the object, while syncTime and modifyTime become the current time. The row
     * is then re-read and handed to DataOperateIntentService, and the reminders are rebuilt.
     */
    public static void updateCycleSetting(AuntCycleParameterSetting auntCycleParameterSetting) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("periodLength", auntCycleParameterSetting.getPeriodLength());
            // A server id of 0 or less means the object has none yet. Leaving the column out keeps
            // a server id that is already stored from being overwritten with 0.
            if (auntCycleParameterSetting.getServerId() > 0) {
                values.put("serverId", auntCycleParameterSetting.getServerId());
            }
            values.put("periodCycle", auntCycleParameterSetting.getPeriodCycle());
            values.put("auntTimeSpeedJson", auntCycleParameterSetting.getAuntTimeSpeedJson());
            values.put("homeShowAuntTipTimeTypeJson", auntCycleParameterSetting.getHomeShowAuntTipTimeTypeJson());
            values.put("mensesAdvanceTipDays", auntCycleParameterSetting.getMensesAdvanceTipDays());
            values.put("ovulationAdvanceTipDays", auntCycleParameterSetting.getOvulationAdvanceTipDays());
            values.put("hasOpen", auntCycleParameterSetting.getHasOpen());
            values.put("syncState", "update");
            values.put("syncTime", DateUtils3.getCurrentMillis());
            values.put("createTime", auntCycleParameterSetting.getCreateTime());
            values.put("modifyTime", DateUtils3.getCurrentMillis());

            db.update("AuntCycleParameterSetting", values, "id=?", new String[]{String.valueOf(auntCycleParameterSetting.getId())});

        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
        // Runs after the finally block and re-reads the row by id. The service therefore gets the
        // row as stored, with its new syncState and times, rather than the caller's object. If the
        // update failed it gets the unchanged row, or null for an unknown id.
        DataOperateIntentService.startAuntCycleUpdate(App.getInstance().getApplicationContext(), queryCycleSettingById(auntCycleParameterSetting.getId()));


        // refreshAlarms re-reads the open setting on its own, so it must come after the write
        // above has finished; called earlier it would rebuild the reminders from the old values.
        refreshAlarms();
    }

    /**
     * Applies the server's copy of a setting to the local row with the same local id. It keeps the
     * server's syncTime and modifyTime and marks the row 'normal', so it is not sent back. If a
     * row changed and the server id is known, the notes of that cycle get the server id as well,
     * and the reminders are rebuilt afterwards.
     */
    public static void updateCycleSettingFromServer(AuntCycleParameterSetting auntCycleParameterSetting) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("periodLength", auntCycleParameterSetting.getPeriodLength());
            if (auntCycleParameterSetting.getServerId() > 0) {
                values.put("serverId", auntCycleParameterSetting.getServerId());
            }
            values.put("periodCycle", auntCycleParameterSetting.getPeriodCycle());
            values.put("auntTimeSpeedJson", auntCycleParameterSetting.getAuntTimeSpeedJson());
            values.put("homeShowAuntTipTimeTypeJson", auntCycleParameterSetting.getHomeShowAuntTipTimeTypeJson());
            values.put("mensesAdvanceTipDays", auntCycleParameterSetting.getMensesAdvanceTipDays());
            values.put("ovulationAdvanceTipDays", auntCycleParameterSetting.getOvulationAdvanceTipDays());
            values.put("hasOpen", auntCycleParameterSetting.getHasOpen());
            values.put("syncState", "normal");
            values.put("syncTime", auntCycleParameterSetting.getSyncTime());
            values.put("createTime", auntCycleParameterSetting.getCreateTime());
            values.put("modifyTime", auntCycleParameterSetting.getModifyTime());
            // update returns the number of changed rows, so 0 means no local row has this id and
            // the note step below is skipped.
            int result = db.update("AuntCycleParameterSetting", values, "id=?", new String[]{String.valueOf(auntCycleParameterSetting.getId())});
            if (result > 0) {
                if (auntCycleParameterSetting.getServerId() > 0) {
                    // The note list serves only as an existence check. updateNotesCycleServerId
                    // then rewrites the column on every note of the cycle, deleted notes included,
                    // since it filters by cycle id alone. If the cycle has only deleted notes, the
                    // check fails and none are updated.
                    List<AuntNote> listAuntNote = queryNotesByCycleId(auntCycleParameterSetting.getId());
                    if (listAuntNote != null && listAuntNote.size() > 0) {
                        updateNotesCycleServerId(auntCycleParameterSetting.getId(), auntCycleParameterSetting.getServerId());
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
        refreshAlarms();
    }

    /**
     * Creates a setting from a local entry and returns its new local id. The returned id is 0 if
     * an exception was thrown. It is -1 if SQLite reported a failed insert, because insert returns
     * -1 and the int cast keeps it.
     */
    public static int insertCycleSetting(AuntCycleParameterSetting auntCycleParameterSetting) {
        int id = 0;


        // Must run before the insert. queryOpenCycleSetting returns the open row with the newest
        // createTime, so closing after the insert would close the new row itself whenever it is
        // stored open.
        closeOpenCycleSetting();

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("periodLength", auntCycleParameterSetting.getPeriodLength());
            values.put("periodCycle", auntCycleParameterSetting.getPeriodCycle());
            values.put("auntTimeSpeedJson", auntCycleParameterSetting.getAuntTimeSpeedJson());
            values.put("homeShowAuntTipTimeTypeJson", auntCycleParameterSetting.getHomeShowAuntTipTimeTypeJson());
            values.put("mensesAdvanceTipDays", auntCycleParameterSetting.getMensesAdvanceTipDays());
            values.put("ovulationAdvanceTipDays", auntCycleParameterSetting.getOvulationAdvanceTipDays());
            values.put("hasOpen", auntCycleParameterSetting.getHasOpen());
            // No serverId column is written here, so the row keeps the table's default value.
            // updateCycleSettingFromServer is the writer in this class that fills the server id in
            // by local id.
            values.put("syncState", "add");
            values.put("syncTime", DateUtils3.getCurrentMillis());
            values.put("createTime", DateUtils3.getCurrentMillis());
            values.put("modifyTime", DateUtils3.getCurrentMillis());
            id = (int) db.insert("AuntCycleParameterSetting", null, values);

        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
        return id;
    }

    /**
     * Inserts a setting received from the server as a new local row marked 'normal'. It keeps the
     * server's serverId, syncTime, createTime and deleteFlag. The hasOpen value is settled against
     * the local open setting, so the newest local open row and the incoming row are not both left
     * open. The reminders are then rebuilt from whichever row is open.
     */
    public static void insertCycleSettingFromServer(AuntCycleParameterSetting auntCycleParameterSetting) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", auntCycleParameterSetting.getServerId());
            values.put("periodLength", auntCycleParameterSetting.getPeriodLength());
            values.put("periodCycle", auntCycleParameterSetting.getPeriodCycle());
            values.put("auntTimeSpeedJson", auntCycleParameterSetting.getAuntTimeSpeedJson());
            values.put("homeShowAuntTipTimeTypeJson", auntCycleParameterSetting.getHomeShowAuntTipTimeTypeJson());
            values.put("mensesAdvanceTipDays", auntCycleParameterSetting.getMensesAdvanceTipDays());
            values.put("ovulationAdvanceTipDays", auntCycleParameterSetting.getOvulationAdvanceTipDays());
            // only one setting stays open: the incoming one wins if it was synced no earlier than the local open one
            if (auntCycleParameterSetting.getHasOpen() == 1 && auntCycleParameterSetting.getDeleteFlag() == 0) {
                AuntCycleParameterSetting openAuntCycleParameterSetting = queryOpenCycleSetting();
                if (openAuntCycleParameterSetting != null) {
                    // Example: an incoming syncTime of 2000 against a local open syncTime of 1500
                    // closes the local row and stores the incoming one open. With an incoming
                    // syncTime of 1000, the local row stays open and the incoming one is stored
                    // closed. Equal times favour the incoming row.
                    if (auntCycleParameterSetting.getSyncTime() >= openAuntCycleParameterSetting.getSyncTime()) {
                        // closeOpenCycleSetting marks the local row 'update' with the current
                        // syncTime, so that row is queued for the server even though the change
                        // came from a server insert.
                        closeOpenCycleSetting();
                        values.put("hasOpen", auntCycleParameterSetting.getHasOpen());
                    } else {
                        values.put("hasOpen", 0);
                    }
                } else {
                    // With no local open setting, the incoming open flag is kept as it is.
                    values.put("hasOpen", auntCycleParameterSetting.getHasOpen());
                }
            } else {
                // A closed or deleted incoming setting is always stored closed, whatever hasOpen
                // it carried.
                values.put("hasOpen", 0);
            }
            values.put("syncState", "normal");
            values.put("syncTime", auntCycleParameterSetting.getSyncTime());
            values.put("deleteFlag", auntCycleParameterSetting.getDeleteFlag());
            values.put("createTime", auntCycleParameterSetting.getCreateTime());
            // modifyTime is the local receive time here, unlike updateCycleSettingFromServer,
            // which keeps the server's modifyTime.
            values.put("modifyTime", DateUtils3.getCurrentMillis());
            db.insert("AuntCycleParameterSetting", null, values);
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
        refreshAlarms();
    }

    /**
     * Closes the newest open setting and marks it 'update' with fresh syncTime and modifyTime, so
     * the change is synced. It does nothing when no setting is open or the read fails. Any other
     * rows with the open flag are left as they are.
     */
    public static void closeOpenCycleSetting() {
        AuntCycleParameterSetting auntCycleParameterSetting = queryOpenCycleSetting();
        if (auntCycleParameterSetting != null) {
            if (auntCycleParameterSetting.getHasOpen() == 1) {

                DatabaseManager databaseManager = DatabaseManager.getInstance();
                SQLiteDatabase db = null;
                try {
                    db = databaseManager.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("hasOpen", 0);
                    values.put("syncState", "update");
                    values.put("syncTime", DateUtils3.getCurrentMillis());
                    values.put("modifyTime", DateUtils3.getCurrentMillis());

                    db.update("AuntCycleParameterSetting", values, "id=?", new String[]{String.valueOf(auntCycleParameterSetting.getId())});
                } catch (Exception ex) {
                    Timber.e(ex);
                } finally {
                    databaseManager.close();
                }
            }
        }
    }

    /**
     * Rebuilds the menses and ovulation reminders from the open setting, then posts ValueHolder(1)
     * on the main thread. Errors are logged with Timber, and then no event is posted. The
     * method returns before the work is done; the writers here call it only after their own write
     * is closed.
     */
    public static void refreshAlarms() {

        // observeOn moves the success and error callbacks to the Android main thread. Where the
        // callable itself runs is decided inside RxUtils.fromCallable.
        RxUtils.fromCallable(() -> rescheduleAlarmsInBackground())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postAlarmRefresh(result), throwable -> Timber.e(throwable));
    }

    /**
     * Removes both reminders when no setting is open; otherwise it rebuilds them from the open
     * setting. It returns null, and postAlarmRefresh ignores that value.
     */
    private static Object rescheduleAlarmsInBackground() throws Exception {
        AlarmDao alarmDao = new AlarmDao();
        AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
        AuntCycleParameterSetting auntCycleParameterSetting = AuntDao.queryOpenCycleSetting();
        // queryOpenCycleSetting also returns null after a failed read, so a read error removes
        // both reminders just as having no open setting does.
        if (auntCycleParameterSetting == null) {
            // relation types 3 (menses) and 4 (ovulation)
            for (int i = 3; i < 5; i++) {
                Alarm oldAlarm = alarmDao.getAlarmByRelationType(i);
                if (oldAlarm != null) {
                    alarmDao.deleteAlarm(oldAlarm.getId());
                }
            }
        } else {
            // Each call refills the same setting's time-speed list before searching it, so the
            // order of the two calls does not change which date either of them finds.
            scheduleMenstrualAlarm(auntCycleParameterSetting, alarmDao, alarmTimeDao);
            scheduleOvulationAlarm(auntCycleParameterSetting, alarmDao, alarmTimeDao);
        }
        return null;
    }

    /**
     * Posts ValueHolder(1) on the default EventBus. The Rx result is not inspected, so every
     * successful rebuild posts the same event.
     */
    private static void postAlarmRefresh(Object result) {
        EventBus.getDefault().post(new ValueHolder(1));
    }

    /**
     * Builds the menses reminder. It fills the setting's time speeds relative to the start of
     * today and finds the menses entry, then keeps one alarm with relation type 3 whose remind
     * times fall on the tipDays days before that date. The method is static synchronized, so it
     * and scheduleOvulationAlarm share the AuntDao class lock and never run at the same time. If
     * no menses entry is found, an existing alarm is left unchanged.
     */
    private synchronized static void scheduleMenstrualAlarm(AuntCycleParameterSetting auntCycleParameterSetting, AlarmDao alarmDao, AlarmTimeDao alarmTimeDao) {
        List<AuntTimeSpeed> listAuntTimeSpeeds = auntCycleParameterSetting.getTimeSpeedList();
        // The setting's own list is passed in and then searched, so findMensesSpeed sees whatever
        // fillTimeSpeeds did to it.
        AuntCycleHelper.fillTimeSpeeds(listAuntTimeSpeeds, auntCycleParameterSetting, DateUtils3.getTodayStartMillis());
        int tipDays = auntCycleParameterSetting.getMensesAdvanceTipDays();
        AuntTimeSpeed auntTimeSpeed = AuntCycleHelper.findMensesSpeed(listAuntTimeSpeeds);
        if (auntTimeSpeed == null) {
            return;
        }
        long menstrualTimeStamp = auntTimeSpeed.getTimeStamp();
        Alarm alarm = alarmDao.getAlarmByRelationType(3);

        if (tipDays > 0) {
            if (alarm == null) {
                alarm = new Alarm();
                alarm.setSubject("大姨妈提醒");
                alarm.setRemindSwitch(1);
                alarm.setRemindType(0);
                alarm.setCreatetime(auntCycleParameterSetting.getCreateTime());
                alarm.setModifytime(auntCycleParameterSetting.getModifyTime());
                alarm.setIsexecuter(0);
                alarm.setRelationObject(null);
                alarm.setRelationType(3);
                alarm.setOutdate(0);
                alarm.setVersion(1);
                // The new alarm is inserted first so that it has an id before the alarm times
                // below point at it.
                alarm.setId(alarmDao.insertAlarm(alarm));
            }
            // The date is formatted before the loop moves menstrualTimeStamp back, so the content
            // shows the predicted day itself.
            alarm.setContent("大姨妈预计 " + DateUtils3.formatMillis("MM-dd", menstrualTimeStamp) + " 号来!");
            List<AlarmTime> listAlarmTimes = new ArrayList<>();
            // Example: for a predicted timestamp T and tipDays 2, the list holds T - 86400000 +
            // 28800000 and then T - 172800000 + 28800000, latest first. With tipDays 1 only the
            // first of these is built.
            for (int i = 0; i < tipDays; i++) {
                // one day earlier per round, reminding 8 hours into that day
                menstrualTimeStamp -= 86400000L;
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setAlarmId(alarm.getId());
                alarmTime.setRemindTime(28800000L + menstrualTimeStamp);
                listAlarmTimes.add(alarmTime);
            }
            alarm.setListAlarmTimes(listAlarmTimes);
            // Sets the switch on for an alarm that already existed as well, not only for a new
            // one.
            alarm.setRemindSwitch(1);
            // The whole alarm, with its newly built time list, goes to updateAlarmSchedule on
            // every run, whether it was just inserted or found.
            alarmDao.updateAlarmSchedule(alarm);
        } else {
            // Advance days of 0 or less turn the reminder off. An existing alarm is flagged
            // deleted and sent with an empty time list. If there is no alarm, nothing is created.
            if (alarm != null) {
                alarm.setDeleteFlag(1);
                List<AlarmTime> listAlarmTimes = new ArrayList<>();
                alarm.setListAlarmTimes(listAlarmTimes);
                alarmDao.updateAlarmSchedule(alarm);
            }
        }
    }

    /**
     * Same steps as scheduleMenstrualAlarm, applied to the ovulation entry with relation type 4
     * and the ovulation advance days. It uses the same class lock, so the two builders do not
     * interleave their alarm reads and writes.
     */
    private synchronized static void scheduleOvulationAlarm(AuntCycleParameterSetting auntCycleParameterSetting, AlarmDao alarmDao, AlarmTimeDao alarmTimeDao) {
        List<AuntTimeSpeed> listAuntTimeSpeeds = auntCycleParameterSetting.getTimeSpeedList();
        AuntCycleHelper.fillTimeSpeeds(listAuntTimeSpeeds, auntCycleParameterSetting, DateUtils3.getTodayStartMillis());
        int tipDays = auntCycleParameterSetting.getOvulationAdvanceTipDays();
        AuntTimeSpeed auntTimeSpeed = AuntCycleHelper.findOvulationSpeed(listAuntTimeSpeeds);
        if (auntTimeSpeed == null) {
            return;
        }
        long ovulationTimeStamp = auntTimeSpeed.getTimeStamp();
        Alarm alarm = alarmDao.getAlarmByRelationType(4);

        if (tipDays > 0) {
            if (alarm == null) {
                alarm = new Alarm();
                alarm.setSubject("排卵日提醒");
                // The content set on a new alarm here is set again below for every alarm, so that
                // later assignment is the one stored.
                alarm.setContent("排卵日预计 " + DateUtils3.formatMillis("MM-dd", ovulationTimeStamp) + " 号来!");
                alarm.setRemindSwitch(1);
                alarm.setRemindType(0);
                alarm.setCreatetime(auntCycleParameterSetting.getCreateTime());
                alarm.setModifytime(auntCycleParameterSetting.getModifyTime());
                alarm.setIsexecuter(0);
                alarm.setRelationObject(null);
                alarm.setRelationType(4);
                alarm.setOutdate(0);
                alarm.setVersion(1);
                alarm.setId(alarmDao.insertAlarm(alarm));
            }
            // Formatted before the loop moves ovulationTimeStamp back, so the content shows the
            // predicted day.
            alarm.setContent("排卵日预计 " + DateUtils3.formatMillis("MM-dd", ovulationTimeStamp) + " 号来!");
            List<AlarmTime> listAlarmTimes = new ArrayList<>();
            // Example: with tipDays 3 the loop yields T - 86400000, T - 172800000 and T -
            // 259200000, each plus 28800000, for a predicted timestamp T.
            for (int i = 0; i < tipDays; i++) {
                // one day earlier per round, reminding 8 hours into that day
                ovulationTimeStamp -= 86400000L;
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setAlarmId(alarm.getId());
                alarmTime.setRemindTime(28800000L + ovulationTimeStamp);
                listAlarmTimes.add(alarmTime);
            }
            alarm.setListAlarmTimes(listAlarmTimes);
            alarm.setRemindSwitch(1);
            alarmDao.updateAlarmSchedule(alarm);
        } else {
            // As for menses: an existing alarm is flagged deleted with no remind times, and a
            // missing alarm stays missing.
            if (alarm != null) {
                alarm.setDeleteFlag(1);
                List<AlarmTime> listAlarmTimes = new ArrayList<>();
                alarm.setListAlarmTimes(listAlarmTimes);
                alarmDao.updateAlarmSchedule(alarm);
            }
        }
    }

    /**
     * Returns the non-deleted notes of one cycle, newest timeStamp first, with the newest
     * createTime first among equal timestamps, and each note carries its image. A note's item type
     * comes from the cycle's time-speed list when an entry has exactly the note's timeStamp;
     * otherwise it comes from the stored column.
     */
    public static List<AuntNote> queryNotesByCycleId(
            int cycleId
    ) {
        // The cycle is read through queryCycleSettingById, which does not skip deleted settings,
        // so notes of a soft-deleted cycle still come back. The list is used as parsed from JSON,
        // without the fillTimeSpeeds step the alarm builders run.
        List<AuntTimeSpeed> listAuntTimeSpeeds = AuntDao.queryCycleSettingById(cycleId).getTimeSpeedList();
        Map<Long, Integer> mapAuntTimeSpeeds = new HashMap<>();
        // Keys are exact millisecond timestamps. When two entries share one, the later entry in
        // the list wins; for example, entries T→1 and then T→2 leave T mapped to 2.
        for (AuntTimeSpeed item : listAuntTimeSpeeds) {
            mapAuntTimeSpeeds.put(item.getTimeStamp(), item.getItemType());
        }

        List<AuntNote> listAuntNote = new ArrayList<>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntNote where deleteFlag=0 and auntCycleParameterSettingId=? order by timeStamp desc,createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(cycleId)}));
            while (cursor.moveToNext()) {
                AuntNote auntNote = new AuntNote();
                auntNote.setId(cursor.getInt("id"));
                auntNote.setServerId(cursor.getInt("serverId"));
                auntNote.setAuntCycleParameterSettingId(cursor.getInt("auntCycleParameterSettingId"));
                auntNote.setAuntCycleParameterSettingServerId(cursor.getInt("auntCycleParameterSettingServerId"));
                auntNote.setTimeStamp(cursor.getLong("timeStamp"));

                // the cycle's own time speeds take precedence over the stored item type
                Integer itemType = mapAuntTimeSpeeds.get(cursor.getLong("timeStamp"));
                // Example: a note at T with a stored itemType of 5 comes back with itemType 2 when
                // the map holds T→2. A note at a timestamp that is not in the map keeps its 5.
                if (itemType == null) {
                    itemType = cursor.getInt("itemType");
                }
                auntNote.setItemType(itemType);
                auntNote.setContent(cursor.getString("content"));
                auntNote.setTagsJson(cursor.getString("tagsJson"));
                auntNote.setHasNode(cursor.getInt("hasNode"));
                auntNote.setSyncState(cursor.getString("syncState"));
                auntNote.setSyncTime(cursor.getLong("syncTime"));
                auntNote.setCreateTime(cursor.getLong("createTime"));
                auntNote.setModifyTime(cursor.getLong("modifyTime"));
                // Runs one more query per note while the outer cursor is still open, so a cycle
                // with n notes costs n image lookups.
                AuntNoteImage auntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                auntNote.setAuntNoteImage(auntNoteImage);
                listAuntNote.add(auntNote);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return listAuntNote;
    }

    /**
     * Finds a non-deleted note by the cycle's server id and an exact timeStamp, or returns null.
     * Since the filter fixes timeStamp, the ordering only picks the newest createTime among
     * duplicates. Unlike queryNotesByCycleId, itemType is read straight from the column.
     */
    public static AuntNote queryNoteByServerCycleAndTime(long serverCycleId, long timeStamp) {
        AuntNote auntNote = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntNote where deleteFlag=0 and auntCycleParameterSettingServerId=? and timeStamp=? order by timeStamp desc,createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(serverCycleId), String.valueOf(timeStamp)}));
            if (cursor.moveToNext()) {
                auntNote = new AuntNote();
                auntNote.setId(cursor.getInt("id"));
                auntNote.setServerId(cursor.getInt("serverId"));
                auntNote.setAuntCycleParameterSettingId(cursor.getInt("auntCycleParameterSettingId"));
                auntNote.setAuntCycleParameterSettingServerId(cursor.getInt("auntCycleParameterSettingServerId"));
                auntNote.setTimeStamp(cursor.getLong("timeStamp"));
                auntNote.setItemType(cursor.getInt("itemType"));
                auntNote.setContent(cursor.getString("content"));
                auntNote.setTagsJson(cursor.getString("tagsJson"));
                auntNote.setHasNode(cursor.getInt("hasNode"));
                auntNote.setSyncState(cursor.getString("syncState"));
                auntNote.setSyncTime(cursor.getLong("syncTime"));
                auntNote.setCreateTime(cursor.getLong("createTime"));
                auntNote.setModifyTime(cursor.getLong("modifyTime"));
                AuntNoteImage auntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                auntNote.setAuntNoteImage(auntNoteImage);

            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntNote;
    }

    /**
     * The same kind of lookup by local cycle id and exact timeStamp, but with no ORDER BY. If
     * several notes match, which one is returned is left to SQLite.
     */
    public static AuntNote queryNoteByTimeAndCycleId(long timeStamp, int cycleId) {
        AuntNote auntNote = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntNote where deleteFlag=0 and timeStamp=? and auntCycleParameterSettingId=? ";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(timeStamp), String.valueOf(cycleId)}));
            if (cursor.moveToNext()) {
                auntNote = new AuntNote();
                auntNote.setId(cursor.getInt("id"));
                auntNote.setServerId(cursor.getInt("serverId"));
                auntNote.setAuntCycleParameterSettingId(cursor.getInt("auntCycleParameterSettingId"));
                auntNote.setAuntCycleParameterSettingServerId(cursor.getInt("auntCycleParameterSettingServerId"));
                auntNote.setTimeStamp(cursor.getLong("timeStamp"));
                auntNote.setItemType(cursor.getInt("itemType"));
                auntNote.setContent(cursor.getString("content"));
                auntNote.setTagsJson(cursor.getString("tagsJson"));
                auntNote.setHasNode(cursor.getInt("hasNode"));
                auntNote.setSyncState(cursor.getString("syncState"));
                auntNote.setSyncTime(cursor.getLong("syncTime"));
                auntNote.setCreateTime(cursor.getLong("createTime"));
                auntNote.setModifyTime(cursor.getLong("modifyTime"));
                AuntNoteImage auntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                auntNote.setAuntNoteImage(auntNoteImage);

            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntNote;
    }

    /**
     * Returns one non-deleted image of a note, or null. No ordering is given, so if a note has
     * several live images, whichever row SQLite returns first is used. updateNote soft-deletes the
     * old image before inserting a replacement, so a note keeps one live image.
     */
    public static AuntNoteImage queryNoteImageByNoteId(int noteId) {
        AuntNoteImage auntNoteImage = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntNoteImage where auntNoteId=? AND deleteFlag=0 ";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(noteId)}));
            if (cursor.moveToNext()) {
                auntNoteImage = new AuntNoteImage();
                auntNoteImage.setId(cursor.getInt("id"));
                auntNoteImage.setServerId(cursor.getInt("serverId"));
                auntNoteImage.setAuntNoteId(cursor.getInt("auntNoteId"));
                auntNoteImage.setAuntNoteServerId(cursor.getInt("auntNoteServerId"));
                auntNoteImage.setClientFilename(cursor.getString("clientFilename"));
                auntNoteImage.setServerFilename(cursor.getString("serverFilename"));
                auntNoteImage.setWidth(cursor.getInt("width"));
                auntNoteImage.setHeight(cursor.getInt("height"));
                auntNoteImage.setLength(cursor.getInt("length"));
                auntNoteImage.setLongitude(cursor.getDouble("longitude"));
                auntNoteImage.setLatitude(cursor.getDouble("latitude"));
                auntNoteImage.setAddress(cursor.getString("address"));
                auntNoteImage.setCreateTime(cursor.getLong("createTime"));
                auntNoteImage.setModifyTime(cursor.getLong("modifyTime"));
                auntNoteImage.setHdFlag(cursor.getInt("hdFlag"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntNoteImage;
    }

    /**
     * Looks up a non-deleted image by its own id; a deleted or unknown image gives null.
     */
    public static AuntNoteImage queryNoteImageById(int imageId) {
        AuntNoteImage auntNoteImage = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntNoteImage where id=? AND deleteFlag=0 ";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(imageId)}));
            if (cursor.moveToNext()) {
                auntNoteImage = new AuntNoteImage();
                auntNoteImage.setId(cursor.getInt("id"));
                auntNoteImage.setServerId(cursor.getInt("serverId"));
                auntNoteImage.setAuntNoteId(cursor.getInt("auntNoteId"));
                auntNoteImage.setAuntNoteServerId(cursor.getInt("auntNoteServerId"));
                auntNoteImage.setClientFilename(cursor.getString("clientFilename"));
                auntNoteImage.setServerFilename(cursor.getString("serverFilename"));
                auntNoteImage.setWidth(cursor.getInt("width"));
                auntNoteImage.setHeight(cursor.getInt("height"));
                auntNoteImage.setLength(cursor.getInt("length"));
                auntNoteImage.setLongitude(cursor.getDouble("longitude"));
                auntNoteImage.setLatitude(cursor.getDouble("latitude"));
                auntNoteImage.setAddress(cursor.getString("address"));
                auntNoteImage.setCreateTime(cursor.getLong("createTime"));
                auntNoteImage.setModifyTime(cursor.getLong("modifyTime"));
                auntNoteImage.setHdFlag(cursor.getInt("hdFlag"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntNoteImage;
    }

    /**
     * Inserts an image row and, if that succeeds, a photo album entry that points at the new image
     * id. It returns the new id, 0 after an exception, or -1 from a failed insert. The callers in
     * this class set the image's note ids before calling it.
     */
    private static int insertNoteImage(
            AuntNoteImage auntNoteImage
    ) {
        int id = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        PhotoAlbumDao albumDao = new PhotoAlbumDao();
        List<PhotoAlbum> photoAlbumList = new ArrayList<>();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", auntNoteImage.getServerId());
            values.put("auntNoteId", auntNoteImage.getAuntNoteId());
            values.put("auntNoteServerId", auntNoteImage.getAuntNoteServerId());
            values.put("clientFilename", auntNoteImage.getClientFilename());
            values.put("serverFilename", auntNoteImage.getServerFilename());
            values.put("width", auntNoteImage.getWidth());
            values.put("height", auntNoteImage.getHeight());
            values.put("length", auntNoteImage.getLength());
            values.put("longitude", auntNoteImage.getLongitude());
            values.put("latitude", auntNoteImage.getLatitude());
            values.put("address", auntNoteImage.getAddress());
            values.put("deleteFlag", auntNoteImage.getDeleteFlag());
            values.put("createTime", auntNoteImage.getCreateTime());
            values.put("modifyTime", auntNoteImage.getModifyTime());
            values.put("hdFlag", auntNoteImage.getHdFlag());
            id = (int) db.insert("AuntNoteImage", null, values);

            // After a failed insert the list stays empty, and insertAll is still called with it.
            if (id > 0) {
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setPhotoId(id);
                // Photo type 4 with resource type 1 is the pair that updateNoteImage and
                // deleteNoteImage use to find this album entry again.
                photoAlbum.setPhotoType((byte) 4);
                photoAlbum.setResourceType(1);
                photoAlbum.setPhotoPath(auntNoteImage.getClientFilename());
                photoAlbum.setServerPath(auntNoteImage.getServerFilename());
                photoAlbum.setDeleteFlag((byte) 0);
                Calendar calendar = Calendar.getInstance();
                // Year, month and day are computed in GMT+08:00 whatever the device zone is. When
                // createTime is 0 or less, the calendar keeps the current instant from
                // getInstance, so the entry is dated today in that zone and insertTime is the
                // current millis.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                if (auntNoteImage.getCreateTime() > 0) {
                    calendar.setTime(new Date(auntNoteImage.getCreateTime()));
                    photoAlbum.setInsertTime(auntNoteImage.getCreateTime());
                } else {
                    photoAlbum.setInsertTime(DateUtils3.getCurrentMillis());
                }
                photoAlbum.setYear(calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so the +1 stores January as 1.
                photoAlbum.setMonth(calendar.get(Calendar.MONTH) + 1);
                photoAlbum.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                photoAlbumList.add(photoAlbum);

            }
            albumDao.insertAll(photoAlbumList);
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
        return id;
    }

    /**
     * Rewrites an existing image row by its id with every field from the object. If a row changed,
     * the client and server file names are copied into the linked album entry. The server id is
     * written only when positive, as in the other updaters.
     */
    private static void updateNoteImage(
            AuntNoteImage auntNoteImage
    ) {
        int result = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        PhotoAlbumDao albumDao = new PhotoAlbumDao();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("auntNoteId", auntNoteImage.getAuntNoteId());
            values.put("auntNoteServerId", auntNoteImage.getAuntNoteServerId());
            if (auntNoteImage.getServerId() > 0) {
                values.put("serverId", auntNoteImage.getServerId());
            }

            values.put("clientFilename", auntNoteImage.getClientFilename());
            values.put("serverFilename", auntNoteImage.getServerFilename());
            values.put("width", auntNoteImage.getWidth());
            values.put("height", auntNoteImage.getHeight());
            values.put("length", auntNoteImage.getLength());
            values.put("longitude", auntNoteImage.getLongitude());
            values.put("latitude", auntNoteImage.getLatitude());
            values.put("address", auntNoteImage.getAddress());
            values.put("deleteFlag", auntNoteImage.getDeleteFlag());
            values.put("createTime", auntNoteImage.getCreateTime());
            values.put("modifyTime", auntNoteImage.getModifyTime());
            values.put("hdFlag", auntNoteImage.getHdFlag());
            result = db.update("AuntNoteImage", values, "id=?", new String[]{String.valueOf(auntNoteImage.getId())});

            if (result > 0) {
                // An image with no album entry under type 4 and resource 1 gets no album change,
                // but its row update above stands.
                PhotoAlbum photoAlbum = albumDao.findByPhotoAndType(auntNoteImage.getId(), 4, 1);
                if (photoAlbum != null) {
                    photoAlbum.setPhotoPath(auntNoteImage.getClientFilename());
                    photoAlbum.setServerPath(auntNoteImage.getServerFilename());
                    PhotoAlbumDao.update(photoAlbum);
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Soft-deletes one image by id. If a row changed, it also removes the album entry through
     * PhotoAlbumDao.delete with type 4 and resource 1, the same keys insertNoteImage used.
     */
    public static void deleteNoteImage(int imageId) {
        int result = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        PhotoAlbumDao albumDao = new PhotoAlbumDao();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();

            // SQLite matches column names without regard to case, so "DeleteFlag" sets the same
            // column that the queries filter as deleteFlag.
            values.put("DeleteFlag", 1);
            result = db.update("AuntNoteImage", values, "id=?", new String[]{String.valueOf(imageId)});

            if (result > 0) {
                albumDao.delete(imageId, 4, 1);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Inserts a note received from the server and links it to the local cycle found by the note's
     * server cycle id. If no local cycle has that server id, the note is not inserted and nothing
     * is logged. On success the note's image, if any, is inserted under the new local note id and
     * the note's server id.
     */
    public static void insertNoteFromServer(AuntNote auntNote) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            // The local cycle is resolved first; its local id becomes the note's
            // auntCycleParameterSettingId, and its absence stops the insert below.
            AuntCycleParameterSetting auntCycleParameterSetting = queryCycleSettingByServerId(auntNote.getAuntCycleParameterSettingServerId());
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", auntNote.getServerId());
            values.put("itemType", auntNote.getItemType());
            values.put("content", auntNote.getContent());
            values.put("timeStamp", auntNote.getTimeStamp());
            values.put("tagsJson", auntNote.getTagsJson());
            values.put("hasNode", auntNote.getHasNode());

            if (auntCycleParameterSetting != null) {
                values.put("auntCycleParameterSettingId", auntCycleParameterSetting.getId());
                values.put("auntCycleParameterSettingServerId", auntNote.getAuntCycleParameterSettingServerId());
                values.put("syncState", "normal");
                values.put("syncTime", auntNote.getSyncTime());
                values.put("createTime", auntNote.getCreateTime());
                values.put("modifyTime", DateUtils3.getCurrentMillis());
                // insert returns the new rowid, or -1 on failure, so result > 0 means the note row
                // exists and its id can be given to the image.
                int result = (int) db.insert("AuntNote", null, values);
                if (result > 0) {
                    AuntNoteImage auntNoteImage = auntNote.getAuntNoteImage();
                    if (auntNoteImage != null) {
                        auntNoteImage.setAuntNoteId(result);
                        auntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        insertNoteImage(auntNoteImage);
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Applies server data to an existing local note by local id. The cycle is resolved by server
     * id as in insertNoteFromServer, and nothing is written when that cycle is missing. After a
     * successful update the image is brought in line with the server copy.
     */
    public static void updateLocalNote(AuntNote auntNote) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            AuntCycleParameterSetting auntCycleParameterSetting = queryCycleSettingByServerId(auntNote.getAuntCycleParameterSettingServerId());
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", auntNote.getDeleteFlag());
            values.put("itemType", auntNote.getItemType());
            if (auntNote.getServerId() > 0) {
                values.put("serverId", auntNote.getServerId());
            }

            values.put("content", auntNote.getContent());
            values.put("timeStamp", auntNote.getTimeStamp());
            values.put("tagsJson", auntNote.getTagsJson());
            values.put("hasNode", auntNote.getHasNode());

            if (auntCycleParameterSetting != null) {
                values.put("auntCycleParameterSettingId", auntCycleParameterSetting.getId());
                values.put("auntCycleParameterSettingServerId", auntNote.getAuntCycleParameterSettingServerId());
                values.put("syncState", "normal");
                values.put("syncTime", auntNote.getSyncTime());
                values.put("createTime", auntNote.getCreateTime());
                values.put("modifyTime", DateUtils3.getCurrentMillis());
                int result = db.update("AuntNote", values, "id=?", new String[]{String.valueOf(auntNote.getId())});
                if (result > 0) {
                    AuntNoteImage auntNoteImage = auntNote.getAuntNoteImage();
                    if (auntNoteImage != null) {
                        // The incoming image is tied to the local note id and the note's server id
                        // before it is either updated or inserted.
                        auntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        auntNoteImage.setAuntNoteId(auntNote.getId());
                        AuntNoteImage localAuntNoteImage = AuntDao.queryNoteImageByNoteId(auntNote.getId());
                        if (localAuntNoteImage != null) {
                            // The server copy's image takes over the local image row's id, so
                            // updateNoteImage rewrites that row instead of adding a second live
                            // image to the note.
                            auntNoteImage.setId(localAuntNoteImage.getId());
                            updateNoteImage(auntNoteImage);
                        } else {
                            insertNoteImage(auntNoteImage);
                        }
                    } else {
                        // The server copy has no image, so a stored one is soft-deleted to match
                        // it.
                        AuntNoteImage tempAuntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                        if (tempAuntNoteImage != null) {
                            deleteNoteImage(tempAuntNoteImage.getId());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Writes a note back after the server has accepted it. Every field comes from the object,
     * including modifyTime and both cycle ids, and the row is marked 'normal'. Unlike
     * updateLocalNote, a note without an image leaves any stored image as it is.
     */
    public static void updateSyncedNote(AuntNote auntNote) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", auntNote.getDeleteFlag());
            values.put("itemType", auntNote.getItemType());
            if (auntNote.getServerId() > 0) {
                values.put("serverId", auntNote.getServerId());
            }

            values.put("content", auntNote.getContent());
            values.put("timeStamp", auntNote.getTimeStamp());
            values.put("tagsJson", auntNote.getTagsJson());
            values.put("hasNode", auntNote.getHasNode());
            values.put("auntCycleParameterSettingId", auntNote.getAuntCycleParameterSettingId());
            values.put("auntCycleParameterSettingServerId", auntNote.getAuntCycleParameterSettingServerId());
            values.put("syncState", "normal");
            values.put("syncTime", auntNote.getSyncTime());
            values.put("createTime", auntNote.getCreateTime());
            values.put("modifyTime", auntNote.getModifyTime());
            int result = db.update("AuntNote", values, "id=?", new String[]{String.valueOf(auntNote.getId())});
            if (result > 0) {
                AuntNoteImage tempAuntNoteImage = auntNote.getAuntNoteImage();
                if (tempAuntNoteImage != null) {
                    // An image id of 0 means the image has no local row yet, so it is inserted;
                    // otherwise the existing row is updated with the note's server id.
                    if (tempAuntNoteImage.getId() == 0) {
                        tempAuntNoteImage.setAuntNoteId(auntNote.getId());
                        tempAuntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        insertNoteImage(tempAuntNoteImage);
                    } else {
                        tempAuntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        updateNoteImage(tempAuntNoteImage);
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Inserts locally created notes marked 'add', with fresh create and modify times, and inserts
     * each note's image under the new note id. The new ids are written back into the passed
     * objects, so callers read them from their own list. All notes share one writable handle, so
     * an exception stops the loop and later notes keep their old ids.
     */
    public static void insertNotes(List<AuntNote> listAuntNote) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            for (int i = 0; i < listAuntNote.size(); i++) {
                AuntNote auntNote = listAuntNote.get(i);

                ContentValues values = new ContentValues();

                values.put("serverId", auntNote.getServerId());
                values.put("itemType", auntNote.getItemType());
                values.put("content", auntNote.getContent());
                values.put("timeStamp", auntNote.getTimeStamp());
                values.put("tagsJson", auntNote.getTagsJson());
                values.put("hasNode", auntNote.getHasNode());
                values.put("auntCycleParameterSettingId", auntNote.getAuntCycleParameterSettingId());
                values.put("auntCycleParameterSettingServerId", auntNote.getAuntCycleParameterSettingServerId());
                values.put("syncState", "add");
                values.put("syncTime", auntNote.getSyncTime());
                values.put("createTime", DateUtils3.getCurrentMillis());
                values.put("modifyTime", DateUtils3.getCurrentMillis());
                int result = (int) db.insert("AuntNote", null, values);
                if (result > 0) {
                    AuntNoteImage tempAuntNoteImage = auntNote.getAuntNoteImage();
                    if (tempAuntNoteImage != null && result > 0) {
                        tempAuntNoteImage.setAuntNoteId(result);
                        tempAuntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        // The image's new local id is stored on the image object, just as the
                        // note's id is stored on the note below.
                        tempAuntNoteImage.setId(insertNoteImage(tempAuntNoteImage));
                    }
                }
                // This is set even when result is -1, so a failed insert shows up to the caller as
                // a negative id.
                auntNote.setId(result);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Applies a deletion that came from the server. Notes are matched by server id, marked deleted
     * with syncState 'normal' so the removal is not sent back, and the image is soft-deleted when
     * the passed object carries one. A null note is ignored.
     */
    public static void deleteNote(AuntNote auntNote) {
        if (auntNote == null) {
            return;
        }

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            values.put("syncState", "normal");
            values.put("syncTime", DateUtils3.getCurrentMillis());
            values.put("modifyTime", DateUtils3.getCurrentMillis());
            int result = db.update("AuntNote", values, "serverId=?", new String[]{String.valueOf(auntNote.getServerId())});
            // The image is removed only if the note row changed, so an unknown server id leaves
            // the image alone.
            if (result > 0) {
                AuntNoteImage auntNoteImage = auntNote.getAuntNoteImage();
                if (auntNoteImage != null) {
                    deleteNoteImage(auntNoteImage.getId());
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Soft-deletes several notes by local id and marks them 'delete', so queryUnsyncedNotes
     * returns them for the server. An image is soft-deleted only when the object carries one, and
     * notes read through queryNotesByCycleId do carry their image. An exception stops the loop
     * partway.
     */
    public static void deleteNotes(
            List<AuntNote> list
    ) {

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            for (AuntNote note : list) {
                ContentValues values = new ContentValues();
                values.put("deleteFlag", 1);
                values.put("syncState", "delete");
                values.put("syncTime", DateUtils3.getCurrentMillis());
                values.put("modifyTime", DateUtils3.getCurrentMillis());
                int result = db.update("AuntNote", values, "id=?", new String[]{String.valueOf(note.getId())});
                if (result > 0) {
                    AuntNoteImage auntNoteImage = note.getAuntNoteImage();
                    if (auntNoteImage != null) {
                        deleteNoteImage(auntNoteImage.getId());
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Deletes the cycle first and its notes second. This order works because queryNotesByCycleId
     * reads the cycle through queryCycleSettingById, which still finds a soft-deleted cycle, and
     * it filters only on the notes' own deleteFlag.
     */
    public static void deleteCycleAndNotes(int cycleId) {
        deleteCycleSetting(cycleId);
        List<AuntNote> listAuntNote = queryNotesByCycleId(cycleId);
        deleteNotes(listAuntNote);
    }

    /**
     * Copies a cycle's server id into every note row of that cycle, deleted notes included.
     * syncState and the time columns are not changed.
     */
    public static void updateNotesCycleServerId(
            int cycleId, int cycleServerId
    ) {

        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("auntCycleParameterSettingServerId", cycleServerId);
            db.update("AuntNote", values, "auntCycleParameterSettingId=?", new String[]{String.valueOf(cycleId)});
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Sets syncState on the notes matched by server id and leaves every other column as it was.
     */
    public static void updateNoteSyncState(
            int serverId, String syncState
    ) {

        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("syncState", syncState);
            db.update("AuntNote", values, "serverId=?", new String[]{String.valueOf(serverId)});
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Saves an edit to a note by local id, marks it 'update' and brings its image in line with the
     * object. A null note is ignored.
     */
    public static void updateNote(AuntNote auntNote) {
        if (auntNote == null) {
            return;
        }
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int result = 0;
        ContentValues values = new ContentValues();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            values.clear();
            values.put("deleteFlag", auntNote.getDeleteFlag());
            values.put("itemType", auntNote.getItemType());
            if (auntNote.getServerId() > 0) {
                values.put("serverId", auntNote.getServerId());
            }
            values.put("content", auntNote.getContent());
            values.put("timeStamp", auntNote.getTimeStamp());
            values.put("tagsJson", auntNote.getTagsJson());
            values.put("hasNode", auntNote.getHasNode());
            values.put("auntCycleParameterSettingId", auntNote.getAuntCycleParameterSettingId());
            values.put("auntCycleParameterSettingServerId", auntNote.getAuntCycleParameterSettingServerId());
            values.put("syncState", "update");
            // syncTime uses System.currentTimeMillis directly, while modifyTime goes through
            // DateUtils3.getCurrentMillis.
            values.put("syncTime", System.currentTimeMillis());
            values.put("createTime", auntNote.getCreateTime());
            values.put("modifyTime", DateUtils3.getCurrentMillis());
            result = db.update("AuntNote", values, "id=?", new String[]{String.valueOf(auntNote.getId())});
            if (result > 0) {

                AuntNoteImage auntNoteImage = auntNote.getAuntNoteImage();
                if (auntNoteImage != null) {
                    // An image id of 0 means a new picture. The stored one is soft-deleted first,
                    // because queryNoteImageByNoteId returns a single unordered row, and leaving
                    // two live images would let later reads return either one.
                    if (auntNoteImage.getId() == 0) {
                        AuntNoteImage oldAuntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                        if (oldAuntNoteImage != null) {
                            deleteNoteImage(oldAuntNoteImage.getId());
                        }

                        auntNoteImage.setAuntNoteId(auntNote.getId());
                        auntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        insertNoteImage(auntNoteImage);
                    } else {
                        // An image with an id is rewritten in place, after being tied to this
                        // note's local and server ids.
                        auntNoteImage.setAuntNoteServerId(auntNote.getServerId());
                        auntNoteImage.setAuntNoteId(auntNote.getId());
                        updateNoteImage(auntNoteImage);
                    }
                } else {
                    // The edited note has no image, so a stored one is soft-deleted.
                    AuntNoteImage oldAuntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                    if (oldAuntNoteImage != null) {
                        deleteNoteImage(oldAuntNoteImage.getId());
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            databaseManager.close();
        }
    }

    /**
     * Returns one non-deleted note by local id together with its image, or null for a deleted or
     * unknown id. itemType is read from the column, not from the cycle's time speeds.
     */
    public static AuntNote queryNoteById(int id) {
        AuntNote auntNote = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";
        try {
            sql = "select * from AuntNote where deleteFlag=0 and id=? order by timeStamp desc,createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(id)}));

            if (cursor.moveToNext()) {
                auntNote = new AuntNote();
                auntNote.setId(cursor.getInt("id"));
                auntNote.setServerId(cursor.getInt("serverId"));
                auntNote.setAuntCycleParameterSettingId(cursor.getInt("auntCycleParameterSettingId"));
                auntNote.setAuntCycleParameterSettingServerId(cursor.getInt("auntCycleParameterSettingServerId"));
                auntNote.setTimeStamp(cursor.getLong("timeStamp"));
                auntNote.setItemType(cursor.getInt("itemType"));
                auntNote.setContent(cursor.getString("content"));
                auntNote.setTagsJson(cursor.getString("tagsJson"));
                auntNote.setHasNode(cursor.getInt("hasNode"));
                auntNote.setSyncState(cursor.getString("syncState"));
                auntNote.setSyncTime(cursor.getLong("syncTime"));
                auntNote.setCreateTime(cursor.getLong("createTime"));
                auntNote.setModifyTime(cursor.getLong("modifyTime"));
                AuntNoteImage auntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                auntNote.setAuntNoteImage(auntNoteImage);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return auntNote;
    }

    /**
     * Collects every note whose syncState is not 'normal', deleted ones included, with their
     * images, newest createTime first, so additions, edits and deletions are all returned for
     * syncing. Rows with a NULL syncState fail the <> test and are not returned.
     */
    public static List<AuntNote> queryUnsyncedNotes() {
        List<AuntNote> listAuntNote = new ArrayList<>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        String sql = "";

        try {
            sql = "select * from AuntNote where syncState <> 'normal' order by createTime desc";
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, null));
            while (cursor.moveToNext()) {
                AuntNote auntNote = new AuntNote();
                auntNote.setId(cursor.getInt("id"));
                auntNote.setServerId(cursor.getInt("serverId"));
                auntNote.setAuntCycleParameterSettingId(cursor.getInt("auntCycleParameterSettingId"));
                auntNote.setAuntCycleParameterSettingServerId(cursor.getInt("auntCycleParameterSettingServerId"));
                auntNote.setTimeStamp(cursor.getLong("timeStamp"));
                auntNote.setItemType(cursor.getInt("itemType"));
                auntNote.setContent(cursor.getString("content"));
                auntNote.setTagsJson(cursor.getString("tagsJson"));
                auntNote.setHasNode(cursor.getInt("hasNode"));
                auntNote.setSyncState(cursor.getString("syncState"));
                auntNote.setSyncTime(cursor.getLong("syncTime"));
                auntNote.setCreateTime(cursor.getLong("createTime"));
                auntNote.setModifyTime(cursor.getLong("modifyTime"));
                AuntNoteImage auntNoteImage = queryNoteImageByNoteId(auntNote.getId());
                auntNote.setAuntNoteImage(auntNoteImage);
                listAuntNote.add(auntNote);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursor.close();
        }
        return listAuntNote;
    }
}
