/*
 * Wraps a Tencent IM message whose first element is a custom element carrying a small JSON object
 * of the form {"userAction": int, "actionParam": string}, and turns it into chat-list content.
 * Outgoing messages are built by the two encoding constructors, which write that JSON and set
 * type, command and data together. Incoming messages go through the TIMMessage constructor, then
 * parse and parseData, which read the JSON back into the same three fields. showMessage and
 * getSummary then switch on type and command: the share and activity payloads held in data are
 * decoded again into model objects to fill a bubble, wire a click that opens the matching screen,
 * and produce a list summary. getCustomView renders the same share cards for another
 * CustomMessage, and the loading-dialog helpers act only when mLoadingDialog is non-null.
 */
package com.galrerex.miido.im.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.LoadingDialog;
import com.util.ImageOptions2;
import com.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.view.AnswerDetailActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.model.AssociationArticleToImVo;
import com.galrerex.miido.association.model.AssociationComityToImVo;
import com.galrerex.miido.association.ui.AssociationDetailActivity;
import com.galrerex.miido.association.ui.AssociationOneDetailActivity;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.lib.R;
import com.valledex.VideoListActivity;
import com.valledex.net.model.ShopShareDetailModel;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.syvaza.image.ImageLoader2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {
    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private String TAG = getClass().getSimpleName();

    // 删除消息指令
    public static final int COMMAND_TYPE_DELETE_MESSAGE = 100;
    // 对方正在输入
    private static final int COMMAND_TYPE_TYPING = 14;
    //活动消息
    public static final int COMMAND_TYPE_MESSAGE_ACTIVITY = 101;
    //分享回答
    public static final int COMMAND_TYPE_MESSAGE_SHARE_ANSWER = 104;
    //分享听一听
    public static final int COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN = 106;
    //分享视频
    public static final int COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO = 150;
    //分享民间公社
    public static final int COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY = 108;
    //分享文章
    public static final int COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE = 109;
    //@成员
    public static final int COMMAND_TYPE_TEXT_ALERT_MEMBER = 200;

    /**
     * Kind of payload, decided by the command: TYPING for the typing status except its end value,
     * COMMAND for the delete instruction, MESSAGE for share and activity payloads, and INVALID for
     * anything unparsed or unrecognised. Only MESSAGE is drawn by showMessage and summarised by
     * getSummary.
     */
    public enum Type {
        TYPING,
        INVALID,
        COMMAND,
        MESSAGE
    }

    /**
     * Stays INVALID unless a constructor or parseData recognises the command; parse resets it to
     * INVALID before decoding.
     */
    protected Type type = Type.INVALID;
    /**
     * Defaults to the typing command, so an INVALID message still reports 14 from getCommand; read
     * it together with type.
     */
    protected int command = COMMAND_TYPE_TYPING;
    /**
     * Raw actionParam string. For MESSAGE types it is itself JSON that showMessage and
     * getCustomView decode into a model. It stays null when a received message's actionParam
     * cannot be read.
     */
    protected String data;

    /**
     * The loading-dialog helpers below do nothing while this is null.
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * Encodes command and data through getMessageData, which also sets type, command and data.
     * Only the delete command and the five share commands produce JSON. Any other command,
     * including 101 and 200, leaves an empty string, so the element carries zero bytes and type
     * stays INVALID.
     */
    public CustomMessage(int command, String data) {
        message = new TIMMessage();
        String jsonString = getMessageData(command, data);
        TIMCustomElem e = new TIMCustomElem();
        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // UTF-8 decoding in parse.
        e.setData(jsonString.getBytes());
        message.addElement(e);
    }

    /**
     * Builds a status message without caller data. Only TYPING is encoded, as
     * {"userAction":14,"actionParam":"EIMAMSG_InputStatus_Ing"}. Any other Type leaves the JSON
     * empty and the fields at their defaults, so the message is INVALID.
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        String jsonString = "";
        JSONObject jsonObj = new JSONObject();
        try {
            switch (type) {
                case TYPING:
                    jsonObj.put("userAction", COMMAND_TYPE_TYPING);
                    jsonObj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    jsonString = jsonObj.toString();
                    // Fields are set only after the JSON is built, matching what parseData reads
                    // back from this payload: type TYPING, command 14 and the same param string.
                    this.type = type;
                    command = COMMAND_TYPE_TYPING;
                    data = "EIMAMSG_InputStatus_Ing";
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // On failure the element is still added below, with an empty payload.
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem e = new TIMCustomElem();
        e.setData(jsonString.getBytes());
        message.addElement(e);
    }

    /**
     * Decoding path for received messages. The first element must be a TIMCustomElem, otherwise
     * the cast throws. Bad or empty bytes leave the message INVALID.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem customElem = (TIMCustomElem) message.getElement(0);
        // This local byte array shadows the data field, which parse fills later.
        byte[] data = customElem.getData();
        parse(data);
    }

    public Type getType() {
        return type;
    }

    public int getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }
    /**
     * Serialises command and actionParam into the wire JSON and, on success, records type, command
     * and data on this object. Delete becomes COMMAND and the five share commands become MESSAGE;
     * other commands return an empty string and change nothing. Example: command 104 with data
     * {"id":5} gives {"userAction":104,"actionParam":"{\"id\":5}"}, with the inner JSON escaped as
     * a string.
     */
    protected String getMessageData(int command, String data) {
        JSONObject jsonObj = new JSONObject();
        String jsonString = "";
        switch (command) {
            case COMMAND_TYPE_DELETE_MESSAGE:
                try {
                    jsonObj.put("userAction", command);
                    jsonObj.put("actionParam", data);
                    jsonString = jsonObj.toString();
                    type = Type.COMMAND;
                    this.command = command;
                    this.data = data;
                } catch (JSONException e) {
                    Log.e(TAG, "generate json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN:
            case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO:
            case COMMAND_TYPE_MESSAGE_SHARE_ANSWER:
            case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY:
            case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE:
                try {
                    jsonObj.put("userAction", command);
                    jsonObj.put("actionParam", data);
                    jsonString = jsonObj.toString();
                    type = Type.MESSAGE;
                    this.command = command;
                    this.data = data;
                } catch (JSONException e) {
                    Log.e(TAG, "generate json error");
                }
                break;


            default:
                break;
        }
        // Empty for unhandled commands or JSON errors; the constructor stores it in the element as
        // is.
        return jsonString;
    }

    /**
     * Decodes the bytes as UTF-8 JSON and hands the userAction code to parseData. type is reset
     * first, so undecodable bytes, a missing or non-numeric userAction, or an unknown code all
     * leave the message INVALID. Errors are only logged.
     */
    protected void parse(byte[] data) {
        type = Type.INVALID;
        try {
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonString);
            int action = jsonObj.getInt("userAction");
            parseData(action, jsonObj);
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    /**
     * Maps each known userAction code to its type, command and data. Each case sets type and
     * command before reading actionParam. When actionParam is missing, the type is therefore
     * already set and data keeps its previous value, which is null for a freshly received message.
     */
    protected void parseData(int action, JSONObject jsonObj) {
        switch (action) {
            case COMMAND_TYPE_TYPING:
                try {
                    type = Type.TYPING;
                    command = COMMAND_TYPE_TYPING;
                    data = jsonObj.getString("actionParam");
                    // A typing status with the end value is treated as INVALID, so only an active
                    // typing status yields TYPING; command and data still hold 14 and the end
                    // string.
                    if (data.equals("EIMAMSG_InputStatus_End")) {
                        type = Type.INVALID;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN:
                try {
                    type = Type.MESSAGE;
                    command = COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO:
                try {
                    type = Type.MESSAGE;
                    command = COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_ANSWER:
                try {
                    type = Type.MESSAGE;
                    command = COMMAND_TYPE_MESSAGE_SHARE_ANSWER;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY:
                try {
                    type = Type.MESSAGE;
                    command = COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE:
                try {
                    type = Type.MESSAGE;
                    command = COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            // Decoded here, though getMessageData has no case for 101, so a CustomMessage built
            // locally with 101 stays INVALID.
            case COMMAND_TYPE_MESSAGE_ACTIVITY:
                try {
                    type = Type.MESSAGE;
                    command = COMMAND_TYPE_MESSAGE_ACTIVITY;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            case COMMAND_TYPE_DELETE_MESSAGE:
                try {
                    type = Type.COMMAND;
                    command = COMMAND_TYPE_DELETE_MESSAGE;
                    data = jsonObj.getString("actionParam");
                } catch (JSONException e) {
                    Log.e(TAG, "parse json error");
                }
                break;
            // When called from parse, unknown codes (200 included) leave type INVALID from parse's
            // reset.
            default:
                break;
        }
    }

    /**
     * Builds a share card for another message. The card is chosen by commandData rather than by
     * that message's own command, and the message's data is read through a cast to CustomMessage.
     * Returns null for 101, for any other unsupported code, for a message that is not a
     * CustomMessage, and for any decoding or inflation failure. Unlike showMessage, it adds no
     * bubble background or click handler and inflates without a parent.
     */
    public View getCustomView(Context context, int commandData, Message message) {
        View customView = null;

        switch (commandData) {
            case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN:

                try {
                    // Any exception while decoding or filling the views is caught below and turns
                    // the result into null.
                    ShareMiidoListenModel shareModel = (ShareMiidoListenModel) JsonUtils.fromJson2(((CustomMessage) message).getData(), ShareMiidoListenModel.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);

                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView content = (TextView) customView.findViewById(R.id.content);
                    ImageView image = (ImageView) customView.findViewById(R.id.image);

                    title.setText(context.getString(R.string.miido_listen_title));
                    content.setText(shareModel.getTitle());
                    image.setImageResource(R.drawable.icon_share);
                } catch (Exception e) {
                    e.printStackTrace();
                    customView = null;
                }

                break;
            case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO:
                try {
                    // The video card reuses the generic share layout with a fixed title, whereas
                    // showMessage uses the dedicated video layout with a cover image.
                    ShopShareDetailModel shareModel = (ShopShareDetailModel) JsonUtils.fromJson2(((CustomMessage) message).getData(), ShopShareDetailModel.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);

                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView content = (TextView) customView.findViewById(R.id.content);
                    ImageView image = (ImageView) customView.findViewById(R.id.image);

                    title.setText("都想看");
                    content.setText(shareModel.getContent());
                    image.setImageResource(R.drawable.icon_video_share);
                } catch (Exception e) {
                    e.printStackTrace();
                    customView = null;
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_ANSWER:
                try {
                    ShareAnswerModel shareModel = (ShareAnswerModel) JsonUtils.fromJson2(((CustomMessage) message).getData(), ShareAnswerModel.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);

                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView content = (TextView) customView.findViewById(R.id.content);
                    ImageView image = (ImageView) customView.findViewById(R.id.image);

                    title.setText(shareModel.getTitle());
                    content.setText(shareModel.getContent());
                    // Loads the shared image URL when one is present and falls back to the
                    // launcher icon for a null or empty URL.
                    if (TextUtils.isEmpty(shareModel.getImageUrl())) {
                        image.setImageResource(R.drawable.ic_launcher);
                    } else {
                        // Remote images go through the Universal Image Loader singleton with the
                        // default options from ImageOptions2.
                        ImageLoader.getInstance().displayImage(shareModel.getImageUrl(), image, ImageOptions2.defaultOptions());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customView = null;
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY:
                try {
                    AssociationComityToImVo shareModel = (AssociationComityToImVo) JsonUtils.fromJson2(((CustomMessage) message).getData(), AssociationComityToImVo.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);
                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView content = (TextView) customView.findViewById(R.id.content);
                    ImageView image = (ImageView) customView.findViewById(R.id.image);

                    title.setText(shareModel.getName());
                    content.setText(shareModel.getContent());
                    image.setImageResource(R.drawable.icon_share);
                } catch (Exception e) {
                    e.printStackTrace();
                    customView = null;
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE:
                try {
                    AssociationArticleToImVo shareModel = (AssociationArticleToImVo) JsonUtils.fromJson2(((CustomMessage) message).getData(), AssociationArticleToImVo.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);
                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView content = (TextView) customView.findViewById(R.id.content);
                    ImageView image = (ImageView) customView.findViewById(R.id.image);
                    title.setText(shareModel.getName());
                    content.setText(shareModel.getContent());
                    image.setImageResource(R.drawable.icon_share);
                } catch (Exception e) {
                    e.printStackTrace();
                    customView = null;
                }
                break;

            default:
                break;
        }
        return customView;
    }

    @Override
    public void showMessage(final MessageAdapter.MessageViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        if (type == Type.MESSAGE) {
            switch (command) {
                case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN:
                    try {
                        final ShareMiidoListenModel shareModel = (ShareMiidoListenModel) JsonUtils.fromJson2(data, ShareMiidoListenModel.class);
                        View shareView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);

                        TextView title = (TextView) shareView.findViewById(R.id.title);
                        TextView content = (TextView) shareView.findViewById(R.id.content);
                        ImageView image = (ImageView) shareView.findViewById(R.id.image);

                        title.setText(context.getString(R.string.miido_listen_title));
                        content.setText(shareModel.getTitle());
                        image.setImageResource(R.drawable.icon_share);
                        // Messages sent by this user get the share bubble drawable and others the
                        // plain gray one; the same choice repeats in every share case.
                        RelativeLayout shareBubble = getBubbleView(viewHolder);
                        if (message.isSelf()) {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        shareBubble.addView(shareView);

                        shareBubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    // The page argument is position divided by 10 and rounded up:
                                    // position 23 gives 3, position 20 gives 2, and position 0
                                    // gives 0. The raw position is also passed as the last
                                    // argument.
                                    int position = shareModel.getPosition();
                                    if (position % 10 == 0) {
                                        MiidoListenActivity.startAt(context, 1, shareModel.getId(), position / 10, shareModel.getPosition());
                                    } else {
                                        MiidoListenActivity.startAt(context, 1, shareModel.getId(), (position / 10 + 1), shareModel.getPosition());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO:
                    try {
                        final ShopShareDetailModel shareModel = (ShopShareDetailModel) JsonUtils.fromJson2(data, ShopShareDetailModel.class);
                        // Video shares use their own layout with a cover image instead of the
                        // generic share card.
                        View shareView = LayoutInflater.from(context).inflate(R.layout.im_custom_video_share_item, null);

                        ImageView video_cover = (ImageView) shareView.findViewById(R.id.iv_video_cover);
                        TextView title = (TextView) shareView.findViewById(R.id.tv_title);
                        TextView content = (TextView) shareView.findViewById(R.id.tv_content);

                        // The replacement leaves an image URL containing "https" unchanged, so
                        // every URL, including an empty one, is loaded as it is.
                        if (!TextUtils.isEmpty(shareModel.getImageUrl()) && shareModel.getImageUrl().contains("https")) {
                            String imgUrl = shareModel.getImageUrl().replace("https", "https");
                            ImageLoader2.getInstance().loadUrl(context, video_cover, imgUrl);
                        } else {
                            ImageLoader2.getInstance().loadUrl(context, video_cover, shareModel.getImageUrl());
                        }
                        title.setText(shareModel.getTitle());
                        content.setText(shareModel.getContent());
                        RelativeLayout shareBubble = getBubbleView(viewHolder);
                        if (message.isSelf()) {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        shareBubble.addView(shareView);

                        shareBubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Opens the video list for the shared videoId; isShow and
                                    // isVideoList are passed as fixed values.
                                    Intent intent = new Intent(context, VideoListActivity.class);
                                    intent.putExtra("isShow",true);
                                    intent.putExtra("isVideoList",2);
                                    intent.putExtra("videoId",shareModel.getVideoId());
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMAND_TYPE_MESSAGE_ACTIVITY:
                    try {
                        // The activity layout is added without filling any field from the model
                        // and without changing the bubble background; the click is handed to
                        // navToActivity.
                        final ActiveMessageModel activeMessageModel = (ActiveMessageModel) JsonUtils.fromJson2(data, ActiveMessageModel.class);
                        View activityView = LayoutInflater.from(context).inflate(R.layout.im_custom_active_message_item, null);
                        getBubbleView(viewHolder).addView(activityView);
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                navToActivity(context, activeMessageModel);
                            }
                        });
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_ANSWER:
                    try {
                        final ShareAnswerModel shareModel = (ShareAnswerModel) JsonUtils.fromJson2(data, ShareAnswerModel.class);
                        View shareView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);
                        TextView title = (TextView) shareView.findViewById(R.id.title);
                        TextView content = (TextView) shareView.findViewById(R.id.content);
                        ImageView image = (ImageView) shareView.findViewById(R.id.image);

                        title.setText(shareModel.getTitle());
                        content.setText(shareModel.getContent());
                        // Unlike getCustomView, this case always shows the launcher icon and
                        // ignores the model's image URL.
                        image.setImageResource(R.drawable.ic_launcher);
                        RelativeLayout shareBubble = getBubbleView(viewHolder);
                        if (message.isSelf()) {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        shareBubble.addView(shareView);

                        shareBubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Type 1 opens the question screen and type 2 the answer
                                    // screen; any other type makes the click do nothing.
                                    if (shareModel.getType() == 1) {
                                        QuestionDetailActivity.start(context, shareModel.getId());
                                    } else if (shareModel.getType() == 2) {
                                        AnswerDetailActivity.launch(context, shareModel.getId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY:
                    try {
                        final AssociationComityToImVo shareModel = (AssociationComityToImVo) JsonUtils.fromJson2(data, AssociationComityToImVo.class);
                        View shareView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);
                        TextView title = (TextView) shareView.findViewById(R.id.title);
                        TextView content = (TextView) shareView.findViewById(R.id.content);
                        ImageView image = (ImageView) shareView.findViewById(R.id.image);

                        title.setText(shareModel.getName());
                        content.setText(shareModel.getContent());
                        image.setImageResource(R.drawable.icon_share);
                        RelativeLayout shareBubble = getBubbleView(viewHolder);
                        if (message.isSelf()) {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        shareBubble.addView(shareView);

                        shareBubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the community id together with the same name shown as the
                                // card title.
                                Intent intent = new Intent(context, AssociationDetailActivity.class);
                                intent.putExtra("commityInfo", shareModel.getCommunityid());
                                intent.putExtra("commityName", shareModel.getName());
                                context.startActivity(intent);
                            }
                        });
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE:
                    try {
                        final AssociationArticleToImVo shareModel = (AssociationArticleToImVo) JsonUtils.fromJson2(data, AssociationArticleToImVo.class);
                        View shareView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_item, null);
                        TextView title = (TextView) shareView.findViewById(R.id.title);
                        TextView content = (TextView) shareView.findViewById(R.id.content);
                        ImageView image = (ImageView) shareView.findViewById(R.id.image);

                        title.setText(shareModel.getName());
                        content.setText(shareModel.getContent());
                        image.setImageResource(R.drawable.icon_share);
                        RelativeLayout shareBubble = getBubbleView(viewHolder);
                        if (message.isSelf()) {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            shareBubble.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        shareBubble.addView(shareView);

                        shareBubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the article id is passed to the detail screen.
                                Intent intent = new Intent(context, AssociationOneDetailActivity.class);
                                intent.putExtra("articleId", shareModel.getArticleId());
                                context.startActivity(intent);
                            }
                        });
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getSummary() {
        // A non-null revoke summary always wins. Otherwise the five share commands give the share
        // label and 101 gives the activity label. Every other case, including TYPING, COMMAND and
        // INVALID messages, returns null.
        String summary = getRevokeSummary();
        if (summary == null) {
            if (type == Type.MESSAGE) {
                switch (command) {
                    case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_COMMITY:
                    case COMMAND_TYPE_MESSAGE_SHARE_ASSOCIATION_ARTICLE:
                    case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_LISTEN:
                    case COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO:
                    case COMMAND_TYPE_MESSAGE_SHARE_ANSWER:
                        return "[分享消息]";
                    case COMMAND_TYPE_MESSAGE_ACTIVITY:
                        return "[活动消息]";
                }
            }
        }
        return summary;
    }

    @Override
    public void save() {

    }


    /**
     * Type 0 opens the image URL in the big-image screen; every other type opens the HTML URL in
     * the web view page under the model's title.
     */
    private void navToActivity(Context context, ActiveMessageModel messageModel) {
        if (messageModel.getType() == 0)
            MiidoBigImageActivity.start(context, messageModel.getImgUrl());
        else
            MiidoWebViewBaseActivity.startPage(context, messageModel.getTitle(), true, messageModel.getHtmlUrl(), false, false);
    }

    /**
     * Does nothing while mLoadingDialog is null.
     */
    public void showLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }
    }

    /**
     * Shows the dialog first, then applies cancelable; with a null dialog nothing happens.
     */
    public void showLoadingDialog(boolean cancelable) {

        if (null != mLoadingDialog) {
            mLoadingDialog.show();
            mLoadingDialog.setCancelable(cancelable);
        }
    }

    /**
     * Dismisses only when a dialog is set; with a null dialog the call does nothing.
     */
    public void hideLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

}
