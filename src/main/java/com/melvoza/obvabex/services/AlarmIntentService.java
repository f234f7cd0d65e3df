/*
 * Handles NEW_ALARM intents by checking at most once per wall-clock minute which reminders fall
 * due. checkDueAlarms keeps the due AlarmTime rows in the current minute and updates each alarm's
 * switch, executed and outdated flags. It saves each alarm, then posts events on EventBus. If
 * AlarmPopWinActivity is not showing it starts it; otherwise it broadcasts PUSH_ALARM with the
 * list. hasFutureReminder decides whether a repeating note reminder stays switched on.
 */
package com.melvoza.obvabex.services;

import app.util.DateUtils3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.alarm.v2.AlarmPopWinActivity;

import app.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import app.database.dao.AlarmDao;
import app.database.dao.AlarmTimeDao;

import event.AlarmsChangedEvent;

public class AlarmIntentService extends IntentService {

    public AlarmIntentService() {
        super("AlarmIntentService");
    }
    @SuppressLint("InvalidWakeLockTag")
    private synchronized void checkDueAlarms(Context context) {
        // Truncating to the minute gives every call within one minute the same key: at 10:15:42,
        // now becomes 10:15:00.
        long now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).getMillis();
        long lastCheckTime = PrefsHelper.getLongLegacy(context, "last_check_alarm_time", 0L);
        // A stored time at or after this minute means the minute was already checked, so a repeat
        // trigger returns at once. After the clock is set back, checks skip until it passes the
        // stored minute.
        if (lastCheckTime >= now) {
            return;
        }
        // The minute is recorded before the query, so a second intent in the same minute returns
        // early even if this run fails later.
        PrefsHelper.putLongLegacy(context, "last_check_alarm_time", now);
        List<AlarmTime> times = new AlarmTimeDao().findDueReminders(now);
        boolean hasDue = false;
        ArrayList<Alarm> data = new ArrayList<>();
        for (AlarmTime time : times) {
            // Only rows in the same minute as now are kept; any other returned rows are ignored
            // here.
            if (DateUtils3.isSameMinute(now, time.getRemindTime())) {
                data.add(new AlarmDao().getAlarmById(time.getAlarmId()));
                hasDue = true;
            }
        }
        if (data.size() == 0) {
            return;
        }
        PowerManager manager = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE));
        PowerManager.WakeLock  wakeLock = manager!=null?
                manager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, ""):null;
        Alarm alarm = data.get(0);
        if (hasDue) {
            if(wakeLock!=null) {
                wakeLock.acquire();
            }
            AlarmDao dao = new AlarmDao();
            for (Alarm dueAlarm : data) {
                // For remind type 0, the flags depend on the related object. Any other type is
                // only marked executed and keeps its switch.
                if (dueAlarm.getRemindType() == 0) {
                    if (dueAlarm.getRelationObject() instanceof Notes_Remind) {
                        Notes_Remind noteRemind = (Notes_Remind) dueAlarm.getRelationObject();
                        // Unless the reminder has mode 0 with memorial day 1, it stays on only
                        // when its repeat list (dates, else weekdays) holds a comma and a later
                        // date exists. Otherwise it is switched off and outdated.
                        if (noteRemind.getRemindMode() != 0 || noteRemind.getMemorialDay() != 1) {
                            String repeatValue = noteRemind.getRepeatDate();
                            if (TextUtils.isEmpty(repeatValue)) {
                                repeatValue = noteRemind.getRepeatWeek();
                            }
                            if (repeatValue.length() > 0 && repeatValue.contains(",") && hasFutureReminder(noteRemind)) {
                                dueAlarm.setRemindSwitch(1);
                                dueAlarm.setIsexecuter(1);
                            } else {
                                dueAlarm.setRemindSwitch(0);
                                dueAlarm.setIsexecuter(1);
                                dueAlarm.setOutdate(1);
                            }
                        } else {
                            dueAlarm.setRemindSwitch(1);
                            dueAlarm.setIsexecuter(1);
                        }
                    } else {
                        // A type-0 alarm without a note reminder is switched off and outdated
                        // after firing.
                        dueAlarm.setRemindSwitch(0);
                        dueAlarm.setIsexecuter(1);
                        dueAlarm.setOutdate(1);
                    }
                } else {
                    dueAlarm.setIsexecuter(1);
                }
                // Each alarm is saved before the events are posted, so the stored flags are
                // already updated when the events go out.
                dao.updateAlarmSchedule(dueAlarm);
            }
            EventBus.getDefault().post(alarm);
            EventBus.getDefault().post(new AlarmsChangedEvent());
            if (wakeLock!=null&& wakeLock.isHeld())
                wakeLock.release();
        }
		if (hasDue && manager!=null) {
			if(wakeLock!=null&&!manager.isScreenOn()) {
					wakeLock.acquire();
			}
		}
        // isShowing decides how the alarms are delivered. Either the popup starts with the list
        // and the keyguard state, or the list goes to the open popup in a Bundle under extra
        // "alarm", key "alarms".
        if (hasDue&&!AlarmPopWinActivity.isShowing) {
            AlarmPopWinActivity.start(App.getInstance(), data, isScreenLocked(App.getInstance()));
        }else if (hasDue&&AlarmPopWinActivity.isShowing) {
            Intent alarmIntent = new Intent("com.melvoza.obvabex.action.PUSH_ALARM");
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarms", data);
            alarmIntent.putExtra("alarm", bundle);
            sendBroadcast(alarmIntent);
        }
        // The screen has been woken for the popup; the wake lock is not kept beyond this check.
        if (wakeLock!=null&& wakeLock.isHeld())
            wakeLock.release();
    }
    @TargetApi(16)
    private boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        return  (km != null)&&km.isKeyguardLocked();
    }


    /**
     * Exceptions from startService are caught and printed, so callers never see a failed start;
     * the check simply does not run.
     */
    public static void triggerAlarmCheck(Context context) {
   try{  Intent intent = new Intent(context, AlarmIntentService.class);
        intent.setAction("com.melvoza.obvabex.action.NEW_ALARM");
        context.startService(intent);}catch (Throwable e0){e0.printStackTrace();}

    }

    boolean hasFutureReminder(Notes_Remind noteRemind) {

        // When both the date list and the weekday list are empty there is nothing to repeat, so
        // the result is false.
        if (TextUtils.isEmpty(TextUtils.isEmpty(noteRemind.getRepeatDate()) ? noteRemind.getRepeatWeek() : noteRemind.getRepeatDate()) && !noteRemind.getRepeatDate().contains(",")) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeZone(TimeZone.getDefault());
        long now = System.currentTimeMillis();
        long reminderTime = noteRemind.getReminderTime();
        // The reminder's hour and minute are applied to today's calendar. A stored time of 0 uses
        // the current time instead.
        time.setTimeInMillis((reminderTime == 0 ? DateUtils3.getCurrentMillis() : reminderTime));
        calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Scans only the date list and returns true at the first date whose reminder time is still
        // after now. For example, at 09:00 an 08:30 reminder listing today and tomorrow fails on
        // today and succeeds on tomorrow.
        String[] split = noteRemind.getRepeatDate().split(",");
        for (String s : split) {
            // Each entry is parsed as yyyy-MM-dd, and only its year, month and day are used. The
            // time of day comes from the reminder, read in the device's zone.
            long start = DateUtils3.parseMillis("yyyy-MM-dd", s);
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTimeInMillis(start);
            calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            long next = calendar.getTimeInMillis();
            if (next > now) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查到期的提醒
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the NEW_ALARM action runs the check; the extras are cleared whatever the action
        // was.
        if (intent != null) {
            if ("com.melvoza.obvabex.action.NEW_ALARM".equals(intent.getAction())) {
                checkDueAlarms(this);
            }
			if (intent.getExtras()!=null) {
				intent.getExtras().clear();
            }
        }
    }
}
