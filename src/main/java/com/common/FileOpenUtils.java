/*
 * Opens local office and text documents in another app, and downloads remote ones before opening
 * them. openFile sorts a path by its suffix. openFileByType then picks one of five intent builders
 * for that kind of file and starts the activity. downloadAndOpen either reuses a file already in
 * the public Downloads folder or fetches it with a FileDownloadTask, and then calls openFile. The
 * five intent builders follow the same steps and differ only in the MIME type they set. Exceptions
 * raised inside openFileByType end in a toast and never reach the caller.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.config.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.util.FileDownloadTask;
import com.util.LogUtils;

import java.io.File;

public class FileOpenUtils {

    /**
     * 打开PDF文件
     */
    public static Intent getPdfIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so on this branch only the read grant is set; it lets
            // the viewer app read the content URI without needing storage permission of its own.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上的操作
            intent.setAction(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared in the manifest; getUriForFile throws IllegalArgumentException for a file
            // outside the provider's configured paths, and openFileByType's catch turns that into
            // its toast.
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

        } else {
            uri = Uri.fromFile(new File(filePath));
            // A file URI needs no grant; the new-task flag lets the intent be started from a
            // context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // setDataAndType sets both values at once, because calling setData and setType separately
        // clears whichever was set first.
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * 打开txt文件
     */
    public static Intent getTextIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上的操作
            intent.setAction(Intent.ACTION_VIEW);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

        } else {
            uri = Uri.fromFile(new File(filePath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Same steps as getPdfIntent; only this MIME type differs, and it is used for paths that
        // getFileType classifies as FILE_TXT.
        intent.setDataAndType(uri, "text/plain");
        return intent;
    }

    /**
     * 打开word文件
     */
    public static Intent getWordIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上的操作
            intent.setAction(Intent.ACTION_VIEW);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

        } else {
            uri = Uri.fromFile(new File(filePath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // getFileType maps both .doc and .docx to FILE_DOC, so a .docx file is also offered to
        // viewers under the older Word MIME type.
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * 打开Excel文件
     */
    public static Intent getExcelIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上的操作
            intent.setAction(Intent.ACTION_VIEW);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

        } else {
            uri = Uri.fromFile(new File(filePath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Both .xls and .xlsx arrive here and are offered under this one Excel MIME type.
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    /**
     * 打开PPT文件
     */
    public static Intent getPptIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上的操作
            intent.setAction(Intent.ACTION_VIEW);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

        } else {
            uri = Uri.fromFile(new File(filePath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Both .ppt and .pptx arrive here and are offered under this one PowerPoint MIME type.
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * A null path throws NullPointerException inside getFileType, before openFileByType's try
     * block is reached.
     */
    public static void openFile(Activity context,String path){
        FileModel.FileType fileType=getFileType(path);
        openFileByType(context,fileType,path);
    }

    public static void openFileByType(Activity context, FileModel.FileType fileType, String mFilePath) {
        try {
            Intent intent = null;
            // A null fileType makes this switch throw NullPointerException, which the catch below
            // turns into the toast.
            switch (fileType) {
                case FILE_DOC:
                    intent = FileOpenUtils.getWordIntent(context,mFilePath);
                    break;
                case FILE_XLS:
                    intent = FileOpenUtils.getExcelIntent(context,mFilePath);
                    break;
                case FILE_PPT:
                    intent = FileOpenUtils.getPptIntent(context,mFilePath);
                    break;
                case FILE_TXT:
                    intent = FileOpenUtils.getTextIntent(context,mFilePath);
                    break;
                case FILE_PDF:
                    intent = FileOpenUtils.getPdfIntent(context,mFilePath);
                    break;
                // FILE_MP3 and FILE_NONE land here; intent stays null, so nothing is started and
                // no toast is shown.
                default:
                    break;
            }
            if(intent!=null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Reached when no installed app handles the intent (ActivityNotFoundException) or when
            // the FileProvider lookup fails.
            ToastUtils.show("请去应用市场下载并安装支持word, pdf, excel等格式的办公软件后，再尝试打开");
            e.printStackTrace();
        }
    }

    public static FileModel.FileType getFileType(String mFilePath) {
        FileModel.FileType fileType;
        // Suffix matching is case-sensitive and ignores the dot: "a.PDF" gives FILE_NONE, while
        // "mydoc" gives FILE_DOC. The first matching branch wins, and ".docx" needs its own test
        // because it does not end in "doc".
        if (mFilePath.endsWith("doc") || mFilePath.endsWith("docx")) {
            fileType = FileModel.FileType.FILE_DOC;
        } else if (mFilePath.endsWith("xls") || mFilePath.endsWith("xlsx")) {
            fileType = FileModel.FileType.FILE_XLS;
        } else if (mFilePath.endsWith("ppt") || mFilePath.endsWith("pptx")) {
            fileType = FileModel.FileType.FILE_PPT;
        }else if (mFilePath.endsWith("txt")) {
            fileType = FileModel.FileType.FILE_TXT;
        }else if (mFilePath.endsWith("pdf")) {
            fileType = FileModel.FileType.FILE_PDF;
        }else if (mFilePath.endsWith("mp3")) {
            fileType= FileModel.FileType.FILE_MP3;
        }else {
            fileType=FileModel.FileType.FILE_NONE;
        }
        return fileType;
    }

    public static void downloadAndOpen(BaseActivity activity,String url,String name){
        // The extension comes from the last dot in the url's last path segment, so "x/a.pdf" with
        // name "b" gives "b.pdf"; a segment with no dot gives no extension.
        String lastSegment=Uri.parse(url).getLastPathSegment();
        // A url with no path segment gives a null segment, which is treated like a segment without
        // a dot, so the file is saved under the bare name.
        int dot=lastSegment==null?-1:lastSegment.lastIndexOf(".");
        String fileNameWithExt=name+(dot<0?"":lastSegment.substring(dot));
        // The target lies in the shared public Downloads folder, so a file saved there earlier is
        // found by the existence check below.
        String savePath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ File.separator+fileNameWithExt;
        File file=new File(savePath);
        // An existing file with this name is opened without downloading, so two urls given the
        // same name and extension both open whichever file was saved first.
        if(!file.exists()){
            FileDownloadTask task=new FileDownloadTask(){
                @Override
                protected void onPostExecute(Object o) {
                    // The task's result is cast to String and routed through onDownloadFinished,
                    // so the loading indicator is dismissed on both success and failure.
                    onDownloadFinished((String)o);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The loading indicator shown here is dismissed only in onDownloadFinished.
                    activity.showLoading();
                }

                @Override
                protected void onDownloadFinished(String result) {
                    activity.dismissLoading();
                    // A null result counts as a failed download and only shows the network error;
                    // otherwise the returned path, not savePath, is opened.
                    if (result != null) {
                        LogUtils.getLogger().log("完成下载");
                        ToastUtils.show("已下载到"+result);
                        FileOpenUtils.openFile(activity,result);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                }
            };
            // The url and the save path are passed to the task in this order.
            task.execute(url,savePath);
        }else{
            FileOpenUtils.openFile(activity,savePath);
        }
    }

}
