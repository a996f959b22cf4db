/*
 * Lets the user pick group members to remind and returns them to the caller. It is started through
 * startForResult with a group id, and initData asks the IM SDK for that group's members. onSuccess
 * turns them into GroupMemberProfile entries, skipping the current user, each carrying a pinyin
 * initial used for sorting. allMembers holds the full list and shownMembers the filtered, sorted
 * list the adapter draws. selectedIds and selectedMembers record the same choice in two forms, and
 * every handler updates both together. A search box filters by name, a strip of chips shows the
 * picks, and the confirm title button returns them under "alertList".
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.MiidoApplication2;
import com.config.TitleBaseActivity;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.adapter.AlertMemberAdapter;
import com.galrerex.miido.im.model.AlertMemberModel;
import com.galrerex.miido.im.model.CustomBaseModel;
import com.galrerex.miido.im.model.GroupMemberProfile;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 提醒时选择成员界面
 */
public class ChooseAlertMemberActivity extends TitleBaseActivity implements TIMValueCallBack {
    private String tag = ChooseAlertMemberActivity.class.getSimpleName();
    private ListView memberList;
    /**
     * Handed to the adapter once; it is cleared and refilled in place, so the adapter always sees
     * the current contents.
     */
    private List<ProfileSummary> shownMembers = new ArrayList<ProfileSummary>();
    private List<ProfileSummary> allMembers = new ArrayList<ProfileSummary>();
    /**
     * Ids for fast lookup, shared with the adapter to draw checked rows. It must stay in step with
     * selectedMembers.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private AlertMemberAdapter memberAdapter;
    private EditText seedSearchEdit;
    private String groupId;
    /**
     * Picks in the order they were made. The chip strip, the confirm count and the returned list
     * all follow this order.
     */
    private List<ProfileSummary> selectedMembers = new ArrayList<>();
    private ViewGroup selectedContainer;
    /**
     * Each chip's tag is its index in selectedMembers, set in updateSelectedView. The strip is
     * rebuilt after every change, so these indexes stay valid. The id is removed first, while the
     * entry at that index still exists.
     */
    private View.OnClickListener onSelectedTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            selectedIds.remove(selectedMembers.get(index).getIdentify());
            memberAdapter.notifyDataSetChanged();
            selectedMembers.remove(index);
            updateSelectedView(false);
        }
    };
    /**
     * ASCII and full-width punctuation plus whitespace, stripped from a name before its first
     * character is taken as the sort key.
     */
    private String punctuationPattern = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，·、？\\-\\s*_]";
    /**
     * Compares only the pinyin initial and casts to GroupMemberProfile, so shownMembers must hold
     * only that type; onMembersLoaded adds nothing else. Collections.sort is stable, so members
     * sharing an initial keep their load order.
     */
    private Comparator<ProfileSummary> shortNameComparator = new Comparator<ProfileSummary>() {
        @Override
        public int compare(ProfileSummary o1, ProfileSummary o2) {
            return ((GroupMemberProfile) o1).getShortName().compareTo(((GroupMemberProfile) o2).getShortName());
        }
    };
    HorizontalScrollView selectedScrollView;
    private ImageView searchIcon;

    /**
     * The caller receives the picks under "alertList" in onActivityResult for requestCode.
     */
    public static void startForResult(Activity activity, String groupId,int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.setClass(activity, ChooseAlertMemberActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_alert_member_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        // The keyboard starts hidden, and the layout resizes when it opens so the list stays
        // usable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initViews must run first, because initData attaches listeners to the views it finds.
        initViews();
        initData();
    }


    private void initViews() {
        initTitleBar();
        memberList = (ListView) findViewById(R.id.list);
        seedSearchEdit = (EditText) findViewById(R.id.editSeedSearch);
        seedSearchEdit.setFilters(TextInputFilters.getLengthFilters(20));
        selectedContainer = (ViewGroup) findViewById(R.id.ID_GROUP);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.ID_SCROLLVIEW);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
    }

    private void initTitleBar() {
        titleText.setText("选择要提醒的人");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.ok);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        memberAdapter = new AlertMemberAdapter(this, shownMembers, selectedIds);
        memberList.setAdapter(memberAdapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes shownMembers, which may be a filtered subset of allMembers.
                ProfileSummary summary = shownMembers.get(i);
                // Tapping a selected row deselects it. selectedMembers is searched by id because
                // its order differs from the list order.
                if (selectedIds.contains(summary.getIdentify())) {
                    selectedIds.remove(summary.getIdentify());
                    memberAdapter.notifyDataSetChanged();
                    for (int index = 0; index < selectedMembers.size(); ++index) {
                        if (summary.getIdentify().equals(selectedMembers.get(index).getIdentify())) {
                            selectedMembers.remove(index);
                            break;
                        }
                    }
                    updateSelectedView(false);
                } else {
                    // The limit of five applies only to the parents role. With five already
                    // picked, a sixth tap shows the toast and changes nothing.
                    if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.PARENTS
                            && selectedIds.size() >= 5) {
                        ToastUtils.show("每次最多同时提醒5个人");
                        return;
                    }
                    selectedIds.add(summary.getIdentify());
                    memberAdapter.notifyDataSetChanged();
                    selectedMembers.add(summary);
                    updateSelectedView(true);
                    // Clearing the search after a pick fires the text watcher, which calls
                    // filterMembers with "" and restores the full list.
                    if (!TextUtils.isEmpty(seedSearchEdit.getText().toString())) {
                        seedSearchEdit.setText("");
                    }
                }
            }
        });
        memberList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The keyboard is hidden as soon as the user starts dragging the list.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        seedSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every edit, using trimmed text, so input of only spaces shows every
                // member.
                filterMembers(seedSearchEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        seedSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an empty search box removes the last chip, like backspacing in a tag
                // field. Returning false lets the edit box still handle the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(seedSearchEdit.getText().toString())) {
                        if (selectedMembers.size() > 0) {
                            ProfileSummary summary = selectedMembers.get(selectedMembers.size() - 1);
                            selectedIds.remove(summary.getIdentify());
                            memberAdapter.notifyDataSetChanged();
                            selectedMembers.remove(selectedMembers.size() - 1);
                            updateSelectedView(true);
                        }
                    }
                }
                return false;
            }
        });
        showLoading();
        // This activity is the callback, so the answer arrives in onSuccess or onError.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, this);
    }

    /**
     * Rebuilds every chip from selectedMembers and estimates the strip width as each name's text
     * width plus 12dp. For example, names measuring 40px and 60px at a density of 2 give
     * 40+24+60+24 = 148px. The width is capped at 290dp, and the search icon shows only when
     * nothing is selected.
     */
    private void updateSelectedView(boolean scrollRight) {
        selectedContainer.removeAllViews();
        float contentWidth = 0;
        if (selectedMembers != null && selectedMembers.size() > 0) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                View topView = LayoutInflater.from(this).inflate(R.layout.item_choose_group_member_top, selectedContainer, false);
                TextView textView = (TextView) topView.findViewById(R.id.tv_name);
                textView.setText(selectedMembers.get(i).getName());
                contentWidth += textView.getPaint().measureText(selectedMembers.get(i).getName());
                contentWidth += AppUtils.dpToPx(getDialogContext(), 12f);
                topView.setOnClickListener(onSelectedTagClick);
                topView.setTag(i);
                selectedContainer.addView(topView);
            }
            // The confirm label carries the count, so three picks show 3 in parentheses.
            titleRightText.setText("确定(" + selectedMembers.size() + ")");
        } else {
            titleRightText.setText(R.string.ok);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectedScrollView.getLayoutParams();
        // Past 290dp the strip stops growing and scrolls instead, and the icon is hidden to leave
        // room.
        if (contentWidth > AppUtils.dpToPx(getDialogContext(), 290)) {
            searchIcon.setVisibility(View.GONE);
            params.width = AppUtils.dpToPx(getDialogContext(), 290);
        } else {
            params.width = (int) contentWidth;
            if (selectedMembers.size() != 0 && contentWidth != 0) {
                searchIcon.setVisibility(View.GONE);
            } else {
                searchIcon.setVisibility(View.VISIBLE);
            }
        }
        if (scrollRight) {
            // Waits 100 ms so the new chips are laid out before scrolling to the end.
            selectedScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * An empty seed restores every member. Otherwise only names containing the seed as a
     * case-sensitive substring are kept. Either way the result is re-sorted, and the list returns
     * to the top after 100 ms.
     */
    private void filterMembers(String seed) {
        if (TextUtils.isEmpty(seed)) {
            shownMembers.clear();
            shownMembers.addAll(allMembers);
            Collections.sort(shownMembers, shortNameComparator);
            memberAdapter.notifyDataSetChanged();
        } else {
            shownMembers.clear();
            for (int i = 0; i < allMembers.size(); ++i) {
                if (allMembers.get(i).getName().contains(seed)) {
                    shownMembers.add(allMembers.get(i));
                }
            }
            Collections.sort(shownMembers, shortNameComparator);
            memberAdapter.notifyDataSetChanged();
        }
        memberList.postDelayed(new Runnable() {
            @Override
            public void run() {
                memberList.setSelection(0);
            }
        }, 100);
    }


    @Override
    public void onSuccess(Object o) {
        // The SDK delivers the member list as a plain Object, so it is cast here.
        List<TIMGroupMemberInfo> members = (List<TIMGroupMemberInfo>) o;
        onMembersLoaded(members);
    }

    public void onMembersLoaded(List<TIMGroupMemberInfo> members) {
        dismissLoading();
        allMembers.clear();
        if (members != null) {
            for (TIMGroupMemberInfo member : members) {
                GroupMemberProfile profile = new GroupMemberProfile(member);
                // The current user is left out, so no one can remind themselves.
                if (MiidoApplication2.getUserDisplayId().equals(profile.getIdentify())) {
                    continue;
                }
                try {
                    // The sort key is the pinyin of the first character left after stripping
                    // punctuation. A name that is empty after stripping makes charAt(0) throw and
                    // gets key Z, as does any failure in the conversion.
                    profile.setShortName(CommonUtils.toPinyin("" + (profile.getName().replaceAll(punctuationPattern, "").trim().charAt(0))));
                } catch (Exception ex) {
                    profile.setShortName("Z");
                }
                allMembers.add(profile);
            }
            // Runs only for a non-null list. With null, allMembers stays empty and shownMembers
            // keeps its previous content.
            shownMembers.clear();
            shownMembers.addAll(allMembers);
            Collections.sort(shownMembers, shortNameComparator);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int i, String s) {
        dismissLoading();
        ToastUtils.show(R.string.operation_fail);
    }

    /**
     * The loading dialog is dismissed here only when isDialogDisabled returns false.
     */
    @Override
    public void onExecute(int code, String msg) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ID_VIEW_TITLE_LEFT) {
            hideKeyboard();
            finish();
        } else if (i == R.id.ID_VIEW_TITLE_RIGHT) {
            // Each pick becomes a CustomBaseModel with action 200 and, as its param, the JSON of
            // its id and name. If building the result throws, the finally block still hides the
            // keyboard and closes the screen without a result, so the caller sees RESULT_CANCELED.
            if (selectedMembers.size() > 0) {
                try {
                    List<CustomBaseModel> alertList = new ArrayList<>();
                    for (int j = 0; j < selectedMembers.size(); j++) {
                        ProfileSummary profileSummary = selectedMembers.get(j);
                        AlertMemberModel toModel = new AlertMemberModel(profileSummary.getIdentify(), profileSummary.getName());
                        CustomBaseModel msg = new CustomBaseModel();
                        msg.setUserAction(200);
                        msg.setActionParam(JsonUtils.toJson2(toModel));
                        alertList.add(msg);
                    }
                    Intent intent = new Intent();
                    // The cast holds because alertList was created as an ArrayList, which goes
                    // into the intent as a Serializable extra.
                    intent.putExtra("alertList", (ArrayList<CustomBaseModel>) alertList);
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideKeyboard();
                    finish();
                }
            } else {
                ToastUtils.show("您还没有选择要提醒的人");
            }
        }
    }

    /**
     * Also clears focus, so the search box loses its caret along with the keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(seedSearchEdit.getWindowToken(), 0);// 隐藏
        seedSearchEdit.clearFocus();
    }
}
