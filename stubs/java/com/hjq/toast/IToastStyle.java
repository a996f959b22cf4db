// Stand-in for the hjq Toast library (com.hjq.toast.IToastStyle): the look of the toasts that
// ToastUtils shows. The app's com.syvaza.ToastConfig implements it.
package com.hjq.toast;

public interface IToastStyle {

    /** Gravity of the toast on screen, e.g. Gravity.CENTER. */
    int getGravity();

    /** Horizontal offset from the gravity position, in px. */
    int getXOffset();

    /** Vertical offset from the gravity position, in px. */
    int getYOffset();

    /** Background colour (ARGB). */
    int getBackgroundColor();

    /** Corner radius of the background, in dp. */
    int getCornerRadius();

    /** Text colour (ARGB). */
    int getTextColor();

    /** Text size, in sp. */
    float getTextSize();

    /** Most lines of text shown; longer text is cut with an ellipsis. */
    int getMaxLines();

    /** Left padding, in dp. */
    int getPaddingLeft();

    /** Top padding, in dp. */
    int getPaddingTop();

    /** Right padding, in dp. */
    int getPaddingRight();

    /** Bottom padding, in dp. */
    int getPaddingBottom();
}
