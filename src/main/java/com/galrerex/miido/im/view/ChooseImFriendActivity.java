/*
 * Screen that lets the user pick IM friends, either one at a time or several up to maxChoose, and
 * hands the choice on. Selection lives in three places kept in step: the id set selectedIds, the
 * ordered selectedObjects list behind the chips in the top scroll strip, and the selected flag on
 * each ContactItemBean. Each tap or backspace path that adds or removes a pick updates all three
 * and then calls refreshContactList and refreshSelectedView. Typing filters friends into a
 * separate search list. A single pick opens ChooseImSendActivity, the more-contacts row opens
 * ChooseImGroupActivity, results come back through onActivityResult, and the right title button
 * returns a multi-select result to the caller.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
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
import com.config.TitleBaseActivity;
import com.util.AppUtils;
import com.util.TextInputFilters;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.adapter.ContactSearchAdapter;
import com.galrerex.miido.im.model.ChooseObjectModel;
import com.galrerex.miido.im.model.ContactItemBean;
import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.im.view.contact.ContactListView;
import com.galrerex.miido.lib.R;
import com.syvaza.im.TitleBarLayout;
import com.syvaza.im.TitleBarOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the more-contacts row arrive through this activity's own onClick, because initViews
 * registers the activity as that row's listener.
 */
public class ChooseImFriendActivity extends TitleBaseActivity {
    private TitleBarLayout titleBar;
    private String tag = ChooseImFriendActivity.class.getSimpleName();
    //选中的成员id
    private HashSet<String> selectedIds = new HashSet();

    private EditText searchInput;
    private ViewGroup selectedGroup;
    HorizontalScrollView selectedScroll;
    private LinearLayout contactsLayout;
    private LinearLayout contactsMoreLayout;
    private ContactListView contactListView;
    private LinearLayout searchLayout;
    private ContactSearchAdapter searchAdapter;
    private ListView searchListView;
    private ImageView searchIcon;
    /**
     * Every friend from all groups of the friendship map, merged and sorted by short name in
     * loadFriends.
     */
    private List<ProfileSummary> friendSummaries = new ArrayList<>();
    /**
     * Rows for the visible contact list; their selected flag has to mirror selectedIds so that the
     * list shows the right ticks.
     */
    private List<ContactItemBean> contactItems = new ArrayList<>();
    /**
     * Backing list for the search adapter; filterFriends clears and refills this same list in
     * place instead of replacing it.
     */
    private List<ProfileSummary> searchResults = new ArrayList<>();
    /**
     * Compared against selectedIds.size(), so a new pick is refused once the set holds this many
     * ids; the intent extra overrides the default.
     */
    private int maxChoose = 10;//最大选择个数

    /**
     * Ordered counterpart of selectedIds: element i is the i-th chip in the strip, and i is that
     * chip's view tag.
     */
    private ArrayList<ChooseObjectModel> selectedObjects = new ArrayList<>();//选中的数据

    private ChooseObjectModel singleChoice;//选择的单一数据

    private boolean multiSelect = false;//是多选还是单选

    /**
     * Raw type extra, -1 when the caller gave none; it is passed on unchanged to the group and
     * send screens.
     */
    private int chooseType;

    /**
     * Launches this screen with request code 0, the code onActivityResult matches. The extra keys
     * used here are the ones onAfterCreate and initListeners read back, so renaming a key on one
     * side breaks the other. isScore is not cached and is read from the intent each time it is
     * forwarded.
     */
    public static void start(Activity activity, boolean multiSelect, HashSet<String> selectIds, ArrayList<ChooseObjectModel> selectListData, int maxChoose, int type,boolean isScore) {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseImFriendActivity.class);
        intent.putExtra("isMultiSelect", multiSelect);
        intent.putExtra("idSet", selectIds);
        intent.putExtra("selectListData", selectListData);
        intent.putExtra("maxChoose", maxChoose);
        intent.putExtra("isScore", isScore);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected BaseActivity getDialogContext() {
        // Used as the context for dp conversions and for starting the follow-up screens.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_im_friend_activity;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        // Resize keeps the lists above the keyboard, and always-hidden stops the keyboard from
        // opening on entry even though the screen has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Extras must be read before initViews, because the title bar reads multiSelect and the
        // search adapter is built with selectedIds and multiSelect.
        maxChoose = getIntent().getIntExtra("maxChoose", 10);
        multiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
        selectedIds = (HashSet<String>) getIntent().getSerializableExtra("idSet");
        selectedObjects = (ArrayList<ChooseObjectModel>) getIntent().getSerializableExtra("selectListData");
        initViews();
        initListeners();
    }

