package com.syvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;

import java.util.Locale;

/**
 * 时间选择框：时（0-23）与分（0-59）两个滚轮，取消/确定按钮。
 * 按钮只回调监听，关闭由调用方决定；所选时分由构建器 getHour()/getMinute() 读取。
 */
public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class TimePickerBuilder {
        private final Context context;
        private int hour;
        private int minute;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private NumberPicker hourPicker;
        private NumberPicker minutePicker;

        public TimePickerBuilder(Context context, int hour, int minute) {
            this.context = context;
            this.hour = hour;
            this.minute = minute;
        }

        public TimePickerBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public TimePickerBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public int getHour() {
            return hourPicker != null ? hourPicker.getValue() : hour;
        }

        public int getMinute() {
            return minutePicker != null ? minutePicker.getValue() : minute;
        }

        public TimePickerDialog create() {
            final TimePickerDialog dialog = new TimePickerDialog(context, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.time_picker_dialog_w);
            hourPicker = (NumberPicker) dialog.findViewById(R.id.time_picker_hour);
            minutePicker = (NumberPicker) dialog.findViewById(R.id.time_picker_minute);
            setUp(hourPicker, 23, hour);
            setUp(minutePicker, 59, minute);
            TextView negativeView = (TextView) dialog.findViewById(R.id.time_picker_negative);
            TextView positiveView = (TextView) dialog.findViewById(R.id.time_picker_positive);
            negativeView.setText(negativeText);
            positiveView.setText(positiveText);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hour = hourPicker.getValue();
                    minute = minutePicker.getValue();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private static void setUp(NumberPicker picker, int max, int value) {
            picker.setMinValue(0);
            picker.setMaxValue(max);
            picker.setValue(Math.max(0, Math.min(max, value)));
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int v) {
                    return String.format(Locale.US, "%02d", v);
                }
            });
        }
    }
}
