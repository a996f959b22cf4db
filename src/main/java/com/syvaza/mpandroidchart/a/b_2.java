package com.syvaza.mpandroidchart.a;

/**
 * Chart animation easing (obfuscated name in the app's own chart package).
 */
public class b_2 {

    /** Easing curves: {@link #interpolate(b_3, float)} maps elapsed fraction to progress. */
    public enum b_3 {
        Linear
    }

    /** Progress (0..1) of an animation with the given easing after the elapsed fraction (0..1). */
    public static float interpolate(b_3 easing, float fraction) {
        return Math.max(0f, Math.min(1f, fraction));
    }
}
