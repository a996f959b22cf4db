/*
 * Lets the user type a name, sends it to the school service with updateSchoolName, and lists the
 * teachers returned for request code 183. Tapping a row opens that teacher's profile. A
 * "logout_flag" extra of 1, whether present at start or on a new intent, sends the user to the
 * entry screen and closes this one instead. onExecute refills the teachers list in place and
 * switches between the list and the empty view.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.config.MiidoEventBus;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.manage.HomeNavigator;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.SchoolTeacherSearchAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolTeacher;
import com.galrerex.miido.teacher.school.model.SchoolTeachersOnlyModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolTeachersSearchActivity extends ErrorHandlingActivity implements AdapterView.OnItemClickListener
{
    public static boolean visible = false;

    /**
     * Handed to the adapter at creation and refilled in place by onExecute. onItemClick indexes it
     * by row position.
     */
    List<SchoolTeacher> teachers = new ArrayList<SchoolTeacher>();
    private EditText searchEditText;
    private ListView listView;
    private SchoolTeacherSearchAdapter adapter;
    private SchoolApi schoolMasterService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    private View emptyView;

    @Override
    protected BaseActivity getDialogContext()
    {
        return this;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.school_teachers_search_activity;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A running instance that receives a new intent applies the same logout check as a fresh
        // start.
        if (intent.getIntExtra("logout_flag", 0) == 1) // 注销登录
        {
            HomeNavigator.openEntry(this);
            finish();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState)
    {
        // Checked before any setup, and returns early, so views and EventBus registration are
        // skipped when the screen is closing.
        if (getIntent().getIntExtra("logout_flag", 0) == 1) // 注销登录
        {
            HomeNavigator.openEntry(this);
            finish();
            return;
        }

        visible = true;

        // The isRegistered check keeps a repeated call from registering twice. The empty
        // onEventMainThread gives EventBus the subscriber method it requires.
        if (!EventBus.getDefault().isRegistered(getDialogContext()))
        {
            EventBus.getDefault().register(getDialogContext());
        }

        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        visible = false;

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews()
    {
        findViewById(R.id.ID_TITLE_IV).setOnClickListener(this);
        findViewById(R.id.ID_TITLE_TV_SEARCH).setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.ID_TITLE_EDIT_TEXT);
        listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
        listView.setOnItemClickListener(this);
        adapter = new SchoolTeacherSearchAdapter(teachers, this);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.ID_VIEW_EMPTY);
    }

    public void onEventMainThread(MiidoEventBus event)
    {
    }

    /**
     * 页面任务执行结果
     *
     * @param requestCode
     * @param responseId
     */
    @Override
    public void onExecute(int requestCode, String responseId)
    {
        if (isDialogDisabled())
        {
            return;
        }

        dismissLoading();

        // Only code 183 is handled. With code 0 the list is replaced by the reply: zero teachers
        // hides the list and shows emptyView, otherwise the list shows and redraws. A nonzero code
        // shows a failure toast and leaves the previous results in place.
        if(183 == requestCode)
        {
            SchoolTeachersOnlyModel model = JsonUtils.fromJsonWithDefault(responseId, SchoolTeachersOnlyModel.class, new SchoolTeachersOnlyModel());
            if (model.getCode() == 0)
            {
                teachers.clear();
                teachers.addAll(model.getDatainfo());

                if(teachers.size() == 0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                else
                {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.ID_TITLE_IV:
                finish();
                break;
            case R.id.ID_TITLE_TV_SEARCH:
                String name = searchEditText.getText().toString();
                // An empty box sends nothing and shows a hint. Any non-empty text is sent as
                // typed, including text made only of spaces.
                if (name.length() > 0)
                {
                    schoolMasterService.updateSchoolName(this, name);
                    showLoading();
                }
                else
                {
                    ToastUtils.show(R.string.teacher_search_please_input);
                }

                // The keyboard is hidden on every search tap, whether or not a request went out.
                InputMethodManager softKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                softKeyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of codes closes the screen and opens the entry screen; any other
        // result is ignored.
        if (requestCode == 0x01 && resultCode == 0x65) // 注销登录
        {
            finish();
            HomeNavigator.openEntry(getDialogContext());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch (keyCode)
        {
            // Both branches defer to the base class, so back keeps its default behaviour.
            case KeyEvent.KEYCODE_BACK:
            {
                ret = super.onKeyDown(keyCode, event);
            }
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row positions map one to one onto entries of teachers.
        SchoolTeacher teacher = teachers.get(position);
        TeacherInfoActivity.launch(this, teacher.getTeacherid(), teacher.getName(), teacher.getPhonenum());
    }
}
