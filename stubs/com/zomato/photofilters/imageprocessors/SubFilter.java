// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls: one step of a Filter.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
    /** Changes the colour channels of the ARGB pixels of a width x height picture in place. */
    void process(int[] pixels, int width, int height);

    static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
