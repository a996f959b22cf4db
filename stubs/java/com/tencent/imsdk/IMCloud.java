// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM "cloud" of this stand-in: users, friendships, groups and the messages of every
 * conversation, kept in memory for the life of the process. One user is logged in at a time; a
 * C2C conversation is shared by its two users and a group conversation by the group's members, so a
 * user who logs in later reads what was sent to them. Answers and listener calls are posted to the
 * main looper, as the SDK calls back on the UI thread.
 */
public final class IMCloud {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_EMPTY_MESSAGE = 6004;
    public static final int ERR_USER_SIG_EMPTY = 70001;
    public static final int ERR_NO_PERMISSION = 10007;
    public static final int ERR_OWNER_CANNOT_QUIT = 10009;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_ALREADY_MEMBER = 10013;
    public static final int ERR_GROUP_JOIN_FORBIDDEN = 10014;
    public static final int ERR_IN_PEER_BLACKLIST = 20007;
    public static final int ERR_REVOKE_TIME_LIMIT = 20016;
    public static final int ERR_NO_FRIEND_REQUEST = 30001;
    public static final int ERR_FILE = 6006;
    /** A message may be revoked for two minutes after it was sent. */
    public static final long REVOKE_SECONDS = 120;

    private static final IMCloud INSTANCE = new IMCloud();

    public static IMCloud get() {
        return INSTANCE;
    }

    static final class Friend {
        String remark = "";
        String group = "";
    }

    static final class User {
        final String id;
        String nickName = "";
        String faceUrl = "";
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final Set<String> blackList = new LinkedHashSet<>();
        /** Friend requests sent to this user: requester -> wording. */
        final Map<String, String> requests = new LinkedHashMap<>();
        final Map<String, Long> readSeq = new HashMap<>();
        final Set<Long> deleted = new HashSet<>();
        final Map<String, TIMMessageDraft> drafts = new HashMap<>();
        final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Member {
        final String user;
        TIMGroupMemberRoleType role;
        String nameCard = "";
        final long joinTime = now();
        TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

        Member(String user, TIMGroupMemberRoleType role) {
            this.user = user;
            this.role = role;
        }
    }

    static final class Group {
        final String id;
        final String type;
        String name;
        String owner;
        String introduction = "";
        String notification = "";
        String faceUrl = "";
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        final long createTime = now();
        final Map<String, Member> members = new LinkedHashMap<>();

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, List<TIMMessage>> messages = new HashMap<>();
    private final Map<String, Long> lastSeq = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private long uniqueIds;
    private int groupIds;
    private String loginUser;
    private Context context;
    private Handler handler;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private TIMRefreshListener refreshListener;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushToken offlinePushToken;
    private TIMMessageRevokedListener revokedListener;

    private IMCloud() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- process, login, listeners ----

    synchronized void init(Context context, TIMLogLevel level) {
        this.context = context == null ? null : context.getApplicationContext();
        if (level != null) {
            logLevel = level;
        }
    }

    synchronized Context getContext() {
        return context;
    }

    synchronized long nextUniqueId() {
        return ++uniqueIds;
    }

    /** Runs r on the main looper. */
    public void post(Runnable r) {
        Handler h;
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            h = handler;
        }
        h.post(r);
    }

