/*
 * Binds the layout views of a YjAuntActivity to its fields and sends clicks on eight of them to
 * target.onViewClicked, and unbind undoes all of it. The constructor looks up each view in source
 * by id, casts it and assigns it to the target. A missing view or a view of the wrong type makes
 * the lookup throw, so the layout must contain every id used here. The clickable views are also
 * kept in this object's own fields, because unbind needs them to detach the listeners after the
 * target's references are cleared. Call unbind once; a second call throws.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;
import com.haibin.calendarview.CalendarView;

public class YjAuntActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    private YjAuntActivity target;
    /**
     * These eight fields hold only the clickable views, and unbind removes their listeners through
     * them. The views for iv_history and iv_switch_aunt_show_mode are stored only here, because
     * the target has no field for them.
     */
    private View backView;
    private View settingView;
    private View illustrationView;
    private View contentPicView;
    private View deleteContentPicView;
    private View switchImageView;
    private View historyView;
    private View switchAuntShowModeView;

    public YjAuntActivity_ViewBinding(final YjAuntActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, which needs the untyped view for both the cast and the
        // listener.
        View view;
        // The quoted description appears only in the exception message when the id is not found or
        // the type does not match.
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        target.mLlTagContainer = Utils.findRequiredViewAsType(source, R.id.ll_tag_container, "field 'mLlTagContainer'", LinearLayout.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mTvAuntStatus = Utils.findRequiredViewAsType(source, R.id.tv_aunt_status, "field 'mTvAuntStatus'", TextView.class);
        target.mIvAuntStatus = Utils.findRequiredViewAsType(source, R.id.iv_aunt_status, "field 'mIvAuntStatus'", ImageView.class);
        target.mLlAuntStatus = Utils.findRequiredViewAsType(source, R.id.ll_aunt_status, "field 'mLlAuntStatus'", LinearLayout.class);
        target.mIvAuntSwitchStatus = Utils.findRequiredViewAsType(source, R.id.iv_aunt_switch_status, "field 'mIvAuntSwitchStatus'", ImageView.class);
        // Lookup and cast are separate steps here, not one findRequiredViewAsType call, because
        // the same view also gets a click listener below.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        // Butter Knife's debouncing listener drops rapid repeat clicks, so a quick double tap
        // reaches onViewClicked once. All eight handlers call the same method, which must tell the
        // views apart by the id of v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvMonthDay = Utils.findRequiredViewAsType(source, R.id.tv_month_day, "field 'mTvMonthDay'", TextView.class);
        target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'mTvYear'", TextView.class);
        target.mTvLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTvLunar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting' and method 'onViewClicked'");
        target.mIvSetting = Utils.castView(view, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_illustration, "field 'mIvIllustration' and method 'onViewClicked'");
        target.mIvIllustration = Utils.castView(view, R.id.iv_illustration, "field 'mIvIllustration'", ImageView.class);
        illustrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_content_pic, "field 'mIvContentPic' and method 'onViewClicked'");
        target.mIvContentPic = Utils.castView(view, R.id.iv_content_pic, "field 'mIvContentPic'", ImageView.class);
        contentPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_content_pic, "field 'mIvDeleteContentPic' and method 'onViewClicked'");
        target.mIvDeleteContentPic = Utils.castView(view, R.id.iv_delete_content_pic, "field 'mIvDeleteContentPic'", ImageView.class);
        deleteContentPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_switch_image, "field 'mIvSwitchImage' and method 'onViewClicked'");
        target.mIvSwitchImage = Utils.castView(view, R.id.iv_switch_image, "field 'mIvSwitchImage'", ImageView.class);
        switchImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        target.mAuntTimeSpeedView = Utils.findRequiredViewAsType(source, R.id.aunt_time_speed_view, "field 'mAuntTimeSpeedView'", CustomAuntTimeSpeedView.class);
        target.mTvAuntStatusMessage = Utils.findRequiredViewAsType(source, R.id.tv_aunt_status_message, "field 'mTvAuntStatusMessage'", TextView.class);
        // Only the click handler is bound for this view, with no cast and no target field, so the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.iv_history, "method 'onViewClicked'");
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_switch_aunt_show_mode, "method 'onViewClicked'");
        switchAuntShowModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local before the field is nulled, so the views can still be cleared through
        // it.
        YjAuntActivity target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Every field set in the constructor is reset to null, so the activity no longer
        // references these views.
        target.mCalendarView = null;
        target.mLlTagContainer = null;
        target.mNestedScrollView = null;
        target.mTvAuntStatus = null;
        target.mIvAuntStatus = null;
        target.mLlAuntStatus = null;
        target.mIvAuntSwitchStatus = null;
        target.mIvBack = null;
        target.mTvMonthDay = null;
        target.mTvYear = null;
        target.mTvLunar = null;
        target.mIvSetting = null;
        target.mIvIllustration = null;
        target.mIvContentPic = null;
        target.mIvDeleteContentPic = null;
        target.mIvSwitchImage = null;
        target.mEtContent = null;
        target.mLlRoot = null;
        target.mAuntTimeSpeedView = null;
        target.mTvAuntStatusMessage = null;

        // Removing each listener detaches the anonymous listener, which captured target, from its
        // view; the stored view is then dropped as well.
        backView.setOnClickListener(null);
        backView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        illustrationView.setOnClickListener(null);
        illustrationView = null;
        contentPicView.setOnClickListener(null);
        contentPicView = null;
        deleteContentPicView.setOnClickListener(null);
        deleteContentPicView = null;
        switchImageView.setOnClickListener(null);
        switchImageView = null;
        historyView.setOnClickListener(null);
        historyView = null;
        switchAuntShowModeView.setOnClickListener(null);
        switchAuntShowModeView = null;
    }
}
