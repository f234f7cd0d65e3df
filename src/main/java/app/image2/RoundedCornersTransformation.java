/*
 * Rounds a bitmap's corners with one fixed radius as a Glide BitmapTransformation. It also
 * supplies the disk-cache key, equals and hashCode that Glide uses to cache results and tell
 * transformations apart.
 */
package app.image2;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Fixed id bytes that begin every disk-cache key this class writes.
     */
    private static final byte[] cacheKeyId = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);
    private final int roundingRadius;

    public RoundedCornersTransformation(int i) {
        // A radius of zero or less throws IllegalArgumentException.
        Preconditions.checkArgument(i > 0, "roundingRadius must be greater than 0.");
        this.roundingRadius = i;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyId);
        // The radius follows as four big-endian bytes, so 16 gives 00 00 00 10 and different radii
        // give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.roundingRadius).array());
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int i, int i1) {
        // The requested width and height are ignored; only the radius shapes the output.
        return TransformationUtils.roundedCorners(bitmapPool, bitmap, this.roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation)o;
            return this.roundingRadius == other.roundingRadius;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes a fixed constant with the radius hash, so transformations that are equal by radius
        // also hash alike.
        return Util.hashCode(-569625254, Util.hashCode(this.roundingRadius));
    }
}
