/*
 * Draws a pie chart from a category series: each slice's angle is proportional to its value,
 * labels sit around the rim, then the legend and title follow. It also records slice geometry in a
 * PieMapper, which answers which slice lies under a screen point. After each draw it passes the
 * pie's bounding oval to the registered BoundsListener, so a listener must be set before the first
 * draw.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PieMapper;
import org.achartengine.chart.RoundChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart2 extends RoundChart {

    private BoundsListener listener;

    /**
     * Builds a new instance.
     *
     * @param dataset  the series dataset
     * @param renderer the series renderer
     */
    public PieChart2(CategorySeries dataset, DefaultRenderer renderer) {
        super(dataset, renderer);
    }

    public void setListener(BoundsListener listener) {
        this.listener = listener;
    }

    public interface BoundsListener {
        void onBoundsDrawn(RectF rect);
    }

    /**
     * Keeps segments from one draw to the next and is rebuilt only when their count no longer
     * matches the series.
     */
    private PieMapper pieMapper = new PieMapper();

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(this.mRenderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.mRenderer.getLabelsTextSize());
        // height / 5 is the fallback legend height handed to getLegendSize.
        int legendSize = this.getLegendSize(this.mRenderer, height / 5, 0.0F);
        int mLeft = x;
        int mTop = y;
        int mRight = x + width;
        int sLength = this.mDataset.getItemCount();
        double total = 0.0D;
        String[] titles = new String[sLength];

        int mBottom;
        // The first pass sums all values for the angle math and collects category names for the
        // legend.
        for (mBottom = 0; mBottom < sLength; ++mBottom) {
            total += this.mDataset.getValue(mBottom);
            titles[mBottom] = this.mDataset.getCategory(mBottom);
        }

        if (this.mRenderer.isFitLegend()) {
            // With fit-legend on, this measuring pass (last argument true) returns the height to
            // reserve below the pie.
            legendSize = this.drawLegend(canvas, this.mRenderer, titles, mLeft, mRight, y, width, height, legendSize, paint, true);
        }

        mBottom = y + height - legendSize;
        this.drawBackground(this.mRenderer, canvas, x, y, width, height, paint, false, 0);
        // E.g. width 400, height 500 and legend 50 leave a 400 by 450 area; 0.35 of the smaller
        // side is 140, which is then multiplied by the renderer scale.
        int radius = (int) (Math.min(Math.abs(mRight - mLeft), Math.abs(mBottom - mTop)) * 0.35D * this.mRenderer.getScale());
        // MAX_VALUE is treated as an unset centre; once set, the same centre is reused on later
        // draws.
        if (this.mCenterX == Integer.MAX_VALUE) {
            this.mCenterX = (mLeft + mRight) / 2;
        }

        if (this.mCenterY == Integer.MAX_VALUE) {
            this.mCenterY = (mTop + mBottom) / 2;
        }

        pieMapper.setDimensions(radius, this.mCenterX, this.mCenterY);
        // Segments are rebuilt only when the segment count has changed
        boolean loadPieCfg = !this.pieMapper.areAllSegmentPresent(sLength);
        if (loadPieCfg) {
            this.pieMapper.clearPieSegments();
        }
        // Labels are placed between 0.9 and 1.1 times the radius, straddling the slice edge.
        float innerRadius = 0.9F * radius;
        float outerRadius = 1.1F * radius;

        int mCenterX = this.mCenterX;
        int mCenterY = this.mCenterY;
        RectF mCurOval = new RectF(mCenterX - radius, mCenterY - radius, mCenterX + radius, mCenterY + radius);
        // Collects label rectangles across this draw's drawLabel calls and is cleared after the
        // loop.
        List<RectF> mCurLabels = new ArrayList<>();
        float currentAngle = 0.0F;

        for (int i = 0; i < sLength; ++i) {
            // The formatted bounds are not used
            String.format("left:%s,top:%s,right:%s,bottom:%s", mCurOval.left, mCurOval.top, mCurOval.right, mCurOval.bottom);
            paint.setColor(this.mRenderer.getSeriesRendererAt(i).getColor());
            float value = (float) this.mDataset.getValue(i);
            // E.g. values 1 and 3 give 90 and 270 degrees; the first slice starts at angle 0 and
            // each next one starts where the last ended.
            float angle = (float) (value / total * 360.0D);

            canvas.drawArc(mCurOval, currentAngle, angle, true, paint);

            this.drawLabel(canvas, this.mDataset.getCategory(i), this.mRenderer, mCurLabels, this.mCenterX, this.mCenterY, innerRadius, outerRadius, currentAngle, angle, mLeft, mRight, this.mRenderer.getLabelsColor(), paint);
            if (loadPieCfg) {
                // Records the segment so the hit test can map a screen point back to index i.
                this.pieMapper.addPieSegment(i, value, currentAngle, angle);
            }

            currentAngle += angle;
        }
        mCurLabels.clear();

        // This second pass (last argument false) draws the legend.
        this.drawLegend(canvas, this.mRenderer, titles, mLeft, mRight, y, width, height, legendSize, paint, false);
        this.drawTitle(canvas, x, y, width, paint);
        listener.onBoundsDrawn(mCurOval);
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        // Answers from segments recorded during the most recent rebuild in draw.
        return pieMapper.getSeriesAndPointForScreenCoordinate(screenPoint);
    }
}
