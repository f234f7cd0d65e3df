/*
 * Replacement for the unserved achartengine library: the subset this app calls.
 */
package org.achartengine.chart;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

import java.util.ArrayList;
import java.util.List;

/** Remembers where each pie slice was drawn, to find the slice under a screen point. */
public class PieMapper {

    private final List<float[]> segments = new ArrayList<>();
    private int radius;
    private int centerX;
    private int centerY;

    public void setDimensions(int radius, int centerX, int centerY) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public boolean areAllSegmentPresent(int count) {
        return segments.size() == count;
    }

    public void clearPieSegments() {
        segments.clear();
    }

    /** A slice: its index, value, start angle and sweep, in degrees clockwise from 3 o'clock. */
    public void addPieSegment(int index, float value, float startAngle, float angle) {
        segments.add(new float[]{index, value, startAngle, angle});
    }

    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point point) {
        float dx = point.getX() - centerX;
        float dy = point.getY() - centerY;
        if (dx * dx + dy * dy > (float) radius * radius) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        for (float[] s : segments) {
            double start = ((s[2] % 360) + 360) % 360;
            double offset = ((angle - start) % 360 + 360) % 360;
            if (offset < s[3]) {
                return new SeriesSelection(0, (int) s[0], s[0], s[1]);
            }
        }
        return null;
    }
}
