package com.galrerex.miido.teacher.commonview;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's media store for the tests (Robolectric has none): the files the media scanner was
 * asked to scan, in a table with the columns of MediaStore.Files, queried with the caller's own
 * selection and order.
 */
public class PhoneMediaStore extends ContentProvider {

    private static SQLiteDatabase files;

    @Override
    public boolean onCreate() {
        files = SQLiteDatabase.create(null);
        files.execSQL("create table files(_id integer primary key autoincrement, _data text unique, mime_type text, _size integer,"
                + " title text, date_added integer)");
        return true;
    }

    /** Indexes a file as the media scanner does: its path, size, title (name without extension) and when it was added. */
    static Uri index(String path) {
        File file = new File(path);
        String name = file.getName();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, path);
        row.put(MediaStore.Files.FileColumns.SIZE, file.length());
        row.put(MediaStore.Files.FileColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put(MediaStore.Files.FileColumns.DATE_ADDED, file.lastModified() / 1000);
        long id = files.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return files.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return index(values.getAsString(MediaStore.Files.FileColumns.DATA));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return files.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return files.update("files", values, selection, selectionArgs);
    }

    /** The phone's media scanner: it indexes each file into the media store and says when it is done. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {

        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                Uri uri = index(path);
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }
}
