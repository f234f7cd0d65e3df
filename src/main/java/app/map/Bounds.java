package app.map;

/**
 * The rectangle a clustering pass searches for items of type T: x from minX to maxX, y from minY
 * to maxY.
 */
public class Bounds<T> {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
