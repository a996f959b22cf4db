/*
 * Abstract list screen that shows a plant's watering records page by page and handles actions on
 * each record, reported by the adapter through SeedCallback. onAfterCreate reads the intent extras
 * and starts the first load. Replies under sequence 306 fill waterRecords and set hasMore2 from
 * the page size. An action stores the record's index in position and sends a request. Replies 207,
 * 208 and 312 then fetch that record's fresh state, and reply 209 copies it onto the stored
 * record. Comments go through SeedCommentEditActivity and return in onActivityResult.
 */
package com.galrerex.miido.seed.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ListBaseActivity;
import com.app.request.ModuleType;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.app.request.service.ModuleFactory;
import com.galrerex.miido.seed.adapter.SeedWaterRecordAdapter;
import com.galrerex.miido.seed.bean.SeedDetailPlantPageModel;
import com.galrerex.miido.teacher.seed.model.SeedWaterRecordDetailModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.SeedCallback;
import com.galrerex.miido.seed.request.SeedRequest;

import java.util.ArrayList;

public abstract class SeedWaterRecordActivity extends ListBaseActivity implements SeedCallback{

    SeedRequest seedPresenter= (SeedRequest) ModuleFactory.getModule(ModuleType.SEEDNEW);

    //浇水记录
    protected ArrayList<SeedWaterRecordModel> waterRecords =new ArrayList<>();
    private SeedWaterRecordAdapter adapter;

    /**
     * myUserId is handed to the adapter as a string; userId is sent with each record request.
     */
    private String userId, myUserId;
    private int type;
    /**
     * False once a page returns fewer than 20 records; checked before loading the next page.
     */
    private boolean hasMore2;
    /**
     * Set when a next page is requested and cleared on any 306 reply, error or network failure, so
     * scrolling cannot send a second request for the same page.
     */
    private boolean pageLoading;

