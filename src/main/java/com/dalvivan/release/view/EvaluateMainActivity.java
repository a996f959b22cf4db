/*
 * Runs the teacher's "发评价" screen: shows the teacher's classes as tabs and the chosen class's
 * students in a grid, then sends a reward or criticism template to one student or a
 * multi-selection. Class and template data come either from the SelectionManager cache at creation
 * or from the responses of two releaseModel requests handled in onExecute, and each fresh result
 * is cached back into SelectionManager. The current class is whichever visibleClasses entity has
 * its select flag set, and most refresh helpers read it through getSelectedClassIndex. The
 * ListMode field decides whether a student tap opens the send dialog directly or toggles that
 * student in SelectionManager's multi-selection. Sub-screens started with request codes 10 to 13
 * report back through onActivityResult, which refreshes counts or reloads the data.
 */
package com.dalvivan.release.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.honor.view.HonorActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.adapter.TextItemAdapter;
import com.dalvivan.release.adapter.EvalTemplateAdapter;
import com.dalvivan.release.adapter.StudentClassAdapter;
import com.dalvivan.release.adapter.StudentGridAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.model.EvalTemplate;
import com.dalvivan.release.model.EvalTemplateModel;
import com.dalvivan.release.model.StudentEntity;
import com.dalvivan.release.model.StudentListModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 教师端：发评价首页
 */
public class EvaluateMainActivity extends TitleBaseActivity {

    private TextView studentNumText;
    private TextView selectNumText;
    private GridView studentGrid;
    private ListView classList;
    private ViewGroup classesContainer;
    private ViewGroup subClassView;
    private TextView moreClassText;
    private TextView allSelectText;
    private TextView rankingText;
    private View emptyView;
    private View manageEvalView;
    private PopupWindow popupWindow;

    private View popupView;
    private Dialog operationDialog;
    private Dialog sendDialog;
    private View sendDialogView;

    /**
     * Request object for this screen's network calls; its responses are delivered to onExecute
     * with a request code.
     */
    private EvaluateApi releaseModel = (EvaluateApi) ParentModuleFactory
            .getParentModule(ModuleType.RELEASE);
    private StudentListModel studentListModel;
    private EvalTemplateModel evalTemplateModel;
    /**
     * Holds the model's own class list after populateClasses, so it is replaced by reference
     * rather than copied.
     */
    private List<StudentListModel.DatainfoEntity> classInfos = new ArrayList<>();
    /**
     * Up to four classes shown as tabs; the index of each entity here equals the index of its tab
     * view in classesContainer.
     */
    private List<StudentListModel.DatainfoEntity> visibleClasses = new ArrayList<>();
    /**
     * Classes offered in the "more" dropdown; the dropdown adapter holds this instance, so it is
     * only cleared and refilled, never reassigned.
     */
    private List<StudentListModel.DatainfoEntity> overflowClasses = new ArrayList<>();
    /**
     * Students shown in the grid; the grid adapter holds this exact list, so it is always refilled
     * in place.
     */
    private List<StudentEntity> students = new ArrayList<>();
    /**
     * Criticism templates shown in the send dialog, possibly cut short, always ending with a "更多"
     * entry.
     */
    private List<EvalTemplate> criticismTemplates = new ArrayList<>();
    /**
     * Reward templates shown in the send dialog, possibly cut short, always ending with a "更多"
     * entry.
     */
    private List<EvalTemplate> rewardTemplates = new ArrayList<>();
    private StudentClassAdapter studentListAdapter;
    private StudentGridAdapter studentGridAdapter;
    private EvalTemplateAdapter criticismAdapter;
    private EvalTemplateAdapter rewardAdapter;
    /**
     * Starts in normal mode; switchMode must run after every change so the title bar, counters and
     * adapters follow the new value.
     */
    private ListMode mode = ListMode.ModeNormal;
    private View templateHintView;
    /**
     * Template chosen in the send dialog, or null; the send button refuses to submit while this is
     * null.
     */
    private EvalTemplate selectedTemplate;
    private TextView selectText;
    private TextView beansView;
    private TextView contentView3;
    private TextView sendTextView;

    /**
     * Counts responses received in onExecute so the loading indicator shown for the two start-up
     * requests is hidden only when the second arrives.
     */
    private int requestCount = 0;

