/*
 * Rounds the corners of images loaded through Glide. The constructor turns a radius given in
 * density-independent units into pixels. transform hands each decoded bitmap to roundRect, which
 * paints it into a bitmap of the same size through a shader drawn as a rounded rectangle.
 */
package com.melvoza.obvabex.module.myfavorite.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 自定义Glide图片外层圆角矩形工具
 *
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Converted pixel radius used by roundRect, held per instance.
     */
    private float cornerRadius;

    /**
     * 构造函数
     * context 上下文
     */
    public GlideRoundTransform(Context context) {
        // Uses a radius of 4 units when none is given.
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int cornerRadius) {
        super();
        // Scales by the system display density, not by the passed context; at density 2.0 a radius
        // of 4 becomes 8 pixels.
        this.cornerRadius = Resources.getSystem().getDisplayMetrics().density * cornerRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
         // The requested output size is not used, so the result keeps the source's width and
         // height.
         return roundRect(pool, toTransform);
    }

    private Bitmap roundRect(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled ARGB_8888 bitmap of the same size when the pool gives one; on null a new
        // one is allocated below.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling puts each source pixel at the same coordinates in the result, so only the
        // corners outside the rounded rectangle stay unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

}
