package com.melvoza.obvabex.widget.datashow;

import app.util.DateUtils3;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import reminder.AlarmItem;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;
import com.melvoza.obvabex.module.todolist.model.Todo;

import app.database.dao.AlarmDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.TodoDao;
import app.ui2.SpanUtils.SpanBuilder;
import app.widget.WidgetUpdater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalTime;

public class YJMibeTixRemoteViews extends RemoteViews {
    /**
     * Set once in init; used for request codes, intents and the child RemoteViews.
     */
    private Context mContext;
    private AppWidgetManager mAppWidgetManager;
    private List<String> mTodoDates;


    /**
     * Inflates layout_widget_fast_account from the caller's package, then fills the fields that
     * every later method reads.
     */
    public YJMibeTixRemoteViews(Context context) {
        super(context.getPackageName(), R.layout.layout_widget_fast_account);
        init(context);
    }


    /**
     * 获取时间点
     * @param hourOfDay 24小时制的小时
     * @param minuteOfHour 分钟数
     */
    private LocalTime timeOf(int hourOfDay, int minuteOfHour) {
        // Starts from midnight, so seconds and millis are zero and timeOf(7, 59) is exactly
        // 07:59:00.000. Joda throws if the hour or minute is out of range.
        return LocalTime.MIDNIGHT.withHourOfDay(hourOfDay).withMinuteOfHour(minuteOfHour);
    }

    /**
     * 获取时间段
     * <p>分为：深夜、早上、上午、中午、下午、傍晚、晚上</p>
     *
     * @param time 指定时间
     */
    private String getDayPeriod(LocalTime time) {
        // A null time gives a null label, not 深夜.
        if (time == null)
            return null;
        // Seconds and millis are dropped so that the bands join minute to minute: 07:59:30 becomes
        // 07:59, passes the first check and returns 早上 instead of slipping between 07:59 and
        // 08:00.
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);

