/*
 * Replacement for the unserved haibin CalendarView library: the subset this app calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A month of day cells. Subclasses draw a cell in three hooks: the selected background (whose
 * result says whether the scheme is drawn too), the scheme, then the text.
 */
public class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y) {
        boolean hasScheme = calendar.hasScheme();
        boolean selected = isSelected(calendar);
        if (selected) {
            if (onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
        } else if (hasScheme) {
            onDrawScheme(canvas, calendar, x, y);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, selected);
    }

    /** Returns whether the scheme is drawn over the selection. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        drawDefaultSelected(canvas, x, y);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        drawDefaultScheme(canvas, x, y);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        drawDefaultText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
