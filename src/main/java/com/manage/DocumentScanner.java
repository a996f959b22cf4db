/*
 * Finds document files such as Word, Excel, PowerPoint, PDF and text files on external storage.
 * ScanTask walks two download folders on a background thread and asks the media scanner to index
 * each matching file. pendingScans, completedScans and walkDone decide when all those scans have
 * finished, and then QueryTask queries MediaStore by extension and replaces files. State moves
 * from SCAN_NULL to SCAN_DOING to SCAN_DONE, and the registered ScanCallback hears both
 * transitions.
 */
package com.manage;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.common.FileModel;
import com.common.FileOpenUtils;
import com.config.MiidoApplication;
import com.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentScanner implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * SCAN_NULL means no scan has started yet; getInstance uses it to start the first one.
     */
    public enum ScanState {
        SCAN_NULL, SCAN_DOING, SCAN_DONE
    }

    public interface ScanCallback {
        /**
         * Receives the same list object held in files, not a copy.
         */
        void onScanResult(ScanState state, List<FileModel> list);
    }

    private static DocumentScanner instance;
    private ScanCallback callback;
    private ArrayList<FileModel> files = new ArrayList<FileModel>();
    private ScanState state = ScanState.SCAN_NULL;
    /**
     * Both counters are guarded by this object's monitor: the walker thread raises pendingScans,
     * scanner callbacks raise completedScans.
     */
    private int pendingScans = 0, completedScans = 0;
    /**
     * Set only after the whole walk, so scans that finish mid-walk cannot trigger the query early,
     * e.g. with pending 1 and completed 1 before the next file is found.
     */
    private boolean walkDone = false;

    /**
     * The first call creates the scanner and starts a scan; later calls return without rescanning
     * once the state has left SCAN_NULL.
     */
    public static DocumentScanner getInstance() {
        if (instance == null) {
            instance = new DocumentScanner();
        }
        if (instance.state == ScanState.SCAN_NULL) {
            instance.startScan();
        }
        return instance;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    private void startQuery() {
        new QueryTask().execute();
    }

    /**
     * Runs on QueryTask's background thread; matches paths ending in one of eight document
     * extensions, newest first by DATE_ADDED.
     */
    private void queryFiles() {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.TITLE};
        String selection =
                "("
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.xls'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.doc'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.pdf'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.ppt'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.txt'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.pptx'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.docx'" +
                        " or "
                        + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.xlsx')";
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = MiidoApplication.getInstance().getContentResolver().query(uri, projection, selection, null, sortOrder);

        // A null cursor leaves files unchanged, so callers get the previous list.
        if (cursor != null) {
            int id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int path = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int mime = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int title = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            ArrayList<FileModel> found = new ArrayList<FileModel>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StringBuilder sb = new StringBuilder();
                sb.append(cursor.getString(id));
                sb.append(" ");
                sb.append(cursor.getString(path));
                sb.append(" ");
                sb.append(cursor.getString(mime));
                sb.append(" ");
                sb.append(cursor.getString(size));
                sb.append(" ");
                sb.append(cursor.getString(title));
                // 跳过大小为空、隐藏文件、日志文件以及已不存在的文件
                if (!TextUtils.isEmpty(cursor.getString(size))
                        && !cursor.getString(size).equals("null")
                        && cursor.getString(title) != null
                        && !cursor.getString(title).startsWith(".")
                        && !cursor.getString(title).contains(".log")
                        && new File(cursor.getString(path)).exists()) {
                    // A size that is not a number makes parseLong throw; that row is logged and
                    // skipped.
                    try {
                        found.add(
                                new FileModel(FileOpenUtils.getFileType(cursor.getString(path)),
                                        cursor.getString(title),
                                        cursor.getString(path),
                                        Long.parseLong(cursor.getString(size))));
                    } catch (Exception e) {
                        LogUtils.getLogger().error("Add file error");
                    }
                }
                // Move to next one
                cursor.moveToNext();
            }
            // files is reassigned only after the whole cursor is read, never filled in place.
            files = found;
            LogUtils.getLogger().debug("query over size=" + files.size() + " all size=" + cursor.getCount());
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onScanResult(state, files);
        }
    }

    /**
     * Ignored while a scan is running; otherwise it rescans, including after SCAN_DONE.
     */
    public void startScan() {
        if (state != ScanState.SCAN_DOING) {
            new ScanTask().execute();
        }
    }

    private void logEvent(String str) {
        LogUtils.getLogger().debug(str + " id=" + Thread.currentThread().getId() + " name=" + Thread.currentThread().getName());
    }

    /**
     * Recursive depth-first walk; a path that is not a directory, or one whose listing is null or
     * empty, is skipped.
     */
    public void scanDirectory(String path) {
        File localFile = new File(path);
        if (localFile.isDirectory()) {
            File[] arrayOfFile = localFile.listFiles();
            if (arrayOfFile != null && arrayOfFile.length != 0) {
                int i = arrayOfFile.length;
                int j = 0;
                while (j < i) {
                    File subn = arrayOfFile[j];
                    if (subn.isFile()) {
                        String mName = subn.getName();
                        // Matching uses contains, not a suffix test, so a name with ".doc"
                        // anywhere in it is sent to the scanner.
                        boolean isDocument = mName.contains(".doc") ||
                                mName.contains(".docx") || mName.contains(".xls")
                                || mName.contains(".xlsx") || mName.contains(".ppt")
                                || mName.contains(".pptx") || mName.contains(".txt") ||
                                mName.contains(".pdf");
                        if (isDocument) {
                            synchronized (this) {
                                // Counted before scanFile is called, so a completion can never be
                                // seen before its pending count.
                                pendingScans++;
                            }
                            MediaScannerConnection.scanFile(MiidoApplication.getInstance(), new String[]{subn.getAbsolutePath()}, null, this);
                        }
                    } else {
                        scanDirectory(subn.getAbsolutePath());
                    }
                    j += 1;
                }
            }
        }
    }

    /**
     * Exactly one of this and ScanTask.onPostExecute starts the query, whichever sees walkDone
     * with all scans done. E.g. three scans requested: if all three finish before the walk ends,
     * onPostExecute sees 3 ≥ 3; otherwise the third completion does.
     */
    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        completedScans++;
        if (walkDone && completedScans >= pendingScans) {
            logEvent("onScanCompleted");
            startQuery();
        }
    }

    class ScanTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // Counters are reset before the walk starts, and the callback gets SCAN_DOING with the
            // previous list.
            logEvent("FileScanTask onPreExecute");
            synchronized (DocumentScanner.this) {
                pendingScans = 0;
                completedScans = 0;
                walkDone = false;
            }
            state = ScanState.SCAN_DOING;
            notifyCallback();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            logEvent("FileScanTask doInBackground");
            // Walks two fixed folders under the external storage root.
            scanDirectory(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download");
            scanDirectory(Environment.getExternalStorageDirectory() + "/Download");
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            logEvent("FileScanTask onPostExecute");
            synchronized (DocumentScanner.this) {
                walkDone = true;
                // With no matching files, pending and completed are both 0, so the query starts
                // here directly.
                if (completedScans >= pendingScans) {
                    startQuery();
                }
            }
        }
    }

    class QueryTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            logEvent("FileQueryTask onPreExecute");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            logEvent("FileQueryTask doInBackground");
            queryFiles();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            logEvent("FileQueryTask onPostExecute");
            // Marks the scan done and delivers the queried list to the callback.
            state = ScanState.SCAN_DONE;
            notifyCallback();
        }
    }

    public ScanState getState() {
        return state;
    }

    /**
     * Returns the list instance itself; a later query replaces the field rather than changing this
     * list.
     */
    public List<FileModel> getFiles() {
        return files;
    }

}