    public void succeed(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    public void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    public <T> void answer(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    public <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "identifier is empty");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_USER_SIG_EMPTY, "userSig is empty");
            return;
        }
        final List<TIMConversation> list;
        final TIMRefreshListener listener;
        synchronized (this) {
            loginUser = identifier;
            user(identifier);
            list = conversationList();
            listener = refreshListener;
        }
        succeed(cb);
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh();
                    listener.onRefreshConversation(list);
                }
            });
        }
    }

    void logout(TIMCallBack cb) {
        synchronized (this) {
            loginUser = null;
        }
        succeed(cb);
    }

    void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    synchronized void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    synchronized void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (token == null || token.getToken() == null || token.getToken().isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "push token is empty");
            return;
        }
        synchronized (this) {
            offlinePushToken = token;
        }
        succeed(cb);
    }

    public synchronized void setMessageRevokedListener(TIMMessageRevokedListener listener) {
        revokedListener = listener;
    }

    /**
     * A new, empty cloud (no users, groups, friendships or messages), as a new installation of the
     * service starts; the listeners of this process stay registered.
     */
    public synchronized void reset() {
        users.clear();
        groups.clear();
        messages.clear();
        lastSeq.clear();
        loginUser = null;
    }

    // ---- users and conversations ----

    private User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    private static String key(String owner, TIMConversationType type, String peer) {
        if (type == TIMConversationType.C2C) {
            return owner.compareTo(peer) <= 0 ? "c2c:" + owner + "\n" + peer : "c2c:" + peer + "\n" + owner;
        }
        return type.name() + ":" + peer;
    }

    /** The logged-in user's conversation with peer, made on first use (a group is joined on first use, see ensureGroup). */
    public synchronized TIMConversation conversation(TIMConversationType type, String peer) {
        String owner = loginUser == null ? "" : loginUser;
        if (type == TIMConversationType.Group && loginUser != null) {
            ensureGroup(peer);
        }
        return conversationFor(owner, type, peer);
    }

    private TIMConversation conversationFor(String owner, TIMConversationType type, String peer) {
        User u = user(owner);
        String k = key(owner, type, peer);
        TIMConversation c = u.conversations.get(k);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            u.conversations.put(k, c);
        }
        return c;
    }

    synchronized TIMConversation conversationOf(TIMMessage msg) {
        if (msg.convKey == null) {
            return null;
        }
        String viewer = loginUser;
        if (msg.convType == TIMConversationType.C2C) {
            if (viewer == null || (!viewer.equals(msg.peerA) && !viewer.equals(msg.peerB))) {
                viewer = msg.sender;
            }
            String peer = viewer.equals(msg.peerA) ? msg.peerB : msg.peerA;
            return conversationFor(viewer, TIMConversationType.C2C, peer);
        }
        return conversationFor(viewer == null ? msg.sender : viewer, msg.convType, msg.peerA);
    }

    /** Conversations of the logged-in user, the one with the latest message first. */
    public synchronized List<TIMConversation> conversationList() {
        List<TIMConversation> list = new ArrayList<>();
        if (loginUser == null) {
            return list;
        }
        User u = user(loginUser);
        for (Group g : groups.values()) {
            if (g.members.containsKey(loginUser) && messages.containsKey(key(loginUser, TIMConversationType.Group, g.id))) {
                conversationFor(loginUser, TIMConversationType.Group, g.id);
            }
        }
        for (Map.Entry<String, List<TIMMessage>> e : messages.entrySet()) {
            if (e.getKey().startsWith("c2c:") && !e.getValue().isEmpty()) {
                TIMMessage m = e.getValue().get(0);
                if (loginUser.equals(m.peerA) || loginUser.equals(m.peerB)) {
                    conversationOf(m);
                }
            }
        }
        list.addAll(u.conversations.values());
        final Map<TIMConversation, Long> times = new HashMap<>();
        for (TIMConversation c : list) {
            List<TIMMessage> msgs = messages.get(key(c.owner, c.type, c.peer));
            times.put(c, msgs == null || msgs.isEmpty() ? 0L : msgs.get(msgs.size() - 1).timestamp);
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(times.get(b), times.get(a));
            }
        });
        return list;
    }

    /** Drops a conversation from the logged-in user's list; its messages stay. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        if (loginUser == null) {
            return false;
        }
        User u = user(loginUser);
        String k = key(loginUser, type, peer);
        u.drafts.remove(k);
        return u.conversations.remove(k) != null;
    }

    // ---- messages ----

    void send(final TIMConversation conv, final TIMMessage msg, boolean online, final TIMValueCallBack<TIMMessage> cb) {
        final TIMMessage stored;
        final List<TIMMessage> delivered = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg == null || msg.elems.isEmpty()) {
                fail(cb, ERR_EMPTY_MESSAGE, "message has no element");
                return;
            }
            String from = loginUser;
            if (conv.type == TIMConversationType.Group) {
                Group g = ensureGroup(conv.peer);
                if (g == null || !g.members.containsKey(from)) {
                    msg.status = TIMMessageStatus.SendFail;
                    fail(cb, g == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "not a member of group " + conv.peer);
                    return;
                }
            } else if (conv.type == TIMConversationType.C2C) {
                if (user(conv.peer).blackList.contains(from)) {
                    msg.status = TIMMessageStatus.SendFail;
                    fail(cb, ERR_IN_PEER_BLACKLIST, "in the peer's blacklist");
                    return;
                }
            } else {
                fail(cb, ERR_INVALID_PARAMETERS, "cannot send to a " + conv.type + " conversation");
                return;
            }
            String k = key(from, conv.type, conv.peer);
            conversationFor(from, conv.type, conv.peer);
            TIMMessage m = msg;
            if (msg.convKey != null) {
                // Sent before (to here or elsewhere): a copy goes out, the original stays where it is.
                m = new TIMMessage();
                m.copyFrom(msg);
            }
            if (online) {
                // Only the peer side's devices hear an online message; it is not stored.
                stamp(m, from, conv, k);
                m.status = TIMMessageStatus.SendSucc;
                stored = m;
            } else {
                List<TIMMessage> list = messages.get(k);
                if (list == null) {
                    list = new ArrayList<>();
                    messages.put(k, list);
                }
                stamp(m, from, conv, k);
                m.status = TIMMessageStatus.SendSucc;
                list.add(m);
                user(from).readSeq.put(k, m.seq);
                delivered.add(m);
                stored = m;
            }
        }
        deliver(delivered);
        answer(cb, stored);
    }

    private void stamp(TIMMessage m, String from, TIMConversation conv, String k) {
        Long last = lastSeq.get(k);
        long seq = last == null ? 1 : last + 1;
        lastSeq.put(k, seq);
        m.sender = from;
        m.convType = conv.type;
        m.convKey = k;
        if (conv.type == TIMConversationType.C2C) {
            m.peerA = from;
            m.peerB = conv.peer;
        } else {
            m.peerA = conv.peer;
            m.peerB = null;
        }
        m.seq = seq;
        m.rand = random.nextInt(Integer.MAX_VALUE);
        m.timestamp = now();
        String uuid = k.hashCode() + "_" + seq + "_" + m.rand;
        for (TIMElem e : m.elems) {
            if (e instanceof TIMImageElem) {
                ((TIMImageElem) e).upload(uuid);
            } else if (e instanceof TIMSoundElem) {
                ((TIMSoundElem) e).upload(uuid);
            } else if (e instanceof TIMFileElem) {
                ((TIMFileElem) e).upload(uuid);
            } else if (e instanceof TIMVideoElem) {
                ((TIMVideoElem) e).upload(uuid);
            }
        }
    }

    /** Tells the listeners of messages in conversations of the logged-in user. */
    private void deliver(List<TIMMessage> list) {
        final List<TIMMessage> mine = new ArrayList<>();
        final List<TIMOfflinePushNotification> notes = new ArrayList<>();
        final TIMOfflinePushListener pushListener;
        synchronized (this) {
            pushListener = offlinePushListener;
            if (loginUser == null) {
                return;
            }
            for (TIMMessage m : list) {
                if (!participates(loginUser, m)) {
                    continue;
                }
                mine.add(m);
                if (pushListener != null && !loginUser.equals(m.sender)) {
                    notes.add(notification(m));
                }
            }
        }
        if (mine.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : messageListeners) {
                    if (l.onNewMessages(new ArrayList<>(mine))) {
                        break;
                    }
                }
                for (TIMOfflinePushNotification n : notes) {
                    pushListener.handleNotification(n);
                }
            }
        });
    }

    private TIMOfflinePushNotification notification(TIMMessage m) {
        User from = user(m.sender);
        String name = from.nickName.isEmpty() ? from.id : from.nickName;
        TIMGroupReceiveMessageOpt opt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        String title = name;
        String peer = m.sender;
        if (m.convType == TIMConversationType.Group) {
            Group g = groups.get(m.peerA);
            Member me = g == null ? null : g.members.get(loginUser);
            if (me != null) {
                opt = me.recvOpt;
            }
            title = g == null ? m.peerA : g.name;
            peer = m.peerA;
        }
        return new TIMOfflinePushNotification(title, summary(m), m.convType, peer, opt);
    }

    private static String summary(TIMMessage m) {
        TIMElem e = m.getElement(0);
        if (e instanceof TIMTextElem) {
            return ((TIMTextElem) e).getText();
        }
        return e == null ? "" : "[" + e.getType().name() + "]";
    }

    private boolean participates(String who, TIMMessage m) {
        if (m.convType == TIMConversationType.C2C) {
            return who.equals(m.peerA) || who.equals(m.peerB);
        }
        Group g = groups.get(m.peerA);
        return g != null && g.members.containsKey(who);
    }

    synchronized TIMMessageStatus statusOf(TIMMessage m) {
        if (loginUser != null && users.containsKey(loginUser) && users.get(loginUser).deleted.contains(m.uniqueId)) {
            return TIMMessageStatus.HasDeleted;
        }
        return m.status;
    }

    /** Up to count stored messages of conv sent before last (or the latest when last is null), newest first. */
    public synchronized List<TIMMessage> messagesBefore(TIMConversation conv, int count, TIMMessage last) {
        List<TIMMessage> result = new ArrayList<>();
        List<TIMMessage> list = messages.get(key(conv.owner, conv.type, conv.peer));
        if (list == null) {
            return result;
        }
        Set<Long> deleted = user(conv.owner).deleted;
        // A last message not stored in this conversation has nothing stored before it.
        int end = last == null ? list.size() : Math.max(list.indexOf(last), 0);
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            TIMMessage m = list.get(i);
            if (!deleted.contains(m.uniqueId)) {
                result.add(m);
            }
        }
        return result;
    }

    public synchronized long unreadCount(TIMConversation conv) {
        String k = key(conv.owner, conv.type, conv.peer);
        List<TIMMessage> list = messages.get(k);
        if (list == null) {
            return 0;
        }
        User u = user(conv.owner);
        Long read = u.readSeq.get(k);
        long mark = read == null ? 0 : read;
        long n = 0;
        for (TIMMessage m : list) {
            if (m.seq > mark && !conv.owner.equals(m.sender) && m.status == TIMMessageStatus.SendSucc
                    && !u.deleted.contains(m.uniqueId)) {
                n++;
            }
        }
        return n;
    }

    /** Marks everything up to msg (or everything when msg is null) as read. */
    public synchronized void markRead(TIMConversation conv, TIMMessage msg) {
        String k = key(conv.owner, conv.type, conv.peer);
        long seq;
        if (msg != null && k.equals(msg.convKey)) {
            seq = msg.seq;
        } else {
            Long last = lastSeq.get(k);
            seq = last == null ? 0 : last;
        }
        Long read = user(conv.owner).readSeq.get(k);
        if (read == null || read < seq) {
            user(conv.owner).readSeq.put(k, seq);
        }
    }

    public synchronized boolean isRead(TIMMessage m) {
        if (m.convKey == null || loginUser == null || loginUser.equals(m.sender)) {
            return true;
        }
        Long read = user(loginUser).readSeq.get(m.convKey);
        return read != null && read >= m.seq;
    }

    public synchronized void saveDraft(TIMConversation conv, TIMMessageDraft draft) {
        String k = key(conv.owner, conv.type, conv.peer);
        if (draft == null || draft.getElems().isEmpty()) {
            user(conv.owner).drafts.remove(k);
        } else {
            user(conv.owner).drafts.put(k, draft);
        }
    }

    public synchronized TIMMessageDraft draft(TIMConversation conv) {
        return user(conv.owner).drafts.get(key(conv.owner, conv.type, conv.peer));
    }

    /** Deletes m for the logged-in user only. */
    public synchronized boolean removeMessage(TIMMessage m) {
        if (loginUser == null || m.convKey == null) {
            return false;
        }
        return user(loginUser).deleted.add(m.uniqueId);
    }

    public void revoke(TIMMessage m, TIMCallBack cb) {
        final TIMMessageLocator locator;
        final TIMMessageRevokedListener listener;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (m == null || m.convKey == null || !loginUser.equals(m.sender)) {
                fail(cb, ERR_INVALID_PARAMETERS, "only a sent message of one's own can be revoked");
                return;
            }
            if (now() - m.timestamp > REVOKE_SECONDS) {
                fail(cb, ERR_REVOKE_TIME_LIMIT, "the message is too old to revoke");
                return;
            }
            m.status = TIMMessageStatus.HasRevoked;
            locator = locatorOf(m);
            listener = revokedListener;
        }
        succeed(cb);
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessageRevoked(locator);
                }
            });
        }
    }

    public synchronized TIMMessageLocator locatorOf(TIMMessage m) {
        TIMConversation c = conversationOf(m);
        return new TIMMessageLocator(c == null ? null : c.peer, m.convType, m.seq, m.rand, m.timestamp,
                m.sender != null && m.sender.equals(loginUser));
    }

    // ---- profiles ----

    synchronized TIMUserProfile profileOf(String id) {
        if (id == null) {
            return null;
        }
        User u = user(id);
        String remark = "";
        if (loginUser != null) {
            Friend f = user(loginUser).friends.get(id);
            if (f != null) {
                remark = f.remark;
            }
        }
        return new TIMUserProfile(u.id, u.nickName, u.faceUrl, remark);
    }

    synchronized boolean setSelfProfile(String nickName, String faceUrl) {
        if (loginUser == null) {
            return false;
        }
        User u = user(loginUser);
        if (nickName != null) {
            u.nickName = nickName;
        }
        if (faceUrl != null) {
            u.faceUrl = faceUrl;
        }
        return true;
    }

    // ---- friends ----

    /** The logged-in user's friends. */
    public synchronized List<TIMUserProfile> friends() {
        List<TIMUserProfile> list = new ArrayList<>();
        if (loginUser != null) {
            for (String id : new ArrayList<>(user(loginUser).friends.keySet())) {
                list.add(profileOf(id));
            }
        }
        return list;
    }

    /** The friend group of id in the logged-in user's list ("" for the default group, null when not a friend). */
    public synchronized String friendGroup(String id) {
        Friend f = loginUser == null ? null : user(loginUser).friends.get(id);
        return f == null ? null : f.group;
    }

    public synchronized TIMFriendResult addFriend(String id, String remark, String group, String wording) {
        User me = user(loginUser);
        User other = user(id);
        TIMFriendStatus status;
        if (me.id.equals(id)) {
            status = TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
        } else if (me.blackList.contains(id)) {
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
        } else if (other.blackList.contains(me.id)) {
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
        } else if (me.friends.containsKey(id) || me.requests.containsKey(id)) {
            // Already friends, or the other side asked first: the two become friends.
            befriend(me, other);
            status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
        } else {
            other.requests.put(me.id, wording == null ? "" : wording);
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
        }
        if (me.friends.containsKey(id)) {
            Friend f = me.friends.get(id);
            if (remark != null) {
                f.remark = remark;
            }
            if (group != null) {
                f.group = group;
            }
        }
        return new TIMFriendResult(id, status);
    }

    private static void befriend(User a, User b) {
        a.requests.remove(b.id);
        b.requests.remove(a.id);
        if (!a.friends.containsKey(b.id)) {
            a.friends.put(b.id, new Friend());
        }
        if (!b.friends.containsKey(a.id)) {
            b.friends.put(a.id, new Friend());
        }
    }

    /**
     * Makes a and b friends as the IM's server-side interface does for an app's server (the school's
     * server makes friends this way), whoever is logged in here.
     */
    public synchronized void makeFriends(String a, String b) {
        if (a != null && b != null && !a.isEmpty() && !a.equals(b)) {
            befriend(user(a), user(b));
        }
    }

    /** Friend requests sent to the logged-in user: requester -> wording. */
    public synchronized Map<String, String> friendRequests() {
        return loginUser == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(user(loginUser).requests);
    }

    /** Answers the request id sent to the logged-in user; null when there is none. */
    public synchronized TIMFriendResult answerFriendRequest(String id, boolean accept) {
        User me = user(loginUser);
        if (!me.requests.containsKey(id)) {
            return null;
        }
        if (accept) {
            befriend(me, user(id));
        } else {
            me.requests.remove(id);
        }
        return new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC);
    }

    public synchronized List<TIMFriendResult> deleteFriends(List<String> ids) {
        List<TIMFriendResult> results = new ArrayList<>();
        User me = user(loginUser);
        for (String id : ids) {
            boolean was = me.friends.remove(id) != null;
            user(id).friends.remove(me.id);
            results.add(new TIMFriendResult(id, was ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                    : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
        }
        return results;
    }

    /** Adding to the blacklist also ends the friendship, both ways. */
    public synchronized List<TIMFriendResult> blackList(List<String> ids, boolean add) {
        List<TIMFriendResult> results = new ArrayList<>();
        User me = user(loginUser);
        for (String id : ids) {
            boolean changed;
            if (add) {
                changed = me.blackList.add(id);
                me.friends.remove(id);
                me.requests.remove(id);
                user(id).friends.remove(me.id);
            } else {
                changed = me.blackList.remove(id);
            }
            results.add(new TIMFriendResult(id, changed ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                    : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        return results;
    }

    public synchronized List<String> blackList() {
        return loginUser == null ? new ArrayList<String>() : new ArrayList<>(user(loginUser).blackList);
    }

    /** Sets the remark and/or the friend group of a friend; false when id is not a friend. */
    public synchronized boolean setFriend(String id, String remark, String group) {
        Friend f = loginUser == null ? null : user(loginUser).friends.get(id);
        if (f == null) {
            return false;
        }
        if (remark != null) {
            f.remark = remark;
        }
        if (group != null) {
            f.group = group;
        }
        return true;
    }

    // ---- groups ----

    /**
     * The group id names. A group the server made (ids come from the school backend) is unknown
     * here until first use: it is then made as a "Public" group with no owner among the users,
     * holding the logged-in user as a normal member.
     */
    private Group ensureGroup(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        Group g = groups.get(id);
        if (g == null && loginUser != null) {
            g = new Group(id, "Public", id, "");
            g.members.put(loginUser, new Member(loginUser, TIMGroupMemberRoleType.Normal));
            groups.put(id, g);
        }
        return g;
    }

    private TIMMessage tips(Group g, TIMGroupTipsType type, String op, List<String> users) {
        TIMMessage m = new TIMMessage();
        m.addElement(new TIMGroupTipsElem(type, op, g.id, g.name, users));
        String k = key(op, TIMConversationType.Group, g.id);
        List<TIMMessage> list = messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(k, list);
        }
        stamp(m, op, new TIMConversation(op, TIMConversationType.Group, g.id), k);
        m.status = TIMMessageStatus.SendSucc;
        list.add(m);
        return m;
    }

    // ---- the server-side interface an app's server uses (the school's server keeps its groups in step) ----

    /**
     * Makes the group if it is unknown (a "Public" group of that name and owner) and makes each of
     * members a member; the logged-in user hears of their own joining.
     */
    public void serverAddMembers(String groupId, String name, String owner, List<String> members) {
        TIMMessage tip = null;
        synchronized (this) {
            if (groupId == null || groupId.isEmpty()) {
                return;
            }
            Group g = groups.get(groupId);
            if (g == null) {
                g = new Group(groupId, "Public", name == null || name.isEmpty() ? groupId : name, owner == null ? "" : owner);
                groups.put(groupId, g);
            } else if (g.owner.isEmpty() && owner != null && !owner.isEmpty()) {
                // A group made here on first use gets the owner the server names.
                g.owner = owner;
                if (g.members.containsKey(owner)) {
                    g.members.get(owner).role = TIMGroupMemberRoleType.Owner;
                }
            }
            if (name != null && !name.isEmpty() && g.name.equals(g.id)) {
                g.name = name;
            }
            List<String> added = new ArrayList<>();
            for (String m : members) {
                if (!g.members.containsKey(m)) {
                    g.members.put(m, new Member(m, m.equals(g.owner) ? TIMGroupMemberRoleType.Owner : TIMGroupMemberRoleType.Normal));
                    added.add(m);
                }
            }
            if (!added.isEmpty()) {
                tip = tips(g, TIMGroupTipsType.Join, g.owner.isEmpty() ? added.get(0) : g.owner, added);
            }
        }
        if (tip != null) {
            deliver(Collections.singletonList(tip));
        }
    }

    /** The members of the group, its owner first; null when the IM has no such group. */
    public synchronized List<String> serverMembers(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        if (g.members.containsKey(g.owner)) {
            list.add(g.owner);
        }
        for (String m : g.members.keySet()) {
            if (!m.equals(g.owner)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The group's owner ("" for none); null when the IM has no such group. */
    public synchronized String serverOwner(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? null : g.owner;
    }

    /** Takes user out of the group. */
    public void serverRemoveMember(String groupId, String user) {
        TIMMessage tip;
        synchronized (this) {
            Group g = groups.get(groupId);
            if (g == null || !g.members.containsKey(user)) {
                return;
            }
            tip = tips(g, TIMGroupTipsType.Quit, user, Collections.singletonList(user));
            g.members.remove(user);
        }
        deliver(Collections.singletonList(tip));
    }

    /** Dismisses the group: it and its members are gone. */
    public synchronized void serverDismiss(String groupId) {
        groups.remove(groupId);
    }

    public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> cb) {
        TIMMessage tip;
        String id;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (name == null || name.trim().isEmpty() || type == null || type.isEmpty()) {
                fail(cb, ERR_INVALID_PARAMETERS, "group name and type are needed");
                return;
            }
            do {
                id = "@TGS#" + (++groupIds);
            } while (groups.containsKey(id));
            Group g = new Group(id, type, name, loginUser);
            g.members.put(loginUser, new Member(loginUser, TIMGroupMemberRoleType.Owner));
            if (members != null) {
                for (String m : members) {
                    if (!g.members.containsKey(m)) {
                        g.members.put(m, new Member(m, TIMGroupMemberRoleType.Normal));
                    }
                }
            }
            groups.put(id, g);
            tip = tips(g, TIMGroupTipsType.Join, loginUser, new ArrayList<>(g.members.keySet()));
        }
        deliver(Collections.singletonList(tip));
        answer(cb, id);
    }

    public void inviteMembers(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMMessage tip = null;
        List<TIMGroupMemberResult> results = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group g = ensureGroup(groupId);
            Member me = g == null ? null : g.members.get(loginUser);
            if (me == null || (!"Private".equals(g.type) && me.role == TIMGroupMemberRoleType.Normal)) {
                fail(cb, g == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "no right to invite into " + groupId);
                return;
            }
            List<String> added = new ArrayList<>();
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                if (g.members.containsKey(id)) {
                    results.add(new TIMGroupMemberResult(id, TIMGroupMemberResult.ALREADY_MEMBER));
                } else {
                    g.members.put(id, new Member(id, TIMGroupMemberRoleType.Normal));
                    added.add(id);
                    results.add(new TIMGroupMemberResult(id, TIMGroupMemberResult.SUCCESS));
                }
            }
            if (!added.isEmpty()) {
                tip = tips(g, TIMGroupTipsType.Join, loginUser, added);
            }
        }
        if (tip != null) {
            deliver(Collections.singletonList(tip));
        }
        answer(cb, results);
    }

    public void joinGroup(String groupId, TIMCallBack cb) {
        TIMMessage tip;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group g = groups.get(groupId);
            if (g == null) {
                ensureGroup(groupId);
                succeed(cb);
                return;
            }
            if (g.members.containsKey(loginUser)) {
                fail(cb, ERR_ALREADY_MEMBER, "already a member of " + groupId);
                return;
            }
            if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID || "Private".equals(g.type)) {
                fail(cb, ERR_GROUP_JOIN_FORBIDDEN, "group " + groupId + " takes no join requests");
                return;
            }
            g.members.put(loginUser, new Member(loginUser, TIMGroupMemberRoleType.Normal));
            tip = tips(g, TIMGroupTipsType.Join, loginUser, Collections.singletonList(loginUser));
        }
        deliver(Collections.singletonList(tip));
        succeed(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMMessage tip;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group g = groups.get(groupId);
            Member me = g == null ? null : g.members.get(loginUser);
            if (me == null) {
                fail(cb, g == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "not a member of " + groupId);
                return;
            }
            if (me.role == TIMGroupMemberRoleType.Owner && !"Private".equals(g.type)) {
                fail(cb, ERR_OWNER_CANNOT_QUIT, "the owner cannot quit group " + groupId);
                return;
            }
            tip = tips(g, TIMGroupTipsType.Quit, loginUser, Collections.singletonList(loginUser));
            g.members.remove(loginUser);
            if (me.role == TIMGroupMemberRoleType.Owner) {
                g.owner = g.members.isEmpty() ? "" : g.members.keySet().iterator().next();
                if (!g.owner.isEmpty()) {
                    g.members.get(g.owner).role = TIMGroupMemberRoleType.Owner;
                }
            }
        }
        // The one who quit hears of it too.
        final TIMMessage quit = tip;
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : messageListeners) {
                    if (l.onNewMessages(Collections.singletonList(quit))) {
                        break;
                    }
                }
            }
        });
        succeed(cb);
    }

    public synchronized List<TIMGroupMemberInfo> members(String groupId) {
        Group g = ensureGroup(groupId);
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        if (g != null) {
            for (Member m : g.members.values()) {
                list.add(new TIMGroupMemberInfo(m.user, m.nameCard, m.role, m.joinTime));
            }
        }
        return list;
    }

    synchronized TIMGroupMemberInfo memberOf(String groupId, String user) {
        Group g = groups.get(groupId);
        Member m = g == null ? null : g.members.get(user);
        return m == null ? null : new TIMGroupMemberInfo(m.user, m.nameCard, m.role, m.joinTime);
    }

    /** Group details of the ids that name a group (or are made on first use); unknown ids are left out. */
    public synchronized List<TIMGroupDetailInfo> details(List<String> ids) {
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        for (String id : ids) {
            Group g = ensureGroup(id);
            if (g != null) {
                list.add(detail(g));
            }
        }
        return list;
    }

    private static TIMGroupDetailInfo detail(Group g) {
        return new TIMGroupDetailInfo(g.id, g.name, g.type, g.owner, g.introduction, g.notification, g.faceUrl,
                g.addOpt, g.members.size(), g.createTime);
    }

    /** The logged-in user's groups among ids (all of them when ids is null). */
    public synchronized List<TIMGroupCacheInfo> cachedGroups(List<String> ids) {
        List<TIMGroupCacheInfo> list = new ArrayList<>();
        if (loginUser == null) {
            return list;
        }
        List<Group> wanted = new ArrayList<>();
        if (ids == null) {
            wanted.addAll(groups.values());
        } else {
            for (String id : ids) {
                Group g = ensureGroup(id);
                if (g != null) {
                    wanted.add(g);
                }
            }
        }
        for (Group g : wanted) {
            Member me = g.members.get(loginUser);
            if (me != null) {
                list.add(new TIMGroupCacheInfo(detail(g), new TIMGroupSelfInfo(me.role, me.recvOpt, me.nameCard)));
            }
        }
        return list;
    }

    /** Changes the non-null fields; members may change a "Private" group, else the owner and admins. */
    public void modifyGroup(String groupId, String name, String introduction, String notification, String faceUrl,
                            TIMGroupAddOpt addOpt, TIMCallBack cb) {
        TIMMessage tip;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group g = ensureGroup(groupId);
            Member me = g == null ? null : g.members.get(loginUser);
            boolean manager = me != null && me.role != TIMGroupMemberRoleType.Normal;
            if (me == null || !(manager || ("Private".equals(g.type) && addOpt == null))) {
                fail(cb, g == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, "no right to change group " + groupId);
                return;
            }
            if (name != null) {
                g.name = name;
            }
            if (introduction != null) {
                g.introduction = introduction;
            }
            if (notification != null) {
                g.notification = notification;
            }
            if (faceUrl != null) {
                g.faceUrl = faceUrl;
            }
            if (addOpt != null) {
                g.addOpt = addOpt;
            }
            tip = tips(g, TIMGroupTipsType.ModifyGroupInfo, loginUser, new ArrayList<String>());
        }
        deliver(Collections.singletonList(tip));
        succeed(cb);
    }

    /**
     * Changes the non-null fields of member user: one's own receive option and name card; the owner
     * and admins may also change others' name cards and (the owner) roles.
     */
    public void modifyMember(String groupId, String user, TIMGroupReceiveMessageOpt recvOpt, String nameCard,
                             TIMGroupMemberRoleType role, TIMCallBack cb) {
        TIMMessage tip = null;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group g = ensureGroup(groupId);
            Member me = g == null ? null : g.members.get(loginUser);
            Member target = g == null ? null : g.members.get(user);
            if (me == null || target == null) {
                fail(cb, g == null ? ERR_GROUP_NOT_FOUND : ERR_NO_PERMISSION, user + " is not a member of " + groupId);
                return;
            }
            boolean self = me == target;
            if ((recvOpt != null && !self) || (nameCard != null && !self && me.role == TIMGroupMemberRoleType.Normal)
                    || (role != null && (me.role != TIMGroupMemberRoleType.Owner || self
                    || role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.NotMember))) {
                fail(cb, ERR_NO_PERMISSION, "no right to change this member");
                return;
            }
            if (recvOpt != null) {
                target.recvOpt = recvOpt;
            }
            if (nameCard != null) {
                target.nameCard = nameCard;
            }
            if (role != null && role != target.role) {
                target.role = role;
                tip = tips(g, role == TIMGroupMemberRoleType.Admin ? TIMGroupTipsType.SetAdmin : TIMGroupTipsType.CancelAdmin,
                        loginUser, Collections.singletonList(user));
            } else if (nameCard != null) {
                tip = tips(g, TIMGroupTipsType.ModifyMemberInfo, loginUser, Collections.singletonList(user));
            }
        }
        if (tip != null) {
            deliver(Collections.singletonList(tip));
        }
        succeed(cb);
    }

    // ---- files ----

    /** Copies a stored file to dest on a worker thread, then answers on the main looper. */
    void copyFile(final String src, final String dest, final TIMCallBack cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (src == null || src.isEmpty() || dest == null || dest.isEmpty()) {
                    fail(cb, ERR_INVALID_PARAMETERS, "no file path");
                    return;
                }
                File from = new File(src);
                File to = new File(dest);
                if (from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
                    succeed(cb);
                    return;
                }
                File dir = to.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                byte[] buf = new byte[8192];
                try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    fail(cb, ERR_FILE, e.getMessage());
                    return;
                }
                succeed(cb);
            }
        }).start();
    }
}
