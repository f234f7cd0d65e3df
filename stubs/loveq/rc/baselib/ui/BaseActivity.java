/* Replacement for the unserved loveq.rc.baselib library: the subset this app calls. */
package loveq.rc.baselib.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity (with rxlifecycle's lifecycle binding) that shows the layout of {@link #getLayoutId()}, then runs {@link #initData} and {@link #initViews}.
 * {@link #initToolbar()} makes the layout's Toolbar the action bar with a back arrow; {@link #getMenuId()} names its menu.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private boolean showTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initViews();
    }

    protected abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData(Bundle savedInstanceState);

    /** The options menu resource of this screen, or 0 for none. */
    protected int getMenuId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Uses the first Toolbar of the layout as the action bar; its back arrow finishes the screen. */
    protected void initToolbar() {
        Toolbar toolbar = findToolbar(findViewById(android.R.id.content));
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(showTitle);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Hides the action bar's title, now or once initToolbar sets the bar. */
    protected void hideActionBarTitle() {
        showTitle = false;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }
}
