/*
 * Full-screen popup that shows pending alarms as swipeable cards, turns the screen on and appears
 * over the lock screen. The launch Intent supplies the first alarms. A receiver registered for the
 * push-alarm action adds later ones to the front of the list shared by the adapter and the swipe
 * callback, restarting sound and vibration each time. A swiped card goes to AlarmPopPresenter,
 * which resets its status and then opens or deletes it, calling back into the AlarmView methods
 * here. onDestroy unregisters the receiver, stops sound and vibration, and re-enables the keyguard
 * if a lock was taken.
 */
package com.melvoza.obvabex.module.alarm.v2;

import app.util.CollectionUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.WindowManager;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.broadcast.PushAlarmBroadcastReceiver;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.alarm.v2.adapter.AlarmPopWinAdapter;
import com.melvoza.obvabex.module.alarm.v2.widget.AlarmPopLayoutManager;
import com.melvoza.obvabex.module.alarm.v2.widget.CardRecyclerView;
import com.melvoza.obvabex.module.alarm.v2.widget.ItemTouchCallback;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.baidu.mobstat.StatService;

import contract.AlarmActionPresenter;
import contract.AlarmView;

import app.prefs.PrefsHelper;

import app.ui.drag.ItemDragCallback;

import app.widget.WidgetUpdater;

import org.greenrobot.eventbus.EventBus;

import event.AlarmsShownEvent;
import event.PopupClosedEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unchecked")
public class AlarmPopWinStandardActivity extends AppCompatActivity implements AlarmView, PushAlarmBroadcastReceiver.AlarmListener, ItemDragCallback, AlarmPopWinAdapter.OnOkClickListener, AlarmPopWinAdapter.OnCardClickListener {

    /**
     * Created in onCreate and unregistered in onDestroy; delivers later alarms to
     * onAlarmsReceived.
     */
    private PushAlarmBroadcastReceiver alarmReceiver;

    private CardRecyclerView recyclerView;
    private AlarmPopWinAdapter adapter;
    private ItemTouchCallback<Alarm> itemTouchCallback;

