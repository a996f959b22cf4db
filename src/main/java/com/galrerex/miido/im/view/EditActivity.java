/*
 * A single-field text editor that is started for a result. The title travels as an intent extra.
 * The initial text, the submit callback, the maximum length and an optional hint travel through
 * static fields, which startEdit or startEditWithHint set and onCreate reads. Tapping the title's
 * action hands non-blank text to the TextSubmitter, passing this activity as its TIMCallBack. The
 * submitter reports back through onSuccess, which returns the text under "result" and finishes, or
 * through onError, which shows a toast and keeps the screen open.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.ui.TemplateTitle;
import com.util.LogUtils;
import com.util.TextInputFilters;

import org.apache.http.util.TextUtils;

public class EditActivity extends Activity implements TIMCallBack {
    /**
     * Static so that the values set by startEdit reach the new instance's onCreate; only one
     * editor's arguments can be held at a time.
     */
    private static String initialText;
    private static TextSubmitter submitCallback;
    private static int maxLength;
    private static String hint;
    private EditText editText;

    /**
     * The statics are assigned after startActivityForResult. This still works because the new
     * activity's onCreate runs later on the main thread, after this method has returned.
     */
    public static void startEdit(Activity activity, String title,String initialText, int requestCode,
                                 TextSubmitter submitCallback, int maxLength) {
        Intent editIntent = new Intent(activity, EditActivity.class);
        editIntent.putExtra("tencent_im_ui_title",title);
        activity.startActivityForResult(editIntent, requestCode);
        EditActivity.initialText = initialText;
        EditActivity.submitCallback = submitCallback;
        EditActivity.maxLength = maxLength;
    }
    /**
     * Same as startEdit, but it also stores the hint text shown while the field is empty.
     */
    public static void startEditWithHint(Activity activity, String title, String initialText, int requestCode,
                                     TextSubmitter submitCallback, int maxLength,String hint) {
        Intent editIntent = new Intent(activity, EditActivity.class);
        editIntent.putExtra("tencent_im_ui_title",title);
        activity.startActivityForResult(editIntent, requestCode);
        EditActivity.initialText = initialText;
        EditActivity.submitCallback = submitCallback;
        EditActivity.maxLength = maxLength;
        EditActivity.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_im_demo_ui_activity_edit);
        getIntent().getStringExtra("tencent_im_ui_title");
        editText = (EditText) findViewById(R.id.editContent);
        // setFilters replaces any filters set in the layout. The length is limited by the watcher
        // below, not by a filter here.
        editText.setFilters(TextInputFilters.getEmojiFilters());
        // The hint is applied only when it is non-empty; otherwise the layout's own hint stays.
        if(hint != null && !TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // Logs only the length of the initial text, never its content.
        LogUtils.getLogger().log("defaults" + (initialText == null ? 0 : initialText.length()));
        if (initialText != null&&initialText.length()>0) {
            editText.setText(initialText);
            // Places the cursor at the end. Any exception from setSelection is swallowed so that
            // opening the screen does not crash.
            try{
                editText.setSelection(initialText.length());
            }catch (Exception e){}
        }
        TemplateTitle editTitle = (TemplateTitle) findViewById(R.id.editTitle);
        editTitle.setTitleText(getIntent().getStringExtra("tencent_im_ui_title"));
        editTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text is ignored with no message. Non-blank text is
                // submitted untrimmed.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    submitCallback.submit(editText.getText().toString(), EditActivity.this);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with maxLength 5, pasting "abcdefg" leaves "abcde" with the cursor
                // at 5 and shows a toast. setText calls this listener again with length 5, which
                // passes. While maxLength is 0, any input is cut to empty.
                if (s.toString().length() > maxLength) {
                    editText.setText( s.toString().substring(0,maxLength));
                    editText.setSelection(maxLength);
                    ToastUtils.show("字符不能超过" + maxLength + "个");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clears the static arguments so the callback and text do not outlive this screen. A screen
     * destroyed only to be re-created (turned) keeps them for its new instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) return;
        initialText = null;
        submitCallback = null;
        maxLength = 0;
    }

    /**
     * The implementer must eventually call onSuccess or onError on the callback it is given; the
     * screen does not close on its own until onSuccess runs.
     */
    public interface TextSubmitter {
        void submit(String input, TIMCallBack callBack);
    }

    @Override
    public void onError(int code, String desc) {
        // The screen stays open with the text kept, so the user can submit again.
        Toast.makeText(this, getResources().getString(R.string.tencent_im_demo_ui_edit_error), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess() {
        Intent result = new Intent();
        // Returns the field's text at the time of success, untrimmed.
        result.putExtra("result", editText.getText().toString() );
        setResult(RESULT_OK, result);
        finish();
    }
}
