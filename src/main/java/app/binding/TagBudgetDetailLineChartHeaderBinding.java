/*
 * Binds the tag_budget_detail_line_chart_header layout, which has a LinearLayout root holding one
 * LineChart under R.id.tag_budget_line_chart. inflate optionally adds the root to a parent and
 * calls bind. bind throws an exception naming the ID when the chart is absent; otherwise it wraps
 * the root and the chart.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import com.melvoza.obvabex.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * With only one required child, bind skips the labeled block used by the larger bindings and
 * checks the chart directly.
 */
public final class TagBudgetDetailLineChartHeaderBinding {

    private final LinearLayout rootView;

    public final LineChart tagBudgetLineChart;

    private TagBudgetDetailLineChartHeaderBinding(LinearLayout rootView, LineChart tagBudgetLineChart) {
        this.rootView = rootView;
        this.tagBudgetLineChart = tagBudgetLineChart;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TagBudgetDetailLineChartHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached so the returned view is the layout's LinearLayout, not the
     * parent; attachToParent true requires a non-null parent.
     */
    public static TagBudgetDetailLineChartHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.tag_budget_detail_line_chart_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static TagBudgetDetailLineChartHeaderBinding bind(View rootView) {

        LineChart tagBudgetLineChart = ViewBindings.findChildViewById(rootView, R.id.tag_budget_line_chart);
        if (tagBudgetLineChart == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tag_budget_line_chart);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new TagBudgetDetailLineChartHeaderBinding((LinearLayout) rootView,
                tagBudgetLineChart);
    }
}
