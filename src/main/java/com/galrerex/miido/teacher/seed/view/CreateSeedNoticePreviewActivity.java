/*
 * Previews a notice before it is published or saved, using only data passed in by start(): time,
 * name, image URL, content items and attached seeds. initView builds the list with the notice
 * header moved into it, a footer strip for seeds and a SeedContentAdapter. initData must run after
 * it, because it writes into those views and into the adapter's list. Pull-to-refresh is disabled,
 * so the network callbacks only clear the loading and refresh indicators. The right title button
 * returns RESULT_OK with no data; tapping a seed in the footer opens its detail screen, and the
 * adapter's voice playback is stopped on destroy.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.NoticeSeedModel;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.util.AppUtils;
import com.util.ImageOptions;

import java.util.ArrayList;

public class CreateSeedNoticePreviewActivity extends TitleBaseActivity {
    private TeacherSeedApi presenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private PullToRefreshListView refreshListView;
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();
    private SeedContentAdapter adapter;
    private ListView listView;
    private View footView;
    private ImageView imageView;

    private boolean isEditNotice = false;
    private String noticeName;
    private String noticeTime;
    private String noticeImage;

    private TextView timeView;//发布时间
    private TextView nameView;//发布内容

    private HorizontalScrollView footScrollView;//底部标签
    private LinearLayout footTagGroup;
    private LinearLayout footLayout;

    private ArrayList<NoticeSeedModel> seedList = new ArrayList<>();

    /**
     * The two ArrayLists go into the intent as Serializable extras, so their elements must be
     * serializable. The keys "lisContent" and "seedListData" must match the getSerializableExtra
     * calls in initData, or the lists arrive as null and stay empty.
     */
    public static void start(Activity content, int requestCode, boolean isEditNotice, String noticeTime, String noticeName, String noticeImage, ArrayList<SeedContentModel> contentList, ArrayList<NoticeSeedModel> seedList) {
        Intent intent = new Intent();
        intent.setClass(content, CreateSeedNoticePreviewActivity.class);
        intent.putExtra("isEditNotice", isEditNotice);
        intent.putExtra("noticeTime", noticeTime);
        intent.putExtra("noticeName", noticeName);
        intent.putExtra("noticeImage", noticeImage);
        intent.putExtra("lisContent", contentList);
        intent.putExtra("seedListData", seedList);
        content.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_seed_notice_preview;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);//设置状态栏
        initView();
        initData();
    }

    /**
     * initListView runs first because the header view it moves into the list holds the image, name
     * and time views found next.
     */
    private void initView() {
        initTitleBar();
        initListView();
        imageView = findViewById(R.id.ivNoticeImage);
        imageView.setOnClickListener(this);
        nameView = findViewById(R.id.tvNoticeName);
        timeView = findViewById(R.id.tvNoticeTime);
    }

    private void initTitleBar() {
        titleText.setText("预览");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("完成");
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        ViewGroup vgTotal = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup vg = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header view must be detached from its layout parent first, because a view that still
        // has a parent cannot be added to the ListView.
        vgTotal.removeView(vg);
        // Header rows inside a ListView need AbsListView.LayoutParams, so the params from the
        // original layout are replaced.
        vg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(vg);

        footView = LayoutInflater.from(this).inflate(R.layout.seed_notice_foot_seed_layout, null);
        footLayout = (LinearLayout) footView.findViewById(R.id.llAllFoot);
        footScrollView = (HorizontalScrollView) footView.findViewById(R.id.ID_SCROLLVIEW);
        footTagGroup = (LinearLayout) footView.findViewById(R.id.ID_GROUP);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addFooterView(footView);

        // Both listeners are empty, and refreshing is switched off just below, so pulls and row
        // taps do nothing.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is passed to the adapter along with contentList, which
        // initData fills afterwards.
        adapter = new SeedContentAdapter(this, contentList, dm.widthPixels);
        refreshListView.setAdapter(adapter);
    }

    private void initData() {
        isEditNotice = getIntent().getBooleanExtra("isEditNotice", false);
        noticeTime = getIntent().getStringExtra("noticeTime");
        noticeName = getIntent().getStringExtra("noticeName");
        noticeImage = getIntent().getStringExtra("noticeImage");
        // Replaces the "完成" text set in initTitleBar with the save string in edit mode or the done
        // string otherwise.
        if (isEditNotice) {
            //编辑模式
            titleRightText.setText(R.string.save);
        } else {
            titleRightText.setText(R.string.done);
        }

        ArrayList<SeedContentModel> templist = (ArrayList<SeedContentModel>) getIntent().getSerializableExtra("lisContent");
        // A missing extra leaves contentList empty; otherwise the adapter's list is cleared and
        // refilled, then notifyDataSetChanged redraws the rows.
        if (templist != null) {
            contentList.clear();
            contentList.addAll(templist);
        }
        adapter.notifyDataSetChanged();

        timeView.setText("发布日期：" + noticeTime);
        nameView.setText(noticeName);

        ArrayList<NoticeSeedModel> templist1 = (ArrayList<NoticeSeedModel>) getIntent().getSerializableExtra("seedListData");
        if (templist1 != null) {
            seedList.clear();
            seedList.addAll(templist1);
        }

        //底部种子列表
        fillSeedFoot(false);
    }

    //刷新成功
    @Override
    public void onExecute(int type, String json) {
        // All three callbacks do the same cleanup, closing the loading dialog and the refresh
        // indicator, unless isDialogDisabled() is true; the two error callbacks call super first.
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        super.onError(type, error);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int type) {
        super.onNetworkError(type);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }

    // 绑定点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Returns RESULT_OK with no intent data; the caller already holds the notice it
                // passed in.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivNoticeImage:
                // The large-image viewer opens only when an image URL was passed in; a null or
                // empty URL ignores the tap.
                if (!TextUtils.isEmpty(noticeImage))
                    MiidoBigImageActivity.start(getDialogContext(), noticeImage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is null if creation ended before initListView ran, hence the check before
        // stopping voice playback.
        if (adapter != null)
            adapter.stopVoice();
    }

    private void fillSeedFoot(boolean scroll) {
        // Existing items are cleared first, so calling this again rebuilds the strip instead of
        // adding duplicates.
        footTagGroup.removeAllViews();
        if (seedList != null && seedList.size() > 0) {
            footLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < seedList.size(); i++) {
                // Inflated with footTagGroup as the parent but not attached, so the item gets
                // LinearLayout params and is added explicitly below.
                final View footSeedItem = LayoutInflater.from(this).inflate(R.layout.item_notice_foot_seed, footTagGroup, false);
                final LinearLayout content = (LinearLayout) footSeedItem.findViewById(R.id.llContent);
                ImageView image = (ImageView) footSeedItem.findViewById(R.id.ivImage);
                TextView textView = (TextView) footSeedItem.findViewById(R.id.tvSeedName);
                NoticeSeedModel model = seedList.get(i);
                textView.setText(model.getName());
                // A non-empty cover URL takes priority and is loaded through ImageLoader.
                // Otherwise a numeric picture value picks a built-in style: for example "2" gives
                // style3 and "3" gives style4. Any other number, or a non-numeric value, falls
                // back to style1.
                if (TextUtils.isEmpty(model.getCover())) {
                    if (AppUtils.isNumeric(model.getPicture())) {
                        switch (Integer.parseInt(model.getPicture())) {
                            case 0:
                                image.setImageResource(R.drawable.ic_seed_new_style1_list10);
                                break;
                            case 1:
                                image.setImageResource(R.drawable.ic_seed_new_style2_list10);
                                break;
                            case 2:
                                image.setImageResource(R.drawable.ic_seed_new_style3_list10);
                                break;
                            case 3:
                                image.setImageResource(R.drawable.ic_seed_new_style4_list10);
                                break;
                            default:
                                image.setImageResource(R.drawable.ic_seed_new_style1_list10);
                                break;
                        }
                    } else {
                        image.setImageResource(R.drawable.ic_seed_new_style1_list10);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(model.getCover(), image, ImageOptions.getDisplayOptions());
                }
                content.setOnClickListener(itemClickListener);
                // The tag stores the item's index in seedList, and itemClickListener reads it back
                // to find which seed was tapped.
                content.setTag(i);
                footTagGroup.addView(footSeedItem);
            }
        } else {
            // With no seeds the whole footer block is hidden rather than left as an empty strip.
            footLayout.setVisibility(View.GONE);
        }
        if (scroll) {
            // The 100 ms delay lets the newly added items be laid out before fullScroll moves the
            // strip to its right end, so the last tag shows.
            footScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when fillSeedFoot attaches
     * it. One listener serves every footer item and tells them apart only by their tags.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer set in fillSeedFoot; the cast unboxes it and throws if a view
            // without such a tag is clicked.
            int position = (int) view.getTag();
            SeedDetailPublishActivity.start(getDialogContext(), seedList.get(position).getId(), 0);
        }
    };


}
