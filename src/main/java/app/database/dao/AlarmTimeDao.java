/*
 * Reads and writes rows of the AlarmTime table through the DatabaseManager singleton. The write
 * methods open the writable database and call closeDatabase in finally, while the query methods
 * open the readable database and close only their Cursor. Every method catches any exception, logs
 * it through Timber and returns a fallback, either 0 or the list built so far, so an error looks
 * like an empty result to the caller. Both queries hide rows whose DeleteFlag is not 0, but
 * deleteByAlarmId removes rows whatever their flag.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;

import com.melvoza.obvabex.database.model.AlarmTime;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AlarmTimeDao {

    //插入对象
    public int insertTime(AlarmTime alarmTime) {

        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", alarmTime.getSID());
            cv.put("alarm_id", alarmTime.getAlarmId());
            cv.put("remind_time", alarmTime.getRemindTime());
            cv.put("DeleteFlag", alarmTime.getDeleteFlag());

            // SQLiteDatabase.insert yields the new rowid, or -1 when the insert fails without
            // throwing, and the long is narrowed to int here.
            return (int) db.insert("AlarmTime", null, cv);

        } catch (Exception e) {
            Timber.e(e);
            // An exception gives 0, which differs from the -1 that insert returns on its own
            // failure, so both 0 and -1 mean no row was written.
            return 0;
        } finally {
            mgr.closeDatabase();
        }
    }

    public int deleteByAlarmId(int alarmId) {

        int count = 0;
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            // count is the number of rows removed for this alarm, and it stays 0 both when none
            // matched and when the delete threw.
            count = db.delete("AlarmTime", "alarm_id=?", new String[]{String.valueOf(alarmId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return count;
    }

    public List<AlarmTime> findByAlarmId(int alarmId) {
        Cursor cursor = null;
        List<AlarmTime> alarmTimes = new ArrayList<>();

        try {
            // The alarm id is bound as a string parameter, and remind_time ascending puts the
            // earliest reminder first in the returned list.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from AlarmTime where alarm_id =? and DeleteFlag=0 order by remind_time",
                    new String[]{String.valueOf(alarmId)});

            while (cursor.moveToNext()) {
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                alarmTime.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                alarmTime.setAlarmId(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                alarmTime.setRemindTime(cursor.getLong(cursor.getColumnIndex("remind_time")));
                alarmTime.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                alarmTimes.add(alarmTime);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // cursor is still null when rawQuery itself threw, which is why it is checked before
            // closing.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return alarmTimes;
    }

    public List<AlarmTime> findDueReminders(long remindTime) {
        Cursor cursor = null;
        List<AlarmTime> alarmTimes = new ArrayList<>();

        try {
            // The join keeps only times whose alarm has remind_switch = 1, and remind_time must
            // equal the argument exactly: a stored 1000 matches remindTime 1000 but not 999.
            // Selecting AlarmTime.* leaves the Alarm table's own _id out of the result, so the _id
            // read below belongs to AlarmTime.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select AlarmTime.* from Alarm,AlarmTime where Alarm._id = AlarmTime.alarm_id and Alarm.remind_switch = 1 and AlarmTime.remind_time =? and AlarmTime.DeleteFlag=0",
                    new String[]{String.valueOf(remindTime)});

            while (cursor.moveToNext()) {
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                alarmTime.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                alarmTime.setAlarmId(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                alarmTime.setRemindTime(cursor.getLong(cursor.getColumnIndex("remind_time")));
                alarmTime.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                alarmTimes.add(alarmTime);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return alarmTimes;
    }


}
