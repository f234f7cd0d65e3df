/*
 * Passes alarm lists delivered by a custom push-alarm broadcast to a listener supplied at
 * construction. The alarms travel as a serializable ArrayList under "alarms" inside the "alarm"
 * bundle extra. Only an instance built with the listener constructor can deliver alarms; the
 * no-argument constructor logs a warning and leaves the listener null.
 */
package com.melvoza.obvabex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvoza.obvabex.database.model.Alarm;

import java.util.ArrayList;

import timber.log.Timber;

public class PushAlarmBroadcastReceiver extends BroadcastReceiver {
    private AlarmListener listener;

    public PushAlarmBroadcastReceiver(AlarmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every failure inside, such as extras without an "alarm" bundle or a null listener, is
        // caught and only its message is logged.
        try {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.melvoza.obvabex.action.PUSH_ALARM")) {
                // Returns without notifying when there are no extras or the alarm bundle is empty.
                if (intent.getExtras() == null || intent.getBundleExtra("alarm").isEmpty()) {
                    return;
                }

                ArrayList<Alarm> alarms = (ArrayList<Alarm>) intent.getBundleExtra("alarm").getSerializable("alarms");

                listener.onAlarmsReceived(alarms);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * Leaves the listener null, so a matching broadcast ends in the catch block's log instead of a
     * callback.
     */
    public PushAlarmBroadcastReceiver() {
        Timber.w("Please dynamically register an instance of this class with Context.registerReceiver.\r\nIf not, the PushAlarmListener will be null!");
    }


    public interface AlarmListener {
        void onAlarmsReceived(ArrayList<Alarm> alarms);
    }

}
