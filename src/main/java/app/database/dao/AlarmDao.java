package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.DatabaseManager;
import app.util.CalendarUtils;
import app.util.DateCursor;
import app.util.SolarDate;
import app.util.DateUtils3;
import timber.log.Timber;

/**
 * The Alarm table: one alarm per reminder, tied to what it reminds of by relation_type and
 * relation_id (0 a note's Notes_Remind, 1 a bookkeeping MibeTix_Remind, 3 and 4 the period and
 * ovulation reminders, 5 a personal message). Its times are AlarmTime rows. isexecuter is 1 once
 * the alarm went off and waits for the user, outdate 1 once no time of it lies ahead. Deletes
 * set DeleteFlag.
 */
public class AlarmDao {

    private static final String ALIVE = "DeleteFlag = 0";

    private final AlarmTimeDao alarmTimeDao = new AlarmTimeDao();

    /** Returns the new row id, or -1. */
    public int insertAlarm(Alarm alarm) {
        try {
            ContentValues values = toValues(alarm);
            values.put("DeleteFlag", 0);
            return (int) db().insert("Alarm", null, values);
        } catch (Exception e) {
            Timber.e(e);
            return -1;
        }
    }

    public int updateAlarm(Alarm alarm) {
        try {
            ContentValues values = toValues(alarm);
            if (values.getAsInteger("relation_id") == 0) {
                // A relation that could not be read back keeps its stored id.
                values.remove("relation_id");
            }
            values.put("DeleteFlag", alarm.getDeleteFlag());
            return db().update("Alarm", values, "_id = ?", new String[]{String.valueOf(alarm.getId())});
        } catch (Exception e) {
            Timber.e(e);
            return 0;
        }
    }

    /**
     * Saves the alarm as its caller set it (switch, fired and out-of-date flags) and writes its times afresh: a note's
     * or bill reminder that stays on and a personal record's reminder get their next times here, as after firing.
     */
    public int updateAlarmSchedule(Alarm alarm) {
        alarm.setModifytime(DateUtils3.getCurrentMillis());
        if (alarm.getRemindSwitch() == 1 && alarm.getRelationObject() instanceof Notes_Remind) {
            new NotesRemindDao().update((Notes_Remind) alarm.getRelationObject());
            alarm.setListAlarmTimes(alarmTimeDao.findByAlarmId(alarm.getId()));
        } else if (alarm.getRemindSwitch() == 1 && alarm.getRelationObject() instanceof MibeTix_Remind) {
            new MibeTixRemindDao().update((MibeTix_Remind) alarm.getRelationObject());
            alarm.setListAlarmTimes(alarmTimeDao.findByAlarmId(alarm.getId()));
        } else if (alarm.getRelationObject() instanceof PersonalMessage) {
            alarm.setListAlarmTimes(personalTimes((PersonalMessage) alarm.getRelationObject()));
        }
        int rows = updateAlarm(alarm);
        if (alarm.getListAlarmTimes() != null) {
            alarmTimeDao.deleteByAlarmId(alarm.getId());
            for (AlarmTime time : alarm.getListAlarmTimes()) {
                time.setAlarmId(alarm.getId());
                alarmTimeDao.insertTime(time);
            }
        }
        return rows;
    }

