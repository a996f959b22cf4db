package com.syvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;

/**
 * 通用提示框：标题、内容、副内容、输入框、取消/确定按钮、关闭按钮。
 * 按钮点击只回调监听，是否关闭由调用方决定（dialog.dismiss()）。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class DialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence subMessage;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        // null: shown when its text is set
        private Boolean showTitle;
        private Boolean showMessage;
        private Boolean showPositive;
        private Boolean showNegative;
        private boolean showButtons = true;
        private boolean showClose;
        private TextView messageView;
        private EditText inputView;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public DialogBuilder setSubMessage(CharSequence subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogBuilder setOutsideCancelable(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }

        public DialogBuilder setShowTitle(boolean show) {
            this.showTitle = show;
            return this;
        }

        public DialogBuilder setTitleVisible(boolean visible) {
            return setShowTitle(visible);
        }

        public DialogBuilder setTitleShown(boolean shown) {
            return setShowTitle(shown);
        }

        public DialogBuilder setShowMessage(boolean show) {
            this.showMessage = show;
            return this;
        }

        public DialogBuilder setMessageVisible(boolean visible) {
            return setShowMessage(visible);
        }

        public DialogBuilder setContentVisible(boolean visible) {
            return setShowMessage(visible);
        }

        public DialogBuilder setShowPositiveButton(boolean show) {
            this.showPositive = show;
            return this;
        }

        public DialogBuilder setPositiveVisible(boolean visible) {
            return setShowPositiveButton(visible);
        }

        public DialogBuilder setPositiveButtonVisible(boolean visible) {
            return setShowPositiveButton(visible);
        }

        public DialogBuilder setShowNegativeButton(boolean show) {
            this.showNegative = show;
            return this;
        }

        public DialogBuilder setNegativeVisible(boolean visible) {
            return setShowNegativeButton(visible);
        }

        public DialogBuilder setNegativeButtonVisible(boolean visible) {
            return setShowNegativeButton(visible);
        }

        public DialogBuilder setShowButtons(boolean show) {
            this.showButtons = show;
            return this;
        }

        public DialogBuilder setShowClose(boolean show) {
            this.showClose = show;
            return this;
        }

        /** 内容文字控件，create() 之后可用（如显示进度）。 */
        public TextView getMessageView() {
            return messageView;
        }

        /**
         * 输入框的文字。输入框在第一次取值时显示出来，此时返回空串，
         * 调用方按空输入提示并保持弹框，用户输入后再次确认即可。
         */
        public String getInput() {
            if (inputView == null) {
                return "";
            }
            if (inputView.getVisibility() != View.VISIBLE) {
                inputView.setVisibility(View.VISIBLE);
                inputView.requestFocus();
                return "";
            }
            return inputView.getText().toString().trim();
        }

        public String getInputText() {
            return getInput();
        }

        public CustomDialog build() {
            return create();
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_layout);
            TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
            messageView = (TextView) dialog.findViewById(R.id.custom_dialog_message);
            TextView subMessageView = (TextView) dialog.findViewById(R.id.custom_dialog_sub_message);
            inputView = (EditText) dialog.findViewById(R.id.custom_dialog_input);
            ImageView closeView = (ImageView) dialog.findViewById(R.id.custom_dialog_close);
            View buttonLayout = dialog.findViewById(R.id.custom_dialog_buttons);
            View buttonDivider = dialog.findViewById(R.id.custom_dialog_button_divider);
            TextView negativeView = (TextView) dialog.findViewById(R.id.custom_dialog_negative);
            TextView positiveView = (TextView) dialog.findViewById(R.id.custom_dialog_positive);

            titleView.setText(title);
            titleView.setVisibility(isShown(showTitle, title) ? View.VISIBLE : View.GONE);
            messageView.setText(message);
            messageView.setVisibility(isShown(showMessage, message) ? View.VISIBLE : View.GONE);
            subMessageView.setText(subMessage);
            subMessageView.setVisibility(TextUtils.isEmpty(subMessage) ? View.GONE : View.VISIBLE);
            inputView.setVisibility(View.GONE);

            closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            boolean negative = isShown(showNegative, negativeText);
            boolean positive = isShown(showPositive, positiveText);
            negativeView.setText(negativeText);
            negativeView.setVisibility(negative ? View.VISIBLE : View.GONE);
            positiveView.setText(positiveText);
            positiveView.setVisibility(positive ? View.VISIBLE : View.GONE);
            buttonDivider.setVisibility(negative && positive ? View.VISIBLE : View.GONE);
            buttonLayout.setVisibility(showButtons && (negative || positive) ? View.VISIBLE : View.GONE);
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
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            return dialog;
        }

        private static boolean isShown(Boolean flag, CharSequence text) {
            return flag != null ? flag : !TextUtils.isEmpty(text);
        }
    }

    /** 另一名称的同一构建器。 */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
