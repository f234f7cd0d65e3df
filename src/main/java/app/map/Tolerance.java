package app.map;

/**
 * How far apart two points may be and still count as one in a clustering pass.
 */
public class Tolerance {
    public final double value;

    public Tolerance(double value) {
        this.value = value;
    }
}
