/*
 * Binds the views of a CustomCalendarDialog from a source view and routes clicks on five of them
 * to the dialog's onViewClicked. The constructor looks up each id with the required-view helpers,
 * which throw if a view is missing or of the wrong type, assigns the dialog's fields and keeps the
 * clickable views in its own fields. unbind reverses this: it clears the dialog's fields, detaches
 * every click listener and drops the views, and it may run only once.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import binding.DebouncingClickListener;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import com.haibin.calendarview.CalendarView;

public class CustomCalendarDialog_ViewBinding implements Unbinder {
    /**
     * Dialog being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private CustomCalendarDialog target;

    /**
     * Views kept only so unbind can remove the listeners set on them; the previous-year and
     * next-year views have no field on the dialog.
     */
    private View viewNextYear;
    private View viewCancel;
    private View viewConfirm;
    private View viewCurrentYearMonth;
    private View viewPrevYear;

    @UiThread
    public CustomCalendarDialog_ViewBinding(final CustomCalendarDialog target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method and appears in the error message when
        // the id is absent.
        view = Utils.findRequiredView(source, R.id.tv_current_year_month, "field 'mTvCurrentYearMonth' and method 'onViewClicked'");
        target.mTvCurrentYearMonth = Utils.castView(view, R.id.tv_current_year_month, "field 'mTvCurrentYearMonth'", TextView.class);
        viewCurrentYearMonth = view;
        // Clicks go through DebouncingClickListener, whose doClick forwards the clicked view, so
        // onViewClicked must tell the five views apart by the view it receives.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The calendar view and the checkbox are assigned but get no click listener.
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarView'", CalendarView.class);
        view = Utils.findRequiredView(source, R.id.cancel_ftv, "field 'mCancelFtv' and method 'onViewClicked'");
        target.mCancelFtv = Utils.castView(view, R.id.cancel_ftv, "field 'mCancelFtv'", FontTextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_ftv, "field 'mConfirmFtv' and method 'onViewClicked'");
        target.mConfirmFtv = Utils.castView(view, R.id.confirm_ftv, "field 'mConfirmFtv'", FontTextView.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mCbTipType = Utils.findRequiredViewAsType(source, R.id.cb_tip_type, "field 'mCbTipType'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_prev_year, "method 'onViewClicked'");
        viewPrevYear = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_year, "method 'onViewClicked'");
        viewNextYear = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomCalendarDialog target = this.target;
        // A second call fails here rather than touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the dialog's fields lets the views be collected while the dialog object lives
        // on.
        target.mTvCurrentYearMonth = null;
        target.mCalendarView = null;
        target.mCancelFtv = null;
        target.mConfirmFtv = null;
        target.mCbTipType = null;

        // Listeners are removed before the references are dropped so the views no longer call back
        // into the dialog.
        viewCurrentYearMonth.setOnClickListener(null);
        viewCurrentYearMonth = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewPrevYear.setOnClickListener(null);
        viewPrevYear = null;
        viewNextYear.setOnClickListener(null);
        viewNextYear = null;
    }
}
