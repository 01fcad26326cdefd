// Replacement for the photofilters library (com.zomato.photofilters), written from EditView's calls:
// maps the channels through the curves that pass through the given points (straight between them):
// the rgb curve for all three, then each per-channel curve that isn't null.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubfilter extends ChannelSubfilter {
    private final int[] rgb;
    private final int[][] channels;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgb = curve(rgbKnots);
        channels = new int[][]{curve(redKnots), curve(greenKnots), curve(blueKnots)};
    }

    /** A 256-entry table through the points, sorted by x; null for no points. */
    private static int[] curve(Point[] knots) {
        if (knots == null || knots.length == 0) {
            return null;
        }
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            int k = 0;
            while (k < knots.length - 1 && knots[k + 1].x < v) {
                k++;
            }
            Point a = knots[k];
            Point b = knots[Math.min(k + 1, knots.length - 1)];
            float y = b.x == a.x || v <= a.x ? a.y : v >= b.x ? b.y : a.y + (b.y - a.y) * (v - a.x) / (b.x - a.x);
            table[v] = SubFilter.clamp(y);
        }
        return table;
    }

    @Override
    int map(int channel, int value) {
        if (rgb != null) {
            value = rgb[value];
        }
        return channels[channel] == null ? value : channels[channel][value];
    }
}
