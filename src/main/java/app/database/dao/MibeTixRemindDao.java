/*
 * Stores reminders in the MibeTix_Remind SQLite table and keeps their scheduled Alarm and
 * AlarmTime rows in step with each saved row. The three writers (insert, update and updateBySid)
 * first normalise the passed object. A missing tag falls back to a static default cached by the
 * constructor, and account objects are swapped for the local records found by server id. They then
 * write one row and, while RemindSwitch is on, compute the next fire time from the weekly or
 * monthly settings and store it through AlarmTimeDao. delete only raises DeleteFlag and drops the
 * linked alarms; getById, getBySid and getAll skip such rows, while findIdBySid does not. Every
 * method logs any exception and returns what it has reached: 0, false, null, a partial object or a
 * partial list.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Local storage for the MibeTix_Remind table. Each remind with RemindSwitch > 0 keeps one
 * Alarm of relation type 1, keyed by RemindID, and one AlarmTime holding the next fire time.
 */
public class MibeTixRemindDao {
    /**
     * Default tag for reminders whose AmountType is 0 or negative and that arrive without a tag,
     * loaded by findOtherByType(2). Being static, one successful lookup serves every instance; if
     * the lookup returns null the field stays null and the next constructor call tries again.
     */
    private static MibeTixTag expenseTag = null;
    /**
     * Default tag for reminders with a positive AmountType and no tag, loaded by
     * findOtherByType(1) under the same caching rule as expenseTag.
     */
    private static MibeTixTag incomeTag = null;

    /**
     * Fills the two static default tags before any write can read them. The null checks mean the
     * tag queries run only until each cache holds a value, so later constructions cost nothing.
     */
    public MibeTixRemindDao() {
        if (expenseTag == null) {
            expenseTag = new MibeTixTagDao().findOtherByType(2);
        }
        if (incomeTag == null) {
            incomeTag = new MibeTixTagDao().findOtherByType(1);
        }
    }

