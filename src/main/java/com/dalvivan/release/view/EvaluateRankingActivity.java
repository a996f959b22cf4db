/*
 * Shows a student ranking for a chosen class and school term, with one dropdown list that switches
 * between class choices and term choices. Class items are built lazily from SelectionManager
 * groups, and term items from the school-term reply requested in initList; classIndex and
 * termIndex point into these lists, and their select flags are kept in step. Picking a different
 * row hides the dropdown, updates the header texts and calls loadRanking, which sends the chosen
 * ids through EvaluateApi. onExecute routes replies by request code: ranking replies refill the
 * list drawn by RankingAdapter, and term replies build the term items.
 */
package com.dalvivan.release.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.adapter.CategoryAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.model.EvalCateItem;
import com.dalvivan.release.model.EvalRankingModel;
import com.dalvivan.release.model.EvalSchoolTermVo;
import com.dalvivan.release.model.StudentListModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateRankingActivity extends TitleBaseActivity {
    private TextView schoolTermView;
    private TextView classView;
    /**
     * Overlay that holds the dropdown; its visibility is kept in step with categoryExpanded.
     */
    private View categoryContainer;
    private ListView categoryList;
    private CategoryAdapter categoryAdapter;
    private RankingAdapter rankingAdapter;
    private ListView rankingList;
    private EvaluateApi releaseService = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);
    private EvalRankingModel rankingModel;
    private boolean categoryExpanded = false;
    private int classIndex = 0;
    private int termIndex = 0;
    /**
     * 0 means the dropdown holds class items and 1 means term items; this decides how a row click
     * is handled.
     */
    private int filterType;
    private EvalSchoolTermVo schoolTermVo;
    /**
     * The same list instance is given to CategoryAdapter, so its contents are replaced in place
     * with clear and addAll rather than swapped for a new list.
     */
    private List<EvalCateItem> displayItems = new ArrayList<>();
    /**
     * Filled once on first use; an empty list means not built yet.
     */
    private List<EvalCateItem> classItems = new ArrayList<>();
    /**
     * Stays empty until the school-term reply has been parsed.
     */
    private List<EvalCateItem> termItems = new ArrayList<>();
    private List<EvalRankingModel.RankingEntity> rankingEntities = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EvaluateRankingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_ranking;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initTitleBar();
        bindViews();
        initList();
        showLoading();
        // The first ranking request can go out before the term list arrives from loadSettings. In
        // that case the term id is empty, which asks for the current term, and the first term is
        // marked selected once the list arrives.
        loadRanking();
    }

    private void initTitleBar() {
        titleText.setText("排行榜");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void bindViews() {
        classView = (TextView) findViewById(R.id.id_tv_class);
        classView.setOnClickListener(this);
        schoolTermView = (TextView) findViewById(R.id.id_tv_schoolterm);
        schoolTermView.setOnClickListener(this);
        categoryContainer = findViewById(R.id.ID_VIEW_CATE_CONTENT);
        categoryContainer.setOnClickListener(this);
        categoryList = (ListView) findViewById(R.id.ID_LV_CATEGORY);
        findViewById(R.id.ID_VIEW_EMPTY).setOnClickListener(this);
        findViewById(R.id.id_view_all).setOnClickListener(this);
        rankingList = (ListView) findViewById(R.id.ID_LIST_VIEW);
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width in pixels caps the header image's width.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageView headerImage = (ImageView) findViewById(com.galrerex.miido.lib.R.id.id_iv_bg);
        headerImage.setMaxWidth(metrics.widthPixels);
    }

    private void initList() {
        rankingAdapter = new RankingAdapter();
        rankingList.setAdapter(rankingAdapter);
        // Asks for the term list; the reply comes back to onExecute under schoolTermCode.
        releaseService.loadSettings(this);
        categoryAdapter = new CategoryAdapter(this, displayItems);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (filterType == 0) {
                    // Tapping the row that is already selected only closes the dropdown and does
                    // not reload.
                    if (classIndex == position) {
                        hideCategory();
                    } else {
                        // The old flag is cleared before the new one is set, so exactly one class
                        // stays marked.
                        classItems.get(classIndex).setSelect(false);
                        classItems.get(position).setSelect(true);
                        classIndex = position;
                        hideCategory();
                        refreshHeaderText();
                        showLoading();
                        loadRanking();
                    }
                } else if (filterType == 1) {
                    if (termIndex == position) {
                        hideCategory();
                    } else {
                        // The term branch mirrors the class branch but uses termItems and
                        // termIndex.
                        termItems.get(termIndex).setSelect(false);
                        termItems.get(position).setSelect(true);
                        termIndex = position;
                        hideCategory();
                        refreshHeaderText();
                        showLoading();
                        loadRanking();
                    }
                }
            }
        });
        termIndex = 0;
        classIndex = 0;
    }

    private List<EvalCateItem> getClassItems() {
        // Built only once; later calls return the cached list even if SelectionManager's groups
        // change.
        if (classItems.size() > 0) {
            return classItems;
        }
        List<StudentListModel.DatainfoEntity> groups = SelectionManager.getInstance().getGroups();
        for (int i = 0; i < groups.size(); i++) {
            classItems.add(new EvalCateItem(groups.get(i).getClassname(), groups.get(i).getClassid()));
        }
        // Needs at least one group, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        classItems.get(0).setSelect(true);
        // refreshHeaderText calls getClassItems again, but the list is non-empty by then, so it
        // returns the cache instead of rebuilding.
        refreshHeaderText();
        return classItems;
    }

    private List<EvalCateItem> getTermItems() {
        if (termItems.size() > 0) {
            return termItems;
        }
        // Before the term reply arrives this returns an empty, uncached list, so later calls try
        // again.
        if (schoolTermVo != null && schoolTermVo.getDatainfo() != null) {
            List<EvalSchoolTermVo.DataInfoBean> dataList = schoolTermVo.getDatainfo();
            for (int i = 0; i < dataList.size(); i++) {
                termItems.add(new EvalCateItem(dataList.get(i).getTitle(), dataList.get(i).getSchoolterm()));
            }
        }
        return termItems;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rankingModel = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.id_tv_class:
                // Contents switch only when opening; if the dropdown is already open, this tap
                // just closes it.
                if (!categoryExpanded) {
                    filterType = 0;
                    displayItems.clear();
                    displayItems.addAll(getClassItems());
                    refreshCategoryList();
                }
                toggleCategory();
                break;
            case R.id.id_tv_schoolterm:
                if (!categoryExpanded) {
                    List<EvalCateItem> termList = getTermItems();
                    // With no terms loaded yet, the handler returns before toggling, so the
                    // dropdown does not open.
                    if (termList.size() == 0) {
                        return;
                    }
                    filterType = 1;
                    displayItems.clear();
                    displayItems.addAll(termList);
                    refreshCategoryList();
                }
                toggleCategory();
                break;
            case R.id.ID_VIEW_EMPTY:
            case R.id.id_view_all:
                hideCategory();
                break;
        }
    }

    public void loadRanking() {
        // The first call builds the class list; each id falls back to an empty string when its
        // list is empty.
        String classId = getClassItems().size() > 0 ? getClassItems().get(classIndex).getId() : "";
        String termId = getTermItems().size() > 0 ? getTermItems().get(termIndex).getId() : "";
        releaseService.loadClassTerm(this, classId, termId);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == ServiceEndpoints.topOfClassCode) {
            // An unparsable reply becomes a default model, and any nonzero code leaves the
            // previous rows shown.
            rankingModel = JsonUtils.fromJsonWithDefault(response, EvalRankingModel.class, new EvalRankingModel());
            if (rankingModel.getCode() == 0) {
                rankingEntities.clear();
                // On code 0, getDatainfo must be non-null for addAll.
                rankingEntities.addAll(rankingModel.getDatainfo());
                if (rankingAdapter != null) {
                    rankingAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == ServiceEndpoints.schoolTermCode) {
            // hadTerms is taken before parsing, so only the first reply that fills the list marks
            // a term selected; once cached, a later reply does not rebuild the items.
            boolean hadTerms = termItems.size() > 0;
            schoolTermVo = JsonUtils.fromJsonWithDefault(response, EvalSchoolTermVo.class, new EvalSchoolTermVo());
            if (!hadTerms && getTermItems().size() > 0) {
                // termIndex can only be 0 here, because no term row can be chosen before terms
                // exist, so the first term is marked.
                termItems.get(termIndex).setSelect(true);
                refreshHeaderText();
            }
        }
    }

    private void toggleCategory() {
        if (categoryExpanded) {
            hideCategory();
        } else {
            showCategory();
        }
    }

    private void showCategory() {
        categoryContainer.setVisibility(View.VISIBLE);
        categoryExpanded = true;
    }

    private void hideCategory() {
        categoryContainer.setVisibility(View.GONE);
        categoryExpanded = false;
    }

    private void refreshHeaderText() {
        List<EvalCateItem> terms = getTermItems();
        if (terms.size() > 0) {
            schoolTermView.setText(terms.get(termIndex).getName());
        }
        // The class text is always set, which again relies on at least one class item.
        classView.setText(getClassItems().get(classIndex).getName());
    }

    public void refreshCategoryList() {
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Holds one row's views in the row's tag, so reused rows skip the findViewById lookups.
     */
    public static class RankingViewHolder {
        private ImageView rankingIcon;
        private TextView rankingText;
        private TextView nameText;
        private TextView scoreText;
    }

    class RankingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rankingEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return rankingEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankingViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent; reused rows come in through convertView.
                convertView = LayoutInflater.from(getDialogContext()).inflate(R.layout.item_evaluate_ranking, null);
                holder = new RankingViewHolder();
                holder.rankingIcon = (ImageView) convertView.findViewById(R.id.id_iv_ranking);
                holder.rankingText = (TextView) convertView.findViewById(R.id.id_tv_ranking);
                holder.nameText = (TextView) convertView.findViewById(R.id.id_tv_name);
                holder.scoreText = (TextView) convertView.findViewById(R.id.id_tv_score);
                convertView.setTag(holder);
            } else {
                holder = (RankingViewHolder) convertView.getTag();
            }
            EvalRankingModel.RankingEntity entity = rankingEntities.get(position);
            // The first three positions show a medal image and hide the number: position 2 shows
            // the third image, and position 3 shows the text 4.
            if (position == 0) {
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingText.setVisibility(View.GONE);
                holder.rankingIcon.setImageResource(R.drawable.seed_ranking_1);
            } else if (position == 1) {
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingText.setVisibility(View.GONE);
                holder.rankingIcon.setImageResource(R.drawable.seed_ranking_2);
            } else if (position == 2) {
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingText.setVisibility(View.GONE);
                holder.rankingIcon.setImageResource(R.drawable.seed_ranking_3);
            } else {
                holder.rankingIcon.setVisibility(View.GONE);
                holder.rankingText.setVisibility(View.VISIBLE);
                // Positions 999 and beyond show "..." in place of a number, so the numbers shown
                // stop at 999.
                if (position >= 999) {
                    holder.rankingText.setText("...");
                } else {
                    holder.rankingText.setText((position + 1) + "");
                }
            }
            holder.nameText.setText(entity.getShowName());
            // The score comes from the entity's school count, turned into text by concatenation.
            holder.scoreText.setText(entity.getSchoolcount() + "");
            return convertView;
        }
    }
}
