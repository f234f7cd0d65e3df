/*
 * Holds a width and height pair and its quotient X / Y, which is computed once in the constructor.
 * Equality and hashing use the two parts, not the quotient, so 2:1 and 4:2 are unequal even though
 * both give a ratio of 2.
 */
package app.almanac;

public final class AspectRatio {
    private final float aspectRatioX;
    private final float aspectRatioY;
    private final float ratio;

    public AspectRatio(float aspectRatioX, float aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // A Y of zero gives an infinite ratio, or NaN when X is also zero, and no exception is
        // thrown. For 16:9 the ratio is 16 / 9 ≈ 1.78.
        this.ratio = this.aspectRatioX / this.aspectRatioY;
    }

    public float getRatio() {
        return this.ratio;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AspectRatio) {
                AspectRatio that = (AspectRatio) other;
                if (Float.compare(this.aspectRatioX, that.aspectRatioX) == 0 && Float.compare(this.aspectRatioY, that.aspectRatioY) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return Float.valueOf(this.aspectRatioX).hashCode() * 31 + Float.valueOf(this.aspectRatioY).hashCode();
    }

    @Override
    public String toString() {
        return "AspectRatio(aspectRatioX=" + this.aspectRatioX + ", aspectRatioY=" + this.aspectRatioY + ")";
    }
}
