// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// adds depth times the colour's fraction to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter extends ChannelSubfilter {
    private final float[] add;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        add = new float[]{depth * red, depth * green, depth * blue};
    }

    @Override
    int map(int channel, int value) {
        return SubFilter.clamp(value + add[channel]);
    }
}
