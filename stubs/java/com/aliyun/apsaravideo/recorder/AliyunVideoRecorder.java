// Stand-in for the Aliyun short-video demo recorder screen
// (com.aliyun.apsaravideo.recorder.AliyunVideoRecorder). Recording needs the vendor's native
// camera SDK, which can't be had: the screen keeps the settings it was started with and finishes
// at once with RESULT_CANCELED, so the caller's onActivityResult sees a cancelled recording.
// It is started only where the manifest declares it.
package com.aliyun.apsaravideo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder extends Activity {

    private static AliyunSnapVideoParam lastParam;

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        lastParam = param;
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
