/*
 * Replacement for the unserved haibin CalendarView library: the subset this app calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** One week of day cells; its hooks take only the cell's x. */
public class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y) {
        boolean hasScheme = calendar.hasScheme();
        boolean selected = isSelected(calendar);
        if (selected) {
            if (onDrawSelected(canvas, calendar, x, hasScheme) && hasScheme) {
                onDrawScheme(canvas, calendar, x);
            }
        } else if (hasScheme) {
            onDrawScheme(canvas, calendar, x);
        }
        onDrawText(canvas, calendar, x, hasScheme, selected);
    }

    /** Returns whether the scheme is drawn over the selection. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        drawDefaultSelected(canvas, x, 0);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        drawDefaultScheme(canvas, x, 0);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        drawDefaultText(canvas, calendar, x, 0, hasScheme, isSelected);
    }
}
