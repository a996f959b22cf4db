/*
 * Asks the parent and the child to press their own images, and sends one request through SeedApi
 * with miidoId and dmid only after both have pressed. The touch and click listeners set the same
 * two flags and call trySubmit, where the submitted flag blocks a second send. A 73 reply with
 * code 0 sets RESULT_OK and closes the screen, while error code replies close it without that
 * result. A network or Volley error on 73 clears submitted; since both touch flags stay true, the
 * next press on either image sends again.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.api.SeedApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

public class PlantSeedActivity extends ErrorHandlingActivity {
    private SeedApi seedPresenter = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    private ImageView parentImage;
    private ImageView childImage;
    private TextView contentText;
    private String miidoId;
    private String dmid;
    private String seedName;
    private boolean childTouched = false;
    private boolean parentTouched = false;
    private boolean submitted = false;

    /**
     * Started for a result with request code 10; RESULT_OK is set only on success.
     */
    public static void launch (Activity context, String miidoId, String dmid, String seedName) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("dmid", dmid);
        intent.putExtra("seedName", seedName);
        intent.setClass(context, PlantSeedActivity.class);
        context.startActivityForResult(intent, 10);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plant_seed_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        findViews();
        setupViews();
    }

    private void findViews() {
        parentImage = (ImageView) findViewById(R.id.ivPlantSeedParent);
        childImage = (ImageView) findViewById(R.id.ivPlantSeedChild);
        contentText = (TextView) findViewById(R.id.tvSeedContent);
    }

    private void setupViews() {
        miidoId = getIntent().getStringExtra("miidoId");
        dmid = getIntent().getStringExtra("dmid");
        seedName = getIntent().getStringExtra("seedName");
        contentText.setText(getString(R.string.seed_plant_content, seedName));
        // The touch listeners return false, so the click listener below still runs; both set the
        // same flag, and submitted keeps this from sending twice.
        parentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        parentTouched = true;
                        trySubmit();
                    } break;
                }
                return false;
            }
        });

        childImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        childTouched = true;
                        trySubmit();
                    } break;
                }
                return false;
            }
        });

        parentImage.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                parentTouched = true;
                trySubmit();
            }
        });

        childImage.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                childTouched = true;
                trySubmit();
            }
        });
    }

    // 家长和孩子都按下后才提交，且只提交一次
    private synchronized void trySubmit() {
        if(childTouched && parentTouched && !submitted) {
            submitted = true;
            showLoading();
            seedPresenter.fetchDmDetail(this, miidoId, dmid);
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();


        if(requestCode == 73) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if(model.getCode() == 0) {
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                setResult(RESULT_OK);
                finish();
            } else {
                // submitted is cleared, yet the screen still closes without RESULT_OK, so the
                // caller does not reload.
                submitted = false;
                ToastUtils.show(model.getMessage());
                finish();

            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        // The base handler runs first, and then the spinner is dismissed here.
        super.onNetworkError(requestCode);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();

        if(requestCode == 73) {
            // Allows a retry: both flags are still true, so any further press resubmits.
            submitted = false;
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();

        if(requestCode == 73) {
            submitted = false;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
