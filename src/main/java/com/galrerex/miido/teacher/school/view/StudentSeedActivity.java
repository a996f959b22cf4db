/*
 * Lists one student's seeds, identified by the "userId" and "userName" extras, and opens a seed's
 * detail screen when a row is tapped. Creation builds the title bar, views and adapter, then shows
 * the loading dialog and calls getUserTags for that user. onExecute fills the seeds list from the
 * reply and switches to the empty view when the reply holds no items.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.util.JsonUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.StudentSeedAdapter;
import com.galrerex.miido.teacher.school.model.StudentSeedModel;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentSeedActivity extends TitleBaseActivity
{
    private ListView listView;
    private StudentSeedAdapter adapter;
    private View emptyView;

    private TeacherSeedApi seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private List<StudentSeedModel.Datainfo> seeds = new ArrayList<>();

    /**
     * userId is passed to getUserTags and userName forms the title: a name of A gives "A的豆苗". A
     * missing name appears as "null" in the title.
     */
    public static void launch(Context context, String id, String name)
    {
        Intent intent = new Intent();
        intent.putExtra("userId", id);
        intent.putExtra("userName", name);
        intent.setClass(context, StudentSeedActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected BaseActivity getDialogContext()
    {
        return this;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_stuednt_seed;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState)
    {
        super.onAfterCreate(savedInstanceState);

        StatusBarUtils.applyStatusBarWhite(this);

        initTitleBar();
        initViews();
        // initAdapter uses the listView found in initViews, so the two must run in this order.
        initAdapter();

        // The request is sent only after the adapter exists, so the reply always has a list to
        // fill.
        showLoading();
        seedService.getUserTags(this, getIntent().getStringExtra("userId"));
    }

    private void initTitleBar()
    {
        titleText.setText(getIntent().getStringExtra("userName") + "的豆苗");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews()
    {
        listView = (ListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.id_view_empty);
    }

    private void initAdapter()
    {
        adapter = new StudentSeedAdapter(this, seeds);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the detail screen with the tapped seed's bean id. The two 0 arguments are
                // passed as they stand.
                SeedDetailPublishActivity.start(getDialogContext(),
                        0, seeds.get(position).getBean().getId(), 0);
            }
        });
    }

    @Override
    public void onExecute(int requestCode, String result)
    {
        if (isDialogDisabled())
        {
            return;
        }

        dismissLoading();

        // Only code 304 is handled, and only when the code is 0 and datainfo is present. An empty
        // reply shows emptyView and hides the list; a non-empty one replaces seeds and redraws.
        // Any other reply is dropped with no message.
        if (requestCode == 304)
        {
            StudentSeedModel seedModel = JsonUtils.fromJsonWithDefault(result, StudentSeedModel.class, new StudentSeedModel());
            if (seedModel.getCode() == 0 && seedModel.getDatainfo() != null)
            {
                seeds.clear();

                if(seedModel.getDatainfo().size() == 0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                else
                {
                    seeds.addAll(seedModel.getDatainfo());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
