/*
 * Extends CustomMessage with four share message kinds: shop product detail, news detail, seed and
 * water. For those commands getMessageData wraps the payload as userAction plus actionParam JSON,
 * parseData reads actionParam back into data, and getSummary labels them as a share message; other
 * commands keep the CustomMessage behaviour. Rendering parses the stored data string into
 * ShopShareDetailModel or ShareSeedModel, inflates a card into the chat bubble and wires a click
 * on it. Shop and news clicks first fetch a shop address through TeacherHomeApi and then open a
 * web view, while seed and water clicks open seed screens directly.
 */
package com.galrerex.miido.im.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.common.LoadingDialog;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.galrerex.miido.teacher.seed.view.SeedRecordDetailActivity;
import com.tencent.imsdk.TIMMessage;
import com.util.DisplayOptions;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息，在CustomMessage的基础上添加了几种分享类型
 */
public class CustomMessageApp extends CustomMessage {
    /**
     * 商城产品详情分享消息
     */
    public static final int COMMAND_TYPE_MESSAGE_SHOP_SHARE_DETAIL = 0x66;
    /**
     * 种子分享消息
     */
    public static final int COMMAND_TYPE_MESSAGE_SHARE_SEED = 0x67;
    /**
     * 新闻分享详情
     */
    public static final int COMMAND_TYPE_MESSAGE_NEWS_SHARE_DETAIL = 0x69;
    /**
     * 浇水分享消息
     */
    public static final int COMMAND_TYPE_MESSAGE_SHARE_WATER = 0x6B;

    public CustomMessageApp(TIMMessage message) {
        super(message);
    }

    public CustomMessageApp(int command, String data) {
        super(command, data);
    }

