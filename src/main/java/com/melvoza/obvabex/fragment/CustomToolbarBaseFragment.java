package com.melvoza.obvabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

/**
 * 自定义Toolbar
 *
 */
public abstract class CustomToolbarBaseFragment extends Fragment {

    private Toolbar toolbar;//自定义的toolbar
    protected boolean toolbarEnabled = true;

    /**
     * 设置自定toolbar
     *
     * @param toolbar Toolbar
     * @param menuRes int
     */
    public void setupToolbar(Toolbar toolbar, int menuRes) {
        // The menu is cleared before inflating. Repeated calls through refreshToolbar therefore do
        // not duplicate items.
        this.toolbar = toolbar;
        //移出所有
        this.toolbar.getMenu().clear();
        //展示新的
        this.toolbar.inflateMenu(menuRes);
        this.toolbar.setOnMenuItemClickListener(this::onToolbarMenuItem);
    }

    /**
     * 重新刷新toolbar
     *
     */
    public void refreshToolbar() {
        initToolbar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run at this point, so subclasses can use their bound toolbar in
        // initToolbar.
        initToolbar();
    }

    /**
     * 初始化toolbar
     *
     */
    public abstract void initToolbar();

    /**
     * 获取自定的view
     *
     * @return Toolbar
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 获取toolbar的menu
     *
     * @return Menu
     */
    public Menu getToolbarMenu() {
        // toolbar stays null until setupToolbar has been called.
        return toolbar.getMenu();
    }

    /**
     * toolbar的触摸事件
     *
     * @param event MotionEvent
     * @return boolean
     */
    public boolean onToolbarTouch(MotionEvent event) {
        // The default returns false, so the event is not consumed.
        return false;
    }

    /**
     * 点击按键时
     *
     * @param keyCode int
     * @param event   KeyEvent
     * @return boolean
     */
    public boolean onToolbarKey(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 点击
     *
     * @param item MenuItem
     * @return boolean
     */
    public abstract boolean onToolbarMenuItem(MenuItem item);

}
