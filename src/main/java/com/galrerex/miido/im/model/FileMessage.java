/*
 * Wraps an IM file message: it either holds a received TIMMessage or builds one whose single file
 * element points at a local path. Display puts the file name as 18sp text into the chat bubble,
 * the summary uses a fixed file label unless a revoke summary exists, and save downloads the file
 * into the downloads directory unless a same-named file is already there. Every method reads
 * element 0, so the file element is expected to come first in the message.
 */
package com.galrerex.miido.im.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.config.BaseApplication;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.im.cache.FileUtil;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 文件消息
 */
public class FileMessage extends Message {


    public FileMessage(TIMMessage message) {
        this.message = message;
    }


    public FileMessage(String path) {
        message = new TIMMessage();

        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The name is everything after the last slash, so /sdcard/a/report.pdf gives report.pdf; a
        // path with no slash gives lastIndexOf -1, and the whole path becomes the name.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        elem.setFileName(fileName);
        message.addElement(elem);
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        clearView(viewHolder);

        if (checkRevoke(viewHolder)) {
            return;
        }

        TIMFileElem e = (TIMFileElem) message.getElement(0);
        TextView textView = new TextView(BaseApplication.getInstance());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(context.getResources().getColor(R.color.tencent_im_ui_black));
        textView.setText(e.getFileName());
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        return revokeSummary != null ? revokeSummary : BaseApplication.getInstance().getString(R.string.tencent_im_demo_ui_summary_file);
    }


    /**
     * 保存文件消息到下载目录，相同文件名的文件不再重新下载
     */
    @Override
    public void save() {
        if (message == null) return;
        final TIMFileElem e = (TIMFileElem) message.getElement(0);

        // Only the last path segment of the stored name is used, so a name containing slashes
        // still maps to a single file in the downloads directory.
        String fileName[] = e.getFileName().split("/");
        String downloadPath = fileName[fileName.length - 1];
        if (FileUtil.isFileExist(downloadPath, Environment.DIRECTORY_DOWNLOADS)) {
            Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.tencent_im_demo_ui_save_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        e.getToFile(FileUtil.getFilePath(downloadPath), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A download failure is only logged; the user sees no message.
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
