/* Replacement for the unserved loveq.rc.baselib library: the subset this app calls. */
package loveq.rc.baselib.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A dialog fragment that shows the layout of {@link #getLayoutId()}. */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }
}
