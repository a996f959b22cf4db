package com.syvaza.mpandroidchart.components;

/**
 * Chart legend: shown or not, and the form drawn before each data set label.
 */
public class Legend {

    /** Legend form. */
    public enum LegendForm {
        LINE, SQUARE
    }

    private LegendForm form = LegendForm.SQUARE;
    private boolean enabled = true;

    /** Form drawn before each label. */
    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** Whether the legend is drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LegendForm getForm() {
        return form;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
