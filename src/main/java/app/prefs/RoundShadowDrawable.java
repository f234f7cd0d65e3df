package app.prefs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class RoundShadowDrawable extends Drawable {
    private int shape;//图形,默认矩形,也可以是圆形
    /**
     * 中间图片填充色,可以为渐变色
     */
    private int[] colors;
    /*
     阴影radius
     */
    private int shadowRadius;//阴影radius
    private int radius;//矩形圆角
    /**
     * 阴影绘制paint
     */
    private Paint shadowPaint;
    /**
     * 绘制bound
     */
    private RectF bounds;

    private int shadowdx;//x轴偏移距离
    private int shadowdy;//y轴偏移距离

    public static void applyRoundShadowBackground(View container, int containerColor, int radius, int roundColor, int roundRadius, int roundDx, int roundDy) {
        ShadowDrawableBuilder containerBackgroundBuilder = new ShadowDrawableBuilder();
        RoundShadowDrawable roundShadowDrawable = containerBackgroundBuilder.setColor(containerColor)
                .setRadius(radius)
                .setShadowColor(roundColor)
                .setShadowRadius(roundRadius)
                .setDx(roundDx)
                .setDy(roundDy)
                .build();
        container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(container, roundShadowDrawable);
    }

    /**
     * @param canvas The canvas to draw into
     */
    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        if (this.colors != null) {
            if (this.colors.length == 1) {
                paint.setColor(this.colors[0]);
            } else {
                LinearGradient[] linearGradients = new LinearGradient[]{new LinearGradient(bounds.left, bounds.height() / 2.0f, bounds.right, bounds.height() / 2.0f, this.colors, null, Shader.TileMode.CLAMP)};
                paint.setShader(linearGradients[0]);
            }

        }
        paint.setAntiAlias(true);
        if (this.shape == 1) {
            canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.shadowPaint);
            canvas.drawRoundRect(this.bounds, this.radius, this.radius, paint);
        } else {
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, this.shadowPaint);
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, paint);
        }
    }

    /**
     * Specify an alpha value for the drawable. 0 means fully transparent,
     * and 255 means fully opaque.
     *
     * @param alpha
     */
    @Override
    public void setAlpha(int alpha) {
        this.shadowPaint.setAlpha(alpha);
    }

    /**
     * Specify an optional color filter for the drawable.
     * 使用ColorFilter可以渲染带颜色的效果
     *
     * @param colorFilter
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.shadowPaint.setColorFilter(colorFilter);
    }

    /**
     * 设置绘图的bounds
     * 由于绘制了阴影，所以要重写这个方法
     *
     * @param left   Left edge of this Drawable in its container. Related to
     *               the left edge of the view that displays this Drawable.
     * @param top    Top edge of this Drawable in its container. Related to
     *               the top edge of the view that displays this Drawable.
     * @param right  Right edge of this Drawable in its container. Related to
     *               the left edge of the view that displays this Drawable.
     * @param bottom Bottom edge of this Drawable in its container. Related
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        this.bounds = new RectF(
                (float) (left + this.shadowRadius - this.shadowdx),
                (float) (top + this.shadowRadius - this.shadowdy),
                (float) (right - this.shadowRadius - this.shadowdx),
                (float) (bottom - this.shadowRadius - this.shadowdy)
        );
    }

    private RoundShadowDrawable(int shape, int[] colors, int radius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {

        this.shape = shape;
        this.colors = colors;
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.shadowdx = shadowDx;
        this.shadowdy = shadowDy;
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    /* *
     * <p>
     * This method helps you specify the level of transparency that your
     * drawable will be rendering. This is used by the view system as a
     * hint to optimize certain view operations. The idea is that your
     * drawable will either not render pixels at all ("transparent"),
     * will render all "opaque" pixels at the same value represented by
     * the colors in your drawable, or will have some arbitrary blending
     * of pixel colors ("translucent"). In the last case, the drawing
     * system wants to know whether there are ever any complete opaque or
     * transparent pixels that come from the drawable. Note that this can be
     * a conservative value, if say you weren't sure whether your
     * drawable generated pixels that were exactly, absolutely opaque but
     * didn't know in general; the worst that will happen here is that
     * some inefficient drawing operations will happen in certain cases
     * that could otherwise be optimized.
     * @return int One of the following values: TRANSLUCENT if there may
     * be a mixture of opaque and transparent pixels, such as for a
     * bitmap with an alpha channel; OPAQUE if the drawable is known to
     * generate only pixels that are completely opaque, such as for a source
     * without alpha that is rendered with a completely opaque alpha
     * value; or TRANSPARENT if the drawable is known to generate only
     * pixels that are completely transparent, such as for an empty
     * drawable.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class ShadowDrawableBuilder {
        private int shape; //主体形状
        private int[] colors; //主体颜色
        private int shadowRadius;
        private int radius;
        private int shadowColor;//阴影颜色
        private int shadowDx;//阴影在X轴方向上x轴偏移距离
        private int shadowDy;//阴影在Y轴方向上偏移距离

        public ShadowDrawableBuilder() {
            this.shadowDx = 0;
            this.shape = 1;
            this.shadowRadius = 12;
            this.shadowDy = 0;
            this.shadowColor = Color.parseColor("#4d000000");
            this.radius = 18;
            this.colors = new int[1];
            this.colors[0] = 0;
        }

        public RoundShadowDrawable build() {
            return new RoundShadowDrawable(this.shape, this.colors, this.radius, this.shadowColor, this.shadowRadius, this.shadowDx, this.shadowDy);
        }

        public ShadowDrawableBuilder setColor(int color) {
            this.colors[0] = color;
            return this;
        }

        public ShadowDrawableBuilder setDx(int dx) {
            this.shadowDx = dx;
            return this;
        }

        public ShadowDrawableBuilder setDy(int dy) {
            this.shadowDy = dy;
            return this;
        }

        public ShadowDrawableBuilder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public ShadowDrawableBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public ShadowDrawableBuilder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }
    }


}
