package com.syvaza.mpandroidchart.c;

/**
 * Chart legend (obfuscated name): shown or not, and the form drawn before each data set label.
 */
public class c_2 {

    /** Legend form. */
    public enum b_2 {
        LINE, SQUARE
    }

    private b_2 form = b_2.SQUARE;
    private boolean enabled = true;

    /** Form drawn before each label. */
    public void a(b_2 form) {
        this.form = form;
    }

    /** Whether the legend is drawn. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public b_2 getForm() {
        return form;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
