/*
 * Shows the confirmed selection held by the SelectionCache singleton as two grids, whole groups
 * (type 0) and single persons (type 1), and lets the user remove entries while in edit mode. At
 * startup, loadSelected splits the cache's confirmed entries once into groupList and personList.
 * Every later change goes through the item click listeners, which remove the entry from the cache
 * and from the local list and then call refreshLists. The title's right button toggles editMode
 * and both adapters' deletable flag together. The add row closes the screen with RESULT_OK, and
 * that button shows it only while editing.
 */
package com.galrerex.miido.teacher.school.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.ChoosePersonResultAdapter;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.galrerex.miido.teacher.school.model.ChoosePersonModel;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonResultActivity extends TitleBaseActivity {

    /**
     * Gates deletion: item clicks do nothing while this is false, and the title's right button
     * flips it together with both adapters' deletable flag.
     */
    private boolean editMode = false;
    private LinearLayout addLayout;
    private TextView groupTitleView;
    private MiidoGridView groupGridView;
    private ChoosePersonResultAdapter groupAdapter;
    /**
     * Backing list for the group grid; loadSelected fills it once and edit-mode clicks shrink it,
     * so each change must be followed by refreshLists to notify the adapter.
     */
    private List<ChoosePersonModel> groupList = new ArrayList<>();
    private TextView personTitleView;
    private MiidoGridView personGridView;
    private ChoosePersonResultAdapter personAdapter;
    private List<ChoosePersonModel> personList = new ArrayList<>();

    /**
     * Launched for a result so the caller can tell the add row (RESULT_OK) from a back key or
     * title-left exit, which finish without setResult and so return RESULT_CANCELED.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ChoosePersonResultActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_person_result_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        // Views and adapters must exist before loadSelected, since it ends in refreshLists, which
        // touches both grids, both titles and both adapters.
        initViews();
        loadSelected();
    }

    private void initViews() {
        initTitleBar();

        addLayout = (LinearLayout) findViewById(R.id.llAdd);
        addLayout.setOnClickListener(this);

        groupTitleView = (TextView) findViewById(R.id.tvGroupTitle);
        groupGridView = (MiidoGridView) findViewById(R.id.gridViewGroup);
        groupAdapter = new ChoosePersonResultAdapter(this, groupList);
        groupGridView.setAdapter(groupAdapter);
        groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a tap is ignored; inside it only a type 0 entry is removed,
                // first from the cache by its group id, then from the list at the tapped position.
                if (editMode) {
                    final ChoosePersonModel model = groupList.get(position);
                    // type 0: a whole group
                    if (model.getType() == 0) {
                        SelectionCache.getInstance().removePersonEverywhere(model.getGroupId());
                        groupList.remove(position);
                        refreshLists();
                    }
                }
            }
        });

        personTitleView = (TextView) findViewById(R.id.tvPersonTitle);
        personGridView = (MiidoGridView) findViewById(R.id.gridViewPerson);
        personAdapter = new ChoosePersonResultAdapter(this, personList);
        personGridView.setAdapter(personAdapter);
        personGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    final ChoosePersonModel model = personList.get(position);
                    // type 1: a single person
                    if (model.getType() == 1) {
                        // A person is keyed by group id, a colon and person id, so the same person
                        // under two groups gives two separate keys.
                        SelectionCache.getInstance().removePersonEverywhere(model.getGroupId() + ":" + model.getPersonId());
                        // The list removal follows the cache removal; refreshLists then hides the
                        // person grid and its title if this was the last entry.
                        personList.remove(position);
                        refreshLists();
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        titleText.setText("已选对象");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("编辑");
    }

    /**
     * Entries whose type is neither 0 nor 1 are skipped, and each grid's order follows the
     * iteration order of the cache's values(). A null or empty cache leaves both lists empty, and
     * refreshLists still runs so both sections are hidden.
     */
    private void loadSelected() {
        if (SelectionCache.getInstance().getConfirmedPersons() != null && SelectionCache.getInstance().getConfirmedPersons().size() > 0) {
            for (ChoosePersonModel model : SelectionCache.getInstance().getConfirmedPersons().values()) {
                if (model.getType() == 1) {
                    personList.add(model);
                } else if (model.getType() == 0) {
                    groupList.add(model);
                }
            }
        }
        refreshLists();
    }

    /**
     * A section's title and grid are shown or hidden together by its list size; for example, with
     * two groups and zero persons the group section is visible and the person section is gone.
     */
    private void refreshLists() {
        if (groupList.size() <= 0) {
            groupGridView.setVisibility(View.GONE);
            groupTitleView.setVisibility(View.GONE);
        } else {
            groupGridView.setVisibility(View.VISIBLE);
            groupTitleView.setVisibility(View.VISIBLE);
        }
        groupAdapter.notifyDataSetChanged();

        if (personList.size() <= 0) {
            personGridView.setVisibility(View.GONE);
            personTitleView.setVisibility(View.GONE);
        } else {
            personGridView.setVisibility(View.VISIBLE);
            personTitleView.setVisibility(View.VISIBLE);
        }
        personAdapter.notifyDataSetChanged();
    }

    /**
     * This screen sends no request; this only closes a loading dialog when dialogs are not
     * disabled.
     */
    @Override
    public void onExecute(int requestCode, String json) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without setting a result, so the caller receives RESULT_CANCELED;
        // other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Each tap flips editMode and mirrors it into both adapters, the add row's
                // visibility and the button text, so the add row is only reachable while editing.
                if (editMode) {
                    editMode = false;
                    personAdapter.setDeletable(editMode);
                    groupAdapter.setDeletable(editMode);
                    addLayout.setVisibility(View.GONE);
                    titleRightText.setText("编辑");
                } else {
                    editMode = true;
                    personAdapter.setDeletable(editMode);
                    groupAdapter.setDeletable(editMode);
                    addLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("完成");
                }
                break;
            // Returns RESULT_OK without result data; any removals were already applied to
            // SelectionCache by the item clicks.
            case R.id.llAdd:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
