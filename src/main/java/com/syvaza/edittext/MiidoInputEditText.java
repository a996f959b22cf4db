package com.syvaza.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 单行输入框。
 */
public class MiidoInputEditText extends AppCompatEditText {

    public MiidoInputEditText(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MiidoInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public MiidoInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }
}
