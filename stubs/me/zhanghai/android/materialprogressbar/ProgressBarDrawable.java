/* Replacement for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar), which
 * material-dialogs' progress dialogs construct: the drawables it calls (a Context constructor and setTint). */
package me.zhanghai.android.materialprogressbar;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A bar in the tint colour over a faint track; subclasses say how much of the width it covers. */
abstract class ProgressBarDrawable extends Drawable {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ProgressBarDrawable() {
        paint.setColor(0xFF009688);
    }

    /** The covered part of the width, 0 to 1. */
    abstract float fraction();

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect b = getBounds();
        int color = paint.getColor();
        paint.setAlpha(60);
        canvas.drawRect(b, paint);
        paint.setColor(color);
        canvas.drawRect(b.left, b.top, b.left + b.width() * fraction(), b.bottom, paint);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (tint != null) {
            paint.setColor(tint.getDefaultColor());
            invalidateSelf();
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
