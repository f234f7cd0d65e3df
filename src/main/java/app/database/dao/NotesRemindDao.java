/*
 * Stores note reminders in the Notes_Remind table and keeps a linked alarm in step with each
 * write. insert and both update methods write the reminder row first. Only when the database
 * reports a written row do they create or refresh an Alarm of relation type 0 for that RemindID
 * and compute the next fire time into an AlarmTime row. That time depends on RemindMode,
 * MemorialDay and dateType: mode 1 rolls listed dates or weekdays forward, memorial days roll by
 * solar or lunar year, and other reminders take their earliest future date or ReminderTime.
 * Deletion only sets DeleteFlag, which all three readers filter out.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;

import java.util.Calendar;
import java.util.TimeZone;

import app.database.DatabaseManager;
import app.util.CalendarUtils;
import app.util.DateCursor;
import app.util.DateUtils3;
import app.util.SolarDate;
import timber.log.Timber;

/**
 * Has no fields: every call fetches the shared DatabaseManager and creates its own NotesDao,
 * AlarmDao and AlarmTimeDao as needed. The write methods close the manager in finally, while the
 * three readers close only their cursor and never the manager. update and updateByServerId call
 * those readers in the middle of their own work.
 */
public class NotesRemindDao {
	
	/**
	 * Inserts one reminder row and returns its new RemindID. It returns -1 when
	 * SQLiteDatabase.insert fails, or 0 if an exception comes before the insert. A ReminderTime,
	 * InsertTime or UpdateTime of 0 or below is stored as the current time, but the passed object
	 * keeps its own value. Later steps therefore test getReminderTime() again and substitute now
	 * themselves. An exception after the insert is logged and the id is still returned, with the
	 * alarm work stopped where it failed.
	 */
	public int insert(Notes_Remind remind) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = null;
		int id = 0;
		try {
			database = manager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("NotesID", remind.getNotesID());
			values.put("SID", remind.getSID());
			values.put("RemindSwitch", remind.getRemindSwitch());
			values.put("RemindMode", remind.getRemindMode());
			if (remind.getReminderTime() <= 0) {
				values.put("ReminderTime", DateUtils3.getCurrentMillis());
			} else {
				values.put("ReminderTime", remind.getReminderTime());
			}
			values.put("RepeatDate", remind.getRepeatDate());
			values.put("RepeatWeek", remind.getRepeatWeek());
			values.put("MemorialDay", remind.getMemorialDay());
			values.put("DeleteFlag", remind.getDeleteFlag());
			if (remind.getInsertTime() <= 0) {
				values.put("InsertTime", DateUtils3.getCurrentMillis());
			} else {
				values.put("InsertTime", remind.getInsertTime());
			}
			if (remind.getUpdateTime() <= 0) {
				values.put("UpdateTime", DateUtils3.getCurrentMillis());
			} else {
				values.put("UpdateTime", remind.getUpdateTime());
			}
			values.put("AdvanceTime", remind.getAdvanceTime());
			values.put("countDown", remind.getCountDown());
			values.put("dateType", remind.getDateType());

			// The long row id is narrowed to int. Only a positive id goes on to build the alarm,
			// so a failed insert reporting -1 creates no Alarm or AlarmTime.
			id = (int) database.insert("Notes_Remind", null, values);
			if (id > 0) {
				NotesDao notesDao = new NotesDao();
				AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
				AlarmDao alarmDao = new AlarmDao();
				Alarm alarm = new Alarm();
				// The alarm content comes from the owning note. When no note is found, setContent
				// is never called and the alarm keeps whatever content a new Alarm starts with.
				Notes notes = notesDao.findById(remind.getNotesID());
				alarm.setSubject("记事提醒");
				if (notes != null) {
					// Content is the title followed directly by TextContent, or by NotesContent
					// only when TextContent is null or empty, with no separator. Example: a
					// 150-character title and a 100-character TextContent give 250 characters, and
					// only the first 200 are kept.
					String content = TextUtils.isEmpty(notes.getNotesTitle()) ? ""
							: notes.getNotesTitle();
					if ((notes.getTextContent() != null)
							&& (notes.getTextContent().length() > 0)) {
						content += notes.getTextContent();
					} else if ((notes.getNotesContent() != null)
							&& (notes.getNotesContent().length() > 0)) {
						content += notes.getNotesContent();
					}
					if (content.length() > 200) {
						alarm.setContent(content.substring(0, 200));
					} else {
						alarm.setContent(content);
					}
				}
				// RemindType copies RemindMode. Createtime and Modifytime are both now, whatever
				// InsertTime or UpdateTime the reminder carries.
				alarm.setRemindType(remind.getRemindMode());
				alarm.setCreatetime(DateUtils3.getCurrentMillis());
				alarm.setModifytime(DateUtils3.getCurrentMillis());
				// RepeatDate is split on commas and each piece is parsed as yyyy-MM-dd on the date
				// paths below. On the weekday paths, RepeatWeek, or RepeatDate when RepeatWeek is
				// empty, goes to DateUtils3.parseLongArray instead.
				String days = remind.getRepeatDate();
				String weeks = remind.getRepeatWeek();
				// Becomes true once the date-list test has chosen the alarm flags, so the
				// single-time test that follows does not overwrite them.
				boolean outdateChecked = false;
				// Only a mode 0 reminder that is not a memorial day and lists several dates (a
				// comma is present) is judged against its latest date. Every other reminder falls
				// through to the single-time test.
				if (remind.getRemindMode() == 0) {
					if (remind.getMemorialDay() == 0
							&& !TextUtils.isEmpty(days) && days.length() > 0
							&& days.contains(",")) {
						// The latest entry is taken as the stop date. A value made only of commas
						// splits to an empty array. array[-1] then throws, and the outer catch
						// runs after the row is already inserted.
						String[] array = days.split(",");
						// Seeded from the last entry, then raised to any later date by the loop,
						// so the order inside RepeatDate does not matter. Example:
						// "2024-03-10,2024-05-01,2024-04-02" seeds 2024-04-02 and ends at
						// 2024-05-01.
						long stopMillis = DateUtils3.parseMillis("yyyy-MM-dd",
								array[array.length - 1]);
						for (String s : array) {
							long millis = DateUtils3.parseMillis("yyyy-MM-dd", s);
							if (millis > stopMillis) {
								stopMillis = millis;
							}
						}
						// The stop moment is the latest date at the reminder's hour and minute in
						// the device zone, with seconds and milliseconds cleared. A ReminderTime
						// of 0 borrows the current hour and minute.
						Calendar stopCal = Calendar.getInstance();
						stopCal.setTimeZone(TimeZone.getDefault());
						stopCal.setTimeInMillis(stopMillis);

						long time = remind.getReminderTime() != 0 ? remind
								.getReminderTime() : DateUtils3
								.getCurrentMillis();
						Calendar timeCal = Calendar.getInstance();
						timeCal.setTimeZone(TimeZone.getDefault());
						timeCal.setTimeInMillis(time);
						stopCal.set(Calendar.HOUR_OF_DAY,
								timeCal.get(Calendar.HOUR_OF_DAY));
						stopCal.set(Calendar.MINUTE,
								timeCal.get(Calendar.MINUTE));

						stopCal.set(Calendar.SECOND, 0);
						stopCal.set(Calendar.MILLISECOND, 0);
						// Past the stop moment, the alarm is stored switched off with isexecuter
						// and outdate set to 1. Otherwise it takes the reminder's own switch with
						// both flags at 0. A stopMillis of 0 or below never marks the alarm
						// outdated.
						if (stopMillis > 0
								&& DateUtils3.getCurrentMillis() > stopCal
										.getTimeInMillis()) {
							alarm.setRemindSwitch(0);
							alarm.setIsexecuter(1);
							alarm.setOutdate(1);
						} else {
							alarm.setRemindSwitch(remind.getRemindSwitch());
							alarm.setIsexecuter(0);
							alarm.setOutdate(0);
						}
						outdateChecked = true;
					}
				}
				if (!outdateChecked) {
					// Reached when no date list was judged. A mode 0, non-memorial reminder whose
					// positive ReminderTime has already passed is stored off, executed and
					// outdated. A ReminderTime of 0, a memorial day or any other mode keeps the
					// reminder's switch with both flags at 0.
					if (remind.getRemindMode() == 0
							&& remind.getMemorialDay() == 0
							&& remind.getReminderTime() > 0
							&& DateUtils3.getCurrentMillis() > remind
									.getReminderTime()) {
						alarm.setRemindSwitch(0);
						alarm.setIsexecuter(1);
						alarm.setOutdate(1);
					} else {
						alarm.setRemindSwitch(remind.getRemindSwitch());
						alarm.setIsexecuter(0);
						alarm.setOutdate(0);
					}
				}

				// The new id is written back before the reminder becomes the alarm's relation
				// object, so that object carries this row's RemindID.
				remind.setRemindID(id);

				alarm.setRelationObject(remind);
				// Relation type 0 ties the alarm to Notes_Remind. deleteByNotesId, update and
				// updateByServerId find the alarm again through the same RemindID and type 0.
				alarm.setRelationType(0);
				alarm.setVersion(1);
				// AlarmTime rows are written only for a positive alarm id. Mode 1 is tested before
				// MemorialDay, so a mode 1 reminder with MemorialDay 1 takes the mode 1 path.
				int alarmId = alarmDao.insertAlarm(alarm);
				if (alarmId > 0) {
					if (remind.getRemindMode() == 1) {
						Calendar c = null;
						// Now is read once, so every candidate below is compared against the same
						// instant.
						long nowMillis = System.currentTimeMillis();
						// c and remindCal both use the device zone, so the hour and minute read
						// from remindCal are the wall-clock time set into c.
						c = Calendar.getInstance();
						Calendar remindCal = Calendar.getInstance();
						remindCal.setTimeZone(TimeZone.getDefault());

						// The time supplies only the hour and minute here. c keeps today's date
						// until a listed date or weekday is set into it.
						long time = remind.getReminderTime() != 0 ? remind
								.getReminderTime() : DateUtils3
								.getCurrentMillis();
						// 0 means no candidate yet. Both loops keep the smallest candidate, so the
						// earliest upcoming occurrence is stored, and 0 is stored when no
						// candidate was produced.
						long remindMillis = 0;
						remindCal.setTimeInMillis(time);
						c.set(Calendar.HOUR_OF_DAY,
								remindCal.get(Calendar.HOUR_OF_DAY));
						c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));

						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						Calendar temp = null;
						// With RepeatWeek empty, dashes in RepeatDate mean it lists yyyy-MM-dd
						// dates. Without dashes, RepeatDate is read as weekday numbers instead.
						if (TextUtils.isEmpty(remind.getRepeatWeek())) {
							if (days.contains("-")) {
								String[] array = days.split(",");
								if (array.length > 0) {
									for (String s : array) {
										// Each entry is parsed inside its own try, so a bad entry
										// is logged and skipped while the remaining entries still
										// compete for the earliest time.
										try {
											long millis = DateUtils3
													.parseMillis("yyyy-MM-dd",
															s);
											Calendar calendar = Calendar
													.getInstance();
											calendar.setTimeZone(TimeZone
													.getDefault());
											calendar.setTimeInMillis(millis);

											// Only year, month and day are copied into c, so the
											// hour and minute set earlier survive. c is shared
											// across entries, and each entry overwrites all three
											// fields before use.
											c.set(Calendar.YEAR,
													calendar.get(Calendar.YEAR));
											c.set(Calendar.MONTH,
													calendar.get(Calendar.MONTH));
											c.set(Calendar.DAY_OF_MONTH,
													calendar.get(Calendar.DAY_OF_MONTH));

											// The advance is subtracted once from the entry's own
											// time. For example, AdvanceTime 600000 makes the
											// first candidate ten minutes early.
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind
														.getAdvanceTime();
											}
											// temp starts at the current time in the device zone.
											// Once it is pointed at c, reading temp reads the
											// candidate's own month and day.
											temp = Calendar.getInstance();
											temp.setTimeZone(TimeZone
													.getDefault());

											// Inside the loop, tempDay and tempMonthDays are the day of
											// month and the month length of temp, which starts at the
											// current time.
											int entryDay = calendar
													.get(Calendar.DAY_OF_MONTH);
											// 按月顺延，直到提醒时间晚于当前时间
											while (true) {
												// Example with AdvanceTime 0: now is 2024-05-20
												// 10:00 and the entry is 2024-03-15 09:00. temp is
												// May, day 20, month length 31, so the second case
												// moves c to 2024-06-15 09:00. That is after now, so
												// the next pass leaves through the final else. With
												// now on 2024-05-10, the first case sets c to May 15
												// instead, which is already after now, and exits at
												// once.
												if (candidateMillis <= nowMillis) {
													int month = temp
															.get(Calendar.MONTH);
													int tempDay = temp
															.get(Calendar.DAY_OF_MONTH);

													temp.set(Calendar.MONTH,
															month);
													// getActualMaximum gives the real length of temp's
													// month, for example 29 for February 2024. That
													// length decides whether the entry's day exists in
													// the month.
													int tempMonthDays = temp
															.getActualMaximum(Calendar.DAY_OF_MONTH);
													if (tempMonthDays >= entryDay
															&& tempDay <= entryDay) {
														// c keeps the entry's year, so for an entry in an
														// earlier year the candidate can still lie in the
														// past. temp then is c, its day equals the entry
														// day, and this case advances one month per pass
														// until the candidate is after now.
														c.set(Calendar.MONTH,
																month);
														// Values recomputed from c inside this loop do not
														// have AdvanceTime subtracted. Only the first candidateMillis
														// did.
														candidateMillis = c.getTimeInMillis();
														if (candidateMillis > nowMillis) {
															temp = c;
															break;
														}
														// Calendar is lenient by default, so a month value
														// of 12 rolls into January of the following year
														// rather than failing.
														month += 1;
														c.set(Calendar.MONTH,
																month);
														candidateMillis = c.getTimeInMillis();
														temp = c;
													} else if (tempMonthDays >= entryDay
															&& tempDay > entryDay) {
														// Today is past the entry's day in a month long
														// enough to hold it, so the next month is tried.
														// After this, c and temp are the same object.
														month += 1;
														c.set(Calendar.MONTH,
																month);
														candidateMillis = c.getTimeInMillis();
														temp = c;
													} else if (tempMonthDays < entryDay
															&& tempDay <= entryDay) {
														// The current month is too short for the entry's
														// day, for example a 31st in a 30-day month, and
														// today has not passed that day, so the next month
														// is tried.
														month += 1;
														c.set(Calendar.MONTH,
																month);
														candidateMillis = c.getTimeInMillis();
														temp = c;
													} else if (tempMonthDays < entryDay
															&& tempDay > entryDay) {
														// When the month is shorter than the entry's day and
														// today is already past that day, the loop exits.
														// candidateMillis keeps its last value, which may not be
														// after now.
														break;
													}
												} else {
													break;
												}
											}
											// Keeps the smallest candidate across entries. For
											// example, entries whose next times fall on June 15
											// and May 30 store May 30.
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(
														candidateMillis, remindMillis);
											}
										} catch (Exception e) {
											Timber.e("时间格式出错\n%s", e.getMessage());
										}
									}
								}
							} else {
								// RepeatWeek is empty on this path, so RepeatDate is what
								// parseLongArray receives. A null result skips the loop and leaves
								// 0 as the stored time.
								long[] weekdays = DateUtils3
										.parseLongArray(TextUtils.isEmpty(weeks)
												? remind.getRepeatDate() : weeks);
								if (weekdays != null) {
									for (long weekday : weekdays) {
										// Adding one maps the stored weekday onto Calendar's
										// DAY_OF_WEEK, where SUNDAY is 1. A stored 0 becomes
										// Sunday and a stored 6 becomes Saturday.
										int index = (int) (weekday + 1);
										// Setting DAY_OF_WEEK keeps c within its current week, so
										// the chosen day can fall before now. The loop below then
										// moves it forward.
										c.set(Calendar.DAY_OF_WEEK, index);
										long candidateMillis = c.getTimeInMillis();
										if (remind.getAdvanceTime() > 0) {
											candidateMillis -= remind.getAdvanceTime();
										}
										// Whole weeks of 604,800,000 ms are added until the
										// candidate is after now; that product fits within int
										// range. Example: a Monday 08:00 candidate computed on a
										// Wednesday moves to the following Monday 08:00.
										while (candidateMillis <= nowMillis) {
											candidateMillis = candidateMillis + 7 * 24 * 3600
													* 1000;
										}
										if (0 == remindMillis) {
											remindMillis = candidateMillis;
										} else {
											remindMillis = Math.min(candidateMillis,
													remindMillis);
										}
									}
								}
							}
						} else {
							// A non-empty RepeatWeek always takes the weekday path and is itself
							// the string parsed.
							long[] weekdays = DateUtils3
									.parseLongArray(TextUtils.isEmpty(weeks)
											? remind.getRepeatDate() : weeks);
							if (weekdays != null) {
								for (long weekday : weekdays) {
									int index = (int) (weekday + 1);
									c.set(Calendar.DAY_OF_WEEK, index);
									long candidateMillis = c.getTimeInMillis();
									if (remind.getAdvanceTime() > 0) {
										candidateMillis -= remind.getAdvanceTime();
									}
									while (candidateMillis <= nowMillis) {
										candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
									}
									if (0 == remindMillis) {
										remindMillis = candidateMillis;
									} else {
										remindMillis = Math.min(candidateMillis,
												remindMillis);
									}
								}
							}
						}
						// Mode 1 always writes one AlarmTime, even when no candidate was found, in
						// which case its time is 0.
						AlarmTime alarmTime = new AlarmTime();
						alarmTime.setAlarmId(alarmId);
						alarmTime.setRemindTime(remindMillis);
						alarmTimeDao.insertTime(alarmTime);
					} else if (remind.getMemorialDay() == 1) {
						AlarmTime alarmTime = new AlarmTime();
						alarmTime.setAlarmId(alarmId);
						Calendar remindCalendar = Calendar.getInstance();
						long nowMillis = System.currentTimeMillis();
						long remindMillis = remind.getReminderTime();
						if (remindMillis == 0) {
							remindMillis = DateUtils3.getCurrentMillis();
						}
						remindCalendar.setTimeInMillis(remindMillis);
						remindMillis = remindCalendar.getTimeInMillis();
						if (remind.getAdvanceTime() > 0) {
							remindMillis -= remind.getAdvanceTime();
						}
						// Only a moment that has already passed is moved. A future moment is
						// stored as ReminderTime minus the advance.
						if (nowMillis > remindMillis) {
							if (remind.getDateType() == 1) {
								// 按农历推算下一次提醒时间
								long advance = remind.getAdvanceTime();
								// The lunar date is taken from the time before the advance was
								// subtracted, so the conversion sees the reminder's own date. The
								// advance is then taken off each converted date separately.
								DateCursor dc = CalendarUtils
										.solarToLunar(remindMillis + advance);
								dc.isLeap = false;
								// Each pass adds one lunar year and converts back to a solar date,
								// so the solar day can differ from year to year. The loop stops at
								// the first date whose time minus the advance is after now.
								while (nowMillis > remindMillis) {
									dc.lunarYear++;
									SolarDate solar = CalendarUtils.lunarToSolar(dc);
									// SolarDate months are 1-based and Calendar months are
									// 0-based, hence the minus one. Hour and minute stay as
									// already set in remindCalendar.
									remindCalendar.set(solar.year, solar.month - 1,
											solar.day);
									remindMillis = remindCalendar
											.getTimeInMillis()
											- advance;
								}
							} else {
								// Only one year is added. The value is read from remindCalendar,
								// which still holds the time without AdvanceTime subtracted.
								remindCalendar.add(Calendar.YEAR, 1);
								remindMillis = remindCalendar.getTimeInMillis();
							}
						}
						alarmTime.setRemindTime(remindMillis);
						alarmTimeDao.insertTime(alarmTime);
					} else {
						// Neither mode 1 nor a memorial day: a comma list picks the earliest
						// listed date still ahead, and any other value uses ReminderTime itself.
						AlarmTime alarmTime = new AlarmTime();
						alarmTime.setAlarmId(alarmId);
						long nowMillis = System.currentTimeMillis();
						// Unlike mode 1, listed dates here are never rolled forward. A date at or
						// before now, after the advance, is dropped.
						if (days != null && days.contains(",")) {
							Calendar c = null;
							c = Calendar.getInstance();
							Calendar remindCal = Calendar.getInstance();
							remindCal.setTimeZone(TimeZone
									.getDefault());

							long time = remind.getReminderTime() != 0 ? remind
									.getReminderTime() : DateUtils3
									.getCurrentMillis();
							remindCal.setTimeInMillis(time);
							c.set(Calendar.HOUR_OF_DAY,
									remindCal.get(Calendar.HOUR_OF_DAY));
							c.set(Calendar.MINUTE,
									remindCal.get(Calendar.MINUTE));
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							String[] array = days.split(",");
							long remindMillis = 0;
							for (String s : array) {
								try {
									long millis = DateUtils3.parseMillis(
											"yyyy-MM-dd", s);

									Calendar calendar = Calendar.getInstance();
									calendar.setTimeZone(TimeZone
											.getDefault());
									calendar.setTimeInMillis(millis);

									c.set(Calendar.YEAR,
											calendar.get(Calendar.YEAR));
									c.set(Calendar.MONTH,
											calendar.get(Calendar.MONTH));
									c.set(Calendar.DAY_OF_MONTH,
											calendar.get(Calendar.DAY_OF_MONTH));

									long candidateMillis = c.getTimeInMillis();
									if (remind.getAdvanceTime() > 0) {
										candidateMillis -= remind.getAdvanceTime();
									}
									if (candidateMillis > nowMillis) {
										if (0 == remindMillis) {
											remindMillis = candidateMillis;
										} else {
											remindMillis = Math.min(candidateMillis,
													remindMillis);
										}
									}
								} catch (Exception e) {
									Timber.e("时间格式出错\n%s", e.getMessage());
								}
							}
							// When every listed date has already passed, 0 is stored as the time.
							alarmTime.setRemindTime(remindMillis);
						} else {
							// A single reminder fires at ReminderTime minus a positive
							// AdvanceTime. A ReminderTime of 0 or below stores the current time,
							// matching the now written into the row by this method.
							if (remind.getReminderTime() > 0) {
								if (remind.getAdvanceTime() > 0) {
									alarmTime.setRemindTime(remind
											.getReminderTime()
											- remind.getAdvanceTime());
								} else {
									alarmTime.setRemindTime(remind
											.getReminderTime());
								}
							} else {
								alarmTime.setRemindTime(DateUtils3
										.getCurrentMillis());
							}
						}
						alarmTimeDao.insertTime(alarmTime);
					}
				}
			}
			// Returns the new RemindID whether or not alarm creation produced anything.
			return id;
		} catch (Exception e) {
            Timber.e(e);
			return id;
		} finally {
			// Runs after either return, so the manager is closed on success and on failure.
			manager.close();
		}
	}

	/**
	 * 根据记事ID删除记事提醒信息
	 */
	public int deleteByNotesId(int notesId) {
		// The reminder is read before the DeleteFlag update on purpose. queryByNotesId only
		// matches rows with DeleteFlag=0, so a read made afterwards would return null and the
		// linked alarm would not be removed.
		Notes_Remind remind = queryByNotesId(notesId);
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = null;
		int rows = 0;
		try {
			database = manager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("DeleteFlag", 1);
			// Flags every row of the note, not only the one read above. Rows that were already
			// flagged also match, because the WHERE clause has no DeleteFlag test.
			rows = database.update("Notes_Remind", values, "NotesID=?",
					new String[] { String.valueOf(notesId) });
			if (rows > 0) {
				if (remind != null) {
					AlarmDao alarmDao = new AlarmDao();
					// Only the alarm of the first unflagged reminder read above is removed, and
					// only when the flag update touched at least one row.
					alarmDao.deleteAlarmByRelation(remind.getRemindID(), 0);
				}
			}
		} catch (Exception e) {
            Timber.e(e);
		} finally {
			manager.close();
		}
		// The number of rows flagged, or 0 when an exception came before the update.
		return rows;
	}

	/**
	 * Returns the first unflagged row with this RemindID, mapped column by column, or null when
	 * none matches. The cursor is closed in finally on every path.
	 */
	public Notes_Remind getRemindById(int remindID) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		Notes_Remind remind = null;
		try {
			database = DatabaseManager.getInstance().getReadableDatabase();
			// DeleteFlag=0 is part of the query, so a row soft-deleted by deleteByNotesId is
			// reported as missing.
			String sql = "select * from Notes_Remind where RemindID =? and DeleteFlag=0";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(remindID) });
			// moveToNext is called once, so only the first matching row is read. Without an ORDER
			// BY, SQLite decides which row comes first.
			if (cursor.moveToNext()) {
				remind = new Notes_Remind();
				remind.setRemindID(cursor.getInt(cursor
						.getColumnIndex("RemindID")));
				remind.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
				remind.setNotesID(cursor.getInt(cursor.getColumnIndex("NotesID")));
				remind.setRemindSwitch((byte) cursor.getInt(cursor.getColumnIndex("RemindSwitch")));
				remind.setRemindMode((byte) cursor.getInt(cursor.getColumnIndex("RemindMode")));
				remind.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
				remind.setReminderDate(cursor.getLong(cursor.getColumnIndex("ReminderTime")));
				remind.setRepeatDate(cursor.getString(cursor.getColumnIndex("RepeatDate")));
				remind.setRepeatWeek(cursor.getString(cursor.getColumnIndex("RepeatWeek")));
				remind.setMemorialDay((byte) cursor.getInt(cursor.getColumnIndex("MemorialDay")));
				remind.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
				remind.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
				remind.setAdvanceTime(cursor.getLong(cursor
						.getColumnIndex("AdvanceTime")));
				remind.setCountDown(cursor.getInt(cursor
						.getColumnIndex("countDown")));
				remind.setDateType((byte) cursor.getInt(cursor
						.getColumnIndex("dateType")));
			}
			// On an exception, the catch falls through to the final return. That gives null unless
			// a row had been matched, in which case the object filled so far comes back.
			return remind;
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return remind;
	}

	/**
	 * 根据记事ID获取记事提醒信息
	 */
	public Notes_Remind queryByNotesId(int notesId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		Notes_Remind remind = null;
		try {
			database = DatabaseManager.getInstance().getReadableDatabase();
			// Only the first unflagged reminder of the note is returned, even if several rows
			// share the NotesID.
			String sql = "select * from Notes_Remind where NotesID =? and DeleteFlag=0";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(notesId) });
			if (cursor.moveToNext()) {
				remind = new Notes_Remind();
				remind.setRemindID(cursor.getInt(cursor
						.getColumnIndex("RemindID")));
				remind.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
				remind.setNotesID(cursor.getInt(cursor.getColumnIndex("NotesID")));
				remind.setRemindSwitch((byte) cursor.getInt(cursor.getColumnIndex("RemindSwitch")));
				remind.setRemindMode((byte) cursor.getInt(cursor.getColumnIndex("RemindMode")));
				remind.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
				remind.setReminderDate(cursor.getLong(cursor.getColumnIndex("ReminderTime")));
				remind.setRepeatDate(cursor.getString(cursor.getColumnIndex("RepeatDate")));
				remind.setRepeatWeek(cursor.getString(cursor.getColumnIndex("RepeatWeek")));
				remind.setMemorialDay((byte) cursor.getInt(cursor.getColumnIndex("MemorialDay")));
				remind.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
				remind.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
				remind.setAdvanceTime(cursor.getLong(cursor.getColumnIndex("AdvanceTime")));
				remind.setCountDown(cursor.getInt(cursor.getColumnIndex("countDown")));
				remind.setDateType((byte) cursor.getInt(cursor.getColumnIndex("dateType")));
			}
			return remind;
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return remind;
	}

	public Notes_Remind getRemindBySid(int sid) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		Notes_Remind remind = null;
		try {
			database = DatabaseManager.getInstance().getReadableDatabase();
			// Matched on SID among unflagged rows. updateByServerId calls this right after its own
			// write to recover RemindID and NotesID.
			String sql = "select * from Notes_Remind where SID =? and DeleteFlag=0";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(sid) });
			if (cursor.moveToNext()) {
				remind = new Notes_Remind();
				remind.setRemindID(cursor.getInt(cursor
						.getColumnIndex("RemindID")));
				remind.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
				remind.setNotesID(cursor.getInt(cursor.getColumnIndex("NotesID")));
				remind.setRemindSwitch((byte) cursor.getInt(cursor.getColumnIndex("RemindSwitch")));
				remind.setRemindMode((byte) cursor.getInt(cursor.getColumnIndex("RemindMode")));
				remind.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
				remind.setReminderDate(cursor.getLong(cursor.getColumnIndex("ReminderTime")));
				remind.setRepeatDate(cursor.getString(cursor.getColumnIndex("RepeatDate")));
				remind.setRepeatWeek(cursor.getString(cursor.getColumnIndex("RepeatWeek")));
				remind.setMemorialDay((byte) cursor.getInt(cursor.getColumnIndex("MemorialDay")));
				remind.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
				remind.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
				remind.setAdvanceTime(cursor.getLong(cursor
						.getColumnIndex("AdvanceTime")));
				remind.setCountDown(cursor.getInt(cursor
						.getColumnIndex("countDown")));
				remind.setDateType((byte) cursor.getInt(cursor
						.getColumnIndex("dateType")));
			}
			return remind;
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return remind;
	}

	/**
	 * Writes the reminder by RemindID and returns the number of rows changed. It then brings the
	 * linked alarm in line: a missing alarm is created with its AlarmTime, and an existing one is
	 * updated and its AlarmTime rows are replaced. NotesID and InsertTime are never rewritten.
	 * Exceptions are logged and the row count reached so far is returned.
	 */
	public int update(Notes_Remind remind) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = null;
		int rows = 0;
		try {
			database = manager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SID", remind.getSID());
			values.put("RemindSwitch", remind.getRemindSwitch());
			values.put("RemindMode", remind.getRemindMode());
			// Leaving ReminderTime out of the values keeps the stored column. The existing-alarm
			// branch reads that stored value back through getRemindById when the passed value is
			// 0.
			if (remind.getReminderTime() > 0) {
				values.put("ReminderTime", remind.getReminderTime());
			}
			values.put("RepeatDate", remind.getRepeatDate());
			values.put("RepeatWeek", remind.getRepeatWeek());
			values.put("MemorialDay", remind.getMemorialDay());
			values.put("DeleteFlag", remind.getDeleteFlag());
			values.put("UpdateTime", DateUtils3.getCurrentMillis());
			values.put("AdvanceTime", remind.getAdvanceTime());
			values.put("countDown", remind.getCountDown());
			values.put("dateType", remind.getDateType());
			// Matches on RemindID only, so a RemindID of 0 or one with no row updates nothing and
			// skips all alarm work.
			rows = database.update("Notes_Remind", values, "RemindID=?",
					new String[] { String.valueOf(remind.getRemindID()) });
			if (rows > 0) {
				NotesDao notesDao = new NotesDao();
				AlarmDao alarmDao = new AlarmDao();
				AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
				// With no alarm yet for this reminder, one is built as in insert. Otherwise
				// the existing alarm is updated and its times are rebuilt.
				Alarm alarm = alarmDao.getAlarmByRelation(remind.getRemindID(), 0);
				String content = "";
				if (alarm == null) {
					Alarm newAlarm = new Alarm();
					Notes notes = notesDao.findById(remind.getNotesID());
					newAlarm.setSubject("记事提醒");
					if (notes != null) {
						if (!TextUtils.isEmpty(notes.getNotesTitle())) {
							content = notes.getNotesTitle();
						}
						// The new-alarm branch prefers NotesContent over TextContent. insert
						// and the existing-alarm branch prefer TextContent.
						if ((notes.getNotesContent() != null)
								&& (notes.getNotesContent().length() > 0)) {
							content += notes.getNotesContent();
						} else if ((notes.getTextContent() != null)
								&& (notes.getTextContent().length() > 0)) {
							content += notes.getTextContent();
						}
						if (content.length() > 200) {
							newAlarm.setContent(content.substring(0, 200));
						} else {
							newAlarm.setContent(content);
						}
					}
					newAlarm.setRemindType(remind.getRemindMode());
					newAlarm.setCreatetime(DateUtils3.getCurrentMillis());
					newAlarm.setModifytime(DateUtils3.getCurrentMillis());
					String days = remind.getRepeatDate();
					String weeks = remind.getRepeatWeek();
					// A null or empty RepeatDate skips the stop-date check.
					if (remind.getRemindMode() == 0
							&& remind.getMemorialDay() == 0
							&& !TextUtils.isEmpty(days)
							&& days.length() > 0 && days.contains(",")) {
						String[] array = days.split(",");
						// 取最晚的日期作为截止日期
						long stopMillis = array.length > 0 ? DateUtils3
								.parseMillis("yyyy-MM-dd", array[0]) : 0;
						for (int k = 1; k < array.length; k++) {
							long millis = DateUtils3.parseMillis("yyyy-MM-dd",
									array[k]);
							if (millis > stopMillis) {
								stopMillis = millis;
							}
						}
						Calendar stopCal = Calendar.getInstance();
						stopCal.setTimeZone(TimeZone.getDefault());
						stopCal.setTimeInMillis(stopMillis);
						long time = remind.getReminderTime() != 0 ? remind
								.getReminderTime() : DateUtils3
								.getCurrentMillis();
						Calendar timeCal = Calendar.getInstance();
						timeCal.setTimeZone(TimeZone.getDefault());
						timeCal.setTimeInMillis(time);
						stopCal.set(Calendar.HOUR_OF_DAY,
								timeCal.get(Calendar.HOUR_OF_DAY));
						stopCal.set(Calendar.MINUTE,
								timeCal.get(Calendar.MINUTE));
						stopCal.set(Calendar.SECOND, 0);
						stopCal.set(Calendar.MILLISECOND, 0);
						if (stopMillis > 0
								&& DateUtils3.getCurrentMillis() > stopCal
										.getTimeInMillis()) {
							newAlarm.setRemindSwitch(0);
							newAlarm.setIsexecuter(1);
							newAlarm.setOutdate(1);
						} else {
							newAlarm.setRemindSwitch(remind.getRemindSwitch());
							newAlarm.setIsexecuter(0);
							newAlarm.setOutdate(0);
						}
					} else if (remind.getRemindMode() == 0
							&& remind.getMemorialDay() == 0
							&& remind.getReminderTime() > 0
							&& DateUtils3.getCurrentMillis() > remind
									.getReminderTime()) {
						newAlarm.setRemindSwitch(0);
						newAlarm.setIsexecuter(1);
						newAlarm.setOutdate(1);
					} else {
						newAlarm.setRemindSwitch(remind.getRemindSwitch());
						newAlarm.setIsexecuter(0);
						newAlarm.setOutdate(0);
					}
					newAlarm.setRelationObject(remind);
					newAlarm.setRelationType(0);
					newAlarm.setVersion(1);
					int alarmId = alarmDao.insertAlarm(newAlarm);
					if (alarmId > 0) {
						// As in insert, mode 1 is tested before MemorialDay, and times are added
						// only for a positive alarm id.
						if (remind.getRemindMode() == 1) {
							Calendar c = Calendar.getInstance();
							long nowMillis = System.currentTimeMillis();
							Calendar remindCal = Calendar.getInstance();
							remindCal.setTimeZone(TimeZone.getDefault());
							long time = remind.getReminderTime() != 0 ? remind
									.getReminderTime() : DateUtils3
									.getCurrentMillis();
							remindCal.setTimeInMillis(time);
							c.set(Calendar.HOUR_OF_DAY,
									remindCal.get(Calendar.HOUR_OF_DAY));
							c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							if (TextUtils.isEmpty(weeks)) {
								// getRepeatDate() is dereferenced directly, so this path needs a
								// non-null RepeatDate whenever RepeatWeek is empty.
								if (remind.getRepeatDate().contains("-")) {
									String[] array = days.split(",");
									if (array.length > 0) {
										long remindMillis = 0;
										for (String s : array) {
											long millis = DateUtils3.parseMillis(
													"yyyy-MM-dd", s);
											Calendar calendar = Calendar.getInstance();
											calendar.setTimeZone(TimeZone
													.getDefault());
											calendar.setTimeInMillis(millis);
											c.set(Calendar.YEAR,
													calendar.get(Calendar.YEAR));
											c.set(Calendar.MONTH,
													calendar.get(Calendar.MONTH));
											c.set(Calendar.DAY_OF_MONTH,
													calendar.get(Calendar.DAY_OF_MONTH));
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind.getAdvanceTime();
											}
											// Months are added until the time is after now.
											while (candidateMillis <= nowMillis) {
												// Calendar.add keeps the day inside the new month,
												// so a 31st moved into a 30-day month lands on the
												// 30th, and later additions continue from that day.
												c.add(Calendar.MONTH, 1);
												candidateMillis = c.getTimeInMillis();
											}
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
										AlarmTime alarmTime = new AlarmTime();
										alarmTime.setAlarmId(alarmId);
										alarmTime.setRemindTime(remindMillis);
										alarmTimeDao.insertTime(alarmTime);
									}
								} else {
									long[] weekdays = DateUtils3.parseLongArray(weeks);
									if (weekdays != null) {
										long remindMillis = 0;
										for (long weekday : weekdays) {
											int index = (int) (weekday + 1);
											c.set(Calendar.DAY_OF_WEEK, index);
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind.getAdvanceTime();
											}
											// A candidate at or before now is moved one week
											// later, by 604,800,000 ms, within int range.
											if (candidateMillis <= nowMillis) {
												candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
											}
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
										// Written only when parseLongArray returned an array. A
										// null result leaves the new alarm without an AlarmTime
										// row.
										AlarmTime alarmTime = new AlarmTime();
										alarmTime.setAlarmId(alarmId);
										alarmTime.setRemindTime(remindMillis);
										alarmTimeDao.insertTime(alarmTime);
									}
								}
							} else {
								long[] weekdays = DateUtils3.parseLongArray(weeks);
								if (weekdays != null) {
									long remindMillis = 0;
									for (long weekday : weekdays) {
										int index = (int) (weekday + 1);
										c.set(Calendar.DAY_OF_WEEK, index);
										long candidateMillis = c.getTimeInMillis();
										if (remind.getAdvanceTime() > 0) {
											candidateMillis -= remind.getAdvanceTime();
										}
										if (candidateMillis <= nowMillis) {
											candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
										}
										if (0 == remindMillis) {
											remindMillis = candidateMillis;
										} else {
											remindMillis = Math.min(candidateMillis,
													remindMillis);
										}
									}
									AlarmTime alarmTime = new AlarmTime();
									alarmTime.setAlarmId(alarmId);
									alarmTime.setRemindTime(remindMillis);
									alarmTimeDao.insertTime(alarmTime);
								}
							}
						} else if (remind.getMemorialDay() == 1) {
							AlarmTime alarmTime = new AlarmTime();
							alarmTime.setAlarmId(alarmId);
							// c starts at the current time, so the current year is kept while
							// month, day, hour and minute come from ReminderTime. A reminder dated
							// in an earlier year therefore starts from this year's date.
							Calendar c = Calendar.getInstance();
							long nowMillis = System.currentTimeMillis();
							long time = remind.getReminderTime() != 0 ? remind
									.getReminderTime() : DateUtils3
									.getCurrentMillis();
							Calendar remindCal = Calendar.getInstance();
							remindCal.setTimeZone(TimeZone.getDefault());
							remindCal.setTimeInMillis(time);
							c.set(Calendar.MONTH, remindCal.get(Calendar.MONTH));
							c.set(Calendar.DAY_OF_MONTH,
									remindCal.get(Calendar.DAY_OF_MONTH));
							c.set(Calendar.HOUR_OF_DAY,
									remindCal.get(Calendar.HOUR_OF_DAY));
							c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							long remindMillis = c.getTimeInMillis();
							if (remind.getDateType() == 1) {
								// 按农历推算下一次提醒时间
								long dateMillis = remindCal.getTimeInMillis();
								long advance = remind.getAdvanceTime();
								// The lunar date is read from ReminderTime in its own year, not
								// from c. Each pass subtracts the advance from the date being
								// tried and stops at the first one at or after now.
								DateCursor dc = CalendarUtils.solarToLunar(dateMillis);
								dc.isLeap = false;
								while (true) {
									remindMillis = dateMillis - advance;
									if (nowMillis <= remindMillis) {
										break;
									}
									dc.lunarYear++;
									SolarDate solar = CalendarUtils.lunarToSolar(dc);
									// The converted date keeps the hour and minute already copied
									// into c.
									c.set(solar.year, solar.month - 1, solar.day);
									dateMillis = c.getTimeInMillis();
								}
							} else {
								if (remind.getAdvanceTime() > 0) {
									remindMillis -= remind.getAdvanceTime();
								}
								// Example with AdvanceTime 0: ReminderTime falls on March 1 and
								// today is June 5, so c holds this year's March 1, which has
								// passed, and one year is added.
								if (nowMillis > remindMillis) {
									c.add(Calendar.YEAR, 1);
									remindMillis = c.getTimeInMillis();
								}
							}
							alarmTime.setRemindTime(remindMillis);
							alarmTimeDao.insertTime(alarmTime);
						} else {
							AlarmTime alarmTime = new AlarmTime();
							alarmTime.setAlarmId(alarmId);
							long nowMillis = System.currentTimeMillis();
							// Same rules as the last branch of insert: the earliest future listed
							// date, or ReminderTime less the advance, or now.
							if (days != null && days.contains(",")) {
								Calendar c = Calendar.getInstance();
								Calendar remindCal = Calendar.getInstance();
								remindCal.setTimeZone(TimeZone
										.getDefault());
								long time = remind.getReminderTime() != 0 ? remind
										.getReminderTime() : DateUtils3
										.getCurrentMillis();
								remindCal.setTimeInMillis(time);
								c.set(Calendar.HOUR_OF_DAY,
										remindCal.get(Calendar.HOUR_OF_DAY));
								c.set(Calendar.MINUTE,
										remindCal.get(Calendar.MINUTE));
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								String[] array = days.split(",");
								long remindMillis = 0;
								for (String s : array) {
									long millis = DateUtils3.parseMillis(
											"yyyy-MM-dd", s);
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeZone(TimeZone
											.getDefault());
									calendar.setTimeInMillis(millis);
									c.set(Calendar.YEAR,
											calendar.get(Calendar.YEAR));
									c.set(Calendar.MONTH,
											calendar.get(Calendar.MONTH));
									c.set(Calendar.DAY_OF_MONTH,
											calendar.get(Calendar.DAY_OF_MONTH));
									long candidateMillis = c.getTimeInMillis();
									if (remind.getAdvanceTime() > 0) {
										candidateMillis -= remind.getAdvanceTime();
									}
									if (candidateMillis > nowMillis) {
										if (0 == remindMillis) {
											remindMillis = candidateMillis;
										} else {
											remindMillis = Math.min(candidateMillis,
													remindMillis);
										}
									}
								}
								alarmTime.setRemindTime(remindMillis);
							} else {
								if (remind.getReminderTime() > 0) {
									if (remind.getAdvanceTime() > 0) {
										alarmTime.setRemindTime(remind
												.getReminderTime()
												- remind.getAdvanceTime());
									} else {
										alarmTime.setRemindTime(remind
												.getReminderTime());
									}
								} else {
									alarmTime.setRemindTime(DateUtils3
											.getCurrentMillis());
								}
							}
							alarmTimeDao.insertTime(alarmTime);
						}
					}
				} else {
					// The existing alarm's content is rebuilt with TextContent before
					// NotesContent. When the note is missing, the old content stays.
					Notes notes = notesDao.findById(remind.getNotesID());
					if (notes != null) {
						if (!TextUtils.isEmpty(notes.getNotesTitle())) {
							content = notes.getNotesTitle();
						}
						if ((notes.getTextContent() != null)
								&& (notes.getTextContent().length() > 0)) {
							content += notes.getTextContent();
						} else if ((notes.getNotesContent() != null)
								&& (notes.getNotesContent().length() > 0)) {
							content += notes.getNotesContent();
						}
						if (content.length() > 200) {
							alarm.setContent(content.substring(0, 200));
						} else {
							alarm.setContent(content);
						}
					}
					alarm.setRemindType(remind.getRemindMode());
					// Createtime is left as stored and only Modifytime moves.
					alarm.setModifytime(DateUtils3.getCurrentMillis());
					String days = remind.getRepeatDate();
					String weeks = remind.getRepeatWeek();
					if (remind.getRemindMode() == 0
							&& remind.getMemorialDay() == 0
							&& !TextUtils.isEmpty(days) && days.length() > 0
							&& days.contains(",")) {
						String[] array = days.split(",");
						// 取最晚的日期作为截止日期
						long stopMillis = array.length > 0 ? DateUtils3
								.parseMillis("yyyy-MM-dd", array[0]) : 0;
						for (int k = 1; k < array.length; k++) {
							long millis = DateUtils3.parseMillis("yyyy-MM-dd",
									array[k]);
							if (millis > stopMillis) {
								stopMillis = millis;
							}
						}
						Calendar stopCal = Calendar.getInstance();
						stopCal.setTimeZone(TimeZone.getDefault());
						stopCal.setTimeInMillis(stopMillis);
						long time = remind.getReminderTime() != 0 ? remind
								.getReminderTime() : DateUtils3
								.getCurrentMillis();
						Calendar timeCal = Calendar.getInstance();
						timeCal.setTimeZone(TimeZone.getDefault());
						timeCal.setTimeInMillis(time);
						stopCal.set(Calendar.HOUR_OF_DAY,
								timeCal.get(Calendar.HOUR_OF_DAY));
						stopCal.set(Calendar.MINUTE,
								timeCal.get(Calendar.MINUTE));
						stopCal.set(Calendar.SECOND, 0);
						stopCal.set(Calendar.MILLISECOND, 0);
						if (stopMillis > 0
								&& DateUtils3.getCurrentMillis() > stopCal
										.getTimeInMillis()) {
							alarm.setRemindSwitch(0);
							alarm.setIsexecuter(1);
							alarm.setOutdate(1);
						} else {
							alarm.setRemindSwitch(remind.getRemindSwitch());
							alarm.setIsexecuter(0);
							alarm.setOutdate(0);
						}
					} else if (remind.getRemindMode() == 0
							&& remind.getMemorialDay() == 0
							&& remind.getReminderTime() > 0
							&& DateUtils3.getCurrentMillis() > remind
									.getReminderTime()) {
						alarm.setRemindSwitch(0);
						alarm.setIsexecuter(1);
						alarm.setOutdate(1);
					} else {
						alarm.setRemindSwitch(remind.getRemindSwitch());
						alarm.setIsexecuter(0);
						alarm.setOutdate(0);
					}
					alarm.setRelationObject(remind);
					alarm.setRelationType(0);
					alarm.setVersion(1);
					// The alarm row is written before its times are replaced, so the flags chosen
					// above are saved even if the time rebuild later throws.
					alarmDao.updateAlarm(alarm);
					// Old AlarmTime rows are deleted first. New rows are then written even when
					// the existing alarm had none.
					if (alarmTimeDao.deleteByAlarmId(alarm.getAlarmId()) >= 0) {
						if (remind.getRemindMode() == 1) {
							Calendar c = Calendar.getInstance();
							// c and remindCal both use the device zone, so the copied hour and
							// minute mean the same wall-clock time.
							c.setTimeZone(TimeZone.getDefault());
							long nowMillis = Calendar.getInstance().getTimeInMillis();
							Calendar remindCal = Calendar.getInstance();
							remindCal.setTimeZone(TimeZone.getDefault());
							// A ReminderTime of 0 falls back to the stored value of the row.
							Notes_Remind stored = remind.getReminderTime() != 0 ? null
									: getRemindById(remind.getRemindID());
							remindCal.setTimeInMillis(stored != null ? stored
									.getReminderTime() : remind.getReminderTime());
							c.set(Calendar.HOUR_OF_DAY,
									remindCal.get(Calendar.HOUR_OF_DAY));
							c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							if (TextUtils.isEmpty(remind.getRepeatWeek())) {
								if (remind.getRepeatDate().contains("-")) {
									String[] array = days.split(",");
									if (array.length > 0) {
										long remindMillis = 0;
										for (String s : array) {
											long millis = DateUtils3.parseMillis(
													"yyyy-MM-dd", s);
											Calendar calendar = Calendar.getInstance();
											calendar.setTimeZone(TimeZone
													.getDefault());
											calendar.setTimeInMillis(millis);
											c.set(Calendar.YEAR,
													calendar.get(Calendar.YEAR));
											c.set(Calendar.MONTH,
													calendar.get(Calendar.MONTH));
											c.set(Calendar.DAY_OF_MONTH,
													calendar.get(Calendar.DAY_OF_MONTH));
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind.getAdvanceTime();
											}
											// Rolls a listed date forward month by month. With
											// AdvanceTime 0, entry 2024-01-10 09:00 and now
											// 2024-03-20 go through Feb 10 and Mar 10 to stop at
											// Apr 10 09:00.
											while (candidateMillis <= nowMillis) {
												c.add(Calendar.MONTH, 1);
												candidateMillis = c.getTimeInMillis();
											}
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
										AlarmTime alarmTime = new AlarmTime();
										alarmTime.setAlarmId(alarm.getAlarmId());
										alarmTime.setRemindTime(remindMillis);
										alarmTimeDao.insertTime(alarmTime);
									}
								} else {
									// RepeatWeek is empty on this path, so RepeatDate is parsed as
									// weekday numbers.
									long[] weekdays = DateUtils3
											.parseLongArray(TextUtils.isEmpty(weeks)
													? remind.getRepeatDate() : weeks);
									if (weekdays != null) {
										long remindMillis = 0;
										for (long weekday : weekdays) {
											int index = (int) (weekday + 1);
											c.set(Calendar.DAY_OF_WEEK, index);
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind.getAdvanceTime();
											}
											// In this branch, whole weeks are added until the
											// candidate is after now, as in insert.
											while (candidateMillis <= nowMillis) {
												candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
											}
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
										AlarmTime alarmTime = new AlarmTime();
										alarmTime.setAlarmId(alarm.getAlarmId());
										alarmTime.setRemindTime(remindMillis);
										alarmTimeDao.insertTime(alarmTime);
									}
								}
							} else {
								long[] weekdays = DateUtils3
										.parseLongArray(TextUtils.isEmpty(weeks)
												? remind.getRepeatDate() : weeks);
								if (weekdays != null) {
									long remindMillis = 0;
									for (long weekday : weekdays) {
										int index = (int) (weekday + 1);
										c.set(Calendar.DAY_OF_WEEK, index);
										long candidateMillis = c.getTimeInMillis();
										if (remind.getAdvanceTime() > 0) {
											candidateMillis -= remind.getAdvanceTime();
										}
										while (candidateMillis <= nowMillis) {
											candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
										}
										if (0 == remindMillis) {
											remindMillis = candidateMillis;
										} else {
											remindMillis = Math.min(candidateMillis,
													remindMillis);
										}
									}
									AlarmTime alarmTime = new AlarmTime();
									alarmTime.setAlarmId(alarm.getAlarmId());
									alarmTime.setRemindTime(remindMillis);
									alarmTimeDao.insertTime(alarmTime);
								}
							}
						} else if (remind.getMemorialDay() == 1) {
							AlarmTime alarmTime = new AlarmTime();
							alarmTime.setAlarmId(alarm.getAlarmId());
							Calendar c = Calendar.getInstance();
							long nowMillis = System.currentTimeMillis();
							long time = remind.getReminderTime() != 0 ? remind
									.getReminderTime() : DateUtils3
									.getCurrentMillis();
							Calendar remindCal = Calendar.getInstance();
							remindCal.setTimeZone(TimeZone.getDefault());
							remindCal.setTimeInMillis(time);
							c.set(Calendar.MONTH, remindCal.get(Calendar.MONTH));
							c.set(Calendar.DAY_OF_MONTH,
									remindCal.get(Calendar.DAY_OF_MONTH));
							c.set(Calendar.HOUR_OF_DAY,
									remindCal.get(Calendar.HOUR_OF_DAY));
							c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							long remindMillis = c.getTimeInMillis();
							// Lunar path: start from ReminderTime less the advance and add lunar
							// years until the result is after now. The solar path below keeps the
							// current year that c started with.
							if (remind.getDateType() == 1) {
								// 按农历推算下一次提醒时间
								DateCursor dc = CalendarUtils.solarToLunar(remindCal.getTimeInMillis());
								dc.isLeap = false;
								long advance = remind.getAdvanceTime();
								remindMillis = remindCal.getTimeInMillis() - advance;
								while (nowMillis > remindMillis) {
									dc.lunarYear++;
									SolarDate solar = CalendarUtils.lunarToSolar(dc);
									c.set(solar.year, solar.month - 1, solar.day);
									remindMillis = c.getTimeInMillis() - advance;
								}
							} else {
								if (remind.getAdvanceTime() > 0) {
									remindMillis -= remind.getAdvanceTime();
								}
								// Only one year is added, so a date still in the past after one
								// year, or a time that was past only because of the advance, is
								// stored as it comes out.
								if (nowMillis > remindMillis) {
									c.add(Calendar.YEAR, 1);
									remindMillis = c.getTimeInMillis();
								}
							}
							alarmTime.setRemindTime(remindMillis);
							alarmTimeDao.insertTime(alarmTime);
						} else {
							AlarmTime alarmTime = new AlarmTime();
							alarmTime.setAlarmId(alarm.getAlarmId());
							long nowMillis = System.currentTimeMillis();
							// A comma list keeps only listed dates still ahead after the advance,
							// and the earliest of them wins.
							if (days != null && days.contains(",")) {
								Calendar c = Calendar.getInstance();
								Calendar remindCal = Calendar.getInstance();
								remindCal.setTimeZone(TimeZone
										.getDefault());
								long time = remind.getReminderTime() != 0 ? remind
										.getReminderTime() : DateUtils3
										.getCurrentMillis();
								remindCal.setTimeInMillis(time);
								c.set(Calendar.HOUR_OF_DAY,
										remindCal.get(Calendar.HOUR_OF_DAY));
								c.set(Calendar.MINUTE,
										remindCal.get(Calendar.MINUTE));
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								String[] array = days.split(",");
								long remindMillis = 0;
								for (String s : array) {
									long millis = DateUtils3.parseMillis(
											"yyyy-MM-dd", s);
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeZone(TimeZone
											.getDefault());
									calendar.setTimeInMillis(millis);
									c.set(Calendar.YEAR,
											calendar.get(Calendar.YEAR));
									c.set(Calendar.MONTH,
											calendar.get(Calendar.MONTH));
									c.set(Calendar.DAY_OF_MONTH,
											calendar.get(Calendar.DAY_OF_MONTH));
									long candidateMillis = c.getTimeInMillis();
									if (remind.getAdvanceTime() > 0) {
										candidateMillis -= remind.getAdvanceTime();
									}
									if (candidateMillis > nowMillis) {
										if (0 == remindMillis) {
											remindMillis = candidateMillis;
										} else {
											remindMillis = Math.min(candidateMillis,
													remindMillis);
										}
									}
								}
								// Stores 0 when every listed date has already passed.
								alarmTime.setRemindTime(remindMillis);
							} else {
								if (remind.getReminderTime() > 0) {
									if (remind.getAdvanceTime() > 0) {
										alarmTime.setRemindTime(remind
												.getReminderTime()
												- remind.getAdvanceTime());
									} else {
										alarmTime.setRemindTime(remind
												.getReminderTime());
									}
								} else {
									alarmTime.setRemindTime(DateUtils3
											.getCurrentMillis());
								}
							}
							alarmTimeDao.insertTime(alarmTime);
						}
					}
				}
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			manager.close();
		}
		// The rows changed by the reminder update, even when the alarm work after it failed.
		return rows;
	}

	/**
	 * Same as update but matched by SID. SID itself is not written, and every row with that
	 * SID is updated.
	 */
	public int updateByServerId(Notes_Remind remind) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = null;
		int rows = 0;
		try {
			database = manager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("RemindSwitch", remind.getRemindSwitch());
			values.put("RemindMode", remind.getRemindMode());
			if (remind.getReminderTime() > 0) {
				values.put("ReminderTime", remind.getReminderTime());
			}
			values.put("RepeatDate", remind.getRepeatDate());
			values.put("RepeatWeek", remind.getRepeatWeek());
			values.put("MemorialDay", remind.getMemorialDay());
			values.put("DeleteFlag", remind.getDeleteFlag());
			values.put("UpdateTime", DateUtils3.getCurrentMillis());
			values.put("AdvanceTime", remind.getAdvanceTime());
			values.put("countDown", remind.getCountDown());
			values.put("dateType", remind.getDateType());
			// Every row with this SID is changed. Rows already flagged are included, because the
			// WHERE clause has no DeleteFlag test.
			rows = database.update("Notes_Remind", values, "SID=?",
					new String[] { String.valueOf(remind.getSID()) });
			if (rows > 0) {
				NotesDao notesDao = new NotesDao();
				AlarmDao alarmDao = new AlarmDao();
				AlarmTimeDao alarmTimeDao = new AlarmTimeDao();
				// Read back after the write so RemindID and NotesID come from storage. When this
				// update set DeleteFlag to 1, no unflagged row matches, savedRemind is null and
				// the alarm is left untouched.
				Notes_Remind savedRemind = getRemindBySid(remind.getSID());
				if (savedRemind != null) {
					// Copied into the passed object so the alarm's relation object and the note
					// lookup use the stored row's ids, whatever the caller set.
					remind.setRemindID(savedRemind.getRemindID());
					remind.setNotesID(savedRemind.getNotesID());
					// If several unflagged rows share the SID, only the first one read back has
					// its alarm refreshed.
					Alarm alarm = alarmDao.getAlarmByRelation(savedRemind.getRemindID(), 0);
					String content = "";
					// From here the steps mirror update: a missing alarm is created with a fresh
					// AlarmTime, and an existing one is rewritten and its times replaced.
					if (alarm == null) {
						Alarm newAlarm = new Alarm();
						Notes notes = notesDao.findById(remind.getNotesID());
						newAlarm.setSubject("记事提醒");
						if (notes != null) {
							if (!TextUtils.isEmpty(notes.getNotesTitle())) {
								content = notes.getNotesTitle();
							}
							if ((notes.getNotesContent() != null)
									&& (notes.getNotesContent().length() > 0)) {
								content += notes.getNotesContent();
							} else if ((notes.getTextContent() != null)
									&& (notes.getTextContent().length() > 0)) {
								content += notes.getTextContent();
							}
							if (content.length() > 200) {
								newAlarm.setContent(content.substring(0, 200));
							} else {
								newAlarm.setContent(content);
							}
						}
						newAlarm.setRemindType(remind.getRemindMode());
						newAlarm.setCreatetime(DateUtils3.getCurrentMillis());
						newAlarm.setModifytime(DateUtils3.getCurrentMillis());
						String days = remind.getRepeatDate();
						String weeks = remind.getRepeatWeek();
						if (remind.getRemindMode() == 0
								&& remind.getMemorialDay() == 0
								&& !TextUtils.isEmpty(days)
								&& days.length() > 0 && days.contains(",")) {
							String[] array = days.split(",");
							// 取最晚的日期作为截止日期
							long stopMillis = array.length > 0 ? DateUtils3
									.parseMillis("yyyy-MM-dd", array[0]) : 0;
							for (int k = 1; k < array.length; k++) {
								long millis = DateUtils3.parseMillis("yyyy-MM-dd",
										array[k]);
								if (millis > stopMillis) {
									stopMillis = millis;
								}
							}
							Calendar stopCal = Calendar.getInstance();
							stopCal.setTimeZone(TimeZone.getDefault());
							stopCal.setTimeInMillis(stopMillis);
							long time = remind.getReminderTime() != 0 ? remind
									.getReminderTime() : DateUtils3
									.getCurrentMillis();
							Calendar timeCal = Calendar.getInstance();
							timeCal.setTimeZone(TimeZone.getDefault());
							timeCal.setTimeInMillis(time);
							stopCal.set(Calendar.HOUR_OF_DAY,
									timeCal.get(Calendar.HOUR_OF_DAY));
							stopCal.set(Calendar.MINUTE,
									timeCal.get(Calendar.MINUTE));
							stopCal.set(Calendar.SECOND, 0);
							stopCal.set(Calendar.MILLISECOND, 0);
							if (stopMillis > 0
									&& DateUtils3.getCurrentMillis() > stopCal
											.getTimeInMillis()) {
								newAlarm.setRemindSwitch(0);
								newAlarm.setIsexecuter(1);
								newAlarm.setOutdate(1);
							} else {
								newAlarm.setRemindSwitch(remind.getRemindSwitch());
								newAlarm.setIsexecuter(0);
								newAlarm.setOutdate(0);
							}
						} else if (remind.getRemindMode() == 0
								&& remind.getMemorialDay() == 0
								&& remind.getReminderTime() > 0
								&& DateUtils3.getCurrentMillis() > remind
										.getReminderTime()) {
							newAlarm.setRemindSwitch(0);
							newAlarm.setIsexecuter(1);
							newAlarm.setOutdate(1);
						} else {
							newAlarm.setRemindSwitch(remind.getRemindSwitch());
							newAlarm.setIsexecuter(0);
							newAlarm.setOutdate(0);
						}
						newAlarm.setRelationObject(remind);
						newAlarm.setRelationType(0);
						newAlarm.setVersion(1);
						int alarmId = alarmDao.insertAlarm(newAlarm);
						if (alarmId > 0) {
							if (remind.getRemindMode() == 1) {
								Calendar c = Calendar.getInstance();
								long nowMillis = System.currentTimeMillis();
								Calendar remindCal = Calendar.getInstance();
								remindCal.setTimeZone(TimeZone.getDefault());
								long time = remind.getReminderTime() != 0 ? remind
										.getReminderTime() : DateUtils3
										.getCurrentMillis();
								remindCal.setTimeInMillis(time);
								c.set(Calendar.HOUR_OF_DAY,
										remindCal.get(Calendar.HOUR_OF_DAY));
								c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								if (TextUtils.isEmpty(weeks)) {
									if (remind.getRepeatDate().contains("-")) {
										String[] array = days.split(",");
										if (array.length > 0) {
											long remindMillis = 0;
											for (String s : array) {
												long millis = DateUtils3.parseMillis(
														"yyyy-MM-dd", s);
												Calendar calendar = Calendar.getInstance();
												calendar.setTimeZone(TimeZone
														.getDefault());
												calendar.setTimeInMillis(millis);
												c.set(Calendar.YEAR,
														calendar.get(Calendar.YEAR));
												c.set(Calendar.MONTH,
														calendar.get(Calendar.MONTH));
												c.set(Calendar.DAY_OF_MONTH,
														calendar.get(Calendar.DAY_OF_MONTH));
												long candidateMillis = c.getTimeInMillis();
												if (remind.getAdvanceTime() > 0) {
													candidateMillis -= remind.getAdvanceTime();
												}
												while (candidateMillis <= nowMillis) {
													c.add(Calendar.MONTH, 1);
													candidateMillis = c.getTimeInMillis();
												}
												if (0 == remindMillis) {
													remindMillis = candidateMillis;
												} else {
													remindMillis = Math.min(candidateMillis,
															remindMillis);
												}
											}
											AlarmTime alarmTime = new AlarmTime();
											alarmTime.setAlarmId(alarmId);
											alarmTime.setRemindTime(remindMillis);
											alarmTimeDao.insertTime(alarmTime);
										}
									} else {
										long[] weekdays = DateUtils3.parseLongArray(weeks);
										if (weekdays != null) {
											long remindMillis = 0;
											for (long weekday : weekdays) {
												int index = (int) (weekday + 1);
												c.set(Calendar.DAY_OF_WEEK, index);
												long candidateMillis = c.getTimeInMillis();
												if (remind.getAdvanceTime() > 0) {
													candidateMillis -= remind.getAdvanceTime();
												}
												// A candidate at or before now is moved one week
												// later, by 604,800,000 ms.
												if (candidateMillis <= nowMillis) {
													candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
												}
												if (0 == remindMillis) {
													remindMillis = candidateMillis;
												} else {
													remindMillis = Math.min(candidateMillis,
															remindMillis);
												}
											}
											AlarmTime alarmTime = new AlarmTime();
											alarmTime.setAlarmId(alarmId);
											alarmTime.setRemindTime(remindMillis);
											alarmTimeDao.insertTime(alarmTime);
										}
									}
								} else {
									long[] weekdays = DateUtils3.parseLongArray(weeks);
									if (weekdays != null) {
										long remindMillis = 0;
										for (long weekday : weekdays) {
											int index = (int) (weekday + 1);
											c.set(Calendar.DAY_OF_WEEK, index);
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind.getAdvanceTime();
											}
											if (candidateMillis <= nowMillis) {
												candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
											}
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
										AlarmTime alarmTime = new AlarmTime();
										alarmTime.setAlarmId(alarmId);
										alarmTime.setRemindTime(remindMillis);
										alarmTimeDao.insertTime(alarmTime);
									}
								}
							} else if (remind.getMemorialDay() == 1) {
								AlarmTime alarmTime = new AlarmTime();
								alarmTime.setAlarmId(alarmId);
								Calendar c = Calendar.getInstance();
								long nowMillis = System.currentTimeMillis();
								long time = remind.getReminderTime() != 0 ? remind
										.getReminderTime() : DateUtils3
										.getCurrentMillis();
								Calendar remindCal = Calendar.getInstance();
								remindCal.setTimeZone(TimeZone.getDefault());
								remindCal.setTimeInMillis(time);
								// c keeps the current year while month, day, hour and minute come
								// from ReminderTime, as in update.
								c.set(Calendar.MONTH, remindCal.get(Calendar.MONTH));
								c.set(Calendar.DAY_OF_MONTH,
										remindCal.get(Calendar.DAY_OF_MONTH));
								c.set(Calendar.HOUR_OF_DAY,
										remindCal.get(Calendar.HOUR_OF_DAY));
								c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								long remindMillis = c.getTimeInMillis();
								if (remind.getDateType() == 1) {
									// 按农历推算下一次提醒时间
									long dateMillis = remindCal.getTimeInMillis();
									DateCursor dc = CalendarUtils.solarToLunar(dateMillis);
									dc.isLeap = false;
									long advance = remind.getAdvanceTime();
									// Each pass subtracts the advance from the date being tried
									// and stops at the first one at or after now. Otherwise one
									// lunar year is added and converted back.
									while (true) {
										remindMillis = dateMillis - advance;
										if (nowMillis <= remindMillis) {
											break;
										}
										dc.lunarYear++;
										SolarDate solar = CalendarUtils.lunarToSolar(dc);
										c.set(solar.year, solar.month - 1, solar.day);
										dateMillis = c.getTimeInMillis();
									}
								} else {
									if (remind.getAdvanceTime() > 0) {
										remindMillis -= remind.getAdvanceTime();
									}
									if (nowMillis > remindMillis) {
										c.add(Calendar.YEAR, 1);
										remindMillis = c.getTimeInMillis();
									}
								}
								alarmTime.setRemindTime(remindMillis);
								alarmTimeDao.insertTime(alarmTime);
							} else {
								AlarmTime alarmTime = new AlarmTime();
								alarmTime.setAlarmId(alarmId);
								long nowMillis = System.currentTimeMillis();
								if (days != null && days.contains(",")) {
									Calendar c = Calendar.getInstance();
									Calendar remindCal = Calendar.getInstance();
									remindCal.setTimeZone(TimeZone
											.getDefault());
									long time = remind.getReminderTime() != 0 ? remind
											.getReminderTime() : DateUtils3
											.getCurrentMillis();
									remindCal.setTimeInMillis(time);
									c.set(Calendar.HOUR_OF_DAY,
											remindCal.get(Calendar.HOUR_OF_DAY));
									c.set(Calendar.MINUTE,
											remindCal.get(Calendar.MINUTE));
									c.set(Calendar.SECOND, 0);
									c.set(Calendar.MILLISECOND, 0);
									String[] array = days.split(",");
									long remindMillis = 0;
									for (String s : array) {
										long millis = DateUtils3.parseMillis(
												"yyyy-MM-dd", s);
										Calendar calendar = Calendar.getInstance();
										calendar.setTimeZone(TimeZone
												.getDefault());
										calendar.setTimeInMillis(millis);
										c.set(Calendar.YEAR,
												calendar.get(Calendar.YEAR));
										c.set(Calendar.MONTH,
												calendar.get(Calendar.MONTH));
										c.set(Calendar.DAY_OF_MONTH,
												calendar.get(Calendar.DAY_OF_MONTH));
										long candidateMillis = c.getTimeInMillis();
										if (remind.getAdvanceTime() > 0) {
											candidateMillis -= remind.getAdvanceTime();
										}
										if (candidateMillis > nowMillis) {
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
									}
									alarmTime.setRemindTime(remindMillis);
								} else {
									if (remind.getReminderTime() > 0) {
										if (remind.getAdvanceTime() > 0) {
											alarmTime.setRemindTime(remind
													.getReminderTime()
													- remind.getAdvanceTime());
										} else {
											alarmTime.setRemindTime(remind
													.getReminderTime());
										}
									} else {
										alarmTime.setRemindTime(DateUtils3
												.getCurrentMillis());
									}
								}
								alarmTimeDao.insertTime(alarmTime);
							}
						}
					} else {
						// Existing alarm: content comes from the stored note, with TextContent
						// before NotesContent, and is left as it was when the note is missing.
						Notes notes = notesDao.findById(savedRemind.getNotesID());
						if (notes != null) {
							if (!TextUtils.isEmpty(notes.getNotesTitle())) {
								content = notes.getNotesTitle();
							}
							if ((notes.getTextContent() != null)
									&& (notes.getTextContent().length() > 0)) {
								content += notes.getTextContent();
							} else if ((notes.getNotesContent() != null)
									&& (notes.getNotesContent().length() > 0)) {
								content += notes.getNotesContent();
							}
							if (content.length() > 200) {
								alarm.setContent(content.substring(0, 200));
							} else {
								alarm.setContent(content);
							}
						}
						alarm.setRemindType(remind.getRemindMode());
						alarm.setModifytime(DateUtils3.getCurrentMillis());
						String days = remind.getRepeatDate();
						String weeks = remind.getRepeatWeek();
						if (remind.getRemindMode() == 0
								&& remind.getMemorialDay() == 0
								&& !TextUtils.isEmpty(days) && days.length() > 0
								&& days.contains(",")) {
							String[] array = days.split(",");
							// 取最晚的日期作为截止日期
							long stopMillis = array.length > 0 ? DateUtils3
									.parseMillis("yyyy-MM-dd", array[0]) : 0;
							for (int k = 1; k < array.length; k++) {
								long millis = DateUtils3.parseMillis("yyyy-MM-dd",
										array[k]);
								if (millis > stopMillis) {
									stopMillis = millis;
								}
							}
							Calendar stopCal = Calendar.getInstance();
							stopCal.setTimeZone(TimeZone.getDefault());
							stopCal.setTimeInMillis(stopMillis);
							long time = remind.getReminderTime() != 0 ? remind
									.getReminderTime() : DateUtils3
									.getCurrentMillis();
							Calendar timeCal = Calendar.getInstance();
							timeCal.setTimeZone(TimeZone.getDefault());
							timeCal.setTimeInMillis(time);
							stopCal.set(Calendar.HOUR_OF_DAY,
									timeCal.get(Calendar.HOUR_OF_DAY));
							stopCal.set(Calendar.MINUTE,
									timeCal.get(Calendar.MINUTE));
							stopCal.set(Calendar.SECOND, 0);
							stopCal.set(Calendar.MILLISECOND, 0);
							if (stopMillis > 0
									&& DateUtils3.getCurrentMillis() > stopCal
											.getTimeInMillis()) {
								alarm.setRemindSwitch(0);
								alarm.setIsexecuter(1);
								alarm.setOutdate(1);
							} else {
								alarm.setRemindSwitch(remind.getRemindSwitch());
								alarm.setIsexecuter(0);
								alarm.setOutdate(0);
							}
						} else if (remind.getRemindMode() == 0
								&& remind.getMemorialDay() == 0
								&& remind.getReminderTime() > 0
								&& DateUtils3.getCurrentMillis() > remind
										.getReminderTime()) {
							alarm.setRemindSwitch(0);
							alarm.setIsexecuter(1);
							alarm.setOutdate(1);
						} else {
							alarm.setRemindSwitch(remind.getRemindSwitch());
							alarm.setIsexecuter(0);
							alarm.setOutdate(0);
						}
						alarm.setRelationObject(remind);
						alarm.setRelationType(0);
						alarm.setVersion(1);
						alarmDao.updateAlarm(alarm);
						// As in update, old AlarmTime rows are deleted and new ones are then
						// written.
						if (alarmTimeDao.deleteByAlarmId(alarm.getAlarmId()) >= 0) {
							if (remind.getRemindMode() == 1) {
								Calendar c = Calendar.getInstance();
								c.setTimeZone(TimeZone.getDefault());
								long nowMillis = Calendar.getInstance().getTimeInMillis();
								Calendar remindCal = Calendar.getInstance();
								remindCal.setTimeZone(TimeZone.getDefault());
								// A ReminderTime of 0 takes the value already read into
								// savedRemind, so no second query is needed.
								remindCal.setTimeInMillis(remind.getReminderTime() != 0 ? remind
										.getReminderTime() : savedRemind.getReminderTime());
								c.set(Calendar.HOUR_OF_DAY,
										remindCal.get(Calendar.HOUR_OF_DAY));
								c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								if (TextUtils.isEmpty(remind.getRepeatWeek())) {
									if (remind.getRepeatDate().contains("-")) {
										String[] array = days.split(",");
										if (array.length > 0) {
											long remindMillis = 0;
											for (String s : array) {
												long millis = DateUtils3.parseMillis(
														"yyyy-MM-dd", s);
												Calendar calendar = Calendar.getInstance();
												calendar.setTimeZone(TimeZone
														.getDefault());
												calendar.setTimeInMillis(millis);
												c.set(Calendar.YEAR,
														calendar.get(Calendar.YEAR));
												c.set(Calendar.MONTH,
														calendar.get(Calendar.MONTH));
												c.set(Calendar.DAY_OF_MONTH,
														calendar.get(Calendar.DAY_OF_MONTH));
												long candidateMillis = c.getTimeInMillis();
												if (remind.getAdvanceTime() > 0) {
													candidateMillis -= remind.getAdvanceTime();
												}
												// Calendar.add clamps the day to the new month's
												// length, so later additions continue from the
												// clamped day.
												while (candidateMillis <= nowMillis) {
													c.add(Calendar.MONTH, 1);
													candidateMillis = c.getTimeInMillis();
												}
												if (0 == remindMillis) {
													remindMillis = candidateMillis;
												} else {
													remindMillis = Math.min(candidateMillis,
															remindMillis);
												}
											}
											AlarmTime alarmTime = new AlarmTime();
											alarmTime.setAlarmId(alarm.getAlarmId());
											alarmTime.setRemindTime(remindMillis);
											alarmTimeDao.insertTime(alarmTime);
										}
									} else {
										long[] weekdays = DateUtils3
												.parseLongArray(TextUtils.isEmpty(weeks)
														? remind.getRepeatDate() : weeks);
										if (weekdays != null) {
											long remindMillis = 0;
											for (long weekday : weekdays) {
												int index = (int) (weekday + 1);
												c.set(Calendar.DAY_OF_WEEK, index);
												long candidateMillis = c.getTimeInMillis();
												if (remind.getAdvanceTime() > 0) {
													candidateMillis -= remind.getAdvanceTime();
												}
												// Whole weeks are added until the candidate is after
												// now. With weekday 1 and now on a Tuesday after its
												// time, the Monday candidate moves to the next
												// Monday.
												while (candidateMillis <= nowMillis) {
													candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
												}
												if (0 == remindMillis) {
													remindMillis = candidateMillis;
												} else {
													remindMillis = Math.min(candidateMillis,
															remindMillis);
												}
											}
											AlarmTime alarmTime = new AlarmTime();
											alarmTime.setAlarmId(alarm.getAlarmId());
											alarmTime.setRemindTime(remindMillis);
											alarmTimeDao.insertTime(alarmTime);
										}
									}
								} else {
									long[] weekdays = DateUtils3
											.parseLongArray(TextUtils.isEmpty(weeks)
													? remind.getRepeatDate() : weeks);
									if (weekdays != null) {
										long remindMillis = 0;
										for (long weekday : weekdays) {
											int index = (int) (weekday + 1);
											c.set(Calendar.DAY_OF_WEEK, index);
											long candidateMillis = c.getTimeInMillis();
											if (remind.getAdvanceTime() > 0) {
												candidateMillis -= remind.getAdvanceTime();
											}
											while (candidateMillis <= nowMillis) {
												candidateMillis = candidateMillis + 7 * 24 * 3600 * 1000;
											}
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
										AlarmTime alarmTime = new AlarmTime();
										alarmTime.setAlarmId(alarm.getAlarmId());
										alarmTime.setRemindTime(remindMillis);
										alarmTimeDao.insertTime(alarmTime);
									}
								}
							} else if (remind.getMemorialDay() == 1) {
								AlarmTime alarmTime = new AlarmTime();
								alarmTime.setAlarmId(alarm.getAlarmId());
								Calendar c = Calendar.getInstance();
								long nowMillis = System.currentTimeMillis();
								long time = remind.getReminderTime() != 0 ? remind
										.getReminderTime() : DateUtils3
										.getCurrentMillis();
								Calendar remindCal = Calendar.getInstance();
								remindCal.setTimeZone(TimeZone.getDefault());
								remindCal.setTimeInMillis(time);
								c.set(Calendar.MONTH, remindCal.get(Calendar.MONTH));
								c.set(Calendar.DAY_OF_MONTH,
										remindCal.get(Calendar.DAY_OF_MONTH));
								c.set(Calendar.HOUR_OF_DAY,
										remindCal.get(Calendar.HOUR_OF_DAY));
								c.set(Calendar.MINUTE, remindCal.get(Calendar.MINUTE));
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								long remindMillis = c.getTimeInMillis();
								if (remind.getDateType() == 1) {
									// 按农历推算下一次提醒时间
									DateCursor dc = CalendarUtils.solarToLunar(remindCal.getTimeInMillis());
									dc.isLeap = false;
									long advance = remind.getAdvanceTime();
									remindMillis = remindCal.getTimeInMillis() - advance;
									// Each pass adds one lunar year and converts back, so the
									// solar date can shift between years while hour and minute
									// stay those copied into c.
									while (nowMillis > remindMillis) {
										dc.lunarYear++;
										SolarDate solar = CalendarUtils.lunarToSolar(dc);
										c.set(solar.year, solar.month - 1, solar.day);
										remindMillis = c.getTimeInMillis() - advance;
									}
								} else {
									if (remind.getAdvanceTime() > 0) {
										remindMillis -= remind.getAdvanceTime();
									}
									if (nowMillis > remindMillis) {
										c.add(Calendar.YEAR, 1);
										remindMillis = c.getTimeInMillis();
									}
								}
								alarmTime.setRemindTime(remindMillis);
								alarmTimeDao.insertTime(alarmTime);
							} else {
								AlarmTime alarmTime = new AlarmTime();
								alarmTime.setAlarmId(alarm.getAlarmId());
								long nowMillis = System.currentTimeMillis();
								// Listed dates are not rolled forward here. Only dates still ahead
								// after the advance compete, and 0 is stored when none remain.
								if (days != null && days.contains(",")) {
									Calendar c = Calendar.getInstance();
									Calendar remindCal = Calendar.getInstance();
									remindCal.setTimeZone(TimeZone
											.getDefault());
									long time = remind.getReminderTime() != 0 ? remind
											.getReminderTime() : DateUtils3
											.getCurrentMillis();
									remindCal.setTimeInMillis(time);
									c.set(Calendar.HOUR_OF_DAY,
											remindCal.get(Calendar.HOUR_OF_DAY));
									c.set(Calendar.MINUTE,
											remindCal.get(Calendar.MINUTE));
									c.set(Calendar.SECOND, 0);
									c.set(Calendar.MILLISECOND, 0);
									String[] array = days.split(",");
									long remindMillis = 0;
									for (String s : array) {
										long millis = DateUtils3.parseMillis(
												"yyyy-MM-dd", s);
										Calendar calendar = Calendar.getInstance();
										calendar.setTimeZone(TimeZone
												.getDefault());
										calendar.setTimeInMillis(millis);
										c.set(Calendar.YEAR,
												calendar.get(Calendar.YEAR));
										c.set(Calendar.MONTH,
												calendar.get(Calendar.MONTH));
										c.set(Calendar.DAY_OF_MONTH,
												calendar.get(Calendar.DAY_OF_MONTH));
										long candidateMillis = c.getTimeInMillis();
										if (remind.getAdvanceTime() > 0) {
											candidateMillis -= remind.getAdvanceTime();
										}
										if (candidateMillis > nowMillis) {
											if (0 == remindMillis) {
												remindMillis = candidateMillis;
											} else {
												remindMillis = Math.min(candidateMillis,
														remindMillis);
											}
										}
									}
									alarmTime.setRemindTime(remindMillis);
								} else {
									if (remind.getReminderTime() > 0) {
										if (remind.getAdvanceTime() > 0) {
											alarmTime.setRemindTime(remind
													.getReminderTime()
													- remind.getAdvanceTime());
										} else {
											alarmTime.setRemindTime(remind
													.getReminderTime());
										}
									} else {
										alarmTime.setRemindTime(DateUtils3
												.getCurrentMillis());
									}
								}
								alarmTimeDao.insertTime(alarmTime);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			manager.close();
		}
		// The rows matched by SID, even when the alarm work after the update failed or was
		// skipped.
		return rows;
	}
}
