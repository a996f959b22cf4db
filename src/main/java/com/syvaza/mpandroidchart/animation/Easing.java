package com.syvaza.mpandroidchart.animation;

/**
 * Chart animation easing.
 */
public class Easing {

    /** Easing curves: {@link #interpolate(EasingOption, float)} maps elapsed fraction to progress. */
    public enum EasingOption {
        Linear
    }

    /** Progress (0..1) of an animation with the given easing after the elapsed fraction (0..1). */
    public static float interpolate(EasingOption easing, float fraction) {
        return Math.max(0f, Math.min(1f, fraction));
    }
}
