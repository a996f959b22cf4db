// Stand-in for Luban (top.zibin.luban.OnCompressListener): the callbacks of one compression, all
// called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Before the work starts. */
    void onStart();

    /** With the compressed file, or with the given file itself when it was small enough. */
    void onSuccess(File file);

    /** When the file could not be read, decoded or written. */
    void onError(Throwable e);
}
