// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// darkens the picture toward its edges and corners, more with a larger alpha (0..255).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {
    private final float strength;

    /**
     * Context is unused here; the library draws its vignette from an image resource.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.strength = alpha / 255f;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float cx = width / 2f, cy = height / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f - cx) / cx, dy = (y + 0.5f - cy) / cy;
                // 0 at the centre, 1 at the corners
                float keep = 1 - strength * Math.min(1f, (dx * dx + dy * dy) / 2);
                int p = pixels[y * width + x];
                pixels[y * width + x] = (p & 0xff000000) | SubFilter.clamp(((p >> 16) & 0xff) * keep) << 16
                        | SubFilter.clamp(((p >> 8) & 0xff) * keep) << 8 | SubFilter.clamp((p & 0xff) * keep);
            }
        }
    }
}
