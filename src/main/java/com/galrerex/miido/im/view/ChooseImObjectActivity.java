/*
 * Lets the user pick where to share or forward a message: a recent C2C or group conversation, or
 * friends and groups whose names match the search text. The static launchers pack extras into an
 * Intent. onAfterCreate reads them in initFromIntent into the static fields presetMessage,
 * pendingImageMessages and fromType, which are exposed through static getters, and then builds
 * views and listeners, which finally loads conversations. In multi-select mode, selectedIds drives
 * the checkmarks shared by the three adapters and the ordered selectedModels drives the chip bar
 * and sending; every add or remove updates both, then calls notifyAdapters and refreshSelectedBar.
 * The chosen target or targets go to ChooseImSendActivity, and onActivityResult syncs state back
 * from ChooseImFriendActivity or closes this screen.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.MiidoApplication2;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.adapter.ContactSearchAdapter;
import com.galrerex.miido.im.adapter.ContactSearchAdapter2;
import com.galrerex.miido.im.adapter.ConversationAdapter;
import com.galrerex.miido.im.model.ChooseObjectModel;
import com.galrerex.miido.im.model.CustomMessage;
import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.model.ImageMessage;
import com.galrerex.miido.im.model.Message;
import com.galrerex.miido.im.model.NomalConversation;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.im.model.TextMessage;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.util.AppUtils;
import com.util.TextInputFilters;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择分享或转发消息的目标会话、好友或群组
 */
public class ChooseImObjectActivity extends TitleBaseActivity {

    /**
     * Copied from the "type" extra in initListeners, -1 when absent, and only passed on to
     * ChooseImFriendActivity and ChooseImSendActivity.
     */
    private int targetType;

    /**
     * Static, so it outlives any one instance; initFromIntent clears it and, for fromType 4 with
     * messageType 1, fills it with one ImageMessage per URI in the "content" list.
     */
    private static List<Message> pendingImageMessages = new ArrayList<>();
    //预设置的消息
    private static Message presetMessage;
    /**
     * Static copy of the "fromType" extra, defaulting to 1 when the extra is missing.
     */
    private static int fromType;

    /**
     * Reflects the most recently created instance, since initFromIntent overwrites it on each
     * creation.
     */
    public static int getFromType() {
        return fromType;
    }

    /**
     * Null after initFromIntent unless a single message was built, e.g. it stays null for the
     * fromType 4 image batch.
     */
    public static Message getPresetMessage() {
        return presetMessage;
    }

    public static List<Message> getPendingImageMessages() {
        return pendingImageMessages;
    }

