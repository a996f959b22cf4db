/*
 * Lets the user enter a link, prefilled from the clipboard, and hands it to the listener once it
 * matches a web URL. onCreate builds the views; initViews then reads the clipboard, and
 * bindListeners wires up the buttons. It also adds a watcher that keeps link and the Next button
 * colour in step with the text. Next either reports the link and closes the dialog, or shows an
 * error toast.
 */
package com.syvaza.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.aliyun.common.utils.StringUtils;
import com.aliyun.common.utils.ToastUtil;
import com.galrerex.miido.teacher.R;

/**
 * 消息链接弹框
 */
public class AddLinkDialog  extends Dialog implements View.OnClickListener {
    private Button exitButton, nextButton;
    private Context context;
    /**
     * Latest candidate link, set from the clipboard and then from every edit; onClick validates
     * this value rather than reading the field.
     */
    private String link;
    private EditText linkInput;
    private LinkListener listener;

    public  AddLinkDialog(Context context) {
        super(context, R.style.class_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_notice_link);
        // initViews runs before bindListeners, so prefilling the text does not fire the watcher;
        // link is already set from the clipboard by then.
        initViews();
        bindListeners();
    }

    private void initViews() {
        linkInput = findViewById(R.id.etContent);
        exitButton = findViewById(R.id.dialogExit);
        nextButton = findViewById(R.id.dialogNext);
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = null;
        clipData = manager.getPrimaryClip();
        // With an empty clipboard, link stays null and the Next colour is left as the layout sets
        // it.
        if (clipData != null) {
            // Only the first clip item is used.
            ClipData.Item item = clipData.getItemAt(0);
            // 剪贴板内容可能不是文本
            CharSequence text = item.getText();
            // A non-text clip gives null, which the empty check below treats as no link.
            link = text != null ? text.toString() : null;
            if (StringUtils.isEmpty(link)) {
                nextButton.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
            } else {
                nextButton.setTextColor(context.getResources().getColor(R.color.text_positive_color));
                linkInput.setText(link);
            }
        }

    }

    private void bindListeners() {
        exitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                link = s.toString();
                // Grey when empty and the positive colour otherwise, the same rule as the
                // clipboard prefill.
                if (StringUtils.isEmpty(link)) {
                    nextButton.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
                }else{
                    nextButton.setTextColor(context.getResources().getColor(R.color.text_positive_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogExit:
                dismiss();
                break;
            case R.id.dialogNext:
                if (!StringUtils.isEmpty(link)) {
                    // matches() requires the whole text to be a URL, so surrounding spaces or
                    // extra words make it fail and show the parse error toast.
                    if (Patterns.WEB_URL.matcher(link).matches()) {
                        // Without a listener the click does nothing and the dialog stays open.
                        if (null != listener) {
                            listener.onLinkSelected(link);
                            dismiss();
                        }
                    } else {
                        ToastUtil.showToast(context, "无法解析链接，请核对重新粘贴");
                    }

                } else {
                    ToastUtil.showToast(context, "链接地址为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置链接确认监听
     *
     * @param listener
     */
    public void setListener(LinkListener listener) {
        this.listener = listener;
    }


    public interface  LinkListener{
        void onLinkSelected(String link);
    }

}
