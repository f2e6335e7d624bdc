/*
 * Builds each piece's fill and shadow colors from its number on first request and caches them;
 * entry 0 is preset to translucent white for both.
 */
package com.fenvatro.triplex.view;

import android.graphics.Color;

import java.util.HashMap;

public class ColorPalette {
    static HashMap cache = new HashMap();
    static {
        cache.put(0,  new ColorPair(Color.argb(127, 255, 255, 255), Color.argb(127, 255, 255, 255)));
    }
    
    static ColorPair getColorPair(int color) {
        ColorPair pair = (ColorPair)cache.get(color);
        if (pair == null) {
            // Example: color 4 gives triad 3 and low 6, and index 3 sets red and green to full, so
            // fill is (255, 255, 102) and shadow (119, 119, 51); each 0–15 level times 17 spans
            // 0–255.
            int triad = (((int)Math.round(
                    Math.floor(color / 3f))) * 3) % 8;
            int intensity = 15;
            int low = triad * 2;
            int index = (color - 1) % 6;
            int r = (index == 0 || index == 3 || index == 5) ? intensity : low;
            int g = (index == 1 || index == 3 || index == 4) ? intensity : low;
            int b = (index == 2 || index == 4 || index == 5) ? intensity : low;
            int fill = Color.rgb(r * 17, g * 17, b * 17);
            int shadow = Color.rgb(r / 2 * 17, g / 2 * 17, b / 2 * 17);
            pair = new ColorPair(fill, shadow);
            cache.put(color, pair);
        }
        return pair;
    }
}