    @Override
    protected String getMessageData(int command, String data) {
        // Starts from the superclass encoding, so commands not handled here return it unchanged,
        // and a failed put also leaves this value in place.
        String json = super.getMessageData(command, data);
        JSONObject jsonObject = new JSONObject();
        switch (command) {
            case COMMAND_TYPE_MESSAGE_SHOP_SHARE_DETAIL:
            case COMMAND_TYPE_MESSAGE_NEWS_SHARE_DETAIL:
                try {
                    // For command 0x66 and payload D the result has userAction 102 and actionParam
                    // holding D as one string, so a JSON payload is stored escaped rather than
                    // nested; parseData reverses this with getString.
                    jsonObject.put("userAction", command);
                    jsonObject.put("actionParam", data);
                    json = jsonObject.toString();
                    // Setting type, command and data here gives the sending side the same fields
                    // that parseData sets on the receiving side, which getSummary and showMessage
                    // read.
                    type = Type.MESSAGE;
                    this.command = command;
                    this.data = data;
                } catch (JSONException e) {
                    LogUtils.getLogger().error("custom im msg generate json error");
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_SEED:
            // Seed and water shares use the same wrapping as shop and news; they differ only in
            // rendering and click handling.
            case COMMAND_TYPE_MESSAGE_SHARE_WATER:
                try {
                    jsonObject.put("userAction", command);
                    jsonObject.put("actionParam", data);
                    json = jsonObject.toString();
                    type = Type.MESSAGE;
                    this.command = command;
                    this.data = data;
                } catch (JSONException e) {
                    LogUtils.getLogger().error("custom im msg generate json error");
                }
                break;
            default:
                break;
        }
        return json;
    }

    @Override
    public String getSummary() {
        // The superclass summary is returned unchanged unless type is MESSAGE and command is one
        // of the four share kinds.
        String summary = super.getSummary();
        if (type == Type.MESSAGE) {
            switch (command) {
                case COMMAND_TYPE_MESSAGE_SHOP_SHARE_DETAIL:
                case COMMAND_TYPE_MESSAGE_NEWS_SHARE_DETAIL:
                    summary = "[分享消息]";
                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_SEED:
                case COMMAND_TYPE_MESSAGE_SHARE_WATER:
                    summary = "[分享消息]";
                    break;
                default:
                    break;
            }
        }
        return summary;
    }

    @Override
    protected void parseData(int command, JSONObject jsonObject) {
        // The superclass parses first; the four share commands then overwrite type, command and
        // data, and any other command keeps what the superclass set.
        super.parseData(command, jsonObject);
        try {
            switch (command) {
                case COMMAND_TYPE_MESSAGE_SHOP_SHARE_DETAIL:
                case COMMAND_TYPE_MESSAGE_NEWS_SHARE_DETAIL:
                    type = Type.MESSAGE;
                    this.command = command;
                    // If actionParam is missing, getString throws after type and command were
                    // already set, so data keeps its earlier value and the error is only logged.
                    data = jsonObject.getString("actionParam");
                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_SEED:
                case COMMAND_TYPE_MESSAGE_SHARE_WATER:
                    type = Type.MESSAGE;
                    this.command = command;
                    data = jsonObject.getString("actionParam");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            LogUtils.getLogger().error("parse json error");
        }
    }

    @Override
    public View getCustomView(Context context, int position, Message message) {
        View customView;
        // Each share branch returns its own card; when parsing or inflation throws, or the value
        // matches no share constant, control reaches the superclass view at the end.
        switch (position) {
            case COMMAND_TYPE_MESSAGE_SHOP_SHARE_DETAIL:
            case COMMAND_TYPE_MESSAGE_NEWS_SHARE_DETAIL:
                try {
                    // The message argument is cast to CustomMessageApp; any other Message subclass
                    // throws ClassCastException, which the catch turns into the superclass
                    // fallback.
                    ShopShareDetailModel model = (ShopShareDetailModel) JsonUtils.fromJson2(((CustomMessageApp) message).getData(), ShopShareDetailModel.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_shop_detail_item, null);
                    TextView tvTitle = customView.findViewById(com.m7.imkfsdk.R.id.title);
                    TextView tvContent = customView.findViewById(me.dkzwm.widget.srl.R.id.content);
                    ImageView imageView = customView.findViewById(com.m7.imkfsdk.R.id.image);
                    tvTitle.setText(model.getTitle());
                    tvContent.setText(model.getContent());
                    ImageLoader.getInstance().displayImage(model.getImageUrl(), imageView, DisplayOptions.getOptions());
                    return customView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMMAND_TYPE_MESSAGE_SHARE_SEED:
            case COMMAND_TYPE_MESSAGE_SHARE_WATER:
                try {
                    ShareSeedModel model = (ShareSeedModel) JsonUtils.fromJson2(((CustomMessageApp) message).getData(), ShareSeedModel.class);
                    customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_shop_seed_item, null);
                    TextView tvTitle = customView.findViewById(com.m7.imkfsdk.R.id.title);
                    TextView tvContent = customView.findViewById(me.dkzwm.widget.srl.R.id.content);
                    ImageView imageView = customView.findViewById(com.m7.imkfsdk.R.id.image);
                    tvTitle.setText(model.getTitle());
                    tvContent.setText(model.getContent());
                    // A seed share without an image URL shows a bundled seed drawable instead of
                    // loading from the network.
                    if (TextUtils.isEmpty(model.getImageUrl())) {
                        imageView.setImageResource(com.galrerex.miido.lib.R.drawable.ic_seed_share_image);
                    } else {
                        ImageLoader.getInstance().displayImage(model.getImageUrl(), imageView, DisplayOptions.getOptions());
                    }
                    return customView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        customView = super.getCustomView(context, position, message);
        return customView;
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, final Context context) {
        // clearView runs before checkRevoke, so it runs even when checkRevoke ends the call early.
        clearView(viewHolder);

        if (checkRevoke(viewHolder)) {
            return;
        }

        if (type == Type.MESSAGE) {
            switch (command) {
                case COMMAND_TYPE_MESSAGE_SHOP_SHARE_DETAIL:
                case COMMAND_TYPE_MESSAGE_NEWS_SHARE_DETAIL:
                    try {
                        // Parses this message's own data field, which getMessageData fills when
                        // sending and parseData fills when receiving.
                        final ShopShareDetailModel shopShareDetailModel = (ShopShareDetailModel) JsonUtils.fromJson2(data, ShopShareDetailModel.class);
                        // The model carries the command into navToShareShopDetail, where it
                        // chooses between the shop web view and the plain web view.
                        shopShareDetailModel.setCommand(command);
                        View customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_shop_detail_item, null);
                        TextView tvTitle = customView.findViewById(com.m7.imkfsdk.R.id.title);
                        TextView tvContent = customView.findViewById(me.dkzwm.widget.srl.R.id.content);
                        ImageView imageView = customView.findViewById(com.m7.imkfsdk.R.id.image);
                        tvTitle.setText(shopShareDetailModel.getTitle());
                        tvContent.setText(shopShareDetailModel.getContent());
                        ImageLoader.getInstance().displayImage(shopShareDetailModel.getImageUrl(), imageView, ImageOptions.getDefaultOptions());

                        RelativeLayout parentView = getBubbleView(viewHolder);
                        // Messages sent by the current user get the share bubble background,
                        // received ones the plain gray bubble.
                        if (message.isSelf()) {
                            parentView.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            parentView.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        // The card goes inside the bubble and the bubble itself takes the click,
                        // so a tap anywhere on it navigates.
                        parentView.addView(customView);
                        parentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToShareShopDetail(context, shopShareDetailModel);
                            }
                        });
                        // showStatus is reached only when the whole card was built; if parsing
                        // throws, the exception is printed and no status is shown.
                        showStatus(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMAND_TYPE_MESSAGE_SHARE_SEED:
                case COMMAND_TYPE_MESSAGE_SHARE_WATER:
                    try {
                        final ShareSeedModel shareSeedModel = (ShareSeedModel) JsonUtils.fromJson2(data, ShareSeedModel.class);
                        View customView = LayoutInflater.from(context).inflate(R.layout.im_custom_share_shop_seed_item, null);
                        TextView tvTitle = customView.findViewById(com.m7.imkfsdk.R.id.title);
                        TextView tvContent = customView.findViewById(me.dkzwm.widget.srl.R.id.content);
                        ImageView imageView = customView.findViewById(com.m7.imkfsdk.R.id.image);
                        tvTitle.setText(shareSeedModel.getTitle());
                        tvContent.setText(shareSeedModel.getContent());
                        if (TextUtils.isEmpty(shareSeedModel.getImageUrl())) {
                            imageView.setImageResource(com.galrerex.miido.lib.R.drawable.ic_seed_share_image);
                        } else {
                            ImageLoader.getInstance().displayImage(shareSeedModel.getImageUrl(), imageView, ImageOptions.getDefaultOptions());
                        }
                        RelativeLayout parentView = getBubbleView(viewHolder);
                        if (message.isSelf()) {
                            parentView.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray_share);
                        } else {
                            parentView.setBackgroundResource(R.drawable.tencent_im_demo_ui_bg_bubble_gray);
                        }
                        parentView.addView(customView);
                        parentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // An empty waterId opens the seed publish detail with seedId
                                    // and 0; otherwise the record detail opens with seedId and
                                    // waterId. A non-numeric id makes parseLong throw, which is
                                    // caught and printed, so the tap then does nothing.
                                    if (TextUtils.isEmpty(shareSeedModel.getWaterId())) {
                                        SeedDetailPublishActivity.start(context, Long.parseLong(shareSeedModel.getSeedId()), 0);
                                    } else {
                                        SeedRecordDetailActivity.launch(context, Long.parseLong(shareSeedModel.getSeedId()), Long.parseLong(shareSeedModel.getWaterId()));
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
                default:
                    // Any other MESSAGE command is rendered by CustomMessage.
                    super.showMessage(viewHolder, context);
                    break;
            }
        }
    }

    /**
     * 商城分享的详情
     *
     * @param context
     * @param shopShareDetailModel
     */
    private void navToShareShopDetail(final Context context, final ShopShareDetailModel shopShareDetailModel) {
        // The dialog is created before showLoadingDialog is called, and onExecute, onError and
        // onNetworkError each hide it as their first step.
        mLoadingDialog = new LoadingDialog(context);
        showLoadingDialog(false);
        TeacherHomeApi homeApi = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
        // onExecute acts only on its one request flag; any other flag just closes the dialog.
        homeApi.loadHomeData(new ResultCallback() {
            public void doInBackground(int flag, BaseModel baseModeJava) {
            }

            @Override
            public void onExecute(int flag, String jsonMessage) {
                hideLoadingDialog();
                // 139: 获取商城地址的请求
                if (139 == flag) {
                    BaseModelString tEntity = JsonUtils.fromJsonWithDefault(jsonMessage, BaseModelString.class, new BaseModelString());
                    // Code 0 means the shop address was returned; any other code shows the generic
                    // failure toast and opens nothing.
                    if (tEntity.getCode() == 0) {
                        try {
                            if (shopShareDetailModel != null) {
                                String url = tEntity.getDatainfo();
                                if (!TextUtils.isEmpty(shopShareDetailModel.getRedirectUrl())) {
                                    // The redirect is URL-encoded before being appended, so a
                                    // redirect of a b/c becomes &redirect=a+b%2Fc after the
                                    // returned address.
                                    url = tEntity.getDatainfo() + "&redirect=" + URLEncoder.encode(shopShareDetailModel.getRedirectUrl(), "UTF-8");
                                }
                                Log.e("Tag", url);
                                // 0x66 is the shop detail command and opens the shop web view,
                                // 0x69 is the news detail command and opens the plain web view;
                                // any other value opens nothing.
                                if (shopShareDetailModel.getCommand() == 0x66) {
                                    MiidoShopWebViewActivity.startShopWithOptions(context, "", true, url, false, false);
                                } else if (shopShareDetailModel.getCommand() == 0x69) {
                                    MiidoWebViewActivity.startWebViewWithOptions(context, "", true, url, false, false);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(R.string.operation_fail);
                    }
                }

            }

            @Override
            public void onError(int flag, VolleyError error) {
                // Request failure and network failure both close the dialog and differ only in the
                // toast text.
                hideLoadingDialog();
                ToastUtils.show(R.string.operation_fail);

            }

            @Override
            public void onNetworkError(int flag) {
                hideLoadingDialog();
                ToastUtils.show(R.string.net_error);
            }
        });
    }
}