        if (time.isAfter(timeOf(5, 0)) || time.isEqual(timeOf(5, 0))) {
            if (time.isBefore(timeOf(7, 59)) || time.isEqual(timeOf(7, 59))) {
                return "早上";
            }
        }
        if (time.isAfter(timeOf(8, 0)) || time.isEqual(timeOf(8, 0))) {
            if (time.isBefore(timeOf(11, 29)) || time.isEqual(timeOf(11, 29))) {
                return "上午";
            }
        }
        if (time.isAfter(timeOf(11, 30)) || time.isEqual(timeOf(11, 30))) {
            if (time.isBefore(timeOf(13, 59)) || time.isEqual(timeOf(13, 59))) {
                return "中午";
            }
        }
        if (time.isAfter(timeOf(14, 0)) || time.isEqual(timeOf(14, 0))) {
            if (time.isBefore(timeOf(16, 59)) || time.isEqual(timeOf(16, 59))) {
                return "下午";
            }
        }
        if (time.isAfter(timeOf(17, 0)) || time.isEqual(timeOf(17, 0))) {
            if (time.isBefore(timeOf(18, 59)) || time.isEqual(timeOf(18, 59))) {
                return "傍晚";
            }
        }
        if (time.isAfter(timeOf(19, 0)) || time.isEqual(timeOf(19, 0))) {
            if (time.isBefore(timeOf(23, 59)) || time.isEqual(timeOf(23, 59))) {
                return "晚上";
            }
        }
        // Reached for 00:00 to 04:59, the only minutes no band above covers; for example 04:30
        // returns 深夜.
        return "深夜";
    }



    /**
     * inputType is 0 for the keyboard button and 1 for the voice button, as passed by
     * bindKeyboardAndVoice.
     */
    private PendingIntent getKeyboardPendingIntent(Context context, int inputType) {
        // A fresh request code keeps this PendingIntent separate from the widget's other
        // PendingIntents, so FLAG_UPDATE_CURRENT only replaces extras on this one.
        int requestCode = WidgetUpdater.nextRequestCode(mContext);
        return PendingIntent.getBroadcast(context, requestCode, getListIntent(context, inputType),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 闹钟提醒
     */
    private PendingIntent getAlarmPendingIntent(Context context, AlarmItem alarmItem) {
        Intent intent = null;
        if (alarmItem != null && alarmItem.getAlarm() != null) {
            Alarm alarm = alarmItem.getAlarm();
            if (alarm.getRelationType() == 0) {
                Notes_Remind model = (Notes_Remind) alarm.getRelationObject();
                if (model != null && model.getId() > 0) {
                    // The reminder is read again by id, so a reminder deleted after the alarm was
                    // loaded yields no intent.
                    Notes_Remind notesRemind = new NotesRemindDao().getRemindById(model.getId());
                    if (notesRemind != null) {
                        intent = VerificactionLockActivity.createNoteTodoIntent(context, YJMibeTixWidgetProvider.class,notesRemind.getNoteId(), 0);
                    }
                }
            } else if (alarm.getRelationType() == 1) {
                MibeTix_Remind model = (MibeTix_Remind) alarm.getRelationObject();
                if (model != null) {
                    // When remindType is 1, the reminder becomes a new, unsaved MibeTix pre-filled
                    // from it, stamped with the current time for both insert and update, and
                    // passed as an entry draft. Any other remindType opens the reminder by its id.
                    if (alarm.getRemindType() != 1) {
                        intent = VerificactionLockActivity.createMibeTixRemindIntent(context, model.getRemindId(), YJMibeTixWidgetProvider.class);
                    } else {
                        MibeTix model2 = new MibeTix();
                        model2.setAmount(model.getAmount());
                        model2.setAmountType(model.getAmountType());
                        model2.setMemo(model.getRemark());
                        model2.setFTag(model.getFTag());
                        model2.setPairingCode(model.getPairingCode());
                        model2.setCurrencyCode(model.getCurrencyCode());
                        model2.setCurrencySymbol(model.getCurrencySymbol());
                        model2.setToAccountFundInfo(model.getToAccountFundInfo());
                        model2.setFromAccountFundInfo(model.getFromAccountFundInfo());
                        model2.setInsertTime(DateUtils3.getCurrentMillis());
                        model2.setUpdateTime(DateUtils3.getCurrentMillis());
                        intent = VerificactionLockActivity.createMibeTixIntent(context, model2, YJMibeTixWidgetProvider.class);
                    }

                }
            } else if (alarm.getRelationType() == 3 || alarm.getRelationType() == 4) {
                intent = VerificactionLockActivity.createSimpleIntent(context, YJMibeTixWidgetProvider.class);
            } else if (alarm.getRelationType() == 5) {
                intent = VerificactionLockActivity.createPersonalMessageIntent(context, (PersonalMessage) alarm.getRelationObject(), YJMibeTixWidgetProvider.class);
            }
        } else if (alarmItem != null && alarmItem.getTodo() != null) {
            Todo todo = alarmItem.getTodo();
            intent = VerificactionLockActivity.createNoteTodoIntent(context, YJMibeTixWidgetProvider.class,
                    TodoDao.getNoteIdByTodoId(todo.getId()), todo.getId());
        }

        if (intent == null) {
            return null;
        }

        // Every call uses a new request code, so each item's click intent stays separate.
        return PendingIntent.getBroadcast(context, WidgetUpdater.nextRequestCode(mContext), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }



    private Intent getListIntent(Context context, int inputType) {
        return VerificactionLockActivity.createInsertIntent(context, inputType, 1, YJMibeTixWidgetProvider.class);
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        mTodoDates = Arrays.asList(resources.getStringArray(R.array.todo_normal_type_dates));
        this.mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    /**
     * Compares with explicit branches instead of subtracting, because a difference of two
     * millisecond longs can overflow when cast to int. It orders items by ascending time, so items
     * with time 0 come first.
     */
    private static int compareByTime(AlarmItem alarmItem, AlarmItem alarmItem2) {
        long time1 = alarmItem.getTime();
        long time2 = alarmItem2.getTime();

        if (time1 == time2) {
            return 0;
        } else {
            return time1 > time2 ? 1 : -1;
        }
    }

    /**
     * 获取某个时间点距离当前时间还有多久
     */
    private String getRemainingText(long time) {
        Calendar now = Calendar.getInstance(DateUtils3.TIME_ZONE);
        now.setTimeInMillis(DateUtils3.getCurrentMillis());

        Calendar nowalarmTime = Calendar.getInstance(DateUtils3.TIME_ZONE);//设置闹钟时间
        nowalarmTime.setTimeInMillis(time);

        long diff = (nowalarmTime.getTimeInMillis() - now.getTimeInMillis()) / 1000;//得到相差秒数
        long minutes = diff / 60;
        long hours = minutes / 60;
        int days = Math.round(hours / 24);

        int hourD = Math.round(hours % 24);
        int minuteD = Math.round(minutes % 60);
        Math.round(diff % 60);

        if (days >= 1) {
            return String.format("还有%s天%s小时", days, hourD);
        } else if (hourD >= 1) {
            return String.format("还有%s小时%s分钟", hourD, minuteD);
        } else {
            return String.format("还有%s分钟", minuteD);
        }
    }


    /**
     * Points list view layoutResId at the list service. amountType picks income (1) or expense
     * (0), and timeType 1 with zero start and end times is passed for the service to read.
     */
    public void setupAmountList(int appWidgetId, int layoutResId, int amountType) {
        // Specify the service to provide data for the collection widget.
        Intent intent = new Intent(mContext, YJMibeTixListWidgetService.class);
        intent.putExtra("amountType", amountType);
        intent.putExtra("timeType", 1);
        intent.putExtra("startTime", 0);
        intent.putExtra("endTime", 0);
        setRemoteAdapter(layoutResId, intent);

        // The intent's URI form, which includes its extras, becomes its data, because Intent
        // equality ignores extras.
        Uri data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
        intent.setData(data);

        // Items of a collection cannot set up their own pending intents, so the collection
        // as a whole sets up a pending intent template.
        Intent templateIntent = new Intent(mContext, YJMibeTixWidgetProvider.class);
		// List items cannot carry their own PendingIntents. This one broadcast, tagged with the
		// widget id, serves both as the template for list rows and as the click action of the
		// ll_fast_account block.
		templateIntent.setAction("com.melvoza.obvabex.widget.action_jump_to_fast_account_list");
		templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		PendingIntent templatePendingIntent = PendingIntent.getBroadcast(mContext, WidgetUpdater.nextRequestCode(mContext),
                templateIntent, 0);
		setOnClickPendingIntent(R.id.ll_fast_account, templatePendingIntent);
		setPendingIntentTemplate(layoutResId, templatePendingIntent);

        // Makes the list service reload its data for this widget, so new records appear on each
        // refresh.
        mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, layoutResId);
    }

    /**
     * 显示未登录信息
     */
    public void showSignedOut(Context context) {
        // Hides the signed-in block and shows only the login text.
        setViewVisibility(R.id.ll_sign_in, View.GONE);
        setViewVisibility(R.id.tv_no_sign_in, View.VISIBLE);
        Intent loginIntent = LoginActivity.newIntent(context);
        // A random request code, unlike the WidgetUpdater codes used elsewhere. This click starts
        // LoginActivity directly rather than sending a broadcast.
        int requestCode = UUID.randomUUID().hashCode();
        PendingIntent loginPendingIntent = PendingIntent.getActivity(context, requestCode, loginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_no_sign_in, loginPendingIntent);
    }

    /**
     * 显示登录信息
     */
    public void showSignedIn(Context context, int appWidgetId, int alarmIndex) {
        // The lists, subtotal and alarm entry are bound only in this signed-in path, each on every
        // refresh.
        setViewVisibility(R.id.ll_sign_in, View.VISIBLE);
        setViewVisibility(R.id.tv_no_sign_in, View.GONE);
        bindUpdateButtons();
        setupAmountList(appWidgetId, R.id.lv_shouru, 1);
        setupAmountList(appWidgetId, R.id.lv_zhichu, 0);
        updateSubtotal();
        updateAlarmTitle(alarmIndex);
        bindKeyboardAndVoice(context);
    }


    public List<AlarmItem> getWaitingItems() {
        List<AlarmItem> items = new ArrayList<>();
        long beforeTime;
        long todayStartTime = org.joda.time.DateTime.now().withTime(0, 0, 0, 0).getMillis();
        long todayEndTime = org.joda.time.DateTime.now().plusDays(1).withTime(23, 59, 59, 0).getMillis();//明天结束时间
        long nextWeekStartTime = org.joda.time.DateTime.now().minusDays(14).withTime(LocalTime.MIDNIGHT).getMillis();
        long nextWeekEndTime = org.joda.time.DateTime.now().plusDays(14).withTime(23, 59, 59, 0).getMillis();


        List<Alarm> alarms = new AlarmDao().queryAll();//提醒时间取第一个时间
        for (int i = 0; i < alarms.size(); i++)
        {
            Alarm model = alarms.get(i);
            if (model.getAlarmTimes().size() > 0) {
                // Only the first AlarmTime counts; an alarm with no times starts at 0.
                beforeTime = ((AlarmTime) model.getAlarmTimes().get(0)).getTime();
            } else {
                beforeTime = 0;
            }

            // The fallback also puts a one-entry AlarmTime list on the in-memory alarm, so later
            // readers of getAlarmTimes see the note's time. Nothing here saves it.
            if (beforeTime <= 0 && model.getRelationObject() instanceof Notes_Remind) { //无提醒时间则取笔记提醒设置的时间
                beforeTime = ((Notes_Remind) model.getRelationObject()).getRemindTime();
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setAlarmId(model.getId());
                alarmTime.setTime(beforeTime);
                List<AlarmTime> times = new ArrayList<>();
                times.add(alarmTime);
                model.setAlarmTimes(times);
            }

            AlarmItem mTempModel = new AlarmItem();
            mTempModel.setAlarm(model);
            mTempModel.setTime(beforeTime);



            if(beforeTime > todayStartTime &&
                    beforeTime > DateUtils3.getCurrentMillis()){     //获取未到时间的提醒
                items.add(mTempModel);
            }
        }

        List<AlarmItem> datas = new ArrayList<>();

        List<Todo> todos = TodoDao.getAll();
        for (Todo todo : todos) {
            if (todo.getStatus() > 0) {
                //已完成事务不显示
                continue;
            }
            if (todo.getRemindTime() > 0 || todo.getDeadline() > 0) {
                //获取有提醒的待办
                AlarmItem mTempModel = new AlarmItem();
                mTempModel.setTodo(todo);
                // The remind time is preferred; the deadline is used only when no remind time is
                // set.
                mTempModel.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                items.add(mTempModel);
            } else {
                int type = todo.getNormalType();
                // Both times are 0 or less on this path, so these items carry time 0. They survive
                // the window filter through the zero clause and sort ahead of all timed items.
                switch (type) {
                    case 3:
                        AlarmItem dataItem = new AlarmItem();
                        dataItem.setTodo(todo);
                        dataItem.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                        datas.add(dataItem);
                        break;
                    case 1:
                    case 2:
                        AlarmItem mTempModel = new AlarmItem();
                        mTempModel.setTodo(todo);
                        mTempModel.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                        items.add(mTempModel);
                        break;
                }
            }
        }



        // Ascending by time, using compareByTime.
        if (items.size() > 1) {
            Collections.sort(items, new Comparator<AlarmItem>() {
                @Override
                public int compare(AlarmItem proDict, AlarmItem compareDict) {
                    return compareByTime(proDict, compareDict);
                }
            });
        }

        Iterator<AlarmItem> it = items.iterator();
        AlarmItem mItem;
        while (it.hasNext()) {
            mItem = it.next();
            // An item is kept if any one of these conditions holds; everything else is removed
            // through the iterator, which is safe while iterating.
            if ((mItem.getTime() > todayStartTime && mItem.getTime() <= todayEndTime) || (mItem.getTime() > nextWeekStartTime && mItem.getTime() <= nextWeekEndTime) || mItem.getTime() <= 0) {
                continue;
            }
            it.remove();                                             //不在时间范围内的移除
        }
        // 某天 todos follow the dated ones, as on the home screen.
        items.addAll(datas);
        return items;
    }


    public void updateSubtotal() {
        // CNY is used when no common currency is stored; otherwise the stored currency's raw text
        // is used.
        String currencyCode = "CNY";
        ItemInfo mibeTixCurrency = MibeTixCurrencyDao.getCommon();
        if (mibeTixCurrency != null) {
            currencyCode = mibeTixCurrency.getRawText();
        }
        MibeTixSubtotal subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode, -1, 0, 1, -1, null, 0L, 0L);
        setTextViewText(R.id.tv_shouru, SpanBuilder.of("收入: ", mContext).setForegroundColor(Color.parseColor("#333333")).append("+ " + subtotal.getIncomeAmount()).setForegroundColor(Color.parseColor("#7CB3F1")).create());
        setTextViewText(R.id.tv_zhichu, SpanBuilder.of("支出: ", mContext).setForegroundColor(Color.parseColor("#333333")).append("- " + subtotal.getExpendAmount()).setForegroundColor(Color.parseColor("#F17C7C")).create());

        // The balance is computed from the same subtotal as both lines above, so the three figures
        // always agree.
        BigDecimal balance = subtotal.getIncomeAmount().subtract(subtotal.getExpendAmount());

        // A "+" is added only for a positive balance. For example, income 100 and expense 30.5
        // show "+69.5", zero shows "0", and a negative balance keeps the minus sign from
        // toPlainString.
        setTextViewText(R.id.tv_jieyu, SpanBuilder.of("结余: ", mContext).setForegroundColor(Color.parseColor("#333333")).append((balance.doubleValue() <= 0 ? "" : "+") + balance.toPlainString()).create());
    }

    public void bindKeyboardAndVoice(Context context) {
        setOnClickPendingIntent(R.id.iv_keyboard, getKeyboardPendingIntent(context, 0));
        setOnClickPendingIntent(R.id.ll_voice, getKeyboardPendingIntent(context, 1));
    }

    /**
     * Both buttons send broadcasts to YJMibeTixWidgetProvider. update_all resets the item index to
     * 0 before redrawing, and action_show_next_alarm moves it forward by one.
     */
    public void bindUpdateButtons() {
        // 更新按钮
        Intent intent = new Intent(mContext, YJMibeTixWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        setOnClickPendingIntent(R.id.fl_widget_update, PendingIntent.getBroadcast(mContext, WidgetUpdater.nextRequestCode(mContext), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 下一个闹钟按钮
        intent = new Intent(mContext, YJMibeTixWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.action_show_next_alarm");
        setOnClickPendingIntent(R.id.fl_next_alarm, PendingIntent.getBroadcast(mContext, WidgetUpdater.nextRequestCode(mContext), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 闹钟提醒
     */
    public void updateAlarmTitle(int index) {
        // Clears the container first, so each refresh shows exactly one child and children do not
        // pile up.
        removeAllViews(R.id.vf_wait_alarm_title);
        List<AlarmItem> alarmItems = getWaitingItems();
        int count = alarmItems.size();
        if (count > 0) {
            // The index wraps around the list, so repeated next presses cycle: index 5 with 3
            // items shows item 2.
            int pos = index % count;
            AlarmItem alarmItem = alarmItems.get(pos);

            RemoteViews remoteViews = null;
            Alarm alarm = alarmItem.getAlarm();
            Todo todo = alarmItem.getTodo();
            if (alarm != null) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.wait_alarm_title_child);
                remoteViews.setTextViewText(R.id.tv_msg, alarm.getContent());
                remoteViews.setImageViewResource(R.id.iv_widget_alarm,R.drawable.ic_widget_alarm_left);
                org.joda.time.DateTime time = new org.joda.time.DateTime(alarmItem.getTime());
                remoteViews.setTextViewText(R.id.tv_title,
                        String.format("%s\n%s", DateUtils3.getRelativeDayLabel(time), time.toString("HH:mm")));

                // Past times are labelled as expired instead of being given a negative remaining
                // time.
                if(alarmItem.getTime() < DateUtils3.getCurrentMillis()){//过期提醒
                    remoteViews.setTextViewText(R.id.tv_backtime, "已过期");
                }else {
                    remoteViews.setTextViewText(R.id.tv_backtime, getRemainingText(alarmItem.getTime()));
                }
                remoteViews.setOnClickPendingIntent(R.id.ll_title, this.getAlarmPendingIntent(mContext, alarmItem));
            } else if (todo != null) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.wait_alarm_title_child);
                remoteViews.setTextViewText(R.id.tv_msg, todo.getContent());
                remoteViews.setImageViewResource(R.id.iv_widget_alarm,R.drawable.ic_widget_todo_left);
                String title = "";
                if (todo.getNormalType() != 0) {
                    org.joda.time.DateTime time = new org.joda.time.DateTime(todo.getRemindTime());
                    title = getDayPeriod(time.toLocalTime());
                    if (todo.getNormalType() != 0) {
                        title = mTodoDates.get(todo.getNormalType() - 1);
                    }

                    if (todo.getNormalType() != 3 && todo.getRemindTime() > 0) {
                        title = String.format("%s\n%s", DateUtils3.getRelativeDayLabel(time), title);
                    }
                } else if (todo.getDeadline() > 0) {
                    org.joda.time.DateTime time = new org.joda.time.DateTime(todo.getDeadline());
                    title = String.format("%s\n%s", DateUtils3.getRelativeDayLabel(time), getDayPeriod(time.toLocalTime()));
                } else if (todo.getRemindTime() > 0) {
                    org.joda.time.DateTime time = new org.joda.time.DateTime(todo.getRemindTime());
                    title = String.format("%s\n%s",  DateUtils3.getRelativeDayLabel(time), time.toString("HH:mm"));
                }

                // A status of 0 or less counts as not handled.
                if(todo.getStatus() <= 0){
                    remoteViews.setTextViewText(R.id.tv_backtime, "未处理");
                }else {
                    remoteViews.setTextViewText(R.id.tv_backtime, "已处理");
                }

                remoteViews.setTextViewText(R.id.tv_title, title);
                remoteViews.setOnClickPendingIntent(R.id.ll_title, this.getAlarmPendingIntent(mContext, alarmItem));
            }
            if (remoteViews != null) {
                this.addView(R.id.vf_wait_alarm_title, remoteViews);
            }
        }
    }

}
