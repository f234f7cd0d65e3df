/*
 * Replacement for the unserved achartengine library: the subset this app calls.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** A chart drawn around a centre (a pie), from one category series. */
public abstract class RoundChart extends AbstractChart {

    /** Centre not yet placed. */
    protected static final int NO_VALUE = Integer.MAX_VALUE;

    protected CategorySeries mDataset;
    protected DefaultRenderer mRenderer;
    protected int mCenterX = NO_VALUE;
    protected int mCenterY = NO_VALUE;

    public RoundChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Draws the renderer's chart title centred at the top of the area. */
    public void drawTitle(Canvas canvas, int x, int y, int width, Paint paint) {
        String title = mRenderer.getChartTitle();
        if (title == null || title.isEmpty() || mRenderer.getChartTitleTextSize() <= 0f) {
            return;
        }
        paint.setColor(mRenderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mRenderer.getChartTitleTextSize());
        canvas.drawText(title, x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
    }
}
