/*
 * Replacement for the unserved achartengine library: the subset this app calls.
 */
package org.achartengine.model;

/** A point on the screen. */
public class Point {

    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
