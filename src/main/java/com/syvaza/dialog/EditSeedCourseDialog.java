/*
 * Collects a title and a content text, each capped at eight characters, and passes both, trimmed,
 * to the listener when Next is pressed. onCreate inflates the layout, initViews finds the fields
 * and buttons, and bindListeners attaches the click handler and one length-limiting watcher per
 * field.
 */
package com.syvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;

public class EditSeedCourseDialog extends Dialog implements View.OnClickListener {

    private Button exitButton, nextButton;
    private Context context;
    // 标题
    private EditText titleInput;
    private EditText contentInput;

    private SeedCourseListener listener;

    public EditSeedCourseDialog(Context context) {
        super(context, R.style.class_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_seed_course);
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleInput = findViewById(R.id.et_title);
        contentInput = findViewById(R.id.et_content);
        exitButton = findViewById(R.id.dialogExit);
        nextButton = findViewById(R.id.dialogNext);
        // The Next colour is set once here, since no watcher in this dialog changes it.
        nextButton.setTextColor(context.getResources().getColor(R.color.text_positive_color));

    }

    private void bindListeners() {
        exitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over-long text, as from a paste, is cut back: the ten characters abcdefghij
                // become abcdefgh with the cursor at the end. The setText call fires this watcher
                // again, but at length 8 the check fails, so it does not loop.
                if (s.toString().length() > 8) {
                    titleInput.setText(s.toString().substring(0, 8));
                    titleInput.setSelection(8);
                    ToastUtils.show("字符不能超过8个");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same eight-character limit and truncation as the title field.
                if (s.toString().length() > 8) {
                    contentInput.setText(s.toString().substring(0, 8));
                    contentInput.setSelection(8);
                    ToastUtils.show("字符不能超过8个");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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
                // Without a listener the click does nothing and the dialog stays open.
                if (null != listener) {
                    // Both values are trimmed, so a field holding only spaces arrives as an empty
                    // string; no emptiness check is made before calling the listener.
                    listener.onConfirm(titleInput.getText().toString().trim(),contentInput.getText().toString().trim());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    public void setListener(SeedCourseListener listener) {
        this.listener = listener;
    }


    public interface SeedCourseListener {
        void onConfirm(String title, String content);
    }

}
