/*
 * Inflates or binds the tag_budget_detail_pie_chart_header layout: a FrameLayout holding an
 * MPAndroidChart PieChart and two text views for a money description and a money label. inflate
 * always passes the new view to bind. bind looks up the three ids in order and either builds the
 * binding or throws an exception naming the first id not found.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import com.github.mikephil.charting.charts.PieChart;
import androidx.viewbinding.ViewBindings;

public final class TagBudgetPieChartHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PieChart tagBudgetPieChart;

  @NonNull
  public final FontTextView tvTagBudgetMoneyDesc;

  @NonNull
  public final FontTextView tvTagBudgetMoneyLabel;

  private TagBudgetPieChartHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull PieChart tagBudgetPieChart,
      @NonNull FontTextView tvTagBudgetMoneyDesc, @NonNull FontTextView tvTagBudgetMoneyLabel) {
    this.rootView = rootView;
    this.tagBudgetPieChart = tagBudgetPieChart;
    this.tvTagBudgetMoneyDesc = tvTagBudgetMoneyDesc;
    this.tvTagBudgetMoneyLabel = tvTagBudgetMoneyLabel;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagBudgetPieChartHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagBudgetPieChartHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so a non-null parent only supplies layout params here; a
    // true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.tag_budget_detail_pie_chart_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagBudgetPieChartHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw below, with id set to that lookup's id.
    missingId: {
      id = R.id.tag_budget_pie_chart;
      PieChart tagBudgetPieChart = ViewBindings.findChildViewById(rootView, R.id.tag_budget_pie_chart);
      if (tagBudgetPieChart == null) {
        break missingId;
      }

      id = R.id.tv_tag_budget_money_desc;
      FontTextView tvTagBudgetMoneyDesc = ViewBindings.findChildViewById(rootView, R.id.tv_tag_budget_money_desc);
      if (tvTagBudgetMoneyDesc == null) {
        break missingId;
      }

      id = R.id.tv_tag_budget_money_label;
      FontTextView tvTagBudgetMoneyLabel = ViewBindings.findChildViewById(rootView, R.id.tv_tag_budget_money_label);
      if (tvTagBudgetMoneyLabel == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three views are found.
      return new TagBudgetPieChartHeaderBinding((FrameLayout) rootView,
          tagBudgetPieChart, tvTagBudgetMoneyDesc, tvTagBudgetMoneyLabel);
    }
    // For example, if tv_tag_budget_money_label is absent, the message ends in
    // id/tv_tag_budget_money_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
