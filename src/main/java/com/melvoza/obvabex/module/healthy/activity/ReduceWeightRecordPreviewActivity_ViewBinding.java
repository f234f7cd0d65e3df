/*
 * Looks up every view the record preview screen's activity reads and stores each one in the
 * matching field of the target activity. It then attaches click listeners to eight views, and all
 * of them forward to the same target.onViewClicked method. Two of those eight, the weight and
 * sport detail text views, are also stored as activity fields. The other six are kept only in this
 * class's own fields, so their listeners can be removed later. unbind reverses all of this: it
 * nulls the activity's view fields, detaches each listener and drops this object's reference to
 * the activity, and it may run only once.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.widget.BrokenLineChart;
import com.melvoza.obvabex.module.healthy.widget.CustomBarChartView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * Holds the bound activity plus one reference for each view that gets a click listener; those view
 * references exist only so unbind can clear the listeners.
 */
public class ReduceWeightRecordPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null here means unbind has already run.
   */
  private ReduceWeightRecordPreviewActivity target;
  private View watchWeightDetailView;
  private View watchSportDetailView;
  private View backView;
  private View prevView;
  private View nextView;
  private View deleteView;
  private View editView;
  private View shareView;

  /**
   * The source view must contain every id looked up below. The lookups run in one pass and assign
   * the activity's fields directly, so they must finish before the activity uses any of those
   * fields.
   */
  public ReduceWeightRecordPreviewActivity_ViewBinding(ReduceWeightRecordPreviewActivity target,
      View source) {
    this.target = target;
    // Reused scratch reference for each view that needs both a field assignment and a listener, so
    // the same found view is cast once and then wired.
    View view;

    target.mTvTopTitle = ViewFinder.findViewAsType(source, R.id.tv_top_title, "field 'mTvTopTitle'", TextView.class);
    target.mTvTopTimes = ViewFinder.findViewAsType(source, R.id.tv_top_times, "field 'mTvTopTimes'", TextView.class);
    target.mTvTodayWeiget = ViewFinder.findViewAsType(source, R.id.tv_today_weiget, "field 'mTvTodayWeiget'", TextView.class);
    target.mCvJrtz = ViewFinder.findViewAsType(source, R.id.cv_jrtz, "field 'mCvJrtz'", CardView.class);
    target.mRvDietRecord = ViewFinder.findViewAsType(source, R.id.rv_diet_record, "field 'mRvDietRecord'", RecyclerView.class);
    target.mCvYsjl = ViewFinder.findViewAsType(source, R.id.cv_ysjl, "field 'mCvYsjl'", CardView.class);
    target.mRvSportRecord = ViewFinder.findViewAsType(source, R.id.rv_sport_record, "field 'mRvSportRecord'", RecyclerView.class);
    target.mCvYdjl = ViewFinder.findViewAsType(source, R.id.cv_ydjl, "field 'mCvYdjl'", CardView.class);
    target.mTvQxjlContent = ViewFinder.findViewAsType(source, R.id.tv_qxjl_content, "field 'mTvQxjlContent'", TextView.class);
    target.mIvQxjlImg = ViewFinder.findViewAsType(source, R.id.iv_qxjl_img, "field 'mIvQxjlImg'", ImageView.class);
    target.mCvQxjl = ViewFinder.findViewAsType(source, R.id.cv_qxjl, "field 'mCvQxjl'", CardView.class);
    target.mRvSjqs = ViewFinder.findViewAsType(source, R.id.rv_sjqs, "field 'mRvSjqs'", RecyclerView.class);
    target.mCvSjqs = ViewFinder.findViewAsType(source, R.id.cv_sjqs, "field 'mCvSjqs'", CardView.class);
    target.mRvYzl = ViewFinder.findViewAsType(source, R.id.rv_yzl, "field 'mRvYzl'", RecyclerView.class);
    target.mCvYzl = ViewFinder.findViewAsType(source, R.id.cv_yzl, "field 'mCvYzl'", CardView.class);
    target.mRvXxnl = ViewFinder.findViewAsType(source, R.id.rv_xxnl, "field 'mRvXxnl'", RecyclerView.class);
    target.mCvXxnl = ViewFinder.findViewAsType(source, R.id.cv_xxnl, "field 'mCvXxnl'", CardView.class);
    target.mRvGzzt = ViewFinder.findViewAsType(source, R.id.rv_gzzt, "field 'mRvGzzt'", RecyclerView.class);
    target.mCvGzzt = ViewFinder.findViewAsType(source, R.id.cv_gzzt, "field 'mCvGzzt'", CardView.class);
    target.mTvTodayYourself = ViewFinder.findViewAsType(source, R.id.tv_today_yourself, "field 'mTvTodayYourself'", TextView.class);
    target.mCvTodayYourself = ViewFinder.findViewAsType(source, R.id.cv_today_yourself, "field 'mCvTodayYourself'", CardView.class);
    target.mLlMain = ViewFinder.findViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mTvWeightMassage = ViewFinder.findViewAsType(source, R.id.tv_weight_massage, "field 'mTvWeightMassage'", TextView.class);
    // This view is fetched untyped first because it has two roles: it is cast into the text field
    // and also kept in watchWeightDetailView for listener removal.
    view = ViewFinder.findView(source, R.id.tv_watch_weight_edtail, "field 'mTvWatchWeightEdtail' and method 'onViewClicked'");
    target.mTvWatchWeightEdtail = ViewFinder.castView(view, R.id.tv_watch_weight_edtail, "field 'mTvWatchWeightEdtail'", TextView.class);
    watchWeightDetailView = view;
    // Every listener in this constructor calls the same target.onViewClicked, so the activity must
    // tell the sources apart by the clicked view, for example by its id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mWeightLineChart = ViewFinder.findViewAsType(source, R.id.weight_lineChart, "field 'mWeightLineChart'", BrokenLineChart.class);
    target.mLlWeight = ViewFinder.findViewAsType(source, R.id.ll_weight, "field 'mLlWeight'", LinearLayout.class);
    target.mLlSportContainer = ViewFinder.findViewAsType(source, R.id.ll_sport_container, "field 'mLlSportContainer'", LinearLayout.class);
    // Same two-role pattern as the weight detail view: one lookup feeds both the text field and
    // the stored click view.
    view = ViewFinder.findView(source, R.id.tv_watch_sport_edtail, "field 'mTvWatchSportEdtail' and method 'onViewClicked'");
    target.mTvWatchSportEdtail = ViewFinder.castView(view, R.id.tv_watch_sport_edtail, "field 'mTvWatchSportEdtail'", TextView.class);
    watchSportDetailView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBarChartView = ViewFinder.findViewAsType(source, R.id.sport_BarChartView, "field 'mBarChartView'", CustomBarChartView.class);
    target.mLlSport = ViewFinder.findViewAsType(source, R.id.ll_sport, "field 'mLlSport'", LinearLayout.class);
    target.mTvHealthyLife = ViewFinder.findViewAsType(source, R.id.tv_healthy_life, "field 'mTvHealthyLife'", TextView.class);
    target.mLlHealthyLife = ViewFinder.findViewAsType(source, R.id.ll_healthy_life, "field 'mLlHealthyLife'", LinearLayout.class);
    // From here on the views get only a listener and no activity field; the back, previous, next,
    // delete, edit and share controls are reachable afterward only through this class's fields.
    view = ViewFinder.findView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.fl_prev, "method 'onViewClicked'");
    prevView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.fl_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.fl_delete, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.fl_edit, "method 'onViewClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first means a second unbind call hits the
    // null check and throws instead of clearing twice.
    ReduceWeightRecordPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field assigned in the constructor, so the activity no longer holds views
    // after unbinding; any lookup added above needs a matching line here.
    target.mTvTopTitle = null;
    target.mTvTopTimes = null;
    target.mTvTodayWeiget = null;
    target.mCvJrtz = null;
    target.mRvDietRecord = null;
    target.mCvYsjl = null;
    target.mRvSportRecord = null;
    target.mCvYdjl = null;
    target.mTvQxjlContent = null;
    target.mIvQxjlImg = null;
    target.mCvQxjl = null;
    target.mRvSjqs = null;
    target.mCvSjqs = null;
    target.mRvYzl = null;
    target.mCvYzl = null;
    target.mRvXxnl = null;
    target.mCvXxnl = null;
    target.mRvGzzt = null;
    target.mCvGzzt = null;
    target.mTvTodayYourself = null;
    target.mCvTodayYourself = null;
    target.mLlMain = null;
    target.mTvWeightMassage = null;
    target.mTvWatchWeightEdtail = null;
    target.mWeightLineChart = null;
    target.mLlWeight = null;
    target.mLlSportContainer = null;
    target.mTvWatchSportEdtail = null;
    target.mBarChartView = null;
    target.mLlSport = null;
    target.mTvHealthyLife = null;
    target.mLlHealthyLife = null;

    // Each listener captured target, so removing it from its view releases the activity from that
    // view; the stored view references are then dropped as well.
    watchWeightDetailView.setOnClickListener(null);
    watchWeightDetailView = null;
    watchSportDetailView.setOnClickListener(null);
    watchSportDetailView = null;
    backView.setOnClickListener(null);
    backView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    editView.setOnClickListener(null);
    editView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
