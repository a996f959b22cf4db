/*
 * Browses a remote directory tree of questions for import into a class. Each directory request
 * returns the node, its subdirectories and its files; onExecute takes the current and parent
 * directory ids and the title from that response and rebuilds the list. Tapping a directory loads
 * it, and tapping a file opens QuestionDetailActivity in mode 2 with the current directory name as
 * its title. The back arrow and the back key move to the parent directory until no parent id
 * remains, then finish. Pull-to-refresh reloads the current directory.
 */
package com.dalvivan.questions.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.adapter.QuestionLibAdapter;
import com.dalvivan.questions.api.QuestionApi;
import com.dalvivan.questions.model.QuestionLibModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 * Module:  QuestionLibActivity.java
 * Description: 题库管理界面
 ***********************************************************************/
public class QuestionLibActivity extends TitleBaseActivity {
    private QuestionApi questionService;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private QuestionLibAdapter listAdapter;

    private String classId;
    private String className;

    /**
     * Both are empty at the root, and both change only when a response arrives, so navigation
     * follows what the server reports for each node.
     */
    private String currentDirId;
    private String parentDirId;

    private String currentTitle;

    /**
     * A mixed list, directories first and then files, as onExecute fills it; openItem casts each
     * entry by its isdir flag.
     */
    private List<QuestionLibModel.DatainfoBean.RemoteFileBean> items;

    /**
     * The empty current id makes the first load request the root directory.
     */
    public QuestionLibActivity() {
        this.questionService = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);
        this.currentDirId = "";
        this.parentDirId = "";
        this.currentTitle = "";
        items = new ArrayList<>();
    }

    /**
     * Launched for a result with request code 2, so the result returns to the calling fragment.
     */
    public static void start(Fragment context, String classId, String className) {
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.setClass(context.getActivity(), QuestionLibActivity.class);
        context.startActivityForResult(intent, 2);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_question_lib_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        initListeners();
    }

    private void initTitleBar() {
        titleText.setText(R.string.questions_import_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initListeners() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        // The inner ListView is kept to read its header count, which offsets click positions.
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDirectory(true, currentDirId);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header rows. For example, with one header, position 1
                // opens items[0], and a tap on the header gives -1, which openItem ignores.
                int extra = listView.getHeaderViewsCount();
                openItem(position - extra);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int extra = listView.getHeaderViewsCount();
                onItemLongPress(position - extra);
                return true;
            }
        });

        // Only pull-from-start refresh is enabled; there is no load-more at the end.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (listAdapter == null) {
            listAdapter = new QuestionLibAdapter(getDialogContext(), items);
        }
        refreshListView.setAdapter(listAdapter);
    }

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        // currentDirId is still empty here, so the first request is for the root.
        loadDirectory(true, currentDirId);
    }

    private void refreshAdapter() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开列表课件项目
     *
     * @param index
     */
    public void openItem(int index) {
        // A negative index comes from a header-row tap.
        if (index < 0) {
            return;
        }

        // isdir == 1 marks a DirListBean, whose id is loaded as the next directory; any other
        // value is cast to FileListBean and opened as a question.
        if (items.get(index).getIsdir() == 1) {
            loadDirectory(true, ((QuestionLibModel.DatainfoBean.DirListBean) items.get(index)).getId() + "");
        } else {
            QuestionDetailActivity.start(this, classId, className, 2, currentTitle, ((QuestionLibModel.DatainfoBean.FileListBean) items.get(index)).getId() + "");
        }
    }

    /**
     * Empty handler; the long-click listener still returns true, so long presses are consumed and
     * do nothing.
     */
    public void onItemLongPress(int index) {
    }

    /**
     * forceUpdate only controls the loading indicator; the request is always sent.
     */
    public void loadDirectory(boolean forceUpdate, String directoryId) {
        if (forceUpdate) {
            showLoading();
        }
        questionService.fetchQuestionsByNode(this, directoryId);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) return;
        dismissLoading();
        // The refresh spinner is stopped on every response, whatever its code or result.
        refreshListView.onRefreshComplete();
        if (requestCode == 96) {
            QuestionLibModel model = JsonUtils.fromJsonWithDefault(result, QuestionLibModel.class, new QuestionLibModel());
            if (model.getCode() == 0) {
                if (model.getDatainfo() != null) {
                    // A null node is treated as the root: both ids are cleared and the default
                    // title is restored.
                    if (model.getDatainfo().getNode() == null) {
                        parentDirId = "";
                        currentDirId = "";
                        currentTitle = getString(R.string.questions_import_title);
                        titleText.setText(currentTitle);
                    } else {
                        // The numeric ids are turned into strings by concatenation with "", so an
                        // empty parentDirId appears only in the root branch.
                        parentDirId = model.getDatainfo().getNode().getParentId() + "";
                        currentDirId = model.getDatainfo().getNode().getId() + "";
                        currentTitle = model.getDatainfo().getNode().getName();
                        titleText.setText(currentTitle);
                    }
                    items.clear();
                    if (model.getDatainfo().getDirList() != null) {
                        items.addAll(model.getDatainfo().getDirList());
                    }
                    if (model.getDatainfo().getFileList() != null) {
                        items.addAll(model.getDatainfo().getFileList());
                    }
                    refreshAdapter();
                }
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                // The back arrow climbs one level while a parent id is known and finishes at the
                // root.
                if (!TextUtils.isEmpty(parentDirId)) {
                    loadDirectory(true, parentDirId);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back arrow and is always consumed; other keys go to the
        // superclass.
        boolean handled = false;
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(parentDirId)) {
                loadDirectory(true, parentDirId);
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
