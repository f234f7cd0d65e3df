/*
 * Writes a BitmapDrawable to a file by reusing an encoder for plain Bitmaps. The drawable's bitmap
 * is wrapped in a BitmapResource tied to the given pool, and both the encode strategy and the
 * actual write are delegated to that Bitmap encoder.
 */
package app.image2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

import app.load.EncodeStrategy;
import app.load.Options;
import app.load.ResourceEncoder;

import app.engine.Resource2;

import app.bitmappool.BitmapPool;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    private final BitmapPool bitmapPool;
    private final ResourceEncoder<Bitmap> bitmapEncoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceEncoder<Bitmap> bitmapEncoder){
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return this.bitmapEncoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(Resource2<BitmapDrawable> resource, File file, Options options) {
        return this.bitmapEncoder.encode(new BitmapResource(resource.get().getBitmap(), this.bitmapPool), file, options);
    }
}
