// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// adds the amount to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter extends ChannelSubfilter {
    private final int amount;

    public BrightnessSubfilter(int amount) {
        this.amount = amount;
    }

    @Override
    int map(int channel, int value) {
        return SubFilter.clamp(value + amount);
    }
}