    /**
     * The right button shows the confirm text and is visible only in multi-select.
     * refreshSelectedView later appends the pick count to its label.
     */
    private void initTitleBar() {
        titleBar = (TitleBarLayout) findViewById(R.id.titleBarLayout);
        titleBar.setTitle("选择联系人", TitleBarOptions.TitleBarPosition.MIDDLE);
        titleBar.setTitle(getResources().getString(R.string.sure), TitleBarOptions.TitleBarPosition.RIGHT_CUSTOM);
        titleBar.setLeftIcon(R.drawable.back_new);
        int paddingBottom = CommonUtils.dpToPx(this, 2.0F);
        titleBar.setRightTextStyle(paddingBottom, getResources().getColor(R.color.text_17));
        titleBar.getRightIcon().setVisibility(View.GONE);
        if (multiSelect) {
            titleBar.getRightGroup().setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightGroup().setVisibility(View.GONE);
        }
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelect) {
                    // An empty selection is refused with a toast rather than returned as an empty
                    // result.
                    if (selectedObjects.size() > 0) {
                        confirmSelection();
                    } else {
                        com.hjq.toast.ToastUtils.show("请您先选择发送对象");
                    }
                }
            }
        });
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                hideKeyboard();
                finish();
            }
        });
    }


    private void initViews() {
        initTitleBar();
        searchInput = (EditText) findViewById(R.id.editSeedSearch);
        // Search text is capped at 20 characters by the length filter.
        searchInput.setFilters(TextInputFilters.getLengthFilters(20));
        selectedGroup = (ViewGroup) findViewById(R.id.ID_GROUP);
        selectedScroll = findViewById(R.id.ID_SCROLLVIEW);
        searchIcon = findViewById(R.id.ivSearch);
        contactsLayout = (LinearLayout) findViewById(R.id.ll_contacts);
        contactsMoreLayout = (LinearLayout) findViewById(R.id.ll_contacts_more);
        // The activity handles this click in onClick, which opens the group chooser.
        contactsMoreLayout.setOnClickListener(this);
        contactListView = (ContactListView) findViewById(R.id.list_contacts);
        if (multiSelect) {
            contactListView.setOnSelectChangeListener(new ContactListView.SelectChangeListener() {
            });
        }
        contactListView.setListType(1);

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchListView = findViewById(R.id.list_search_contact);
        // searchResults and selectedIds are handed over once here; later code mutates these same
        // objects in place and then calls notifyDataSetChanged.
        searchAdapter = new ContactSearchAdapter(ChooseImFriendActivity.this, searchResults, selectedIds, multiSelect);
        searchListView.setAdapter(searchAdapter);
    }

    private void initListeners() {
        // chooseType is read here rather than in onAfterCreate; it is -1 when the extra is absent.
        chooseType = getIntent().getIntExtra("type", -1);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reruns the filter on the trimmed text, so a box holding only
                // spaces counts as empty and brings back the full contact list.
                filterFriends(searchInput.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on an empty box removes the most recent chip, the last element of
                // selectedObjects. For example, with chips A, B and C and an empty box, Del
                // removes C and unticks its row.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && TextUtils.isEmpty(searchInput.getText().toString())) {
                    if (selectedObjects.size() > 0) {
                        ChooseObjectModel data = selectedObjects.get(selectedObjects.size() - 1);
                        selectedIds.remove(data.getIdentify());
                        for (ContactItemBean item : contactItems) {
                            if (data.getIdentify().equals(item.getId())) {
                                item.setSelected(false);
                                break;
                            }
                        }
                        refreshContactList();
                        selectedObjects.remove(selectedObjects.size() - 1);
                        refreshSelectedView(true);
                    }
                }
                // Returning false leaves the key for the EditText's normal handling.
                return false;
            }
        });

        contactListView.setOnItemClickListener(new ContactListView.ContactItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // Negative positions are ignored.
                if (position >= 0) {
                    if (multiSelect) {//是多选
                        // Tapping an already chosen contact deselects it: its id, its row flag and
                        // its chip are each removed.
                        if (selectedIds.contains(contact.getId())) {
                            selectedIds.remove(contact.getId());
                            for (int i = 0; i < contactItems.size(); i++) {
                                if (contact.getId().equals(contactItems.get(i).getId())) {
                                    contactItems.get(i).setSelected(false);
                                    break;
                                }
                            }

                            for (int i = 0; i < selectedObjects.size(); i++) {
                                if (contact.getId().equals(selectedObjects.get(i).getIdentify())) {
                                    selectedObjects.remove(i);
                                    break;
                                }
                            }
                            refreshContactList();
                            refreshSelectedView(false);
                        } else {
                            // The limit is checked against the id set. With maxChoose 10 and ten
                            // ids already held, an eleventh tap only shows the toast.
                            if (selectedIds.size() < maxChoose) {
                                for (ContactItemBean data : contactItems) {
                                    if (contact.getId().equals(data.getId())) {
                                        data.setSelected(true);
                                        break;
                                    }
                                }
                                selectedIds.add(contact.getId());
                                refreshContactList();
                                selectedObjects.add(new ChooseObjectModel(contact.getId(), contact.getNickname(), 0));
                                refreshSelectedView(true);
                                // Clearing the box fires onTextChanged, which calls filterFriends
                                // with an empty string and switches back to the full contact list.
                                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                                    searchInput.setText("");
                                }
                            } else {
                                com.hjq.toast.ToastUtils.show("最多可以选择" + maxChoose + "个好友或群");
                            }
                        }
                    } else {
                        // Single-select skips the chip strip and goes straight to the send screen
                        // with this one contact.
                        singleChoice = new ChooseObjectModel(contact.getId(), contact.getNickname(), 0);
                        openSendPage();
                    }
                }
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multiSelect) {//如果是多选
                    // The position indexes searchResults, which holds the matches currently shown.
                    ProfileSummary data = searchResults.get(position);
                    if (selectedIds.contains(data.getIdentify())) {
                        selectedIds.remove(data.getIdentify());
                        for (int i = 0; i < contactItems.size(); i++) {
                            if (data.getIdentify().equals(contactItems.get(i).getId())) {
                                contactItems.get(i).setSelected(false);
                                break;
                            }
                        }
                        refreshContactList();
                        for (int i = 0; i < selectedObjects.size(); i++) {
                            if (data.getIdentify().equals(selectedObjects.get(i).getIdentify())) {
                                selectedObjects.remove(i);
                                break;
                            }
                        }
                        refreshSelectedView(false);
                    } else {
                        if (selectedIds.size() < maxChoose) {
                            for (ContactItemBean data1 : contactItems) {
                                if (data.getIdentify().equals(data1.getId())) {
                                    data1.setSelected(true);
                                    break;
                                }
                            }
                            selectedIds.add(data.getIdentify());
                            refreshContactList();
                            // Picks from search results use getName for the chip label, whereas
                            // picks from the contact list use the nickname.
                            selectedObjects.add(new ChooseObjectModel(data.getIdentify(), data.getName(), 0));
                            refreshSelectedView(true);
                            if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                                searchInput.setText("");
                            }
                        } else {
                            com.hjq.toast.ToastUtils.show("最多可以选择" + maxChoose + "个好友或群");
                        }
                    }
                } else {//如果是单选
                    singleChoice = new ChooseObjectModel(searchResults.get(position).getIdentify(), searchResults.get(position).getName(), 0);
                    openSendPage();
                }
            }
        });

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging the result list by touch dismisses the keyboard so that more matches
                // fit on screen.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Friends are loaded before the first chip render, so ids preselected by the caller
        // already show as ticked rows and as chips.
        loadFriends();
        refreshSelectedView(true);
    }

    /**
     * Draws on two sources: the grouped map is flattened and sorted by short name into
     * friendSummaries, and the flat profile list is converted into contactItems for the visible
     * list. Afterwards each row whose id is in selectedIds is ticked; for 100 rows and 3
     * preselected ids that takes 300 comparisons.
     */
    private void loadFriends() {
        Map<String, List<FriendProfile>> profiles = FriendshipInfo.getInstance().getFriends();
        List<FriendProfile> friendProfiles = FriendshipInfo.getInstance().getFriendProfiles();
        List<FriendProfile> data = new ArrayList<>();
        Iterator<String> it = profiles.keySet().iterator();
        while (it.hasNext()) {
            List<FriendProfile> item = profiles.get(it.next());
            for (FriendProfile profile : item) {
                data.add(profile);
            }
        }
        // Sorting runs after all groups are merged, so the order is global across groups rather
        // than per group.
        Collections.sort(data, nameComparator);
        friendSummaries.clear();
        friendSummaries.addAll(data);
        contactItems.clear();
        for (FriendProfile profile : friendProfiles) {
            ContactItemBean contactItem = new ContactItemBean();
            contactItem.covertTIMFriend(profile);
            contactItems.add(contactItem);
        }
        for (int i = 0; i < contactItems.size(); i++) {
            for (String selectedId : selectedIds) {
                if (contactItems.get(i).getId().equals(selectedId)) {
                    contactItems.get(i).setSelected(true);
                }
            }
        }

        refreshContactList();
    }


    /**
     * Rebuilds every chip from selectedObjects, so each chip's tag always equals its current list
     * index. Chip widths are summed as text width plus 12dp each; above 290dp the strip is capped
     * at 290dp and scrolls, otherwise it takes the exact sum. At 3x density, names measuring 60px
     * and 90px give 60+36+90+36 = 222px, which is under 870px, so the strip is 222px wide and the
     * search icon is hidden. The flag only decides whether to scroll to the newest chip.
     */
    private void refreshSelectedView(boolean isShowKeyBoard) {
        selectedGroup.removeAllViews();
        float length = 0;
        if (selectedObjects != null && selectedObjects.size() > 0){
            for (int i = 0; i < selectedObjects.size(); i++) {
                View itemLayout = LayoutInflater.from(ChooseImFriendActivity.this).inflate(R.layout.item_choose_group_member_top, selectedGroup, false);
                TextView tv = itemLayout.findViewById(R.id.tv_name);
                tv.setText(selectedObjects.get(i).getName());
                float width = tv.getPaint().measureText(selectedObjects.get(i).getName());
                length += width;
                length += AppUtils.dpToPx(getDialogContext(), 12.0F);

                itemLayout.setOnClickListener(itemRemoveListener);
                // This tag is the index itemRemoveListener reads, and it stays valid because every
                // change rebuilds the whole strip.
                itemLayout.setTag(i);
                selectedGroup.addView(itemLayout);
            }
            // The confirm label carries the count, for example the sure text followed by (3) for
            // three picks.
            titleBar.setTitle(getResources().getString(R.string.sure) +"(" + selectedObjects.size() + ")", TitleBarOptions.TitleBarPosition.RIGHT_CUSTOM);
        }else{
            titleBar.setTitle(getResources().getString(R.string.sure), TitleBarOptions.TitleBarPosition.RIGHT_CUSTOM);
        }
        LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams) selectedScroll.getLayoutParams();
        if (length > AppUtils.dpToPx(getDialogContext(), 290.0F)) {
            searchIcon.setVisibility(View.GONE);
            searchLayoutParams.width = AppUtils.dpToPx(getDialogContext(), 290.0F);
        } else {
            searchLayoutParams.width = (int) length;

            // The search icon shows only while nothing is selected.
            if (length == 0 || selectedObjects.size() == 0) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
        if (isShowKeyBoard) {
            // Scrolling is posted 100ms later so that it runs after the new chips are laid out and
            // can reach the rightmost one.
            selectedScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedScroll.fullScroll(View.FOCUS_RIGHT);
                }
            },100);
        }

    }

    /**
     * Pushes contactItems to the contact list and tells the search adapter to redraw. Both lists
     * show selection state, so each change to the selection calls this.
     */
    private void refreshContactList() {
        contactListView.setDataSource(contactItems);
        searchAdapter.notifyDataSetChanged();
    }


    /**
     * Matching is a case-sensitive substring test on each profile name across all groups of the
     * friendship map. For example, typing "an" matches "Dan" but not "Anna". An empty query shows
     * the contact layout and hides the search results.
     */
    private void filterFriends(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) {
            searchResults.clear();
            contactsLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            refreshContactList();
        } else {
            searchResults.clear();
            Map<String, List<FriendProfile>> profiles = FriendshipInfo.getInstance().getFriends();
            Iterator<String> it = profiles.keySet().iterator();
            while (it.hasNext()) {
                List<FriendProfile> data = profiles.get(it.next());
                for (FriendProfile profile : data) {
                    if (profile.getName().contains(searchStr)) {
                        searchResults.add(profile);
                    }
                }
            }
            contactsLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            refreshContactList();
            // The jump to the first match is posted 100ms later so that it applies after the list
            // shows the new results.
            searchListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchListView.setSelection(0);
                }
            }, 100);


        }

    }

    /**
     * Orders profiles by String.compareTo on their short names, which compares UTF-16 code units,
     * so uppercase letters sort before lowercase ones.
     */
    private Comparator<FriendProfile> nameComparator = new Comparator<FriendProfile>() {
        @Override
        public int compare(FriendProfile o1, FriendProfile o2) {
            return compareShortNames(o1, o2);
        }

        public int compareShortNames(FriendProfile profile1, FriendProfile profile2) {
            return profile1.getShortName().compareTo(profile2.getShortName());
        }
    };


    /**
     * Callback from the base class. It only closes the loading indicator, and only when dialogs
     * are not disabled.
     */
    @Override
    public void onExecute(int type, String message) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    //---点击取消
    private View.OnClickListener itemRemoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index comes from the chip tag set in refreshSelectedView.
            int confirmRemoveIndex = (int) v.getTag();
            selectedIds.remove(selectedObjects.get(confirmRemoveIndex).getIdentify());
            for (ContactItemBean data : contactItems) {
                if (selectedObjects.get(confirmRemoveIndex).getIdentify().equals(data.getId())) {
                    data.setSelected(false);
                    break;
                }
            }
            // The id and the row flag are cleared first because both look up the entry at
            // confirmRemoveIndex, which must still be in selectedObjects until the removal on the
            // next line.
            refreshContactList();
            selectedObjects.remove(confirmRemoveIndex);
            refreshSelectedView(false);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_contacts_more) {
            hideKeyboard();
            // The current selection, limit and type are handed to the group chooser so that the
            // group screen starts from the same selection.
            ChooseImGroupActivity.start(getDialogContext(), multiSelect, selectedIds, selectedObjects, maxChoose, chooseType,getIntent().getBooleanExtra("isScore", false));
        }
    }

    /**
     * Reached from single-select taps after singleChoice has been set.
     */
    private void openSendPage() {
        hideKeyboard();
        ChooseImSendActivity.start(getDialogContext(), multiSelect, selectedObjects, singleChoice, chooseType,getIntent().getBooleanExtra("isScore", false));
    }

    /**
     * Returns RESULT_OK to the caller of start, with the selection under the same extra keys that
     * start uses, so the caller can pass it back in on a later launch.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        intent.putExtra("isMultiSelect", multiSelect);
        if (multiSelect) {
            intent.putExtra("idSet", selectedIds);
            intent.putExtra("selectListData", selectedObjects);
        } else {
            intent.putExtra("sendChooseModel", singleChoice);
        }
        hideKeyboard();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the code that start uses; result code -1 equals Activity.RESULT_OK.
        if (requestCode == 0) {
            if (resultCode == -1) {
                // The mode returned by the child screen replaces the local one.
                multiSelect = data.getBooleanExtra("isMultiSelect", false);
                if (multiSelect) {
                    // Clearing and refilling keeps the set and list objects this activity handed
                    // out earlier, instead of swapping in new ones.
                    selectedIds.clear();
                    selectedIds.addAll((HashSet<String>) data.getSerializableExtra("idSet"));
                    selectedObjects.clear();
                    selectedObjects.addAll((ArrayList<ChooseObjectModel>) data.getSerializableExtra("selectListData"));
                    refreshContactList();
                    refreshSelectedView(true);
                } else {
                    // A returned single choice is forwarded unchanged to this screen's caller, and
                    // the screen closes, passing the result back along the chain.
                    singleChoice = (ChooseObjectModel) data.getSerializableExtra("sendChooseModel");
                    if (singleChoice != null) {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            } else if (resultCode == 200) {
                setResult(200);
                finish();
            }
        } else if (requestCode == 100) {
            if (resultCode == -1) {
                setResult(200);
                finish();
            }
        }
    }

    /**
     * Uses the search box's window token to hide the keyboard, then clears focus so the cursor
     * leaves the box.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
    }

}
