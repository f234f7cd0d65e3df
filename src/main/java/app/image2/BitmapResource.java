/*
 * Holds one non-null Bitmap together with the BitmapPool it returns to. It reports its size in
 * bytes and gives the bitmap back to the pool when recycled.
 */
package app.image2;

import android.graphics.Bitmap;

import app.imageutil.Preconditions;
import app.imageutil.Util;

import app.engine.Initializable;
import app.engine.Resource2;

import app.bitmappool.BitmapPool;

public class BitmapResource implements Resource2<Bitmap>, Initializable {
    private final Bitmap bitmap;
    private final BitmapPool bitmapPool;

    /**
     * This factory returns null for a null bitmap, whereas the public constructor throws with the
     * given message on a null bitmap or pool.
     */
    public static BitmapResource create(Bitmap bitmap, BitmapPool bitmapPool) {
        return bitmap == null?null:new BitmapResource(bitmap, bitmapPool);
    }

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool){
        this.bitmap = Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
    }

    @Override
    public void initialize() {
        this.bitmap.prepareToDraw();
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(this.bitmap);
    }

    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public Bitmap get() {
        return this.bitmap;
    }

    @Override
    public void recycle() {
        // After this call the pool holds the bitmap and may hand it out again, so this resource
        // should not be used afterwards.
        this.bitmapPool.put(this.bitmap);
    }
}