    /**
     * One list instance shared with the adapter and the ItemTouchCallback. Change it in place and
     * never reassign it after setupRecyclerView, or they would keep the old list.
     */
    private List<Alarm> alarms;
    private AlarmActionPresenter presenter;

    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    /**
     * Countdowns reset by every startAlarm: the sound plays ringCount times, and the vibration
     * timer ticks until vibrateCount runs out.
     */
    private int vibrateCount = 2, ringCount = 1;
    private Timer vibrateTimer;
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the optional wallpaper theme are applied before super.onCreate and
        // setContentView so they are in place when the window and layout are built.
        @SuppressLint("InlinedApi") int windowFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(windowFlags);
        if (getIntent().getBooleanExtra("is_lock_screen", false)) {
            setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_pop_win);
        // The alarm list must exist before setupRecyclerView passes it to the adapter.
        readAlarmsFromIntent();
        setupRecyclerView();
        registerAlarmReceiver();
        startAlarm();
        // The presenter gets this activity both as the FragmentActivity it launches screens from
        // and as its AlarmView.
        presenter = new AlarmPopPresenter<>(this);
        presenter.attachView(this);
    }

    private void startAlarm() {
        // Counters are reset first so each new batch gets a full ring and vibration run; vibration
        // starts whatever the sound preference says.
        ringCount = 1;
        vibrateCount = 2;
        boolean remindSound = PrefsHelper.getBooleanOrLegacy(this, "remind_sound", true);
        if (remindSound) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            playRemindSound();
        }
        startVibration();
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AlarmPopWinAdapter(alarms);
        recyclerView.setAdapter(adapter);
        // The swipe callback gets the same list and adapter as the RecyclerView, so both work on
        // the same items.
        itemTouchCallback = new ItemTouchCallback<>(recyclerView, recyclerView.getAdapter(), alarms);
        itemTouchCallback.setItemDragCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        AlarmPopLayoutManager layoutManager = new AlarmPopLayoutManager(recyclerView, itemTouchHelper);
        recyclerView.setLayoutManager(layoutManager);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setOnOkClickListener(this);
        adapter.setOnCardClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isKeyguardLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isKeyguardLocked();
    }

    /**
     * New alarms go to the front: [A, B] receiving [C] becomes [C, A, B], and then the adapter is
     * refreshed. The keyguard is disabled only when the device is locked and no lock exists yet,
     * so later batches skip that block.
     */
    private void showAlarms(ArrayList<Alarm> alarms) {
        this.alarms.addAll(0, alarms);
        adapter.notifyDataSetChanged();
        startAlarm();
        if (isKeyguardLocked(getApplication()) && keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("");
            keyguardLock.disableKeyguard();
            setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
        }
    }

    /**
     * With the default ringCount of 1, the first completion drops it to 0 and the player is
     * stopped, released and cleared after one play.
     */
    private void onRingCompleted(MediaPlayer mediaPlayer) {
        ringCount--;
        if (ringCount <= 0) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } else {
            this.mediaPlayer.start();
        }
    }

    /**
     * Handles a player already cleared by onRingCompleted; the timer is cancelled so its task
     * stops ticking.
     */
    private void stopAlarm() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        vibrator.cancel();
        if (vibrateTimer != null){
            vibrateTimer.purge();
            vibrateTimer.cancel();
        }
    }

    /**
     * Alarms travel as a Serializable inside a nested Bundle under "alarm". No
     * FLAG_ACTIVITY_NEW_TASK is added, so the caller's Context must be able to start an activity
     * without it, such as an Activity.
     */
    public static void start(Context context, ArrayList<Alarm> alarms, boolean isDeviceLocked) {
        Intent intent = new Intent(context, AlarmPopWinStandardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarms", alarms);
        intent.putExtra("alarm", bundle);
        intent.putExtra("is_lock_screen", isDeviceLocked);
        context.startActivity(intent);
    }

    private void registerAlarmReceiver() {
        alarmReceiver = new PushAlarmBroadcastReceiver(this);
        IntentFilter filterAction = new IntentFilter("com.melvoza.obvabex.action.PUSH_ALARM");
        // Only broadcasts with this action reach the receiver, and only while the popup is alive.
        registerReceiver(alarmReceiver, filterAction);
    }

    /**
     * Unpacks the list that start() packed. It falls back to an empty list when the Intent has no
     * extras or the nested bundle is empty.
     */
    private void readAlarmsFromIntent() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (!intent.getBundleExtra("alarm").isEmpty()) {
                alarms = (ArrayList<Alarm>) intent.getBundleExtra("alarm").getSerializable("alarms");
            } else {
                alarms = new ArrayList<>();
            }
        } else {
            alarms = new ArrayList<>();
        }
    }

    @Override
    public void openAccountEdit(MibeTix account) {
        EditActivity.startWithAccount(this, account);
    }

    @Override
    public void reset() {
        stopAlarm();
        finish();
    }

    public void postAlarmsShown() {
        // Posts only when CollectionUtils.isNotEmpty accepts the list, so a popup that never held
        // alarms announces nothing.
        if (CollectionUtils.isNotEmpty(alarms)) {
            EventBus.getDefault().post(new AlarmsShownEvent());
        }
    }

    void playRemindSound() {
        // The old player is released before a new one is created, so two never sound at once; the
        // completion listener counts the repeats.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.remind);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(this::onRingCompleted);
    }

    protected void startVibration() {
        // The pattern alternates off and on milliseconds, and repeat index 0 loops it. The timer
        // ticks at 0, 1000 and 2000 ms; with vibrateCount 2 the count reaches 0 by the third tick,
        // which cancels the vibrator and the task about two seconds in.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = new long[]{250, 450, 250, 450};
        vibrator.vibrate(pattern, 0);
        // Stops the vibration once vibrateCount has counted down
        if (vibrateTimer != null) {
            // The previous countdown is cancelled before a new one is scheduled.
            vibrateTimer.cancel();
        }
        vibrateTimer = new Timer("VibratorTime");
        vibrateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (vibrateCount <= 0) {
                    vibrator.cancel();
                    cancel();
                }
                vibrateCount--;
            }
        }, 0, 1000);
    }

    @Override
    public void openNote(int tk_id, boolean hasNodeOwner) {
        // Only the id is passed on; hasNodeOwner is not used.
        NoteDisplayKt.openNote(tk_id, this);
    }

    @Override
    public void onItemDrag(RecyclerView.ViewHolder viewHolder, float dX, int direction) {
        AlarmPopWinAdapter.ViewHolder viewHolder1 = (AlarmPopWinAdapter.ViewHolder) viewHolder;
        int alpha = 1;
        // Alpha is 1 minus 0.2 per unit of |dX|, so dX = 2 gives 0.6.
        viewHolder1.itemView.setAlpha(alpha - Math.abs(dX) * 0.2f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page span and announces that the alarms were shown.
        StatService.onPageEnd(this, "提醒弹窗");
        postAlarmsShown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "提醒弹窗");

    }

    @Override
    public void onAlarmsReceived(ArrayList<Alarm> alarms) {
        // List and adapter changes run on the UI thread.
        runOnUiThread(() -> showAlarms(alarms));

    }

    @Override
    public void onOkClick(Alarm alarm) {
        // Dismisses the card through a programmatic swipe on ItemTouchCallback.
        itemTouchCallback.swipe(32, 300);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver taken in onCreate, stops the alarm, and lets the device lock
        // again if the keyguard was disabled.
        EventBus.getDefault().post(new PopupClosedEvent());
        unregisterReceiver(alarmReceiver);
        stopAlarm();
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, Object o, int direction) {
        AlarmPopWinAdapter.ViewHolder viewHolder1 = (AlarmPopWinAdapter.ViewHolder) viewHolder;
        // Alpha is restored for a holder that may be reused. Direction 256 opens the alarm and any
        // other direction deletes it, both through the presenter.
        viewHolder1.itemView.setAlpha(1);
        if (direction == 256){
            presenter.openAlarm((Alarm) o);
        } else {
            presenter.deleteAlarm((Alarm) o);
        }
    }

    @Override
    public void onReminderOpened() {
        // Presenter callback once an alarm is handled: it refreshes widgets and posts RefreshEvent
        // for listening screens.
        WidgetUpdater.updateAllWidgets(getApplicationContext());
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void onCardClick(View view, Alarm alarm) {
        // A card tap dismisses through a programmatic swipe, with arguments that differ from the
        // OK button's.
        itemTouchCallback.swipe(16, 0);
    }


}
