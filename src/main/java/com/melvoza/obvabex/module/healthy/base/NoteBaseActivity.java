/*
 * Base activity for presenter-backed screens: onCreate asks the subclass for a presenter, sets the
 * subclass's layout, binds views with ButterKnife, registers with the default EventBus, and only
 * then calls initViews. onDestroy undoes the binding and the registration in the reverse order.
 * Subclasses supply createPresenter, getLayoutId and initViews.
 */
package com.melvoza.obvabex.module.healthy.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NoteBaseActivity<P extends BasePresenter> extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        createPresenter();
        setContentView(getLayoutId());
        // Binding must follow setContentView so the views exist, and must precede initViews so
        // bound fields are set when subclasses use them.
        unbinder = ButterKnife.bind(this);
        if (needsEventBus()) {
            EventBus.getDefault().register(this);
        }
        initViews(savedInstanceState);
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the unbind when binding produced nothing or the EMPTY placeholder.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        if (needsEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean needsEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(Message message) {

    }
}
