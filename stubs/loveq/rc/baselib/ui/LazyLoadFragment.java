/* Replacement for the unserved loveq.rc.baselib library: the subset this app calls. */
package loveq.rc.baselib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * A fragment that shows the layout of {@link #getLayoutId()}, sets it up in {@link #initViews}, and loads its data
 * in {@link #lazyLoad()} once, when it is first visible to the user (a pager's current page).
 */
public abstract class LazyLoadFragment extends Fragment {

    private boolean viewCreated;
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        viewCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    private void tryLoad() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    protected void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