    /**
     * 添加快速记账提醒
     */
    public int insert(MibeTix_Remind mibeTixRemind) {
        // Each writer calls manager.close() in its finally block, so the close runs on success and
        // after any exception alike. The read methods close only their cursor wrapper.
        DatabaseManager manager = DatabaseManager.getInstance();
        int id = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // With no tag set, the sign of AmountType picks the default: 1 or any other positive
            // value gets incomeTag, 0 or a negative value gets expenseTag. The choice is written
            // back onto the caller's object. If that cache is still null, getFTag().getId() below
            // throws, the catch logs it, and insert returns 0 with no row written.
            if (mibeTixRemind.getFTag() == null) {
                mibeTixRemind.setFTag(mibeTixRemind.getAmountType() > 0 ? incomeTag : expenseTag);
            }
            // Replaces the caller's to-account with the locally stored record that has the same
            // server id, so toAccountFundInfoId below receives the local id. When no local record
            // matches, the passed object is kept unchanged. Either way the argument itself is
            // modified.
            if (mibeTixRemind.getToAccountFundInfo() != null &&
                    mibeTixRemind.getToAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo relatedAccount = MibeTixFundInfoDao.getByServerId(mibeTixRemind.getToAccountFundInfo().getServerId());
                if (relatedAccount != null) {
                    mibeTixRemind.setToAccountFundInfo(relatedAccount);
                }
            }
            // Same local-record swap for the from-account, with the same fallback when no match
            // exists.
            if (mibeTixRemind.getFromAccountFundInfo() != null &&
                    mibeTixRemind.getFromAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo relatedAccount = MibeTixFundInfoDao.getByServerId(mibeTixRemind.getFromAccountFundInfo().getServerId());
                if (relatedAccount != null) {
                    mibeTixRemind.setFromAccountFundInfo(relatedAccount);
                }
            }

            ContentValues values = new ContentValues();
            values.put("SID", mibeTixRemind.getSID());
            values.put("TagID", mibeTixRemind.getFTag().getId());
            values.put("AmountType", mibeTixRemind.getAmountType());
            // The amount is stored as BigDecimal text, so new BigDecimal("12.50") is written as
            // "12.50" with its scale kept. The readers parse it back with new BigDecimal. A null
            // amount throws here and the insert is abandoned before any row exists.
            values.put("Amount", mibeTixRemind.getAmount().toString());
            values.put("MonthInterval", mibeTixRemind.getMonthInterval());
            values.put("DayOfMonth", mibeTixRemind.getDayOfMonth());
            values.put("WeekInterval", mibeTixRemind.getWeekInterval());
            values.put("DayOfWeek", mibeTixRemind.getDayOfWeek());
            values.put("IntervalMode", mibeTixRemind.getIntervalMode());
            values.put("ReminderFlag", mibeTixRemind.getReminderFlag());
            values.put("AdvanceDays", mibeTixRemind.getAdvanceDays());
            values.put("ReminderTime", mibeTixRemind.getReminderTime());

            values.put("Remark", mibeTixRemind.getRemark());
            values.put("RemindSwitch", mibeTixRemind.getRemindSwitch());
            values.put("DeleteFlag", mibeTixRemind.getDeleteFlag());

            values.put("pairingCode", mibeTixRemind.getPairingCode());
            values.put("currencyCode", mibeTixRemind.getCurrencyCode());
            values.put("currencySymbol", mibeTixRemind.getCurrencySymbol());

            // A missing account is written as 0 in both columns. The readers then skip the
            // server-id lookup and fall back to a lookup by local id 0.
            if (mibeTixRemind.getToAccountFundInfo() != null) {
                int fundInfoId = mibeTixRemind.getToAccountFundInfo().getId();
                int fundInfoServerId = mibeTixRemind.getToAccountFundInfo().getServerId();
                values.put("toAccountFundInfoId", fundInfoId);
                values.put("toAccountFundInfoServerId", fundInfoServerId);
            } else {
                values.put("toAccountFundInfoId", 0);
                values.put("toAccountFundInfoServerId", 0);
            }

            if (mibeTixRemind.getFromAccountFundInfo() != null) {
                int fundInfoId = mibeTixRemind.getFromAccountFundInfo().getId();
                int fundInfoServerId = mibeTixRemind.getFromAccountFundInfo().getServerId();
                values.put("fromAccountFundInfoId", fundInfoId);
                values.put("fromAccountFundInfoServerId", fundInfoServerId);
            } else {
                values.put("fromAccountFundInfoId", 0);
                values.put("fromAccountFundInfoServerId", 0);
            }

            // Keeps a positive InsertTime already on the object; 0 or a negative value is replaced
            // by the current time from DateUtils3. UpdateTime below follows the same rule.
            if (mibeTixRemind.getInsertTime() > 0) {
                values.put("InsertTime", mibeTixRemind.getInsertTime());
            } else {
                values.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            if (mibeTixRemind.getUpdateTime() > 0) {
                values.put("UpdateTime", mibeTixRemind.getUpdateTime());
            } else {
                values.put("UpdateTime", DateUtils3.getCurrentMillis());
            }

            // SQLiteDatabase.insert returns the new row id, or -1 on failure. The cast keeps it as
            // an int, and the id > 0 check below skips alarm creation when the insert failed.
            id = (int) db.insert("MibeTix_Remind", null, values);

            if (id > 0) {
                if (mibeTixRemind.getRemindSwitch() > 0) {//开启定时提醒
                    // Stamps the new local id onto the object before it becomes the alarm's
                    // relation object, so the alarm refers to the saved row and can later be found
                    // by this RemindID.
                    mibeTixRemind.setRemindID(id);
                    AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
                    AlarmDao alarmDao = new AlarmDao();
                    Alarm alarm = new Alarm();
                    alarm.setSubject("快帐入账提醒");

                    // Builds the content as tag name, sign, amount and remark. For example, tag
                    // "Food", AmountType 2, amount 30.5 and remark "lunch" give "Food -30.5
                    // lunch". Only AmountType 1 shows "+", and a null remark prints as "null".
                    alarm.setContent(String.format("%s %s%s %s",
                            mibeTixRemind.getFTag().getName(),
                            mibeTixRemind.getAmountType() == 1 ? "+" : "-",
                            mibeTixRemind.getAmount(),
                            mibeTixRemind.getRemark()));

                    alarm.setRemindSwitch(mibeTixRemind.getRemindSwitch());

                    // A ReminderFlag of 1 maps to RemindType 0; every other value maps to
                    // RemindType 1.
                    if (mibeTixRemind.getReminderFlag() == 1) {
                        alarm.setRemindType(0);
                    } else {
                        alarm.setRemindType(1);
                    }
                    alarm.setCreatetime(DateUtils3.getCurrentMillis());
                    alarm.setModifytime(DateUtils3.getCurrentMillis());
                    alarm.setIsexecuter(0);
                    alarm.setRelationObject(mibeTixRemind);
                    // Relation type 1 together with RemindID is the key that delete, update and
                    // updateBySid later use to find or drop this alarm.
                    alarm.setRelationType(1);
                    alarm.setOutdate(0);
                    alarm.setVersion(1);
                    int clockId = alarmDao.insertAlarm(alarm);
                    // A fire time is stored only when insertAlarm returns a positive id. Otherwise
                    // the reminder row stays saved with no alarm time.
                    if (clockId > 0) {
                        // Reads the hour and minute of ReminderTime on a fixed GMT+08:00 clock,
                        // then applies them to a calendar in the device's default zone set to
                        // today. For example, a ReminderTime of 01:30 UTC reads as 09:30, so
                        // remindCal becomes 09:30 local time today. Seconds and milliseconds are
                        // zeroed.
                        Calendar ticker = Calendar.getInstance();
                        ticker.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                        ticker.setTimeInMillis(mibeTixRemind.getReminderTime());
                        Calendar remindCal = Calendar.getInstance();
                        long nowTimeInMills = System.currentTimeMillis();

                        remindCal.set(Calendar.HOUR_OF_DAY, ticker.get(Calendar.HOUR_OF_DAY));
                        remindCal.set(Calendar.MINUTE, ticker.get(Calendar.MINUTE));
                        remindCal.set(Calendar.SECOND, 0);
                        remindCal.set(Calendar.MILLISECOND, 0);
                        long time = 0;

                        // IntervalMode 1 takes the weekly branch; any other value, including 0,
                        // takes the monthly branch.
                        if (mibeTixRemind.getIntervalMode() == 1) {
                            // 按周重复
                            remindCal.set(Calendar.DAY_OF_WEEK, mibeTixRemind.getDayOfWeek() + 1);
                            // DayOfWeek d becomes Calendar day d + 1, so 0 is SUNDAY (1) and 6 is
                            // SATURDAY (7). Setting DAY_OF_WEEK stays inside the current calendar
                            // week, so the result can fall before now. In that case exactly one
                            // week is added: 24*60*60*1000*7 = 604,800,000 ms, which still fits in
                            // an int.
                            time = remindCal.getTimeInMillis();
                            if (time <= nowTimeInMills) {
                                time += 24 * 60 * 60 * 1000 * 7;
                            }
                        } else {
                            // 按月重复
                            // 设置的是提前几天的，在这降级
                            remindCal.set(Calendar.DAY_OF_MONTH,
                                    mibeTixRemind.getDayOfMonth());
                            // Sets the day to DayOfMonth and then moves back AdvanceDays. For
                            // example, DayOfMonth 15 and AdvanceDays 3 at 09:30 give the 12th at
                            // 09:30 this month. Calendar is lenient, so DayOfMonth 31 in a 30-day
                            // month lands on the 1st of the next month, and going back past the
                            // 1st rolls into the previous month.
                            if (mibeTixRemind.getAdvanceDays() > 0) {
                                remindCal.add(Calendar.DAY_OF_MONTH, -mibeTixRemind.getAdvanceDays());
                            }
                            time = remindCal.getTimeInMillis();
                            // If that moment has already passed, MonthInterval months are added
                            // once. For example, the 12th with interval 1 becomes the 12th of next
                            // month, and Calendar clamps the day to the end of a shorter month.
                            // With MonthInterval 0 the time stays unchanged.
                            if (time <= nowTimeInMills) {
                                remindCal.add(Calendar.MONTH, mibeTixRemind.getMonthInterval());
                                time = remindCal.getTimeInMillis();
                            }
                        }

                        // Links a single AlarmTime holding the computed epoch milliseconds to the
                        // newly inserted alarm id.
                        AlarmTime alarmTime = new AlarmTime();
                        alarmTime.setAlarmId(clockId);
                        alarmTime.setRemindTime(time);
                        alarmTimeDao.insertTime(alarmTime);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null tag or amount, is logged here. insert then returns the
            // id reached so far: 0 if the row was never written, or the new row id if the failure
            // came later, during alarm creation.
            Timber.e(e);
        } finally {
            manager.close();
        }
        return id;
    }

    public boolean delete(int remindId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        boolean state = false;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Soft delete: the row stays in the table and the readers filter on DeleteFlag=0. The
            // update does not check the current flag, so deleting an already deleted row still
            // matches one row and returns true.
            values.put("DeleteFlag", 1);
            if (db.update("MibeTix_Remind", values, "RemindID=?",
                    new String[]{String.valueOf(remindId)}) > 0) {
                state = true;
            }
            // The linked alarms of relation type 1 are dropped only after the row update matched
            // something. An id that matches no row returns false and leaves any alarms untouched.
            if (state) {
                //删除与之关联的提醒
                new AlarmDao().deleteAlarmByRelation(remindId, 1);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return state;
    }

    /**
     * 根据sid实体id获取本地实体id
     */
    public int findIdBySid(int sid) {
        int id = 0;
        CursorWrapper wrapper = new CursorWrapper();
        try {
            // The query has no DeleteFlag filter, so a soft-deleted row's id is still returned.
            // The result is 0 when the SID matches nothing or the query fails. With several
            // matches, only the first row the query yields is used.
            wrapper.setCursor(DatabaseManager
                    .getInstance().getReadableDatabase()
                    .rawQuery("select RemindID from MibeTix_Remind where SID=?;", new String[]{String.valueOf(sid)}));
            if (wrapper.moveToNext()) {
                id = wrapper.getInt("RemindID");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // The cursor wrapper is closed in finally whether or not the query or the read
            // succeeded.
            wrapper.close();
        }
        return id;
    }

    public List<MibeTix_Remind> getAll() {
        List<MibeTix_Remind> list = new ArrayList<>();
        CursorWrapper wrapper = new CursorWrapper();
        try {
            // Returns only rows that are not deleted, with the newest InsertTime first. An
            // exception in the middle of the loop ends it, and the rows built up to that point are
            // still returned.
            wrapper.setCursor(DatabaseManager.getInstance().getReadableDatabase()
                    .rawQuery("select * from MibeTix_Remind where  DeleteFlag=0 order by InsertTime desc", null));
            while (wrapper.moveToNext()) {
                MibeTix_Remind mibeTix_remind = new MibeTix_Remind();
                mibeTix_remind.setRemindID(wrapper.getInt("RemindID"));
                mibeTix_remind.setSID(wrapper.getInt("SID"));
                mibeTix_remind.setAmountType(wrapper.getInt("AmountType"));
                // A null or malformed Amount text throws here, and the catch then stops the whole
                // scan rather than skipping just this row.
                mibeTix_remind.setAmount(new BigDecimal(wrapper.getString("Amount")));
                mibeTix_remind.setMonthInterval(wrapper.getInt("MonthInterval"));
                mibeTix_remind.setDayOfMonth(wrapper.getInt("DayOfMonth"));
                mibeTix_remind.setWeekInterval(wrapper.getInt("WeekInterval"));
                mibeTix_remind.setDayOfWeek(wrapper.getInt("DayOfWeek"));
                mibeTix_remind.setIntervalMode(wrapper.getInt("IntervalMode"));
                mibeTix_remind.setReminderFlag(wrapper.getInt("ReminderFlag"));
                mibeTix_remind.setAdvanceDays(wrapper.getInt("AdvanceDays"));
                mibeTix_remind.setReminderTime(wrapper.getLong("ReminderTime"));
                mibeTix_remind.setRemark(wrapper.getString("Remark"));
                mibeTix_remind.setRemindSwitch(wrapper.getInt("RemindSwitch"));
                mibeTix_remind.setDeleteFlag(wrapper.getInt("DeleteFlag"));

                // TagID is tried first as a local id and, when that finds nothing, as a server id.
                // The tag stays null if neither lookup matches.
                int tagId = wrapper.getInt("TagID");
                MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
                MibeTixTag tag = mibeTixTagDao.findById(tagId);
                if (tag == null) {
                    tag = mibeTixTagDao.findByServerId(tagId);
                }
                mibeTix_remind.setFTag(tag);
                mibeTix_remind.setInsertTime(wrapper.getLong("InsertTime"));
                mibeTix_remind.setUpdateTime(wrapper.getLong("UpdateTime"));
                mibeTix_remind.setPairingCode(wrapper.getString("pairingCode"));
                mibeTix_remind.setCurrencyCode(wrapper.getString("currencyCode"));
                mibeTix_remind.setCurrencySymbol(wrapper.getString("currencySymbol"));

                // For the to-account, a positive server id is looked up first. If that finds
                // nothing, or the server id is 0, the stored local id is used. Both lookups can
                // fail and leave the account null.
                MibeTixFundInfo toAccountFundInfo = null;
                if (wrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(wrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(wrapper.getInt("toAccountFundInfoId"));
                }

                // The from-account is resolved the same way: server id first, then local id, and
                // possibly null.
                MibeTixFundInfo fromAccountFundInfo = null;
                if (wrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(wrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(wrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix_remind.setToAccountFundInfo(toAccountFundInfo);
                mibeTix_remind.setFromAccountFundInfo(fromAccountFundInfo);
                list.add(mibeTix_remind);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            wrapper.close();
        }
        return list;
    }

    /**
     * 根据id获得实体
     */
    public MibeTix_Remind getById(int id) {
        MibeTix_Remind mibeTix_remind = null;
        CursorWrapper wrapper = new CursorWrapper();
        try {
            // Unlike findIdBySid, this excludes soft-deleted rows, so a deleted id returns null
            // just as a missing one does. The column mapping and the tag and account resolution
            // match getAll.
            wrapper.setCursor(DatabaseManager.getInstance().getReadableDatabase()
                    .rawQuery("select * from MibeTix_Remind where RemindID =? and DeleteFlag=0",
                            new String[]{String.valueOf(id)}));
            if (wrapper.moveToNext()) {
                mibeTix_remind = new MibeTix_Remind();
                mibeTix_remind.setRemindID(wrapper.getInt("RemindID"));
                mibeTix_remind.setSID(wrapper.getInt("SID"));
                mibeTix_remind.setAmountType(wrapper.getInt("AmountType"));
                mibeTix_remind.setAmount(new BigDecimal(wrapper.getString("Amount")));
                mibeTix_remind.setMonthInterval(wrapper.getInt("MonthInterval"));
                mibeTix_remind.setDayOfMonth(wrapper.getInt("DayOfMonth"));
                mibeTix_remind.setWeekInterval(wrapper.getInt("WeekInterval"));
                mibeTix_remind.setDayOfWeek(wrapper.getInt("DayOfWeek"));
                mibeTix_remind.setIntervalMode(wrapper.getInt("IntervalMode"));
                mibeTix_remind.setReminderFlag(wrapper.getInt("ReminderFlag"));
                mibeTix_remind.setAdvanceDays(wrapper.getInt("AdvanceDays"));
                mibeTix_remind.setReminderTime(wrapper.getLong("ReminderTime"));
                mibeTix_remind.setRemark(wrapper.getString("Remark"));
                mibeTix_remind.setRemindSwitch(wrapper.getInt("RemindSwitch"));
                mibeTix_remind.setDeleteFlag(wrapper.getInt("DeleteFlag"));

                int tagId = wrapper.getInt("TagID");
                MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
                MibeTixTag tag = mibeTixTagDao.findById(tagId);
                if (tag == null) {
                    tag = mibeTixTagDao.findByServerId(tagId);
                }
                mibeTix_remind.setFTag(tag);

                mibeTix_remind.setInsertTime(wrapper.getLong("InsertTime"));
                mibeTix_remind.setUpdateTime(wrapper.getLong("UpdateTime"));

                mibeTix_remind.setPairingCode(wrapper.getString("pairingCode"));
                mibeTix_remind.setCurrencyCode(wrapper.getString("currencyCode"));
                mibeTix_remind.setCurrencySymbol(wrapper.getString("currencySymbol"));

                MibeTixFundInfo toAccountFundInfo = null;
                if (wrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(wrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(wrapper.getInt("toAccountFundInfoId"));
                }

                MibeTixFundInfo fromAccountFundInfo = null;
                if (wrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(wrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(wrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix_remind.setToAccountFundInfo(toAccountFundInfo);
                mibeTix_remind.setFromAccountFundInfo(fromAccountFundInfo);
            }
        } catch (Exception e) {
            // An exception raised after the object was created returns that partly filled object
            // rather than null. Only a failure before the first row is read gives null.
            Timber.e(e);
        } finally {
            wrapper.close();
        }
        return mibeTix_remind;
    }

    /**
     * 根据sid实体id获得实体
     */
    public MibeTix_Remind getBySid(int sid) {
        MibeTix_Remind mibeTix_remind = null;
        CursorWrapper wrapper = new CursorWrapper();
        try {
            // Matches by SID and skips soft-deleted rows; only the first matching row is read. The
            // mapping is the same as in getById.
            wrapper.setCursor(DatabaseManager
                    .getInstance().getReadableDatabase()
                    .rawQuery("select * from MibeTix_Remind where SID =? and DeleteFlag=0",
                            new String[]{String.valueOf(sid)}));
            if (wrapper.moveToNext()) {
                mibeTix_remind = new MibeTix_Remind();
                mibeTix_remind.setRemindID(wrapper.getInt("RemindID"));
                mibeTix_remind.setSID(wrapper.getInt("SID"));
                mibeTix_remind.setAmountType(wrapper.getInt("AmountType"));
                mibeTix_remind.setAmount(new BigDecimal(wrapper.getString("Amount")));
                mibeTix_remind.setMonthInterval(wrapper.getInt("MonthInterval"));
                mibeTix_remind.setDayOfMonth(wrapper.getInt("DayOfMonth"));
                mibeTix_remind.setWeekInterval(wrapper.getInt("WeekInterval"));
                mibeTix_remind.setDayOfWeek(wrapper.getInt("DayOfWeek"));
                mibeTix_remind.setIntervalMode(wrapper.getInt("IntervalMode"));
                mibeTix_remind.setReminderFlag(wrapper.getInt("ReminderFlag"));
                mibeTix_remind.setAdvanceDays(wrapper.getInt("AdvanceDays"));
                mibeTix_remind.setReminderTime(wrapper.getLong("ReminderTime"));
                mibeTix_remind.setRemark(wrapper.getString("Remark"));
                mibeTix_remind.setRemindSwitch(wrapper.getInt("RemindSwitch"));
                mibeTix_remind.setDeleteFlag(wrapper.getInt("DeleteFlag"));

                int tagId = wrapper.getInt("TagID");
                MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
                MibeTixTag tag = mibeTixTagDao.findById(tagId);
                if (tag == null) {
                    tag = mibeTixTagDao.findByServerId(tagId);
                }

                mibeTix_remind.setFTag(tag);
                mibeTix_remind.setInsertTime(wrapper.getLong("InsertTime"));
                mibeTix_remind.setUpdateTime(wrapper.getLong("UpdateTime"));

                mibeTix_remind.setPairingCode(wrapper.getString("pairingCode"));
                mibeTix_remind.setCurrencyCode(wrapper.getString("currencyCode"));
                mibeTix_remind.setCurrencySymbol(wrapper.getString("currencySymbol"));

                MibeTixFundInfo toAccountFundInfo = null;
                if (wrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(wrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(wrapper.getInt("toAccountFundInfoId"));
                }

                MibeTixFundInfo fromAccountFundInfo = null;
                if (wrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(wrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(wrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix_remind.setToAccountFundInfo(toAccountFundInfo);
                mibeTix_remind.setFromAccountFundInfo(fromAccountFundInfo);
            }

        } catch (Exception e) {
            // As in getById, a failure midway returns the partly built object.
            Timber.e(e);
        } finally {
            wrapper.close();
        }
        return mibeTix_remind;
    }

    /**
     * 根据id修改
     */
    public boolean update(MibeTix_Remind mibeTixRemind) {
        DatabaseManager manager = DatabaseManager.getInstance();
        boolean state = false;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // Applies the same normalisation as insert: a default tag chosen by AmountType and the
            // local-record swap for both accounts, each written back onto the argument.
            if (mibeTixRemind.getFTag() == null) {
                mibeTixRemind.setFTag(mibeTixRemind.getAmountType() > 0 ? incomeTag : expenseTag);
            }
            if (mibeTixRemind.getToAccountFundInfo() != null &&
                    mibeTixRemind.getToAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo relatedAccount = MibeTixFundInfoDao.getByServerId(mibeTixRemind.getToAccountFundInfo().getServerId());
                if (relatedAccount != null) {
                    mibeTixRemind.setToAccountFundInfo(relatedAccount);
                }
            }
            if (mibeTixRemind.getFromAccountFundInfo() != null &&
                    mibeTixRemind.getFromAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo relatedAccount = MibeTixFundInfoDao.getByServerId(mibeTixRemind.getFromAccountFundInfo().getServerId());
                if (relatedAccount != null) {
                    mibeTixRemind.setFromAccountFundInfo(relatedAccount);
                }
            }

            ContentValues values = new ContentValues();
            // SID and DeleteFlag are written from the argument, so this call can change the row's
            // SID or set and clear the soft-delete flag. The alarm handling below depends only on
            // RemindSwitch.
            values.put("SID", mibeTixRemind.getSID());
            values.put("TagID", mibeTixRemind.getFTag().getId());
            values.put("AmountType", mibeTixRemind.getAmountType());
            values.put("Amount", mibeTixRemind.getAmount().toString());
            values.put("MonthInterval", mibeTixRemind.getMonthInterval());
            values.put("DayOfMonth", mibeTixRemind.getDayOfMonth());
            values.put("WeekInterval", mibeTixRemind.getWeekInterval());
            values.put("DayOfWeek", mibeTixRemind.getDayOfWeek());
            values.put("IntervalMode", mibeTixRemind.getIntervalMode());
            values.put("ReminderFlag", mibeTixRemind.getReminderFlag());
            values.put("AdvanceDays", mibeTixRemind.getAdvanceDays());
            values.put("ReminderTime", mibeTixRemind.getReminderTime());

            values.put("Remark", mibeTixRemind.getRemark());
            values.put("RemindSwitch", mibeTixRemind.getRemindSwitch());
            values.put("DeleteFlag", mibeTixRemind.getDeleteFlag());

            values.put("pairingCode", mibeTixRemind.getPairingCode());
            values.put("currencyCode", mibeTixRemind.getCurrencyCode());
            values.put("currencySymbol", mibeTixRemind.getCurrencySymbol());

            if (mibeTixRemind.getToAccountFundInfo() != null) {
                int fundInfoId = mibeTixRemind.getToAccountFundInfo().getId();
                int fundInfoServerId = mibeTixRemind.getToAccountFundInfo().getServerId();
                values.put("toAccountFundInfoId", fundInfoId);
                values.put("toAccountFundInfoServerId", fundInfoServerId);
            } else {
                values.put("toAccountFundInfoId", 0);
                values.put("toAccountFundInfoServerId", 0);
            }

            if (mibeTixRemind.getFromAccountFundInfo() != null) {
                int fundInfoId = mibeTixRemind.getFromAccountFundInfo().getId();
                int fundInfoServerId = mibeTixRemind.getFromAccountFundInfo().getServerId();
                values.put("fromAccountFundInfoId", fundInfoId);
                values.put("fromAccountFundInfoServerId", fundInfoServerId);
            } else {
                values.put("fromAccountFundInfoId", 0);
                values.put("fromAccountFundInfoServerId", 0);
            }

            // Unlike insert and updateBySid, UpdateTime is always replaced with the current time,
            // ignoring any value on the argument. InsertTime is not written, so the stored value
            // is kept.
            values.put("UpdateTime", DateUtils3.getCurrentMillis());

            // Matches the row by RemindID. state is true when at least one row changed, and alarm
            // upkeep runs only in that case.
            int rows = db.update("MibeTix_Remind", values, "RemindID=?",
                    new String[]{String.valueOf(mibeTixRemind.getRemindID())});
            state = rows > 0;

            if (state) {

                if (mibeTixRemind.getRemindSwitch() > 0) {//开启定时提醒
                    AlarmDao alarmDao = new AlarmDao();
                    AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
                    // Looks up the existing alarm for this reminder by RemindID and relation type
                    // 1. A null result sends control to the branch that builds a fresh alarm.
                    Alarm alarm = alarmDao.getAlarmByRelation(mibeTixRemind.getRemindID(), 1);
                    if (alarm != null) {
                        // Drops any list of times attached to the loaded alarm; the single new
                        // time is written separately through alarmTimeDao below.
                        alarm.setListAlarmTimes(null);
                        alarm.setSubject("快帐入账提醒");
                        // Builds the same text as insert's format string, for example "Food +30.5
                        // lunch" when AmountType is 1 and "Food -30.5 lunch" otherwise.
                        if (mibeTixRemind.getAmountType() == 1) {
                            alarm.setContent(mibeTixRemind.getFTag().getName() + " +" + mibeTixRemind.getAmount() + " " + mibeTixRemind.getRemark());
                        } else {
                            alarm.setContent(mibeTixRemind.getFTag().getName() + " -" + mibeTixRemind.getAmount() + " " + mibeTixRemind.getRemark());
                        }
                        alarm.setRemindSwitch(mibeTixRemind.getRemindSwitch());

                        if (mibeTixRemind.getReminderFlag() == 1) {
                            alarm.setRemindType(0);
                        } else {
                            alarm.setRemindType(1);
                        }
                        // Refreshes only Modifytime; the loaded alarm keeps its original
                        // Createtime.
                        alarm.setModifytime(DateUtils3.getCurrentMillis());
                        alarm.setIsexecuter(0);
                        alarm.setRelationObject(mibeTixRemind);
                        alarm.setRelationType(1);
                        alarm.setOutdate(0);
                        alarm.setVersion(1);
                        // An alarm whose id reads 0 is inserted and takes the returned id.
                        // Otherwise it is updated and its old AlarmTime rows are deleted first, so
                        // only the one time written below remains for it.
                        if (alarm.getId() == 0) {
                            alarm.setId(alarmDao.insertAlarm(alarm));
                        } else {
                            alarmDao.updateAlarm(alarm);
                            //删除以前的时间
                            alarmTimeDao.deleteByAlarmId(alarm.getId());
                        }

                        // Uses the same fire-time rules as insert: the hour and minute read in
                        // GMT+08:00 and applied locally, then the weekly step of one week or the
                        // monthly step of MonthInterval months.
                        Calendar ticker = Calendar.getInstance();
                        ticker.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                        ticker.setTimeInMillis(mibeTixRemind.getReminderTime());
                        Calendar remindCal = Calendar.getInstance();
                        long nowTimeInMills = System.currentTimeMillis();

                        remindCal.set(Calendar.HOUR_OF_DAY, ticker.get(Calendar.HOUR_OF_DAY));
                        remindCal.set(Calendar.MINUTE, ticker.get(Calendar.MINUTE));
                        remindCal.set(Calendar.SECOND, 0);
                        remindCal.set(Calendar.MILLISECOND, 0);
                        long time = 0;
                        if (mibeTixRemind.getIntervalMode() == 1) {
                            // 按周重复
                            remindCal.set(Calendar.DAY_OF_WEEK, mibeTixRemind.getDayOfWeek() + 1);
                            time = remindCal.getTimeInMillis();
                            if (time <= nowTimeInMills) {
                                time += 24 * 60 * 60 * 1000 * 7;
                            }
                        } else {
                            // 按月重复
                            // 设置的是提前几天的，在这降级
                            remindCal.set(Calendar.DAY_OF_MONTH,
                                    mibeTixRemind.getDayOfMonth());
                            if (mibeTixRemind.getAdvanceDays() > 0) {
                                remindCal.add(Calendar.DAY_OF_MONTH, -mibeTixRemind.getAdvanceDays());
                            }
                            time = remindCal.getTimeInMillis();
                            if (time <= nowTimeInMills) {
                                remindCal.add(Calendar.MONTH, mibeTixRemind.getMonthInterval());
                                time = remindCal.getTimeInMillis();
                            }
                        }
                        // Stores the recomputed next fire time under the alarm's id, whichever of
                        // the two paths above set it.
                        AlarmTime alarmTime = new AlarmTime();
                        alarmTime.setAlarmId(alarm.getId());
                        alarmTime.setRemindTime(time);
                        alarmTimeDao.insertTime(alarmTime);
                    } else {
                        // No alarm exists yet for this reminder, so one is built as in insert,
                        // with both Createtime and Modifytime set to now.
                        Alarm alarmInfo = new Alarm();
                        alarmInfo.setSubject("快帐入账提醒");
                        if (mibeTixRemind.getAmountType() == 1) {
                            alarmInfo.setContent(mibeTixRemind.getFTag().getName() + " +" + mibeTixRemind.getAmount() + " " + mibeTixRemind.getRemark());
                        } else {
                            alarmInfo.setContent(mibeTixRemind.getFTag().getName() + " -" + mibeTixRemind.getAmount() + " " + mibeTixRemind.getRemark());
                        }
                        alarmInfo.setRemindSwitch(mibeTixRemind.getRemindSwitch());

                        if (mibeTixRemind.getReminderFlag() == 1) {
                            alarmInfo.setRemindType(0);
                        } else {
                            alarmInfo.setRemindType(1);
                        }
                        alarmInfo.setCreatetime(DateUtils3.getCurrentMillis());
                        alarmInfo.setModifytime(DateUtils3.getCurrentMillis());
                        alarmInfo.setIsexecuter(0);
                        alarmInfo.setRelationObject(mibeTixRemind);
                        alarmInfo.setRelationType(1);
                        alarmInfo.setOutdate(0);
                        alarmInfo.setVersion(1);
                        int clockId = alarmDao.insertAlarm(alarmInfo);
                        // As in insert, the time row is written only when the alarm insert
                        // returned a positive id.
                        if (clockId > 0) {
                            Calendar ticker = Calendar.getInstance();
                            ticker.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                            ticker.setTimeInMillis(mibeTixRemind.getReminderTime());
                            Calendar remindCal = Calendar.getInstance();
                            long nowTimeInMills = System.currentTimeMillis();

                            remindCal.set(Calendar.HOUR_OF_DAY, ticker.get(Calendar.HOUR_OF_DAY));
                            remindCal.set(Calendar.MINUTE, ticker.get(Calendar.MINUTE));
                            remindCal.set(Calendar.SECOND, 0);
                            remindCal.set(Calendar.MILLISECOND, 0);
                            long time = 0;
                            if (mibeTixRemind.getIntervalMode() == 1) {
                                // 按周重复
                                remindCal.set(Calendar.DAY_OF_WEEK, mibeTixRemind.getDayOfWeek() + 1);
                                time = remindCal.getTimeInMillis();
                                if (time <= nowTimeInMills) {
                                    time += 24 * 60 * 60 * 1000 * 7;
                                }
                            } else {
                                // 按月重复
                                // 设置的是提前几天的，在这降级
                                remindCal.set(Calendar.DAY_OF_MONTH,
                                        mibeTixRemind.getDayOfMonth());
                                if (mibeTixRemind.getAdvanceDays() > 0) {
                                    remindCal.add(Calendar.DAY_OF_MONTH, -mibeTixRemind.getAdvanceDays());
                                }
                                time = remindCal.getTimeInMillis();
                                if (time <= nowTimeInMills) {
                                    remindCal.add(Calendar.MONTH, mibeTixRemind.getMonthInterval());
                                    time = remindCal.getTimeInMillis();
                                }
                            }
                            AlarmTime alarmTime = new AlarmTime();
                            alarmTime.setAlarmId(clockId);
                            alarmTime.setRemindTime(time);
                            alarmTimeDao.insertTime(alarmTime);
                        }
                    }
                } else {
                    // With the switch off, AlarmDao removes the alarms linked by this RemindID and
                    // relation type 1. The reminder row keeps the data just written.
                    new AlarmDao().deleteAlarmByRelation(mibeTixRemind.getRemindID(), 1);
                }
            }
        } catch (Exception e) {
            // state is set right after the row update, so an exception during alarm upkeep still
            // leaves the method returning true.
            Timber.e(e);
        } finally {
            manager.close();
        }
        return state;
    }

    /**
     * 根据实体id修改
     */
    public boolean updateBySid(MibeTix_Remind mibeTix_Remind) {
        DatabaseManager manager = DatabaseManager.getInstance();
        boolean state = false;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // Applies the same tag default and account swap as insert and update, again modifying
            // the argument.
            if (mibeTix_Remind.getFTag() == null) {
                mibeTix_Remind.setFTag(mibeTix_Remind.getAmountType() > 0 ? incomeTag : expenseTag);
            }
            if (mibeTix_Remind.getToAccountFundInfo() != null &&
                    mibeTix_Remind.getToAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo relatedAccount = MibeTixFundInfoDao.getByServerId(mibeTix_Remind.getToAccountFundInfo().getServerId());
                if (relatedAccount != null) {
                    mibeTix_Remind.setToAccountFundInfo(relatedAccount);
                }
            }
            if (mibeTix_Remind.getFromAccountFundInfo() != null &&
                    mibeTix_Remind.getFromAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo relatedAccount = MibeTixFundInfoDao.getByServerId(mibeTix_Remind.getFromAccountFundInfo().getServerId());
                if (relatedAccount != null) {
                    mibeTix_Remind.setFromAccountFundInfo(relatedAccount);
                }
            }

            ContentValues values = new ContentValues();
            values.put("SID", mibeTix_Remind.getSID());
            values.put("TagID", mibeTix_Remind.getFTag().getId());
            values.put("AmountType", mibeTix_Remind.getAmountType());
            values.put("Amount", mibeTix_Remind.getAmount().toString());
            values.put("MonthInterval", mibeTix_Remind.getMonthInterval());
            values.put("DayOfMonth", mibeTix_Remind.getDayOfMonth());
            values.put("WeekInterval", mibeTix_Remind.getWeekInterval());
            values.put("DayOfWeek", mibeTix_Remind.getDayOfWeek());
            values.put("IntervalMode", mibeTix_Remind.getIntervalMode());
            values.put("ReminderFlag", mibeTix_Remind.getReminderFlag());
            values.put("AdvanceDays", mibeTix_Remind.getAdvanceDays());
            values.put("ReminderTime", mibeTix_Remind.getReminderTime());

            values.put("Remark", mibeTix_Remind.getRemark());
            values.put("RemindSwitch", mibeTix_Remind.getRemindSwitch());
            values.put("DeleteFlag", mibeTix_Remind.getDeleteFlag());

            values.put("pairingCode", mibeTix_Remind.getPairingCode());
            values.put("currencyCode", mibeTix_Remind.getCurrencyCode());
            values.put("currencySymbol", mibeTix_Remind.getCurrencySymbol());

            if (mibeTix_Remind.getToAccountFundInfo() != null) {
                int fundInfoId = mibeTix_Remind.getToAccountFundInfo().getId();
                int fundInfoServerId = mibeTix_Remind.getToAccountFundInfo().getServerId();
                values.put("toAccountFundInfoId", fundInfoId);
                values.put("toAccountFundInfoServerId", fundInfoServerId);
            } else {
                values.put("toAccountFundInfoId", 0);
                values.put("toAccountFundInfoServerId", 0);
            }

            if (mibeTix_Remind.getFromAccountFundInfo() != null) {
                int fundInfoId = mibeTix_Remind.getFromAccountFundInfo().getId();
                int fundInfoServerId = mibeTix_Remind.getFromAccountFundInfo().getServerId();
                values.put("fromAccountFundInfoId", fundInfoId);
                values.put("fromAccountFundInfoServerId", fundInfoServerId);
            } else {
                values.put("fromAccountFundInfoId", 0);
                values.put("fromAccountFundInfoServerId", 0);
            }

            // Like insert, keeps a positive UpdateTime from the argument and otherwise uses now.
            // InsertTime is not written, so the stored value survives.
            if (mibeTix_Remind.getUpdateTime() > 0) {
                values.put("UpdateTime", mibeTix_Remind.getUpdateTime());
            } else {
                values.put("UpdateTime", DateUtils3.getCurrentMillis());
            }

            // Matches by SID instead of RemindID. Every row sharing that SID is updated and
            // counted in rows, including soft-deleted ones.
            int rows = db.update("MibeTix_Remind", values, "SID=?",
                    new String[]{String.valueOf(mibeTix_Remind.getSID())});

            state = rows > 0;
            if (state) {

                if (mibeTix_Remind.getRemindSwitch() > 0) {//开启定时提醒
                    AlarmDao alarmDao = new AlarmDao();
                    AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
                    // The alarm is looked up by the argument's RemindID, so the caller must set
                    // RemindID. If no alarm is found, a new one is created.
                    Alarm alarm = alarmDao.getAlarmByRelation(mibeTix_Remind.getRemindID(), 1);
                    if (alarm == null) {
                        alarm = new Alarm();
                        alarm.setCreatetime(DateUtils3.getCurrentMillis());
                    }
                    alarm.setListAlarmTimes(null);
                    alarm.setSubject("快帐入账提醒");
                    if (mibeTix_Remind.getAmountType() == 1) {
                        alarm.setContent(mibeTix_Remind.getFTag().getName() + " +" + mibeTix_Remind.getAmount() + " " + mibeTix_Remind.getRemark());
                    } else {
                        alarm.setContent(mibeTix_Remind.getFTag().getName() + " -" + mibeTix_Remind.getAmount() + " " + mibeTix_Remind.getRemark());
                    }
                    alarm.setRemindSwitch(mibeTix_Remind.getRemindSwitch());

                    if (mibeTix_Remind.getReminderFlag() == 1) {
                        alarm.setRemindType(0);
                    } else {
                        alarm.setRemindType(1);
                    }
                    alarm.setModifytime(DateUtils3.getCurrentMillis());
                    alarm.setIsexecuter(0);
                    alarm.setRelationObject(mibeTix_Remind);
                    alarm.setRelationType(1);
                    alarm.setOutdate(0);
                    alarm.setVersion(1);
                    // The AlarmTime written below is linked to whatever id this branch leaves on
                    // the alarm, whether it was just inserted or already existed.
                    if (alarm.getId() == 0) {
                        alarm.setId(alarmDao.insertAlarm(alarm));
                    } else {
                        alarmDao.updateAlarm(alarm);
                        //删除以前的时间
                        alarmTimeDao.deleteByAlarmId(alarm.getId());
                    }

                    // Uses the same wall-clock conversion and weekly or monthly stepping as insert
                    // and update.
                    Calendar ticker = Calendar.getInstance();
                    ticker.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    ticker.setTimeInMillis(mibeTix_Remind.getReminderTime());
                    Calendar remindCal = Calendar.getInstance();
                    long nowTimeInMills = System.currentTimeMillis();

                    remindCal.set(Calendar.HOUR_OF_DAY, ticker.get(Calendar.HOUR_OF_DAY));
                    remindCal.set(Calendar.MINUTE, ticker.get(Calendar.MINUTE));
                    remindCal.set(Calendar.SECOND, 0);
                    remindCal.set(Calendar.MILLISECOND, 0);
                    long time = 0;
                    if (mibeTix_Remind.getIntervalMode() == 1) {
                        // 按周重复
                        remindCal.set(Calendar.DAY_OF_WEEK, mibeTix_Remind.getDayOfWeek() + 1);
                        time = remindCal.getTimeInMillis();
                        if (time <= nowTimeInMills) {
                            time += 24 * 60 * 60 * 1000 * 7;
                        }
                    } else {
                        // 按月重复
                        // 设置的是提前几天的，在这降级
                        remindCal.set(Calendar.DAY_OF_MONTH,
                                mibeTix_Remind.getDayOfMonth());
                        if (mibeTix_Remind.getAdvanceDays() > 0) {
                            remindCal.add(Calendar.DAY_OF_MONTH, -mibeTix_Remind.getAdvanceDays());
                        }
                        time = remindCal.getTimeInMillis();
                        if (time <= nowTimeInMills) {
                            remindCal.add(Calendar.MONTH, mibeTix_Remind.getMonthInterval());
                            time = remindCal.getTimeInMillis();
                        }
                    }

                    // Clamps the computed time to at least 0, so no negative epoch value is
                    // stored; only this writer applies the clamp.
                    time = Math.max(time, 0);
                    AlarmTime alarmTime = new AlarmTime();
                    alarmTime.setAlarmId(alarm.getId());
                    alarmTime.setRemindTime(time);
                    alarmTimeDao.insertTime(alarmTime);
                } else {
                    // Alarm removal is keyed by the argument's RemindID, not by the SID used for
                    // the row update.
                    new AlarmDao().deleteAlarmByRelation(mibeTix_Remind.getRemindID(), 1);
                }
            }

        } catch (Exception e) {
            // As in update, a failure after the row write leaves state true, so the method can
            // report success while alarm upkeep stopped partway.
            Timber.e(e);
        } finally {
            manager.close();
        }
        return state;
    }
}
