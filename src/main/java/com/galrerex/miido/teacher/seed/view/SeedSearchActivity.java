/*
 * Lets a user search seeds by keyword, either to browse them (a tap opens a seed's detail page)
 * or, when started for a result, to pick up to six seeds and hand them back. On create it restores
 * any preselected seeds from the intent, wires the search bar, hot-word tags and paged list, then
 * sends the first seed service request and opens the keyboard. Pressing Enter, the search button
 * or a hot word goes through search(), which restarts at page 1, and later pages load when the
 * last row becomes visible. Every reply lands in onExecute, which fills the results or hot words
 * and redraws the list and its footers.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedSearchAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.NoticeSeedModel;
import com.galrerex.miido.teacher.seed.model.SeedSearchHotWordModel;
import com.galrerex.miido.teacher.seed.model.SeedSearchModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Search for seeds
 */

public class SeedSearchActivity extends TitleBaseActivity {

    /**
     * Opens the screen in browse mode: isMultipleChoose is false, so the choose bar stays hidden
     * and tapping a result opens its detail page.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedSearchActivity.class);
        intent.putExtra("isMultipleChoose", false);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in pick mode with the seeds already chosen under seedListData. Pressing the
     * choose button returns the edited list under the same key with RESULT_OK.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<NoticeSeedModel> selectedList) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedSearchActivity.class);
        intent.putExtra("seedListData", selectedList);
        intent.putExtra("isMultipleChoose", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_search_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Exceptions from the base setup and from status bar styling are caught and ignored, so
        // the rest of the setup still runs.
        try {
            super.onAfterCreate(savedInstanceState);
            StatusBarUtils.applyStatusBarWhite(this);
        } catch (Exception ex) {
        }

        // Keeps the soft keyboard hidden when the window opens and stops the layout from resizing
        // for it. showKeyboard() opens it on purpose later, after a delay.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        multipleChoose = getIntent().getBooleanExtra("isMultipleChoose", false);
        // In pick mode the preselected seeds are copied into selectedNotices, which is what gets
        // returned, and their ids into selectedIds, which the adapter receives. Both are cleared
        // first so the two always describe the same set.
        if (getIntent().getSerializableExtra("seedListData") != null) {
            selectedNotices.clear();
            selectedNotices.addAll((ArrayList<NoticeSeedModel>) getIntent().getSerializableExtra("seedListData"));
            selectedIds.clear();
            for (int i = 0; i < selectedNotices.size(); i++) {
                selectedIds.add(selectedNotices.get(i).getId());
            }
        }

        // Views must exist before setupPage(), which sets the choose bar and the count text and
        // starts the first request.
        initViews();

        setupPage();
    }

    private void initViews() {
        initSearchBar();

        initListView();

        listLayout = (RelativeLayout) findViewById(R.id.rlList);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        tagLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        // Only one hot-word tag can be selected at a time.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Ignores a tap whose position falls outside the current hot-word list.
                if (hotWords.size() > 0) {
                    if (position < hotWords.size()) {
                        // Puts the tapped word into the box with the cursor at its end, then
                        // searches for it exactly as written.
                        searchInput.setText(hotWords.get(position));
                        searchInput.setSelection(hotWords.get(position).length());
                        search(hotWords.get(position));
                    }
                }
                return false;
            }
        });

        chooseLayout = (RelativeLayout) findViewById(R.id.rlChoose);
        chooseCountText = (TextView) findViewById(R.id.tvChooseCount);
        chooseButton = (Button) findViewById(R.id.btnChoose);
        // The activity handles clicks for the choose, back, clear and search views in onClick.
        chooseButton.setOnClickListener(this);
    }

    private void initSearchBar() {
        backLayout = (LinearLayout) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        backLayout.setOnClickListener(this);

        searchInput = (EditText) this.findViewById(R.id.editSeedSearch);
        searchInput.setFilters(TextInputFilters.getLengthFilters(20));
        clearButton = (ImageView) findViewById(R.id.ivCloseSearch);
        clearButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tvSearch);
        searchButton.setOnClickListener(this);

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Searches only on key release, so one Enter press does not send two requests, one
                // for down and one for up. Returning false passes the key on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && KeyEvent.ACTION_UP == event.getAction()) {
                    search(searchInput.getText().toString().trim());
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();

                // A leading space is removed by resetting the text, and that change runs this
                // watcher again. So "  ab" becomes " ab" and then "ab", one character per pass.
                if (search.length() > 0 && search.charAt(0) == ' ') {
                    //删除空格
                    searchInput.setText(search.substring(1, search.length()));
                } else if (search.trim().length() > 0) {
                    // Any non-blank text shows the clear icon. The current results stay on screen
                    // until a new search is made.
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    //not a search
                    clearButton.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    // Clearing the results and the paging counters makes hasMore() false (0 < 0),
                    // so updateList() shows the empty footer behind the hot-word panel.
                    searchResults.clear();
                    page = 1;
                    loadedCount = 0;
                    totalCount = 0;
                    updateList();
                }
            }
        });
    }

    /**
     * Sets up the result list: footers for the "more" and "empty" states, paging when the last row
     * is visible, item taps, and an adapter bound to searchResults. searchResults is changed in
     * place before the adapter is notified.
     */
    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        moreFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.seed_search_list_null_footer, null);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reruns page 1 without going through search(), so it reuses the keyword already
                // stored.
                SeedSearchActivity.this.refresh(true);
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Loads the next page only while loadedCount < totalCount. onExecute explains how
                // totalCount is estimated.
                if (SeedSearchActivity.this.hasMore()) {
                    SeedSearchActivity.this.loadNextPage();
                }
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Header rows shift adapter positions, so the header count is subtracted
                    // before indexing searchResults. A tap on a header gives a negative index,
                    // which handleItemClick ignores.
                    handleItemClick(position - listView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pull gestures are turned off, so paging depends on the last-item-visible listener.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter gets the live searchResults list, the mode and the selectedIds set, so it
        // can mark which results are picked.
        searchAdapter = new SeedSearchAdapter(getDialogContext(), searchResults, multipleChoose, selectedIds);
        refreshListView.setAdapter(searchAdapter);

        // A finger down on the list hides the keyboard. Returning false lets scrolling and item
        // clicks go on.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 触摸到列表时隐藏键盘
                        hideKeyboard();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * In pick mode a tap toggles the seed. If its id is already selected, it is removed from both
     * selectedNotices and selectedIds. Otherwise it is added as a new NoticeSeedModel that copies
     * the row's id, cover, name and picture. In browse mode the tap opens the seed's detail page
     * instead.
     */
    private void handleItemClick(int position) {
        if (position >= 0) {
            if (multipleChoose) {
                SeedSearchModel.DatainfoBean chooseItem = searchResults.get(position);
                boolean find = false;
                if (selectedIds.contains(chooseItem.getId())) {
                    find = true;
                    for (int i = 0; i < selectedNotices.size(); i++) {
                        NoticeSeedModel item = selectedNotices.get(i);
                        if (item.getId() == chooseItem.getId()) {
                            selectedNotices.remove(i);
                            break;
                        }
                    }
                    selectedIds.remove(chooseItem.getId());
                    updateList();
                }
                if (!find) {
                    //追加选中豆苗
                    if (selectedNotices.size() >= 6) {
                        // With six seeds picked, a tap only shows this toast and changes nothing.
                        // The limit matches the /6 shown by updateChooseCount().
                        ToastUtils.show("最多添加6棵豆苗");
                    } else {
                        NoticeSeedModel tempModel = new NoticeSeedModel();
                        tempModel.setId(chooseItem.getId());
                        tempModel.setCover(chooseItem.getCover());
                        tempModel.setName(chooseItem.getName());
                        tempModel.setPicture(chooseItem.getPicture());
                        selectedNotices.add(tempModel);
                        selectedIds.add(chooseItem.getId());
                        updateList();

                    }
                }
                updateChooseCount();
            } else {
                //点击item展示豆苗详情
                SeedDetailPublishActivity.start(getDialogContext(), 0, searchResults.get(position).getId(), 0);
            }
        }
    }

    /**
     * Shows how many of the six allowed seeds are chosen, for example 3/6.
     */
    private void updateChooseCount() {
        chooseCountText.setText("已选择豆苗（" + selectedNotices.size() + "/6）");
    }

    /**
     * The choose bar is shown only in pick mode. A loading indicator covers the first seed service
     * request, and the keyboard opens so the user can type at once.
     */
    private void setupPage() {
        if (multipleChoose) {
            chooseLayout.setVisibility(View.VISIBLE);
        } else {
            chooseLayout.setVisibility(View.GONE);
        }
        updateChooseCount();
        showLoading();
        seedService.getVideoNotice(this);
        showKeyboard();
    }


    @Override
    public void onExecute(int requestCode, String response) {
        // When isDialogDisabled() is true the reply is dropped before any view is touched.
        if (isDialogDisabled()) return;
        dismissLoading();
        // Loading and refresh states are cleared for every reply, whichever request it answers.
        refreshListView.onRefreshComplete();
        if (requestCode == 256) {
            SeedSearchModel result = JsonUtils.fromJsonWithDefault(response, SeedSearchModel.class, new SeedSearchModel());
            if (result.getCode() == 0 && result.getDatainfo() != null) {
                // Page 1 replaces the results, and later pages are appended.
                if (page == 1) {
                    searchResults.clear();
                }
                searchResults.addAll(result.getDatainfo());
                loadedCount = searchResults.size();
                // No total is sent, so it is estimated: a full page of 10 or more rows means
                // another page may exist, and totalCount is set one page ahead. Example: page 1
                // returns 10, so loaded is 10 and total is 20, and hasMore is true. Page 2 returns
                // 4, so loaded is 14 and total is 14, and paging stops.
                if (result.getDatainfo().size() >= pageSize) {
                    totalCount = loadedCount + pageSize;
                } else {
                    totalCount = loadedCount;
                }
                // A successful reply swaps the hot-word panel for the list even when it has no
                // rows. In that case updateList() shows the empty footer.
                listLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(result.getMessage())) {
                    //查询失败
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(result.getMessage());
                }
            }
            // Runs after failures too, so the footers match the results still held.
            updateList();
        } else if (requestCode == 255) {
            //获取热词列表
            SeedSearchHotWordModel hot = JsonUtils.fromJsonWithDefault(response, SeedSearchHotWordModel.class, new SeedSearchHotWordModel());
            // Code 255 replaces the hot words and rebuilds the tag adapter from them.
            if (hot.getCode() == 0 && hot.getDatainfo() != null) {
                hotWords.clear();
                hotWords.addAll(hot.getDatainfo());
                tagLayout.setAdapter(new SearchTagAdapter(hotWords));
            } else {
                if (TextUtils.isEmpty(hot.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(hot.getMessage());
                }
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        // Unless isDialogDisabled() is true, this stops the loading and refresh states and
        // redraws, so the footer matches the results still held.
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            updateList();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // Same steps as onNetworkError, for errors reported by Volley.
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            updateList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                hideKeyboard();
                SeedSearchActivity.this.finish();
                break;
            case R.id.btnChoose:
                //回调接口
                hideKeyboard();
                Intent data = new Intent();
                // Returns the picked seeds under the same seedListData key that startForResult
                // uses for input, so the caller can pass them straight back next time.
                data.putExtra("seedListData", selectedNotices);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.ivCloseSearch:
                //清空文字
                searchInput.setText("");
                break;
            case R.id.tvSearch:
                //搜索
                search(searchInput.getText().toString().trim());
                break;
        }
    }

    /**
     * Stores the keyword even when it is blank. A blank keyword only shows a toast and sends no
     * request. Otherwise the keyboard is hidden and page 1 is requested with the loading
     * indicator.
     */
    private void search(String key) {
        keyword = key;
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show("请输入豆苗名称或园长姓名");
            return;
        }
        hideKeyboard();
        refresh(true);
    }

    /**
     * Always restarts at page 1. Old results are cleared in onExecute when that page arrives, not
     * here, so the list stays visible until then.
     */
    public void refresh(boolean showTips) {
        if (showTips) showLoading();
        page = 1;
        requestSearch(page);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    /**
     * Advances page before requesting, so onExecute sees page > 1 and appends the reply.
     */
    public void loadNextPage() {
        page += 1;
        requestSearch(page);
    }

    public void requestSearch(int pageNo) {
        // Every page uses the stored keyword and pageSize.
        seedService.searchByKey(this, keyword, pageNo, pageSize);
    }

    ////更新豆苗列表
    public void updateList() {
        // Skipped when isDialogDisabled() is true. Otherwise the adapter is told that
        // searchResults changed, and then the footers are updated.
        if (isDialogDisabled()) return;
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    /**
     * The two flags record whether each footer is attached, so a footer is only added or removed
     * once. With results, the empty footer is removed and the "more" footer follows hasMore().
     * With no results, the "more" footer is removed and the empty footer is shown.
     */
    public void updateFooter() {
        if (searchResults != null && searchResults.size() > 0) {
            if (emptyFooterAdded) {
                listView.removeFooterView(emptyFooter);
                emptyFooterAdded = false;
            }
            if (hasMore()) {
                //再添加
                if (!moreFooterAdded) {
                    listView.addFooterView(moreFooter);
                    moreFooterAdded = true;
                }
            } else {
                if (moreFooterAdded) {
                    listView.removeFooterView(moreFooter);
                    moreFooterAdded = false;
                }
            }
        } else {
            if (moreFooterAdded) {
                listView.removeFooterView(moreFooter);
                moreFooterAdded = false;
            }
            if (!emptyFooterAdded) {
                listView.addFooterView(emptyFooter);
                emptyFooterAdded = true;
            }
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard using the search box's window token, then takes focus off the box.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
    }

    public void showKeyboard() {
        // The work is posted with a 200 ms delay. The keyboard opens only if the box gets focus,
        // and the cursor moves to the end of any text.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchInput.requestFocus()) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                        searchInput.setSelection(searchInput.getText().length());
                    }
                }
            }
        }, 200);
    }

    private RelativeLayout listLayout;
    private LinearLayout searchLayout;
    private LinearLayout backLayout;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView searchButton;
    private TagFlowLayout tagLayout;
    private RelativeLayout chooseLayout;
    private TextView chooseCountText;
    private Button chooseButton;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View moreFooter;
    private View emptyFooter;

    private TeacherSeedApi seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private SeedSearchAdapter searchAdapter;

    /**
     * page is the last page requested, loadedCount is the number of rows held, and totalCount is
     * the estimate from onExecute. hasMore() compares the last two.
     */
    private int page = 1;
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * Rows asked for per page. A reply with at least this many rows is taken to mean another page
     * exists.
     */
    int pageSize = 10;

    /**
     * Live list shared with searchAdapter. It is cleared and filled in place, never replaced.
     */
    private List<SeedSearchModel.DatainfoBean> searchResults = new ArrayList<>();

    private ArrayList<String> hotWords = new ArrayList<>();
    private String keyword = "";
    private boolean multipleChoose = false;//是否以多选的方式进入
    /**
     * Kept in step with selectedNotices by onAfterCreate and handleItemClick.
     */
    private HashSet<Long> selectedIds = new HashSet<>();//用来显示
    private ArrayList<NoticeSeedModel> selectedNotices = new ArrayList<>();//选择之后用来回传

    private boolean moreFooterAdded = false;
    private boolean emptyFooterAdded = false;

    /**
     * Builds one text chip per hot word from seed_search_tag_text. Taps on the chips are handled
     * by the listener set in initViews.
     */
    class SearchTagAdapter extends TagAdapter<String> {
        public SearchTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = (TextView) LayoutInflater.from(getDialogContext()).inflate(R.layout.seed_search_tag_text,
                    parent, false);
            tv.setText(s);
            return tv;
        }
    }
}
