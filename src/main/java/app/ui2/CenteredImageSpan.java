/*
 * Shows a drawable resource as an inline image centered on its text line and lifted by
 * verticalOffset pixels. getSize sizes the line around the drawable, and draw places the drawable
 * in that line.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    int verticalOffset = 0;

    public CenteredImageSpan(Context context, final int resourceId, int verticalOffset) {
        super(context, resourceId);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {

        // image to draw
        try {

            Drawable b = getDrawable();
            canvas.save();
            // Centers the drawable's height in the line box, then moves it up by verticalOffset;
            // e.g. top 0, bottom 60, drawable bottom 40 and offset 4 give (60 - 40) / 2 - 4 + 0 =
            // 6.
            int transY = (bottom - top - b.getBounds().bottom) / 2 - verticalOffset + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }catch (Exception e){

        }

    }

    @Override
    public int getSize(final Paint paint, final CharSequence text,
                       final int start, final int end,
                       final Paint.FontMetricsInt fm) {
        Rect d = null;

        try {
            d =  getDrawable().getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = d.bottom - d.top;

                // Splits the drawable height around the baseline, shifted down by a quarter of the
                // font height: a drawable of 40 with a font of 32 gives ascent -28 and descent 12,
                // which together make 40.
                int centerY = drHeight / 2 - fontHeight / 4;

                fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.descent = centerY;

                fm.top = fm.ascent;
                fm.bottom = centerY;
            }

            return d.right;
        }catch (Exception e){

            return 20;

        }

    }
}
