/*
 * Represents a width:height ratio reduced to lowest terms and interned in a static two-level
 * cache, keyed first by reduced width and then by reduced height. Because of this, of() returns
 * the same instance for equal ratios: 1920x1080 and 1280x720 both yield the cached 16:9. Instances
 * order by their float quotient and can test whether a Resolution reduces to the same terms. They
 * travel through a Parcel as two ints that are passed back through of() on reading, so the cache
 * is reused.
 */
package com.melvoza.obvabex.module.camera.cameraview;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SparseArrayCompat;

/**
 * 宽高比
 */
public class AspectRatio implements Comparable<AspectRatio>, Parcelable {


    /**
     * Holds every ratio created through of(); nothing in this class removes entries.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache = new SparseArrayCompat<>(16);

    private final int width;

    private final int height;

    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 求最大公约数
     */
    private static int gcd(int a, int b) {
        // Euclid's algorithm: (1920,1080) -> (1080,840) -> (840,240) -> (240,120) -> (120,0),
        // returning 120; gcd(0,0) returns 0, so of(0,0) throws ArithmeticException on the
        // division.
        while (b != 0) {
            int c = a;
            a = b;
            b = c % b;
        }
        return a;
    }

    /**
     * 传入宽高，返回比例
     *
     * @param width  宽度
     * @param height 高度
     * @return AspectRatio对象
     */
    public static AspectRatio of(int width, int height) {
        // Both 1920x1080 and 3840x2160 reduce to 16x9, the key pair looked up below.
        int gcd = gcd(width, height);
        width /= gcd;
        height /= gcd;
        SparseArrayCompat<AspectRatio> arrayWidth = cache.get(width);
        if (arrayWidth == null) {
            AspectRatio ratio = new AspectRatio(width, height);
            arrayWidth = new SparseArrayCompat<>();
            arrayWidth.put(height, ratio);
            cache.put(width, arrayWidth);
            return ratio;
        } else {
            AspectRatio ratio = arrayWidth.get(height);
            if (ratio == null) {
                ratio = new AspectRatio(width, height);
                arrayWidth.put(height, ratio);
            }
            return ratio;
        }
    }

    /**
     * 比较宽高比
     */
    @Override
    public int compareTo(AspectRatio another) {
        // Equal reduced terms give 0; otherwise the sign of the float difference decides, so 16:9
        // (about 1.78) sorts after 4:3 (about 1.33).
        if (equals(another)) {
            return 0;
        } else if (this.getRatio() - another.getRatio() > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 分辨率约分后与此宽高比相同则TRUE
     *
     * @param resolution 分辨率
     * @return bool
     */
    public boolean matches(Resolution resolution) {
        // Reduces the resolution the same way of() reduces its inputs, so 1280x720 gives 16 and 9
        // and matches the 16:9 instance.
        int gcd = gcd(resolution.getWidth(), resolution.getHeight());
        int x = resolution.getWidth() / gcd;
        int y = resolution.getHeight() / gcd;
        return width == x && height == y;
    }

    /**
     * 判断是否相等
     *
     * @param o obj
     * @return bool
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    public float getRatio() {
        // The float cast comes before the division, so 16:9 gives about 1.778 instead of the
        // integer 1.
        return (float) width / height;
    }

    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {

        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first int read is the width and the
            // second the height, matching the write order; going through of() returns the cached
            // instance.
            return AspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }

    };

}
