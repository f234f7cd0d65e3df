package handler;

import android.os.Handler;
import android.os.Looper;

/** Runs a banner's delayed tasks (auto play) on the main thread. */
public class TaskHandler extends Handler {

    public TaskHandler() {
        super(Looper.getMainLooper());
    }
}