    /**
     * Starts this screen without a request code, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EvaluateMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_main;
    }

    /**
     * Fills the screen from the cache when one exists and then always issues both requests, so
     * cached data shows at once and is replaced when fresh responses arrive.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        setupTitleBar();
        bindViews();
        setupAdapters();
        // A missing cached student list means nothing can be drawn yet, so loading is shown and
        // the response counter restarts at zero.
        if (SelectionManager.getInstance().getStudentList() == null) {
            showLoading();
            requestCount = 0;
        } else {
            studentListModel = SelectionManager.getInstance().getStudentList();
            evalTemplateModel = SelectionManager.getInstance().getTemplate();
            // createPopupWindow must run before updateEmptyState, which reads popupView.
            createPopupWindow();
            updateEmptyState();
            populateClasses();
            loadStudents();
            updateStudentCount();
            // The template cache can be empty while the student cache is not; templates then wait
            // for their response.
            if (evalTemplateModel != null) {
                loadTemplates();
            }
        }
        // Both calls send requests whose results arrive in onExecute; despite the names, neither
        // registers or unregisters anything.
        registerCallback();
        unregisterCallback();
    }

    /**
     * Sets the title and makes both right-hand title controls visible; "多选" is the label that
     * onClick treats as the switch into multi-select mode.
     */
    private void setupTitleBar() {
        titleText.setText("发评价");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.icon_more_2);
        titleRightSubLayout.setVisibility(View.VISIBLE);
        titleRightSubText.setVisibility(View.VISIBLE);
        titleRightSubText.setText("多选");
    }

    /**
     * Finds the views and routes their clicks to this activity's onClick.
     */
    private void bindViews() {
        studentNumText = (TextView) findViewById(R.id.id_tv_stu_num);
        selectNumText = (TextView) findViewById(R.id.id_tv_select_num);
        studentGrid = (GridView) findViewById(R.id.id_grid_view);
        classList = (ListView) findViewById(R.id.id_list_view);
        classesContainer = (ViewGroup) findViewById(R.id.id_view_classes);
        subClassView = (ViewGroup) findViewById(R.id.id_view_sub_class);
        subClassView.setOnClickListener(this);
        moreClassText = (TextView) findViewById(R.id.id_tv_more_class);
        moreClassText.setOnClickListener(this);
        allSelectText = (TextView) findViewById(R.id.id_tv_all_select);
        allSelectText.setOnClickListener(this);
        rankingText = (TextView) findViewById(R.id.id_tv_ranking);
        rankingText.setOnClickListener(this);
        emptyView = findViewById(R.id.id_view_empty);
        //老师管理评价标签按钮
        manageEvalView = findViewById(R.id.id_tv_manage_eval);
        manageEvalView.setOnClickListener(this);
        manageEvalView.setSelected(true);
    }

    /**
     * Builds the title-bar popup menu; measure(0, 0) measures the inflated layout with unspecified
     * specs so the popup can be given its natural width and height before it is ever shown.
     */
    public void createPopupWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popwin_evaluate_layout, titleRightLayout, false);
        view.measure(0, 0);
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        // A background drawable is set so that, together with outside-touchable and focusable, a
        // tap outside the popup or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // All five menu entries are handled by onClick, which starts the matching screen and
        // closes the popup.
        view.findViewById(R.id.ID_VIEW_0).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_1).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_2).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_3).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_4).setOnClickListener(this);

        // Kept so updateEmptyState can restyle a menu entry; each successful student load builds a
        // new popup and replaces this reference.
        popupView = view;
    }

    /**
     * Both adapters are bound to the field lists once, which is why later updates mutate those
     * lists in place and call notifyDataSetChanged.
     */
    private void setupAdapters() {
        studentGridAdapter = new StudentGridAdapter(this, students);
        studentGrid.setAdapter(studentGridAdapter);
        studentGrid.setOnItemClickListener(studentItemClickListener);
        studentGrid.setOnItemLongClickListener(studentItemLongClickListener);

        studentListAdapter = new StudentClassAdapter(this, overflowClasses, selectAllListener);
        classList.setAdapter(studentListAdapter);
        classList.setOnItemClickListener(classItemClickListener);
    }

    private void registerCallback() {
        releaseModel.loadUserInfo(this);
    }

    private void unregisterCallback() {
        releaseModel.loadBaseInfo(this);
    }

    /**
     * Handles every response from releaseModel and dispatches on the request code; responses that
     * arrive while dialogs are disabled are ignored entirely.
     */
    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        // At start-up two requests are in flight: the first response sees 0 and keeps loading
        // visible, the second sees 1 and hides it; later single reloads always see 2 or more and
        // hide it at once.
        if (requestCount >= 1) {
            dismissLoading();
        }
        requestCount++;

        if (requestCode == ServiceEndpoints.teacherStudentCode) {//获取班级学生
            // The result string is parsed into the model with a fresh instance supplied as the
            // fallback, and only code 0 is treated as success.
            StudentListModel module = JsonUtils.fromJsonWithDefault(result, StudentListModel.class,
                    new StudentListModel());
            if (module.getCode() == 0) {
                studentListModel = module;
                createPopupWindow();
                updateEmptyState();
                // Cached so that the next opening of this screen can draw immediately from
                // SelectionManager.
                SelectionManager.getInstance().setStudentList(studentListModel);
                // populateClasses must run before loadStudents and updateStudentCount because both
                // look up the selected class it sets.
                populateClasses();
                loadStudents();
                updateStudentCount();
            } else {
                CommonUtils.showToast(this, module.getMessage());
            }
        } else if (requestCode == ServiceEndpoints.evalTemplateCode) {//获取评价模板
            EvalTemplateModel module = JsonUtils.fromJsonWithDefault(result, EvalTemplateModel.class,
                    new EvalTemplateModel());
            if (module.getCode() == 0) {
                evalTemplateModel = module;
                // The cache is updated before loadTemplates so any later open reads the same
                // template lists.
                SelectionManager.getInstance().setTemplate(evalTemplateModel);
                loadTemplates();
            } else {
                CommonUtils.showToast(this, module.getMessage());
            }
        } else if (requestCode == ServiceEndpoints.sendEvaluateCode) {//发评价
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class,
                    new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show("发送成功");
                // On success SelectionManager applies the template's type and bean value to the
                // students it holds, and multi-select mode is left; switchMode already refreshes
                // both adapters, so the else branch refreshes them itself.
                sendDialog.dismiss();
                SelectionManager.getInstance().applyEvaluation(
                        selectedTemplate.getType(), selectedTemplate.getBeans());
                if (mode == ListMode.ModeMultiSelect) {
                    mode = ListMode.ModeNormal;
                    switchMode();
                } else {
                    studentGridAdapter.notifyDataSetChanged();
                    studentListAdapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }
        }
    }

    /**
     * Splits the classes into at most four tabs and an overflow list, then selects the first tab.
     * With six classes, tabs get indexes 0 to 3 and the dropdown gets subList(3, 6), which is
     * indexes 3, 4 and 5, so the fourth class appears in both; with three classes all are tabs and
     * the "more" link is hidden.
     */
    private void populateClasses() {
        if (studentListModel == null) {
            return;
        }
        classInfos.clear();
        visibleClasses.clear();
        overflowClasses.clear();
        classInfos = studentListModel.getDatainfo();
        // With no classes the method stops after clearing the lists, leaving no class selected, so
        // later lookups of the selected class return -1.
        if (classInfos == null || classInfos.size() == 0) {
            return;
        }

        int classSize = classInfos.size();
        int maxVisibleClasses = 4;
        int visibleCount = classSize > maxVisibleClasses ? maxVisibleClasses : classInfos.size();
        for (int i = 0; i < visibleCount; i++) {
            visibleClasses.add(classInfos.get(i));
        }
        if (classSize > maxVisibleClasses) {
            overflowClasses.addAll(classInfos.subList(maxVisibleClasses - 1, classInfos.size()));
        }

        classesContainer.removeAllViews();
        int classIndex = 0;
        for (StudentListModel.DatainfoEntity info : visibleClasses) {
            classesContainer.addView(createClassTab(info, classIndex), createTabLayoutParams());
            classIndex++;
        }

        // The dropdown adapter already holds overflowClasses, so only a refresh is needed here.
        if (overflowClasses.size() > 0) {
            studentListAdapter.notifyDataSetChanged();
            moreClassText.setVisibility(View.VISIBLE);
        } else {
            moreClassText.setVisibility(View.GONE);
        }

        // The first tab becomes the current class; at least one visible class exists because the
        // empty case returned earlier.
        visibleClasses.get(0).setSelect(true);
        updateClassTabs();
    }

    /**
     * Expects getDatainfo to be non-null. With no classes the title actions are hidden and the
     * empty view shown, and special-role users still get the manage-tags button; otherwise
     * special-role users get a selector background on the fourth popup item.
     */
    private void updateEmptyState() {
        if (studentListModel.getDatainfo().size() == 0) {
            titleRightSubLayout.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (UserSession.hasSpecialRole()) {
                manageEvalView.setVisibility(View.VISIBLE);
            }
        } else {
            if (UserSession.hasSpecialRole()) {
                popupView.findViewById(R.id.ID_VIEW_3)
                        .setBackgroundResource(com.galrerex.miido.lib.R.drawable.popup_item_selector);
            }
            titleRightSubLayout.setVisibility(View.VISIBLE);
            titleRightLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-syncs tab selection state and text from visibleClasses by position, which is how a class
     * swapped in from the dropdown renames the fourth tab.
     */
    private void updateClassTabs() {
        int childCount = classesContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView item = (TextView) classesContainer.getChildAt(i);
            StudentListModel.DatainfoEntity entity = visibleClasses.get(i);
            item.setSelected(entity.isSelect());
            item.setText(entity.getClassname());
        }
    }

    /**
     * Copies the current class's students into the grid in their original order and resets the
     * sort toggle, so switching class always shows the unsorted list.
     */
    private void loadStudents() {
        if (studentListModel == null) {
            return;
        }
        int selectedClassIndex = getSelectedClassIndex();
        // No selected class means the grid keeps whatever it showed before.
        if (selectedClassIndex == -1) {
            return;
        }
        StudentListModel.DatainfoEntity entity = visibleClasses.get(selectedClassIndex);
        students.clear();
        students.addAll(entity.getStudent());
        studentGridAdapter.notifyDataSetChanged();
        rankingText.setSelected(false);
        updateRankingText();
    }

    /**
     * Rebuilds the dialog grids from the template model. Criticism is cut to its first 6 only when
     * there are more than 7, so 8 items give 6 plus "更多" and exactly 7 give 7 plus "更多"; reward is
     * cut to 10 only above 11, so 12 give 11 entries and 11 give 12.
     */
    private void loadTemplates() {
        EvalTemplateModel templateModel = evalTemplateModel;
        int criticismSize = templateModel.getDatainfo().getCriticism().size();
        criticismTemplates.clear();
        if (criticismSize > 7) {
            criticismTemplates.addAll(templateModel.getDatainfo().getCriticism().subList(0, 6));
        } else {
            criticismTemplates.addAll(templateModel.getDatainfo().getCriticism());
        }
        // These "更多" entries are recognized by their type value in onTemplateSelected and open the
        // publish screen instead of being selected.
        criticismTemplates.add(new EvalTemplate("更多", TemplateType.TypeMoreCriticism.ordinal()));

        int rewardSize = templateModel.getDatainfo().getReward().size();
        rewardTemplates.clear();
        if (rewardSize > 11) {
            rewardTemplates.addAll(templateModel.getDatainfo().getReward().subList(0, 10));
        } else {
            rewardTemplates.addAll(templateModel.getDatainfo().getReward());
        }
        rewardTemplates.add(new EvalTemplate("更多", TemplateType.TypeMoreReward.ordinal()));

        // Only has an effect when the send dialog is open, so a template reload done after editing
        // tags keeps the open dialog consistent.
        refreshSendDialog();
    }

    /**
     * After templates reload, the old selectedTemplate object no longer belongs to the lists, so
     * the matching new object is looked up by id, first among all rewards and then among all
     * criticisms. A match becomes the selection again, even one past the cut-off that the grid
     * does not show; no match clears the selection and greys out the send button.
     */
    private void refreshSendDialog() {
        if (sendDialog == null || !sendDialog.isShowing()) {
            return;
        }
        EvalTemplate matchedTemplate = null;
        EvalTemplate currentTemplate = null;
        if (selectedTemplate != null) {
            currentTemplate = findTemplateById(evalTemplateModel.getDatainfo().getReward(), selectedTemplate.getId());
            if (currentTemplate == null) {
                currentTemplate = findTemplateById(evalTemplateModel.getDatainfo().getCriticism(), selectedTemplate.getId());
            }
            matchedTemplate = currentTemplate;
        }
        if (matchedTemplate == null) {
            selectedTemplate = null;
            templateHintView.setVisibility(View.GONE);
            sendTextView.setSelected(false);
        } else {
            selectedTemplate = matchedTemplate;
            selectedTemplate.setSelect(true);
            showSelectedTemplate();
        }
        rewardAdapter.notifyDataSetChanged();
        criticismAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search returning the first template with the given id, or null when none matches or
     * the list is empty.
     */
    private EvalTemplate findTemplateById(List<EvalTemplate> templates, int id) {
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getId() == id) {
                return templates.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the index of the first visible class whose select flag is set, or -1 when none is;
     * callers that index visibleClasses with this value without checking assume a class is
     * selected.
     */
    private int getSelectedClassIndex() {
        if (visibleClasses == null) {
            return -1;
        }
        int classCount = visibleClasses.size();
        for (int i = 0; i < classCount; i++) {
            if (visibleClasses.get(i).isSelect()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes the class at this tab index the only selected one, then reloads the grid and both
     * counters and closes the dropdown if it is open.
     */
    private void selectClass(int classIndex) {
        if (classIndex > visibleClasses.size()) {
            return;
        }
        clearClassSelection();
        StudentListModel.DatainfoEntity entity = visibleClasses.get(classIndex);
        entity.setSelect(true);
        updateClassTabs();
        loadStudents();
        updateStudentCount();
        updateSelectedCount();
        if (subClassView.getVisibility() == View.VISIBLE) {
            subClassView.setVisibility(View.GONE);
        }
    }

    private void clearClassSelection() {
        int classSize = visibleClasses.size();
        for (int i = 0; i < classSize; i++) {
            visibleClasses.get(i).setSelect(false);
        }
    }

    /**
     * Builds one class tab; the tag stores its index in visibleClasses, which
     * classTabClickListener passes to selectClass, and the selectors give selected tabs their
     * highlighted colour and background.
     */
    private TextView createClassTab(StudentListModel.DatainfoEntity entity, int classIndex) {
        TextView textView = new TextView(this);
        textView.setText(entity.getClassname());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColorStateList(
                R.color.tab_category_text_color_selector));
        textView.setBackgroundResource(R.drawable.tab_item_selector);
        textView.setOnClickListener(classTabClickListener);
        textView.setTag(classIndex);
        return textView;
    }

    /**
     * Weight 1 with wrap-content width lets the tabs share the container width; the bottom margin
     * is in raw pixels because it is not converted from dp.
     */
    private LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.bottomMargin = 10;
        return params;
    }

    /**
     * Central click handler for the title bar, popup menu and screen controls; the tag screens are
     * launched with 11, which onActivityResult answers by reloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_0:
                EvaluateRankingActivity.start(this);
                dismissPopup();
                break;
            case R.id.ID_VIEW_1:
                EvaluateRecordActivity.start(this);
                dismissPopup();
                break;
            case R.id.ID_VIEW_2:
                EvaluateMyTagActivity.launch(this, 11, 1);
                dismissPopup();
                break;
            case R.id.ID_VIEW_3:
                EvaluateMyTagActivity.launch(this, 11, 2);
                dismissPopup();
                break;
            case R.id.ID_VIEW_4:
                EvaluateTagActivity.start(this, 11, 1, 0);
                dismissPopup();
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                // In multi-select mode the left title control reads "取消" and leaves that mode
                // instead of closing the screen.
                if (mode == ListMode.ModeNormal) {
                    finish();
                } else if (mode == ListMode.ModeMultiSelect) {
                    mode = ListMode.ModeNormal;
                    switchMode();
                }
                break;
            case R.id.ID_VIEW_TITLE_RIGHT: {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // Positions the popup so its right edge sits rightOffset pixels right of
                        // the anchor's centre: with offset 20, anchor width 100 and popup width
                        // 180, xOffset is 20 + 50 - 180 = -110, so the popup spans from 110 px
                        // left of the anchor to 70 px right of its left edge.
                        int rightOffset = getResources()
                                .getDimensionPixelSize(R.dimen.home_right_window_offest);
                        int xOffset = rightOffset + titleRightLayout.getWidth() / 2
                                - popupWindow.getWidth();
                        popupWindow.showAsDropDown(titleRightLayout, xOffset, 0);
                    }
                }
                break;
            }
            case R.id.ID_VIEW_TITLE_RIGHT1: {
                // The same control enters multi-select mode and, once there, acts as "完成": it
                // opens the send dialog for the selected students or asks the user to select some.
                if (mode == ListMode.ModeNormal) {
                    mode = ListMode.ModeMultiSelect;
                    switchMode();
                } else {
                    subClassView.setVisibility(View.GONE);
                    String selectedNames = SelectionManager.getInstance().getSelectedNames();
                    if (TextUtils.isEmpty(selectedNames)) {
                        ToastUtils.show("请选择学生");
                    } else {
                        showSendDialog(selectedNames);
                    }
                }
                break;
            }
            case R.id.id_view_sub_class:
                subClassView.setVisibility(View.GONE);
                break;
            case R.id.id_tv_more_class:
                if (subClassView.getVisibility() == View.VISIBLE) {
                    subClassView.setVisibility(View.GONE);
                } else {
                    subClassView.setVisibility(View.VISIBLE);
                    studentListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.id_tv_manage_eval://老师管理评价标签
                EvaluateTagActivity.start(this, 11, 1, 0);
                break;
            // Toggles whole-class selection for the current class, mirrors it into
            // SelectionManager and refreshes the grid, counter and title.
            case R.id.id_tv_all_select: {
                if (visibleClasses.size() > 0 && getSelectedClassIndex() != -1) {
                    StudentListModel.DatainfoEntity entity = visibleClasses.get(getSelectedClassIndex());
                    boolean isSelectAll = entity.isSelectAll();
                    entity.setSelectAll(!isSelectAll);
                    allSelectText.setSelected(!isSelectAll);
                    SelectionManager.getInstance().setGroupSelected(entity, !isSelectAll);
                    studentGridAdapter.notifyDataSetChanged();
                    updateSelectedCount();
                    updateTitle();
                }
                break;
            }
            case R.id.id_tv_ranking: {
                // Sorting works on a copy of the class list, so switching it off can restore the
                // original order from the class entity.
                int selectedIndex = getSelectedClassIndex();
                if (selectedIndex == -1) {
                    break;
                }
                StudentListModel.DatainfoEntity entity = visibleClasses.get(selectedIndex);
                if (rankingText.isSelected()) {
                    rankingText.setSelected(false);
                    students.clear();
                    students.addAll(entity.getStudent());
                    studentGridAdapter.notifyDataSetChanged();
                } else {
                    rankingText.setSelected(true);
                    List<StudentEntity> rankedStudents = new ArrayList<>();
                    rankedStudents.addAll(entity.getStudent());
                    // Ordering comes from StudentEntity's own compareTo.
                    Collections.sort(rankedStudents);
                    students.clear();
                    students.addAll(rankedStudents);
                    studentGridAdapter.notifyDataSetChanged();
                }
                updateRankingText();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows "取消" while the sorted order is active and "排序" otherwise.
     */
    private void updateRankingText() {
        if (rankingText.isSelected()) {
            rankingText.setText("取消");
        } else {
            rankingText.setText("排序");
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Back first closes the dropdown or leaves multi-select mode; only when neither applies does
     * it close the screen.
     */
    @Override
    public void onBackPressed() {
        if (subClassView.getVisibility() != View.VISIBLE && mode == ListMode.ModeNormal) {
            super.onBackPressed();
        } else {
            subClassView.setVisibility(View.GONE);
            mode = ListMode.ModeNormal;
            switchMode();
        }
    }

    /**
     * The class entities stay referenced by the cached student list in SelectionManager, so their
     * tab selection flags are cleared as the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearClassSelection();
    }

    /**
     * Request code 10 comes from the selected-students screen, 11 from the tag screens, and 12 or
     * 13 from the publish and honor screens started in this file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            updateTitle();
            updateSelectedCount();
            studentListAdapter.notifyDataSetChanged();
            studentGridAdapter.notifyDataSetChanged();
            // selectText exists only once the send dialog has been built; the dialog is closed
            // when the selection became empty or when the result code is 100.
            if (selectText != null) {
                String selected = SelectionManager.getInstance().getSelectedNames();
                selectText.setText("已选：" + selected);
                if (TextUtils.isEmpty(selected) && sendDialog != null) {
                    sendDialog.dismiss();
                }
            }
            if (resultCode == 100 && sendDialog != null) {
                sendDialog.dismiss();
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                showLoading();
                unregisterCallback();
            }
        } else if (requestCode == 12 || requestCode == 13) {
            if (resultCode == RESULT_OK) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                mode = ListMode.ModeNormal;
                switchMode();
            }
            showLoading();
            unregisterCallback();
        }
    }

    /**
     * Shows "学生列表 N人" for the current class only in normal mode, so a class of 32 reads "学生列表
     * 32人"; in multi-select mode the line is hidden.
     */
    private void updateStudentCount() {
        if (mode == ListMode.ModeNormal) {
            int classIndex = getSelectedClassIndex();
            if (classIndex != -1) {
                StudentListModel.DatainfoEntity entity = visibleClasses.get(classIndex);
                studentNumText.setText("学生列表 " + entity.getStudent().size() + "人");
                studentNumText.setVisibility(View.VISIBLE);
            }
        } else {
            studentNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Only in multi-select mode: when every student of the current class is selected it reads
     * "本班已选：全班", otherwise the count, so 5 of 30 gives "本班已选：5人"; the all-select control follows
     * the class's flag.
     */
    private void updateSelectedCount() {
        if (mode != ListMode.ModeNormal) {
            int classIndex = getSelectedClassIndex();
            if (classIndex == -1) {
                return;
            }
            StudentListModel.DatainfoEntity entity = visibleClasses.get(classIndex);
            int selectedCount = SelectionManager.getInstance().countSelected(entity);
            int studentCount = entity.getStudent().size();
            if (selectedCount == studentCount) {
                selectNumText.setText("本班已选：全班");
            } else {
                selectNumText.setText("本班已选：" + selectedCount + "人");
            }
            allSelectText.setSelected(entity.isSelectAll());
        }
    }

    /**
     * In multi-select mode the title shows the total selected across all classes as kept by
     * SelectionManager.
     */
    private void updateTitle() {
        if (mode == ListMode.ModeNormal) {
            titleText.setText("发评价");
        } else if (mode == ListMode.ModeMultiSelect) {
            titleText.setText("全部已选" + SelectionManager.getInstance().getSelectedCount() + "人");
        }
    }

    /**
     * Applies the current mode to the title bar and counters, tells SelectionManager the mode and
     * redraws both lists; the counter text cleared for normal mode is refilled by
     * updateStudentCount right after.
     */
    private void switchMode() {
        if (mode == ListMode.ModeNormal) {
            titleLeftIcon.setVisibility(View.VISIBLE);
            titleLeftText.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightSubText.setText("多选");
            rankingText.setVisibility(View.VISIBLE);
            selectNumText.setVisibility(View.GONE);
            allSelectText.setVisibility(View.GONE);
            studentNumText.setText("");
        } else if (mode == ListMode.ModeMultiSelect) {
            titleLeftIcon.setVisibility(View.GONE);
            titleLeftText.setVisibility(View.VISIBLE);
            titleRightLayout.setVisibility(View.GONE);
            titleLeftText.setText("取消");
            titleRightSubText.setText("完成");
            rankingText.setVisibility(View.GONE);
            selectNumText.setVisibility(View.VISIBLE);
            allSelectText.setVisibility(View.VISIBLE);
            updateSelectedCount();
        }
        updateStudentCount();
        updateTitle();
        SelectionManager.getInstance().applyMode(mode);
        studentGridAdapter.notifyDataSetChanged();
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the send dialog once and reuses it; every call updates the selected-names line and
     * clears any previous template choice, so the dialog always opens with nothing chosen.
     */
    private void showSendDialog(String selectedNames) {
        if (sendDialog == null) {
            sendDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.dialog_evaluate_send, null);
            rewardAdapter = new EvalTemplateAdapter(getDialogContext(), rewardTemplates);
            GridView rewardGrid = (GridView) contentView.findViewById(R.id.id_grid_view_reward);
            rewardGrid.setAdapter(rewardAdapter);
            rewardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EvalTemplate template = rewardTemplates.get(position);
                    onTemplateSelected(template);
                }
            });
            criticismAdapter = new EvalTemplateAdapter(getDialogContext(), criticismTemplates);
            GridView criticismGrid = (GridView) contentView.findViewById(R.id.id_grid_view_criticism);
            criticismGrid.setAdapter(criticismAdapter);
            criticismGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EvalTemplate template = criticismTemplates.get(position);
                    onTemplateSelected(template);
                }
            });
            TextView hintView = (TextView) contentView.findViewById(R.id.id_tv_hint);
            SpannableString hintSpan = new SpannableString(hintView.getText());
            // Colours the first four characters of the hint text taken from the layout.
            hintSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#feae03")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintView.setText(hintSpan);
            beansView = (TextView) contentView.findViewById(R.id.id_tv_beans);
            contentView3 = (TextView) contentView.findViewById(R.id.id_tv_content);
            sendTextView = (TextView) contentView.findViewById(R.id.id_tv_send);
            sendTextView.setOnClickListener(actionClickListener);
            templateHintView = contentView.findViewById(R.id.id_view_template_hint);
            templateHintView.setOnClickListener(actionClickListener);
            selectText = (TextView) contentView.findViewById(R.id.id_tv_select_text);
            selectText.setOnClickListener(actionClickListener);
            contentView.findViewById(R.id.id_tv_setting_reward).setOnClickListener(actionClickListener);
            contentView.findViewById(R.id.id_tv_setting_criticism).setOnClickListener(actionClickListener);
            sendDialogView = contentView;
            sendDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its content is added, so the AlertDialog's own window
            // content is set up first and this view is added on top of it.
            sendDialog.show();
            sendDialog.addContentView(sendDialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            sendDialog.show();
        }
        // The arrow appears only while a multi-selection exists, matching the select-text click,
        // which opens the selected list only in that case.
        if (SelectionManager.getInstance().getSelectedCount() > 0) {
            Drawable arrow = getResources().getDrawable(R.drawable.home_news_more);
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            selectText.setCompoundDrawables(null, null, arrow, null);
        } else {
            selectText.setCompoundDrawables(null, null, null, null);
        }
        selectText.setText("已选：" + selectedNames);
        rewardAdapter.notifyDataSetChanged();
        criticismAdapter.notifyDataSetChanged();
        selectedTemplate = null;
        clearTemplateSelection();
    }

    /**
     * Re-tapping the chosen template does nothing. The "更多" entries start the publish screen with
     * request code 12 and 1 or 2 for reward or criticism; any other template becomes the single
     * selection, shows its summary and highlights the send button.
     */
    private void onTemplateSelected(EvalTemplate template) {
        if (selectedTemplate == template) {
            return;
        }
        if (template.getType() == TemplateType.TypeMoreReward.ordinal()) {
            EvaluatePublishActivity.start(EvaluateMainActivity.this, 12, 1, 1, null);
        } else if (template.getType() == TemplateType.TypeMoreCriticism.ordinal()) {
            EvaluatePublishActivity.start(EvaluateMainActivity.this, 12, 1, 2, null);
        } else {
            clearTemplateSelection();
            template.setSelect(true);
            rewardAdapter.notifyDataSetChanged();
            criticismAdapter.notifyDataSetChanged();
            selectedTemplate = template;
            templateHintView.setVisibility(View.VISIBLE);
            showSelectedTemplate();
            sendTextView.setSelected(true);
        }
    }

    /**
     * Type 1, which equals TypeReward's ordinal, shows the reward icon and a "+" bean value; every
     * other type is shown as criticism with "-". Content over 18 characters is cut to 15 plus
     * "...", so 20 characters show as 15 plus "..." while 18 are shown whole.
     */
    private void showSelectedTemplate() {
        Drawable icon;
        if (selectedTemplate.getType() == 1) {
            icon = getResources().getDrawable(R.drawable.icon_list_reward);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            beansView.setTextColor(Color.parseColor("#feae03"));
        } else {
            icon = getResources().getDrawable(R.drawable.icon_list_criticism);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            beansView.setTextColor(Color.parseColor("#ff7f61"));
        }
        beansView.setCompoundDrawables(icon, null, null, null);
        String beansText = (selectedTemplate.getType() == 1 ? "+" : "-") + selectedTemplate.getBeans();
        beansView.setText(beansText);
        String content = selectedTemplate.getContent();
        if (content.length() > 18) {
            contentView3.setText(content.subSequence(0, 15) + "...");
        } else {
            contentView3.setText(content);
        }
    }

    /**
     * Clears the select flag only on the templates shown in the grids, then hides the summary and
     * greys out the send button.
     */
    private void clearTemplateSelection() {
        int rewardSize = rewardTemplates.size();
        for (int i = 0; i < rewardSize; i++) {
            rewardTemplates.get(i).setSelect(false);
        }
        int criticismSize = criticismTemplates.size();
        for (int i = 0; i < criticismSize; i++) {
            criticismTemplates.get(i).setSelect(false);
        }
        templateHintView.setVisibility(View.GONE);
        sendTextView.setSelected(false);
    }

    /**
     * Builds the long-press student action sheet once from a string array and reuses it; item
     * clicks go to operationItemClickListener.
     */
    private void showOperationDialog() {
        if (operationDialog == null) {
            operationDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.layer_list_diaolog, null);
            TextView cancelView = (TextView) contentView.findViewById(R.id.titleView);
            cancelView.setText(com.m7.imkfsdk.R.string.cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationDialog.dismiss();
                }
            });
            String[] operations = getResources().getStringArray(R.array.student_operation);
            List<String> items = new ArrayList<>(Arrays.asList(operations));
            ListView listView = (ListView) contentView.findViewById(android.R.id.list);
            listView.setAdapter(new TextItemAdapter(this, items));
            listView.setOnItemClickListener(operationItemClickListener);
            operationDialog.show();
            operationDialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            operationDialog.show();
        }
    }

    /**
     * Normal mode sends to one tapped student; multi-select mode builds a selection in
     * SelectionManager across classes.
     */
    public enum ListMode {
        ModeNormal,
        ModeMultiSelect
    }

    /**
     * Only the ordinals are used as template type values, for example 3 and 4 for the two "更多"
     * entries.
     */
    enum TemplateType {
        TypeNull, TypeReward, TypeCriticism, TypeMoreReward, TypeMoreCriticism
    }

    /**
     * Handles the check box of a dropdown class: selects or clears that whole class in
     * SelectionManager, and refreshes the counters only when that class is also the current tab,
     * which can happen because the fourth tab is also the first dropdown entry.
     */
    private StudentClassAdapter.OnClassCheckListener selectAllListener = new StudentClassAdapter.OnClassCheckListener() {
        @Override
        public void onCheckChanged(int position, boolean checked) {
            StudentListModel.DatainfoEntity entity = overflowClasses.get(position);
            entity.setSelectAll(checked);
            studentListAdapter.notifyDataSetChanged();
            SelectionManager.getInstance().setGroupSelected(entity, checked);
            studentGridAdapter.notifyDataSetChanged();
            if (entity.isSelect()) {
                updateSelectedCount();
                updateStudentCount();
            }
            updateTitle();
        }
    };
    /**
     * Swaps the picked dropdown class into the fourth tab and selects it. With tabs A, B, C, D and
     * dropdown D, E, F, picking F gives tabs A, B, C, F while the dropdown list stays the same;
     * the dropdown only has entries when there are more than four classes, so index 3 always
     * exists.
     */
    private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StudentListModel.DatainfoEntity entity = overflowClasses.get(position);
            StudentListModel.DatainfoEntity removedEntity = visibleClasses.remove(3);
            removedEntity.setSelect(false);
            visibleClasses.add(entity);
            subClassView.setVisibility(View.GONE);
            selectClass(3);
            updateSelectedCount();
            updateStudentCount();
        }
    };
    private View.OnClickListener classTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int classIndex = (Integer) v.getTag();
            selectClass(classIndex);
        }
    };
    /**
     * Multi-select mode toggles the tapped student in SelectionManager, where a selected value of
     * 1 means selected, and the return value says whether the whole class is now selected; normal
     * mode makes the student current and opens the send dialog for that name.
     */
    private AdapterView.OnItemClickListener studentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mode == ListMode.ModeMultiSelect) {
                StudentListModel.DatainfoEntity entity = visibleClasses.get(getSelectedClassIndex());
                boolean isSelected = students.get(position).getSelected() == 1;
                boolean allSelected = SelectionManager.getInstance().toggleStudent(students.get(position), !isSelected, entity);
                studentGridAdapter.notifyDataSetChanged();
                allSelectText.setSelected(allSelected);
                updateSelectedCount();
                updateTitle();
            } else if (mode == ListMode.ModeNormal) {
                StudentListModel.DatainfoEntity entity = visibleClasses.get(getSelectedClassIndex());
                SelectionManager.getInstance().setCurrent(students.get(position), entity);
                showSendDialog(students.get(position).getShowName());
            }
        }
    };
    /**
     * Makes the pressed student current and opens the action sheet; returning true consumes the
     * long press so no normal click follows.
     */
    private AdapterView.OnItemLongClickListener studentItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            StudentListModel.DatainfoEntity entity = visibleClasses.get(getSelectedClassIndex());
            SelectionManager.getInstance().setCurrent(students.get(position), entity);
            showOperationDialog();
            return true;
        }
    };
    /**
     * Handles the send dialog's buttons. Send submits the chosen template to the multi-selection
     * when one exists, otherwise to the current student; the response arrives in onExecute under
     * the send request code.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_tv_send: {
                    if (selectedTemplate == null) {
                        ToastUtils.show("请选择一个评价项");
                        break;
                    }
                    String studentJson;
                    if (SelectionManager.getInstance().getSelectedCount() > 0) {
                        studentJson = SelectionManager.getInstance().getSubmitJson();
                    } else {
                        studentJson = SelectionManager.getInstance().getCurrentStudentJson();
                    }
                    showLoading();
                    releaseModel.submitTargetEvaluation(
                            EvaluateMainActivity.this,
                            selectedTemplate.getContent(),
                            selectedTemplate.getTag(),
                            selectedTemplate.getBeans(),
                            selectedTemplate.getType(),
                            studentJson);
                    break;
                }
                // These tag screens use request code 11, so returning with RESULT_OK reloads the
                // data and refreshes an open dialog.
                case R.id.id_tv_setting_reward:
                    EvaluateMyTagActivity.launch(EvaluateMainActivity.this, 11, 1);
                    break;
                case R.id.id_tv_setting_criticism:
                    EvaluateMyTagActivity.launch(EvaluateMainActivity.this, 11, 2);
                    break;
                case R.id.id_tv_select_text:
                    if (SelectionManager.getInstance().getSelectedCount() > 0) {
                        EvaluateSelectedActivity.start(EvaluateMainActivity.this, 10);
                    }
                    break;
                // The summary is visible only while a template is chosen, so selectedTemplate is
                // set here; request code 12 leads back to the publish branch of onActivityResult.
                case R.id.id_view_template_hint:
                    EvaluatePublishActivity.start(
                            EvaluateMainActivity.this, 12, 0,
                            selectedTemplate.getType(), selectedTemplate);
                    break;
            }
        }
    };
    /**
     * Closes the action sheet, then position 0 opens the publish screen and position 1 the honor
     * screen for the current student; both use request code 13, handled together with 12 in
     * onActivityResult.
     */
    AdapterView.OnItemClickListener operationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            operationDialog.dismiss();
            if (position == 0) {
                EvaluatePublishActivity.start(getDialogContext(), 13, 2, 0, null);
            } else if (position == 1) {
                StudentEntity student = SelectionManager.getInstance().getCurrentStudent();
                String schoolId = UserSession.getSchoolId();
                HonorActivity.start(getDialogContext(), 13, 1,
                        student.getMiidoid(), student.getName(), schoolId,
                        "", "", "", "");
            }
        }
    };
}