    public int deleteAlarm(int id) {
        ContentValues values = new ContentValues();
        values.put("DeleteFlag", 1);
        try {
            alarmTimeDao.deleteByAlarmId(id);
            return db().update("Alarm", values, "_id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Timber.e(e);
            return 0;
        }
    }

    public int deleteAlarmByRelation(int relationId, int relationType) {
        Alarm alarm = getAlarmByRelation(relationId, relationType);
        return alarm == null ? 0 : deleteAlarm(alarm.getId());
    }

    public Alarm getAlarmById(int id) {
        List<Alarm> list = query("_id = ? AND " + ALIVE, String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public Alarm getAlarmByRelation(int relationId, int relationType) {
        List<Alarm> list = query("relation_id = ? AND relation_type = ? AND " + ALIVE,
                String.valueOf(relationId), String.valueOf(relationType));
        return list.isEmpty() ? null : list.get(0);
    }

    public Alarm findByMessage(int relationId, int relationType) {
        return getAlarmByRelation(relationId, relationType);
    }

    /** The alarm with the given id; relationType must match too. */
    public Alarm queryAlarm(int id, int relationType) {
        Alarm alarm = getAlarmById(id);
        return alarm != null && alarm.getRelationType() == relationType ? alarm : null;
    }

    /** The one alarm of a relation type that has a single alarm (3 period, 4 ovulation). */
    public Alarm getAlarmByRelationType(int relationType) {
        List<Alarm> list = query("relation_type = ? AND " + ALIVE, String.valueOf(relationType));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Alarm> queryAll() {
        return query(ALIVE);
    }

    public List<Alarm> getAlarms() {
        return query(ALIVE);
    }

    /** Switched on and not out of date. */
    public List<Alarm> getActiveAlarms() {
        return query("remind_switch = 1 AND outdate = 0 AND " + ALIVE);
    }

    /** Switched on with a time still ahead. */
    public List<Alarm> getValidAlarms() {
        return query("remind_switch = 1 AND " + ALIVE + " AND _id IN (SELECT alarm_id FROM AlarmTime"
                + " WHERE DeleteFlag = 0 AND remind_time >= ?)", String.valueOf(DateUtils3.getCurrentMillis()));
    }

    /** Gone off and waiting for the user (the popup and the badge). */
    public List<Alarm> getExecutedAlarms() {
        return query("isexecuter = 1 AND remind_switch = 1 AND " + ALIVE);
    }

    /** Switched on, not gone off yet nor out of date, with a time that has come. */
    public List<Alarm> getPendingAlarms() {
        return query("remind_switch = 1 AND isexecuter = 0 AND outdate = 0 AND " + ALIVE + " AND _id IN (SELECT alarm_id"
                + " FROM AlarmTime WHERE DeleteFlag = 0 AND remind_time <= ?)", String.valueOf(DateUtils3.getCurrentMillis()));
    }

    /** Marks the given alarms as gone off. */
    public void updateAlarmStatuses(List<Alarm> alarms) {
        for (Alarm alarm : alarms) {
            alarm.setIsexecuter(1);
            updateAlarm(alarm);
        }
    }

    /** The user dealt with the alarm: it no longer waits. */
    public int resetAlarmStatus(Alarm alarm) {
        if (alarm == null) {
            return 0;
        }
        alarm.setIsexecuter(0);
        alarm.setOutdate(hasTimeAhead(alarm.getId()) ? 0 : 1);
        return updateAlarm(alarm);
    }

    public void markHandled(Alarm alarm) {
        resetAlarmStatus(alarm);
    }

    /** Alarms that went off and have no time ahead are out of date. */
    public void markExecutedAlarmsExpired() {
        try {
            db().execSQL("UPDATE Alarm SET outdate = 1 WHERE isexecuter = 1 AND " + ALIVE
                    + " AND _id NOT IN (SELECT alarm_id FROM AlarmTime WHERE DeleteFlag = 0 AND remind_time > ?)",
                    new Object[]{DateUtils3.getCurrentMillis()});
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private boolean hasTimeAhead(int alarmId) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT COUNT(*) FROM AlarmTime WHERE alarm_id = ? AND DeleteFlag = 0 AND remind_time > ?",
                    new String[]{String.valueOf(alarmId), String.valueOf(DateUtils3.getCurrentMillis())});
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<Alarm> query(String where, String... args) {
        List<Alarm> result = new ArrayList<>();
        List<int[]> relations = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT * FROM Alarm WHERE " + where + " ORDER BY _id", args);
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                alarm.setSID(cursor.getInt(cursor.getColumnIndexOrThrow("SID")));
                alarm.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                alarm.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                alarm.setRemindSwitch(cursor.getInt(cursor.getColumnIndexOrThrow("remind_switch")));
                alarm.setRemindType(cursor.getInt(cursor.getColumnIndexOrThrow("remind_type")));
                alarm.setCreatetime(cursor.getLong(cursor.getColumnIndexOrThrow("createtime")));
                alarm.setModifytime(cursor.getLong(cursor.getColumnIndexOrThrow("modifytime")));
                alarm.setIsexecuter(cursor.getInt(cursor.getColumnIndexOrThrow("isexecuter")));
                alarm.setRelationType(cursor.getInt(cursor.getColumnIndexOrThrow("relation_type")));
                alarm.setOutdate(cursor.getInt(cursor.getColumnIndexOrThrow("outdate")));
                alarm.setDeleteFlag(cursor.getInt(cursor.getColumnIndexOrThrow("DeleteFlag")));
                alarm.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("version")));
                relations.add(new int[]{alarm.getRelationType(), cursor.getInt(cursor.getColumnIndexOrThrow("relation_id"))});
                result.add(alarm);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Times and relation objects are read once the cursor is closed.
        for (int i = 0; i < result.size(); i++) {
            Alarm alarm = result.get(i);
            alarm.setListAlarmTimes(alarmTimeDao.findByAlarmId(alarm.getId()));
            alarm.setRelationObject(loadRelation(relations.get(i)[0], relations.get(i)[1]));
        }
        return result;
    }

    /**
     * A personal record rings its early-reminder days before its date, at 8:00: a fee's next payment after now by its
     * cycle (每月, 每季度, else yearly), an anniversary's next yearly date (a lunar one by the lunar calendar), a certificate's end of validity.
     */
    private static List<AlarmTime> personalTimes(PersonalMessage pm) {
        List<AlarmTime> times = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(pm.getMessageJson());
            String date = json.optString("paymentTime", json.optString("dateTime"));
            String cycle = json.optString("paymentCycle", json.has("dateTime") ? "每年" : "");
            for (String key : new String[]{"validityPeriod", "effectiveTime", "dateOfExpiry", "operatingPeriod"}) {
                date = date.isEmpty() ? json.optString(key).substring(json.optString(key).indexOf('至') + 1) : date;
            }
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(DateUtils3.parseMillis("yyyy-MM-dd", date.trim()));
            due.set(Calendar.HOUR_OF_DAY, 8);
            long early = pm.getEarlyReminderCount() * 86400000L;
            int months = cycle.isEmpty() ? 0 : "每月".equals(cycle) ? 1 : "每季度".equals(cycle) ? 3 : 12;
            String[] lunar = "农历".equals(json.optString("anniversaryType")) ? date.split("-") : null;
            for (int year = 0; lunar != null && (year == 0 || due.getTimeInMillis() - early <= DateUtils3.getCurrentMillis()); year++) {
                SolarDate solar = CalendarUtils.lunarToSolar(new DateCursor(Integer.parseInt(lunar[0]) + year,
                        Integer.parseInt(lunar[1]), Integer.parseInt(lunar[2])));
                due.set(solar.year, solar.month - 1, solar.day);
            }
            while (lunar == null && months > 0 && due.getTimeInMillis() - early <= DateUtils3.getCurrentMillis()) {
                due.add(Calendar.MONTH, months);
            }
            AlarmTime time = new AlarmTime();
            time.setRemindTime(due.getTimeInMillis() - early);
            times.add(time);
        } catch (Exception e) {
            Timber.d(e);
        }
        return times;
    }

    private static Object loadRelation(int relationType, int relationId) {
        switch (relationType) {
            case 0:
                return new NotesRemindDao().getRemindById(relationId);
            case 1:
                return new MibeTixRemindDao().getById(relationId);
            case 5:
                return PersonalRecordDao.queryMessageById(relationId);
            default:
                return null;
        }
    }

    private static int relationId(Alarm alarm) {
        Object relation = alarm.getRelationObject();
        if (relation instanceof Notes_Remind) {
            return ((Notes_Remind) relation).getRemindID();
        } else if (relation instanceof MibeTix_Remind) {
            return ((MibeTix_Remind) relation).getRemindID();
        } else if (relation instanceof PersonalMessage) {
            return (int) ((PersonalMessage) relation).getId();
        }
        return 0;
    }

    private static ContentValues toValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("SID", alarm.getSID());
        values.put("subject", alarm.getSubject());
        values.put("content", alarm.getContent());
        values.put("remind_switch", alarm.getRemindSwitch());
        values.put("remind_type", alarm.getRemindType());
        values.put("createtime", alarm.getCreatetime());
        values.put("modifytime", alarm.getModifytime());
        values.put("isexecuter", alarm.getIsexecuter());
        values.put("relation_id", relationId(alarm));
        values.put("relation_type", alarm.getRelationType());
        values.put("outdate", alarm.getOutdate());
        values.put("version", alarm.getVersion());
        return values;
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }
}
