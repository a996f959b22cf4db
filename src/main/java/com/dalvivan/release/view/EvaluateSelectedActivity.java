/*
 * Shows the classes and students currently selected in SelectionManager, each in its own grid, and
 * lets the user remove them. A title button switches edit mode, which sets the edit flag on every
 * item. Close clicks come back through onClick with the item in the view's tag; the item is then
 * removed from SelectionManager and from the local list. Back while editing leaves edit mode
 * instead of closing, and "add more" finishes with result code 100.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.adapter.SelectedTemplateAdapter;
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.model.EvaluateSelectedItemModel;

import java.util.ArrayList;
import java.util.List;

public class EvaluateSelectedActivity extends TitleBaseActivity {

    private View classSection;
    private View stuSection;

    private SelectedTemplateAdapter classAdapter;
    private SelectedTemplateAdapter stuAdapter;

    /**
     * Replaced in initAdapters by the lists that SelectionManager returns.
     */
    private List<EvaluateSelectedItemModel> classList = new ArrayList<>();
    private List<EvaluateSelectedItemModel> stuList = new ArrayList<>();

    /**
     * 0 means viewing and 1 means editing. The right title text and each item's edit flag follow
     * it.
     */
    private int mode;

    public static void start(Activity context, int requestCode) {
        Intent t = new Intent();
        t.setClass(context, EvaluateSelectedActivity.class);
        context.startActivityForResult(t, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_selected_stu_class;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        initTitle();

        initViews();

        initAdapters();
    }

    private void initTitle() {
        titleText.setText("已选列表");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("编辑");
    }

    private void initViews() {
        classSection = findViewById(R.id.id_view_class);
        stuSection = findViewById(R.id.id_view_stu);

        findViewById(R.id.id_tv_add_more).setOnClickListener(this);
    }

    private void initAdapters() {
        classList = SelectionManager.getInstance().getSelectedGroupItems();
        stuList = SelectionManager.getInstance().getSelectedStudentItems();

        // Each adapter gets this activity as its click listener, which is how close-icon clicks
        // reach onClick.
        classAdapter = new SelectedTemplateAdapter(this, classList, this);
        stuAdapter = new SelectedTemplateAdapter(this, stuList, this);

        ((GridView) findViewById(R.id.id_grid_view_class)).setAdapter(classAdapter);
        ((GridView) findViewById(R.id.id_grid_view_stu)).setAdapter(stuAdapter);


        mode = 0;

        updateSectionVisibility();
    }

    /**
     * Sections are only hidden here. Removal is the only change this screen makes to the lists, so
     * an emptied section stays hidden.
     */
    private void updateSectionVisibility() {
        if (classList.size() == 0) {
            classSection.setVisibility(View.GONE);
        }
        if (stuList.size() == 0) {
            stuSection.setVisibility(View.GONE);
        }
    }


    @Override
    public void onExecute(int what, String jsonString) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT: {
                // Flip the mode first, then apply it to the title and the items.
                mode = mode == 0 ? 1 : 0;

                toggleEditMode();
                break;
            }
            case R.id.ID_VIEW_TITLE_LEFT: {
                exitOrBack();
                break;
            }
            case R.id.id_tv_add_more: {
                // Finishes with result code 100, which the starting activity receives in
                // onActivityResult.
                setResult(100);
                this.finish();
                break;
            }

            case R.id.id_iv_close: {
                // The close icon carries its item as the view tag. Type 0 items live in classList,
                // and all others live in stuList.
                EvaluateSelectedItemModel item = (EvaluateSelectedItemModel) v.getTag();
                SelectionManager.getInstance().removeSelected(item);

                if (item.getType() == 0) {
                    classList.remove(item);
                    classAdapter.notifyDataSetChanged();
                } else {
                    stuList.remove(item);
                    stuAdapter.notifyDataSetChanged();
                }

                updateSectionVisibility();

                break;
            }


        }
    }

    @Override
    public void onBackPressed() {
        exitOrBack();
    }

    private void toggleEditMode() {
        // "编辑" is shown while viewing and "完成" while editing. Every item in both lists gets the
        // edit flag, and both grids are redrawn.
        if (mode == 0) {
            titleRightText.setText("编辑");
        } else {
            titleRightText.setText("完成");
        }

        for (int i = 0; i < classList.size(); i++) {
            classList.get(i).setEdit(mode == 1);
        }
        classAdapter.notifyDataSetChanged();

        for (int i = 0; i < stuList.size(); i++) {
            stuList.get(i).setEdit(mode == 1);
        }
        stuAdapter.notifyDataSetChanged();
    }


    private void exitOrBack() {
        // While editing, the first back only returns to viewing; a second back finishes.
        if (mode == 1) {
            mode = 0;

            toggleEditMode();
        } else {
            this.finish();
        }
    }
}