    /**
     * Instead of reusing this instance with the new extras, it finishes and starts a fresh copy so
     * onAfterCreate and initFromIntent run again on the new Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * Every launcher first checks isDebugMode; when it is false only a toast is shown and nothing
     * starts. This one carries no message extras, so with fromType 1 initFromIntent takes the
     * message from ChatActivity.getForwardMessage().
     */
    public static void start(Activity activity, int fromType, boolean canMultiSelect) {
        if (!MiidoApplication2.getInstance().isDebugMode()) {
            ToastUtils.show(R.string.share_can_not_to_im);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, ChooseImObjectActivity.class);
            intent.putExtra("fromType", fromType);
            intent.putExtra("canMultiSelect", canMultiSelect);
            activity.startActivity(intent);
        }
    }

    /**
     * With fromType 3, messageType 0 turns content into a TextMessage and messageType 1 into a
     * single ImageMessage built from the content string.
     */
    public static void startWithText(Activity activity, int fromType, boolean canMultiSelect,
                                     int messageType, String content) {
        if (!MiidoApplication2.getInstance().isDebugMode()) {
            ToastUtils.show(R.string.share_can_not_to_im);
        } else {
            Intent intent = new Intent();
            intent.putExtra("fromType", fromType);
            intent.putExtra("canMultiSelect", canMultiSelect);
            intent.putExtra("messageType", messageType);
            intent.putExtra("content", content);
            intent.setClass(activity, ChooseImObjectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * The list is stored as a serializable extra; initFromIntent reads it back only when fromType
     * is 4 and messageType is 1, and an empty list leads to the finish path.
     */
    public static void startWithImages(Activity activity, int fromType, boolean canMultiSelect,
                                       int messageType, ArrayList<String> content) {
        if (!MiidoApplication2.getInstance().isDebugMode()) {
            ToastUtils.show(R.string.share_can_not_to_im);
        } else {
            Intent intent = new Intent();
            intent.putExtra("fromType", fromType);
            intent.putExtra("canMultiSelect", canMultiSelect);
            intent.putExtra("messageType", messageType);
            intent.putExtra("content", content);
            intent.setClass(activity, ChooseImObjectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * command and messageJson are read back by initFromIntent and passed to createCustomMessage
     * when fromType is 3 and messageType is 2.
     */
    public static void startWithCommand(Activity activity, int fromType, boolean canMultiSelect,
                                        int messageType, int command, String messageJson) {
        if (!MiidoApplication2.getInstance().isDebugMode()) {
            ToastUtils.show(R.string.share_can_not_to_im);
        } else {
            Intent intent = new Intent();
            intent.putExtra("fromType", fromType);
            intent.putExtra("canMultiSelect", canMultiSelect);
            intent.putExtra("messageType", messageType);
            intent.putExtra("command", command);
            intent.putExtra("messageJson", messageJson);
            intent.setClass(activity, ChooseImObjectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Adds "isScore" and "type", which initListeners copies into isScore and targetType; both are
     * then forwarded to the friend-picker and send screens.
     */
    public static void startWithScore(Activity activity, int fromType, boolean canMultiSelect,
                                      int messageType, int command, String messageJson,
                                      int type, boolean isScore) {
        if (!MiidoApplication2.getInstance().isDebugMode()) {
            ToastUtils.show(R.string.share_can_not_to_im);
        } else {
            Intent intent = new Intent();
            intent.putExtra("fromType", fromType);
            intent.putExtra("canMultiSelect", canMultiSelect);
            intent.putExtra("messageType", messageType);
            intent.putExtra("command", command);
            intent.putExtra("messageJson", messageJson);
            intent.putExtra("isScore", isScore);
            intent.putExtra("type", type);
            intent.setClass(activity, ChooseImObjectActivity.class);
            activity.startActivity(intent);
        }
    }

    private String className = ChooseImObjectActivity.class.getSimpleName();

    /**
     * All three adapters are built with the same selectedIds set and with lists that are only
     * cleared and refilled, never reassigned, so in-place changes plus notifyAdapters are enough
     * to redraw them.
     */
    private ConversationAdapter conversationAdapter;
    private ContactSearchAdapter2 contactSearchAdapter;
    private ContactSearchAdapter groupSearchAdapter;

    private EditText searchInput;
    /**
     * Its width is recomputed in refreshSelectedBar from the measured chip text, capped at 290dp.
     */
    HorizontalScrollView selectedScrollView;
    private ViewGroup selectedContainer;
    /**
     * Visible only while the chip bar is empty or measured at zero width.
     */
    private ImageView searchIcon;

    private LinearLayout conversationLayout;
    private TextView contactSearchTitle;
    private TextView groupSearchTitle;
    private LinearLayout contactsMoreLayout;

    /**
     * Shown in place of conversationLayout while the trimmed search text is non-empty.
     */
    private ScrollView contactsScrollView;
    //是否为多选模式
    private boolean multiSelect = false;
    //是否允许多选模式
    private boolean canMultiSelect = true;

    /**
     * 已选择的对象IDset
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * 已选择对象数据
     */
    private ArrayList<ChooseObjectModel> selectedModels = new ArrayList();
    /**
     * 单选模式下选择的目标对象数据
     */
    private ChooseObjectModel selectedTarget;

    /**
     * 会话列表listView
     */
    private ListView conversationList;
    /**
     * 联系人搜索结果listView
     */
    private MiidoListView contactSearchList;
    /**
     * 群组搜索结果listView
     */
    private MiidoListView groupSearchList;

    /**
     * 会话列表数据
     */
    private List<NomalConversation> conversations = new ArrayList<>();
    /**
     * 联系人搜索结果数据
     */
    private List<ProfileSummary> friendResults = new ArrayList<>();
    /**
     * 群组搜索结果数据
     */
    private List<ProfileSummary> groupResults = new ArrayList<>();

    /**
     * Cap on selectedIds in multi-select mode, checked only before an add, so deselecting still
     * works at the cap; with 10 already chosen, an 11th tap only shows a toast. It is also handed
     * to ChooseImFriendActivity.
     */
    protected int maxSelect = 10;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_im_object_activity;
    }

    /**
     * initFromIntent must run before initViews because initTitleBar reads canMultiSelect, and
     * initListeners must come after initViews because it attaches to the views found there. The
     * soft keyboard starts hidden and the window resizes when it opens.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //获取从哪里的入口跳转过来的
        initFromIntent();
        initViews();
        initListeners();
    }

    /**
     * The static fields are reset first so a message left by an earlier instance never carries
     * over. Each accepted case returns early. Everything that falls through reaches the toast and
     * finish: an unknown fromType, fromType 3 with a messageType outside 0 to 2, or fromType 4
     * without messageType 1 or with a null or empty list. finish only schedules closing, so
     * onAfterCreate still runs initViews and initListeners afterwards.
     */
    private void initFromIntent() {
        presetMessage = null;
        pendingImageMessages.clear();
        canMultiSelect = getIntent().getBooleanExtra("canMultiSelect", true);
        fromType = getIntent().getIntExtra("fromType", 1);
        if (fromType == 1) {
            presetMessage = ChatActivity.getForwardMessage();
            return;
        }
        if (fromType == 3) {
            int type = getIntent().getIntExtra("messageType", 0);
            if (type == 0) {
                String content = getIntent().getStringExtra("content");
                presetMessage = new TextMessage(content);
                return;
            } else if (type == 1) {
                presetMessage = new ImageMessage(getIntent().getStringExtra("content"), true);
                return;
            } else if (type == 2) {
                int command = getIntent().getIntExtra("command", 0);
                String messageJson = getIntent().getStringExtra("messageJson");
                presetMessage = createCustomMessage(command, messageJson);
                return;
            }
        } else if (fromType == 4) {
            int type = getIntent().getIntExtra("messageType", 0);
            if (type == 1) {
                ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("content");
                if (list != null && list.size() > 0) {
                    for (String uri : list) {
                        ImageMessage message = new ImageMessage(uri, true);
                        pendingImageMessages.add(message);
                    }
                    return;
                }
            }
        }
        //其余入口或数据不完整时提示升级
        ToastUtils.show("请升级新版App");
        finish();
    }

    /**
     * Protected so a subclass can build its own CustomMessage for the command path.
     */
    protected CustomMessage createCustomMessage(int command, String param) {
        return new CustomMessage(command, param);
    }

    /**
     * 展示标题栏
     */
    private void initTitleBar() {

        //初始化标题栏
        titleText.setText("选择");

        // The left icon acts as back; onClick handles ID_VIEW_TITLE_LEFT by hiding the keyboard
        // and finishing.
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        // When canMultiSelect is false the whole right button is gone, so the screen can never
        // enter multi-select mode.
        if (canMultiSelect) {
            titleRightLayout.setVisibility(View.VISIBLE);
        } else {
            titleRightLayout.setVisibility(View.GONE);
        }
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.multiple_select);
    }

    private void initViews() {

        initTitleBar();

        searchInput = (EditText) findViewById(R.id.editSeedSearch);
        // Limits search input to 20 characters.
        searchInput.setFilters(TextInputFilters.getLengthFilters(20));

        selectedContainer = (ViewGroup) findViewById(R.id.ID_GROUP);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.ID_SCROLLVIEW);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);

        contactsScrollView = (ScrollView) findViewById(R.id.scrollView);
        conversationLayout = (LinearLayout) findViewById(R.id.ll_conversation);
        contactsMoreLayout = (LinearLayout) findViewById(R.id.ll_contacts_more);
        contactsMoreLayout.setOnClickListener(this);

        conversationList = (ListView) findViewById(R.id.list_conversation);
        ViewGroup contactsHeader = (ViewGroup) findViewById(R.id.ll_contacts_header);

        //避免 The specified child already has a parent. You must call removeView() on the child's parent first.
        conversationLayout.removeView(contactsHeader);
        // Views added as ListView headers need AbsListView.LayoutParams; the params the view had
        // as a LinearLayout child would not fit.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        contactsHeader.setLayoutParams(lp);
        conversationList.addHeaderView(contactsHeader);

        // Adapters start with multiSelect false; switchSelectMode later toggles their check boxes
        // through setShowCheck.
        conversationAdapter = new ConversationAdapter(this, conversations, selectedIds, multiSelect);
        conversationList.setAdapter(conversationAdapter);

        contactSearchTitle = (TextView) findViewById(R.id.tv_search_contact);
        contactSearchList = (MiidoListView) findViewById(R.id.list_search_contact);
        contactSearchAdapter = new ContactSearchAdapter2(this, friendResults, selectedIds, multiSelect);
        contactSearchList.setAdapter(contactSearchAdapter);

        groupSearchTitle = (TextView) findViewById(R.id.tv_search_group);
        groupSearchList = (MiidoListView) findViewById(R.id.list_search_group);
        groupSearchAdapter = new ContactSearchAdapter(this, groupResults, selectedIds, multiSelect);
        groupSearchList.setAdapter(groupSearchAdapter);
    }

    private void initListeners() {

        // Read here rather than in initFromIntent; both are only forwarded to other screens.
        isScore = getIntent().getBooleanExtra("isScore", false);
        targetType = getIntent().getIntExtra("type", -1);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field and trims it, so whitespace-only input counts as empty and
                // restores the conversation list.
                String text = searchInput.getText().toString().trim();

                filterContacts(text);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Backspace on an already empty box pops the last chip. Returning false lets the EditText
        // still handle the key normally.
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //点击键盘上的退格键
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        if (selectedModels.size() > 0) {
                            // The model is read before it is removed so its id can first be
                            // dropped from selectedIds, keeping the set and the list in step.
                            final ChooseObjectModel model = selectedModels.get(selectedModels.size() - 1);
                            selectedIds.remove(model.getIdentify());
                            notifyAdapters();
                            selectedModels.remove(selectedModels.size() - 1);
                            refreshSelectedBar(true);

                        }
                    }
                }
                return false;
            }
        });
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions include the contacts header, so the header count is subtracted; a tap
                // on the header gives a negative index and is ignored.
                position = position - conversationList.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                // In multi-select a tap toggles: if already selected, the id is removed from the
                // set and the first model with the same identify is removed from the list.
                if (multiSelect) {
                    NomalConversation conversation = conversations.get(position);
                    if (selectedIds.contains(conversation.getIdentify())) {
                        selectedIds.remove(conversation.getIdentify());
                        notifyAdapters();
                        for (int i = 0; i < selectedModels.size(); i++) {
                            ChooseObjectModel model = selectedModels.get(i);
                            if (conversation.getIdentify().equals(model.getIdentify())) {
                                selectedModels.remove(i);
                                break;
                            }
                        }
                        refreshSelectedBar(false);
                        return;
                    }
                    // The cap is checked only on the add path, after the toggle-off branch has
                    // returned.
                    if (selectedIds.size() >= maxSelect) {
                        ToastUtils.show("最多可以选择" + maxSelect + "个好友或群");
                        return;
                    }
                    selectedIds.add(conversation.getIdentify());
                    notifyAdapters();
                    // Type code is 0 for C2C and 1 otherwise; loadConversations keeps only C2C and
                    // Group, so 1 means a group.
                    selectedModels.add(new ChooseObjectModel(conversation.getIdentify(), conversation.getName(),
                            conversation.getType() == TIMConversationType.C2C ? 0 : 1));
                    refreshSelectedBar(true);
                    // Clearing the text fires the TextWatcher, which calls filterContacts with an
                    // empty string and swaps back to the conversation list.
                    if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                        //清空搜索框文本
                        searchInput.setText("");
                    }
                } else {
                    // Single-select mode leaves selectedModels untouched and sends straight away
                    // with just selectedTarget.
                    selectedTarget = new ChooseObjectModel(conversations.get(position).getIdentify(),
                            conversations.get(position).getName(), conversations.get(position).getType() == TIMConversationType.C2C ? 0 : 1);
                    //单击直接执行跳转逻辑
                    openSendActivity();
                }
            }
        });
        contactSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // With more than three friend results, the adapter's last row is treated as an
                // expand or collapse toggle rather than a friend, so a tap there only flips the
                // expanded state.
                if (friendResults.size() > 3 && position == contactSearchAdapter.getCount() - 1) {
                    contactSearchAdapter.setExpanded(!contactSearchAdapter.isExpanded());
                    notifyAdapters();
                } else {
                    if (multiSelect) {
                        // No header here, so position indexes friendResults directly.
                        ProfileSummary profileSummary = friendResults.get(position);
                        if (selectedIds.contains(profileSummary.getIdentify())) {
                            selectedIds.remove(profileSummary.getIdentify());
                            notifyAdapters();
                            for (int i = 0; i < selectedModels.size(); i++) {
                                ChooseObjectModel model = selectedModels.get(i);
                                if (profileSummary.getIdentify().equals(model.getIdentify())) {
                                    selectedModels.remove(i);
                                    break;
                                }
                            }
                            refreshSelectedBar(false);
                            return;
                        }
                        if (selectedIds.size() >= maxSelect) {
                            ToastUtils.show("最多可以选择" + maxSelect + "个好友或群");
                            return;
                        }
                        selectedIds.add(profileSummary.getIdentify());
                        notifyAdapters();
                        // Friend results are always recorded with type 0, the same code used for
                        // C2C conversations.
                        selectedModels.add(new ChooseObjectModel(profileSummary.getIdentify(), profileSummary.getName(), 0));
                        refreshSelectedBar(true);
                        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                            //清空搜索框文本
                            searchInput.setText("");
                        }
                    } else {
                        selectedTarget = new ChooseObjectModel(friendResults.get(position).getIdentify(),
                                friendResults.get(position).getName(), 0);
                        openSendActivity();
                    }
                }
            }
        });
        groupSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (multiSelect) {
                    ProfileSummary profileSummary = groupResults.get(position);
                    if (selectedIds.contains(profileSummary.getIdentify())) {
                        selectedIds.remove(profileSummary.getIdentify());
                        notifyAdapters();
                        for (int i = 0; i < selectedModels.size(); i++) {
                            ChooseObjectModel model = selectedModels.get(i);
                            if (profileSummary.getIdentify().equals(model.getIdentify())) {
                                selectedModels.remove(i);
                                break;
                            }
                        }
                        refreshSelectedBar(false);
                        return;
                    }
                    if (selectedIds.size() >= maxSelect) {
                        ToastUtils.show("最多可以选择" + maxSelect + "个好友或群");
                        return;
                    }
                    selectedIds.add(profileSummary.getIdentify());
                    notifyAdapters();
                    // Group results are always recorded with type 1.
                    selectedModels.add(new ChooseObjectModel(profileSummary.getIdentify(), profileSummary.getName(), 1));
                    refreshSelectedBar(true);
                    if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                        //清空搜索框文本
                        searchInput.setText("");
                    }
                } else {
                    selectedTarget = new ChooseObjectModel(groupResults.get(position).getIdentify(),
                            groupResults.get(position).getName(), 1);
                    openSendActivity();
                }
            }
        });
        // Starting a touch scroll on the conversation list hides the keyboard.
        conversationList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //隐藏输入键盘
                        hideKeyboard();
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // Any drag inside the search results hides the keyboard; returning false lets the
        // ScrollView still scroll.
        contactsScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        hideKeyboard();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Runs last, once the adapters exist, because loadConversations ends with notifyAdapters.
        loadConversations();
    }

    /**
     * 加载会话
     */
    public void loadConversations() {
        // Rebuilds the list in place from the SDK's conversation list, so the adapter keeps the
        // same list object.
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        conversations.clear();
        for (TIMConversation conversation : list) {
            if (conversation.getType() == TIMConversationType.System) {
                continue;
            }

            // Only C2C and Group conversations are added; any other type falls through the switch
            // and is dropped.
            switch (conversation.getType()) {
                case C2C:
                case Group:
                    conversations.add(new NomalConversation(conversation));
                    break;
            }
        }

        notifyAdapters();
    }

    /**
     * The tag is the chip's index, set in refreshSelectedBar. Because the bar is rebuilt after
     * every change, the tag always matches the current position in selectedModels.
     */
    private View.OnClickListener removeItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            selectedIds.remove(selectedModels.get(index).getIdentify());
            notifyAdapters();
            selectedModels.remove(index);
            refreshSelectedBar(false);
        }
    };

    /**
     * 更新底部已选择数据
     */
    private void refreshSelectedBar(boolean addOrRemove) {

        // Chips are rebuilt from scratch on every call, which reassigns tags 0 to n-1 after a
        // removal.
        selectedContainer.removeAllViews();
        float wdt = 0.0f;

        if (selectedModels != null && selectedModels.size() > 0) {
            for (int i = 0; i < selectedModels.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_choose_group_member_top,
                        selectedContainer, false);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);

                tvName.setText(selectedModels.get(i).getName());
                // Estimated bar width is each name's text width plus 12dp. For example, names
                // measuring 60px and 80px at density 3 (12dp = 36px) give 60+36+80+36 = 212px.
                wdt += tvName.getPaint().measureText(selectedModels.get(i).getName())
                        + AppUtils.dpToPx(getDialogContext(), 12);
                view.setOnClickListener(removeItemListener);
                view.setTag(i);
                selectedContainer.addView(view);
            }
            // With chips present the right button becomes a send button showing the count, e.g.
            // three chips give "发送(3)".
            titleRightText.setBackground(getResources().getDrawable(R.drawable.im_send_button_shape));
            titleRightText.setTextColor(Color.WHITE);
            titleRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleRightText.setText("发送(" + selectedModels.size() + ")");
        } else {
            titleRightText.setBackground(null);
            titleRightText.setTextColor(Color.BLACK);
            titleRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // With no chips the button falls back to the mode-toggle label for the current mode.
            titleRightText.setText(multiSelect ? R.string.single_select : R.string.multiple_select);
        }
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) selectedScrollView.getLayoutParams();
        // Above 290dp (870px at density 3) the scroll view is pinned to that width and the search
        // icon hidden; below it, the scroll view takes the estimated width.
        if (wdt > AppUtils.dpToPx(getDialogContext(), 290)) {
            searchIcon.setVisibility(View.GONE);
            params.width = AppUtils.dpToPx(getDialogContext(), 290);
        } else {
            params.width = (int) wdt;
            if (selectedModels.size() == 0 || wdt == 0.0f) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
        // Only after an add is the bar scrolled to its right end, so the newest chip is visible;
        // the 100ms delay lets the new chips be laid out first.
        if (addOrRemove) {
            //添加数据
            selectedScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            }, 100L);
        }
    }

    /**
     * 刷新adapter数据
     */
    private void notifyAdapters() {
        // All three adapters are refreshed together because they share selectedIds, so any
        // selection change can alter checkmarks in any list.
        conversationAdapter.notifyDataSetChanged();
        contactSearchAdapter.notifyDataSetChanged();
        groupSearchAdapter.notifyDataSetChanged();
    }

    /**
     * From the "isScore" extra, set in initListeners and only forwarded to the friend-picker and
     * send screens.
     */
    private boolean isScore = false;

    /**
     * 过滤联系人与群组
     */
    private void filterContacts(String filter) {
        // Empty filter: results are cleared, the conversation list is shown again and it is
        // scrolled to the top after 100ms.
        if (TextUtils.isEmpty(filter)) {
            friendResults.clear();
            groupResults.clear();
            contactSearchTitle.setVisibility(View.GONE);
            groupSearchTitle.setVisibility(View.GONE);
            conversationLayout.setVisibility(View.VISIBLE);
            contactsScrollView.setVisibility(View.GONE);

            notifyAdapters();
            conversationList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationList.setSelection(0);
                }
            }, 100L);
        } else {
            friendResults.clear();
            groupResults.clear();
            // Every friend in every key's list is matched with a case-sensitive substring check on
            // the name; result order follows the map's key iteration.
            Map<String, List<FriendProfile>> data = FriendshipInfo.getInstance().getFriends();
            Set<String> keys = data.keySet();
            for (String key : keys) {
                List<FriendProfile> list = data.get(key);
                for (FriendProfile profile : list) {
                    if (profile.getName().contains(filter)) {
                        friendResults.add(profile);
                    }
                }
            }
            if (friendResults.isEmpty()) {
                contactSearchTitle.setVisibility(View.GONE);
            } else {
                contactSearchTitle.setVisibility(View.VISIBLE);
            }

            // Public groups are matched first and private groups appended after them; a null or
            // empty list is simply skipped.
            List<ProfileSummary> publicList = GroupInfo.getInstance().getGroupListByType("Public");
            List<ProfileSummary> privateList = GroupInfo.getInstance().getGroupListByType("Private");
            if (publicList != null && publicList.size() > 0) {
                for (ProfileSummary summary : publicList) {
                    if (summary.getName().contains(filter)) {
                        groupResults.add(summary);
                    }
                }
            }
            if (privateList != null && privateList.size() > 0) {
                for (ProfileSummary summary : privateList) {
                    if (summary.getName().contains(filter)) {
                        groupResults.add(summary);
                    }
                }
            }
            if (groupResults.isEmpty()) {
                groupSearchTitle.setVisibility(View.GONE);
            } else {
                groupSearchTitle.setVisibility(View.VISIBLE);
            }
            conversationLayout.setVisibility(View.GONE);
            contactsScrollView.setVisibility(View.VISIBLE);
            // Each new search starts with the friend results collapsed.
            contactSearchAdapter.setExpanded(false);
            notifyAdapters();

            // After the lists refresh, the results view is reset to the top.
            contactsScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contactsScrollView.scrollTo(0, 0);
                }
            }, 100L);
        }

    }

    /**
     * Closes the loading dialog unless dialogs are disabled for this screen.
     */
    @Override
    public void onExecute(int what, String message) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    /**
     * The right title button has three roles. In multi-select it sends when something is chosen
     * and otherwise returns to single mode; in single mode it enters multi-select.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            hideKeyboard();
            finish();
        } else if (id == R.id.ID_VIEW_TITLE_RIGHT) {
            if (multiSelect) {
                if (selectedModels.size() > 0) {
                    openSendActivity();
                } else {
                    switchSelectMode(false);
                }
            } else {
                switchSelectMode(true);
            }
        } else if (id == R.id.ll_contacts_more) {
            hideKeyboard();
            // Hands the current mode, selection, cap and pass-through flags to the full friend
            // picker; its outcome comes back through onActivityResult.
            ChooseImFriendActivity.start(getDialogContext(), multiSelect,
                    selectedIds, selectedModels, maxSelect, targetType, isScore);
        }
    }

    /**
     * 切换选择模式
     */
    private void switchSelectMode(boolean multiSelect) {
        // Only the mode, label and adapter check boxes change; the current selection is kept. From
        // onClick, leaving multi-select is only reached when selectedModels is empty.
        this.multiSelect = multiSelect;
        titleRightText.setText(this.multiSelect ? R.string.single_select : R.string.multiple_select);
        conversationAdapter.setShowCheck(this.multiSelect);
        contactSearchAdapter.setShowCheck(this.multiSelect);
        groupSearchAdapter.setShowCheck(this.multiSelect);
        notifyAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            //从ChooseImFriendActivity界面返回,存在点击item直接跳出转发界面或者确认转发直接结束自己
            if (resultCode == RESULT_OK) {
                // The returned set and list replace the local selection entirely. They are cleared
                // and refilled rather than reassigned, so the adapters keep valid references.
                multiSelect = data.getBooleanExtra("isMultiSelect", false);
                if (multiSelect) {
                    selectedIds.clear();
                    selectedIds.addAll((HashSet<String>) data.getSerializableExtra("idSet"));
                    selectedModels.clear();
                    selectedModels.addAll((ArrayList<ChooseObjectModel>) data.getSerializableExtra("selectListData"));
                    notifyAdapters();
                    refreshSelectedBar(true);
                } else {
                    // A single target picked in the friend picker goes straight on to the send
                    // screen.
                    selectedTarget = (ChooseObjectModel) data.getSerializableExtra("sendChooseModel");
                    if (selectedTarget != null) {
                        openSendActivity();
                    }
                }
            } else if (resultCode == 200) {
                finish();
            }
        } else if (requestCode == 100) {
            // Request code 100 with RESULT_OK also closes this screen.
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
    }

    /**
     * 打开确认发送界面
     */
    private void openSendActivity() {
        // Both the multi-select list and selectedTarget are passed, along with multiSelect; only
        // the one matching the current mode was set by this screen.
        hideKeyboard();
        ChooseImSendActivity.start(getDialogContext(), multiSelect, selectedModels, selectedTarget, targetType, isScore);
    }

    /**
     * 隐藏输入键盘
     */
    public void hideKeyboard() {
        // Uses the search box's window token, and clears its focus so the keyboard does not come
        // back.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
    }

}
