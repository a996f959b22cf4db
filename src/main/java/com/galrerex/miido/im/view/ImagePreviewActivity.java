package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galrerex.miido.lib.R;

import java.io.File;

/**
 * 图片预览: shows the taken picture ("path"); sending returns it with "isOri" (send the original).
 */
public class ImagePreviewActivity extends Activity {

    /** Pictures are decoded at most this wide or high for the preview. */
    private static final int PREVIEW_SIDE = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_image_preview_activity);
        final String path = getIntent().getStringExtra("path");
        final CheckBox original = (CheckBox) findViewById(R.id.isOri);
        if (path != null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / sample > PREVIEW_SIDE || options.outHeight / sample > PREVIEW_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
            original.setText(getString(R.string.im_preview_original, new File(path).length() / 1024));
        }
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("isOri", original.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
