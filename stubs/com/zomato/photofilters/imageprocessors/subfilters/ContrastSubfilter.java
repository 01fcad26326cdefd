// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// spreads each channel away from middle grey by the factor.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter extends ChannelSubfilter {
    private final float factor;

    public ContrastSubfilter(float factor) {
        this.factor = factor;
    }

    @Override
    int map(int channel, int value) {
        return SubFilter.clamp((value - 128) * factor + 128);
    }
}
