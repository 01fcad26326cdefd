// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls: a point of a tone curve.
package com.zomato.photofilters.geometry;

public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
