/*
 * Connects ClassScheduleCardFragment's view fields and click handlers to its inflated layout, and
 * undoes that in unbind. The constructor finds each required view by id, casts it into the
 * matching target field, and for clickable ids installs a DebouncingClickListener that calls the
 * target's handler. Every view given a listener is also kept in a private view field, so unbind
 * can remove the listeners after nulling the target fields. unbind may run only once.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class ClassScheduleCardFragment_ViewBinding implements Unbinder {
  private ClassScheduleCardFragment target;

  /**
   * The private view fields hold the views that received listeners, in constructor order from
   * tv_title to tv_history, only so unbind can detach them.
   */
  private View view2131365399;

  private View view2131363032;

  private View view2131363037;

  private View view2131365450;

  private View view2131363589;

  private View view2131363549;

  private View view2131365226;

  private View view2131364983;

  private View view2131363294;

  private View view2131364996;

  private View view2131365087;

  /**
   * source is the view passed to ButterKnife.bind; a missing id makes Utils.findRequiredView fail
   * with the quoted description naming the field or method.
   */
  public ClassScheduleCardFragment_ViewBinding(final ClassScheduleCardFragment target,
      View source) {
    this.target = target;

    View view;
    // tv_title is both a field and a click target, so it is found once, cast into mTvTitle, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onTitleViewClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view2131365399 = view;
    // DebouncingClickListener suppresses rapid repeat clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleViewClick(p0);
      }
    });
    // Views without handlers are found and cast in one call.
    target.mTvStageDesc = Utils.findRequiredViewAsType(source, R.id.tv_stage_desc, "field 'mTvStageDesc'", TextView.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ib_last_week, "field 'mIbLastWeek' and method 'onWeekChangeClick'");
    // mIbLastWeek is declared as View, so the cast asks only for View.
    target.mIbLastWeek = Utils.castView(view, R.id.ib_last_week, "field 'mIbLastWeek'", View.class);
    view2131363032 = view;
    // Both week arrows call onWeekChangeClick; the fragment tells them apart by id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeekChangeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next_week, "field 'mIbNextWeek' and method 'onWeekChangeClick'");
    target.mIbNextWeek = Utils.castView(view, R.id.ib_next_week, "field 'mIbNextWeek'", ImageButton.class);
    view2131363037 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeekChangeClick(p0);
      }
    });
    // tv_week and iv_week both open the week picker through onSetWeekClick.
    view = Utils.findRequiredView(source, R.id.tv_week, "field 'mTvWeek' and method 'onSetWeekClick'");
    target.mTvWeek = Utils.castView(view, R.id.tv_week, "field 'mTvWeek'", TextView.class);
    view2131365450 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetWeekClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_week, "field 'mIvWeek' and method 'onSetWeekClick'");
    target.mIvWeek = Utils.castView(view, R.id.iv_week, "field 'mIvWeek'", ImageView.class);
    view2131363589 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetWeekClick(p0);
      }
    });
    target.mTvTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_time_range, "field 'mTvTimeRange'", TextView.class);
    target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
    // iv_title_arrow has no field: it is looked up only to receive the same title click as
    // tv_title.
    view = Utils.findRequiredView(source, R.id.iv_title_arrow, "method 'onTitleViewClick'");
    view2131363549 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new, "method 'onInsertViewClick'");
    view2131365226 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInsertViewClick(p0);
      }
    });
    // tv_edit and the two empty-view edit controls all lead to onUpdateViewClick.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onUpdateViewClick'");
    view2131364983 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_empty_view_edit, "method 'onUpdateViewClick'");
    view2131363294 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_view_edit, "method 'onUpdateViewClick'");
    view2131364996 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history, "method 'onHistoryViewClick'");
    view2131365087 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // again.
    ClassScheduleCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment holds no views after its view is destroyed.
    target.mTvTitle = null;
    target.mTvStageDesc = null;
    target.mTvSchool = null;
    target.mRecyclerView = null;
    target.mImageView = null;
    target.mIbLastWeek = null;
    target.mIbNextWeek = null;
    target.mTvWeek = null;
    target.mIvWeek = null;
    target.mTvTimeRange = null;
    target.mLlEmptyView = null;

    // Removing each listener drops that listener's reference to the fragment; each view field is
    // then nulled.
    view2131365399.setOnClickListener(null);
    view2131365399 = null;
    view2131363032.setOnClickListener(null);
    view2131363032 = null;
    view2131363037.setOnClickListener(null);
    view2131363037 = null;
    view2131365450.setOnClickListener(null);
    view2131365450 = null;
    view2131363589.setOnClickListener(null);
    view2131363589 = null;
    view2131363549.setOnClickListener(null);
    view2131363549 = null;
    view2131365226.setOnClickListener(null);
    view2131365226 = null;
    view2131364983.setOnClickListener(null);
    view2131364983 = null;
    view2131363294.setOnClickListener(null);
    view2131363294 = null;
    view2131364996.setOnClickListener(null);
    view2131364996 = null;
    view2131365087.setOnClickListener(null);
    view2131365087 = null;
  }
}