    /**
     * Index of the record last acted on. Every later reply and the comment result read
     * waterRecords.get(position), so this must still match the list.
     */
    protected int position;
    protected long beanId;
    /**
     * These three are kept from onSuccess until the comment editor returns and sendMessage uses
     * them.
     */
    private String targetUserId;
    private boolean isReply;
    private long targetId;
    private String plantForUserId;


    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.layout_empty;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_title_and_pull;
    }

    /**
     * The title is set before readIntentExtras, which already starts the first request.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initTitle();
        readIntentExtras();
        initListener();
    }

    private void readIntentExtras() {
        // Missing extras leave beanId and type at 0.
        beanId=getIntent().getLongExtra("beanid",0);
        plantForUserId=getIntent().getStringExtra("plant_for_user_id");
        userId=getIntent().getStringExtra("user_id");
        myUserId=getIntent().getStringExtra("myUserId");
        type=getIntent().getIntExtra("type",0);
        loadData(true,true);
    }

    private void initTitle() {
        titleText.setText("浇水记录");
    }


    /**
     * Here pages start at 0, held in the inherited pageNumber. A refresh resets it without
     * touching pageLoading; a next page raises it and marks pageLoading.
     */
    private void loadData(boolean refresh,boolean showLoading) {
        if(showLoading){
            showLoading();
        }
        if (refresh) {
            pageNumber = 0;
        } else {
            pageNumber++;
            pageLoading = true;
        }

        seedPresenter.getPlantRecord(this,beanId,plantForUserId,pageNumber,userId);

         // The adapter is built and set on the first load only; later loads reuse it, and it
         // wraps the same waterRecords list.
        if (adapter == null) {
         adapter = new SeedWaterRecordAdapter(
                this, waterRecords, String.valueOf(myUserId), this);
        // type from the intent becomes the adapter's tab index.
        adapter.setTabIndex(type);
        pullRefreshList.setAdapter(adapter);
        }
    }

    private void initListener() {
        // Only bottom loading is set up here, and it is blocked while a page is in flight or after
        // the last page.
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(hasMore2 && !pageLoading)
                    loadData(false,false);
            }
        });
    }

    @Override
    public void onExecute(int sequence, String response) {
        if (isDialogDisabled()) return;
        dismissLoading();
        pullRefreshList.onRefreshComplete();

        if (sequence == 306) {
            pageLoading = false;
            SeedDetailPlantPageModel model = JsonUtils.fromJsonWithDefault(response, SeedDetailPlantPageModel.class,
                    new SeedDetailPlantPageModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                // Page 0 replaces the records and later pages append.
                if (pageNumber == 0) {
                    waterRecords.clear();
                }
                waterRecords.addAll(model.getDatainfo());

                // Example: a full page of 20 keeps hasMore2 true, while a page of 13 ends paging.
                if(model.getDatainfo()!=null&&model.getDatainfo().size()<20){
                    hasMore2=false;
                }else{
                    hasMore2=true;
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                // A failed page is rolled back so the next scroll retries it.
                if (pageNumber > 0) {
                    pageNumber--;
                }
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }

            // Runs after both success and failure so the footer reflects the current record count.
            updateFooter((waterRecords == null || waterRecords.size() == 0),
                    true);
        } else if (207 == sequence) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response,
                    BaseModel.class,
                    new BaseModel());
            if (model.getCode() == 0) {
                // The record is updated locally at once, then its full state is fetched through
                // getWateringState and arrives as sequence 209.
                waterRecords.get(position).setLiked(true);
                adapter.notifyDataSetChanged();

                showLoadingCancelable(false);
                seedPresenter.getWateringState(this, beanId, waterRecords.get(position).getId());
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }

        } else if (208 == sequence) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response,
                    BaseModel.class,
                    new BaseModel());
            if (model.getCode() == 0) {
                // Same as 207, but clears the liked flag before fetching the fresh state.
                waterRecords.get(position).setLiked(false);
                adapter.notifyDataSetChanged();

                showLoadingCancelable(false);
                seedPresenter.getWateringState(this, beanId, waterRecords.get(position).getId());

            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }

        } else if (209 == sequence) {
            SeedWaterRecordDetailModel model = JsonUtils.fromJsonWithDefault(response,
                    SeedWaterRecordDetailModel.class,
                    new SeedWaterRecordDetailModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                SeedWaterRecordModel waterRecodeModel = waterRecords.get(position);
                // Fields are copied only when the ids match, so a reply for a record that no
                // longer sits at position is not written onto another row.
                if (waterRecodeModel.getId() == model.getDatainfo().getId()) {
                    waterRecodeModel.setMessageCount(model.getDatainfo().getMessageCount());
                    waterRecodeModel.setMessages(model.getDatainfo().getMessages());
                    waterRecodeModel.setLikedCount(model.getDatainfo().getLikedCount());
                    waterRecodeModel.setLikes(model.getDatainfo().getLikes());
                    waterRecodeModel.setLiked(model.getDatainfo().isLiked());
                    waterRecodeModel.setWaterInfoItems(model.getDatainfo().getWaterInfoItems());
                    waterRecodeModel.setStatus(model.getDatainfo().getStatus());
                    waterRecodeModel.setRedFlag(model.getDatainfo().isRedFlag());
                }
                adapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }

        } else if (312 == sequence) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response,
                    BaseModel.class,
                    new BaseModel());
            // The 312 reply has no data of its own; on success the record's state is fetched
            // again.
            if (model.getCode() == 0) {
                showLoadingCancelable(false);
                seedPresenter.getWateringState(this, beanId, waterRecords.get(position).getId());
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int sequence, VolleyError error) {
        super.onError(sequence, error);
        // Only the page request rolls back pageNumber and clears pageLoading; other failures are
        // left to the superclass.
        if (sequence == 306) {
            pageLoading = false;
            if (pageNumber > 0) {
                pageNumber--;
            }
        }
    }

    @Override
    public void onNetworkError(int sequence) {
        super.onNetworkError(sequence);
        if (sequence == 306) {
            pageLoading = false;
            if (pageNumber > 0) {
                pageNumber--;
            }
        }
    }

    @Override
    public void onStart2(int position) {
        showLoadingCancelable(false);
        this.position = position;
        // position is stored even when out of range, but a request is sent only for an existing
        // record.
        if(position<waterRecords.size()){
            seedPresenter.waterPlant(this, beanId, waterRecords.get(position).getId());
        }
    }

    @Override
    public void onError3(int position) {
        showLoadingCancelable(false);
        this.position = position;
        // Same bounds check as onStart2, but calls cancelWatering for the record.
        if(position<waterRecords.size()){
            seedPresenter.cancelWatering(this, beanId, waterRecords.get(position).getId());
        }
    }

    @Override
    public void onCancel(int position) {

    }

    @Override
    public void onSuccess(int position, String targetUserId, String messageToName, boolean isReply, long targetId) {
        this.position = position;
        this.targetUserId = targetUserId;
        this.isReply = isReply;
        this.targetId = targetId;
        // The target values stay in fields until the editor's result comes back.
        SeedCommentEditActivity.start(getDialogContext(), 0, messageToName);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // resultCode -1 is Activity.RESULT_OK. Request 0 sends the edited "content" as a message
        // on the record at position.
        if (requestCode == 0 && resultCode == -1) {
            showLoadingCancelable(false);
            String content = intentData.getStringExtra("content");
            seedPresenter.sendMessage(this, beanId, waterRecords.get(position).getId(), targetUserId, content, isReply, targetId);

        } else if (requestCode == 2) {
            LogUtils.getLogger().log("requestCode1aa"+requestCode);
            showLoadingCancelable(false);
            seedPresenter.getWateringState(this, beanId, waterRecords.get(position).getId());
        }
    }
}
