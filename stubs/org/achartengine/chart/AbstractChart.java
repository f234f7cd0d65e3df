/*
 * Replacement for the unserved achartengine library: the subset this app calls.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

import java.util.List;

/** A chart drawn onto a canvas area, with the background, legend and label helpers it uses. */
public abstract class AbstractChart {

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** The series and point under a screen position, or null. */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        return null;
    }

    /** Fills the area with the renderer's background, or with the given colour when newColor. */
    protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width, int height,
                                  Paint paint, boolean newColor, int color) {
        if (renderer.isApplyBackgroundColor() || newColor) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(newColor ? color : renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
    }

    /** Height kept for the legend: the renderer's, else the default; none when it is hidden. */
    protected int getLegendSize(DefaultRenderer renderer, int defaultHeight, float extraHeight) {
        if (!renderer.isShowLegend()) {
            return 0;
        }
        int size = renderer.getLegendHeight() > 0 ? renderer.getLegendHeight() : defaultHeight;
        return (int) (size + extraHeight);
    }

    /**
     * Lays the legend out in rows at the bottom of the area: a square in the series colour, then
     * its title. Draws it unless calculate, and returns the height it needs.
     */
    protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left, int right, int y,
                             int width, int height, int legendSize, Paint paint, boolean calculate) {
        if (!renderer.isShowLegend()) {
            return legendSize;
        }
        paint.setTextSize(renderer.getLegendTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float lineHeight = renderer.getLegendTextSize() * 1.5f;
        float square = renderer.getLegendTextSize() * 0.8f;
        float x = left;
        float top = y + height - legendSize;
        float row = top;
        for (int i = 0; i < titles.length; i++) {
            float itemWidth = square * 1.5f + paint.measureText(titles[i]) + square;
            if (x > left && x + itemWidth > right) {
                x = left;
                row += lineHeight;
            }
            if (!calculate) {
                paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
                float cy = row + lineHeight / 2f;
                canvas.drawRect(x, cy - square / 2f, x + square, cy + square / 2f, paint);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(titles[i], x + square * 1.5f, cy + square / 2f, paint);
            }
            x += itemWidth;
        }
        return (int) Math.ceil(row - top + lineHeight);
    }

    /**
     * Draws a slice's label outside the pie: a short line from the rim out along the slice's
     * middle, then the text beside it, moved down when it would cover an earlier label.
     */
    protected void drawLabel(Canvas canvas, String labelText, DefaultRenderer renderer, List<RectF> prevLabelsBounds,
                             int centerX, int centerY, float shortRadius, float longRadius, float currentAngle,
                             float angle, int left, int right, int color, Paint paint) {
        if (!renderer.isShowLabels() || labelText == null) {
            return;
        }
        paint.setColor(color);
        paint.setTextSize(renderer.getLabelsTextSize());
        double mid = Math.toRadians(currentAngle + angle / 2f);
        float cos = (float) Math.cos(mid);
        float sin = (float) Math.sin(mid);
        float x1 = centerX + shortRadius * cos;
        float y1 = centerY + shortRadius * sin;
        float x2 = centerX + longRadius * cos;
        float y2 = centerY + longRadius * sin;
        float textWidth = paint.measureText(labelText);
        float height = renderer.getLabelsTextSize();
        boolean toRight = cos >= 0;
        float textLeft = toRight ? x2 + height / 2f : x2 - height / 2f - textWidth;
        textLeft = Math.max(left, Math.min(textLeft, right - textWidth));
        RectF bounds = new RectF(textLeft, y2 - height, textLeft + textWidth, y2);
        for (RectF prev : prevLabelsBounds) {
            if (RectF.intersects(prev, bounds)) {
                bounds.offsetTo(bounds.left, prev.bottom + 1f);
            }
        }
        prevLabelsBounds.add(bounds);
        paint.setStrokeWidth(1f);
        canvas.drawLine(x1, y1, x2, bounds.centerY(), paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(labelText, bounds.left, bounds.bottom - height * 0.15f, paint);
    }
}
