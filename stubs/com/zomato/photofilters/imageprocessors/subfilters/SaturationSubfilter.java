// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// moves each pixel away from its grey (level above 1) or toward it (below 1).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (p & 0xff000000) | SubFilter.clamp(grey + (r - grey) * level) << 16
                    | SubFilter.clamp(grey + (g - grey) * level) << 8 | SubFilter.clamp(grey + (b - grey) * level);
        }
    }
}
