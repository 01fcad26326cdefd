// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// the part shared by the subfilters that map each colour channel on its own.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class ChannelSubfilter implements SubFilter {
    /** The new value, 0..255, of a channel (0 red, 1 green, 2 blue) that holds value. */
    abstract int map(int channel, int value);

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | map(0, (p >> 16) & 0xff) << 16 | map(1, (p >> 8) & 0xff) << 8 | map(2, p & 0xff);
        }
    }
}
