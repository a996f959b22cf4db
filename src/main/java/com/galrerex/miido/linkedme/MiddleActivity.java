/*
 * Acts as a one-shot dispatcher for deep-link launches. It reads the LinkProperties parcelable
 * from the launching intent, takes the "target" entry of its control-parameter map, and starts the
 * matching screen, passing along the link's "id", "url", "name" or "miidoid" values. Branches that
 * get missing or non-numeric values simply open nothing, and onCreate ends by calling finish() so
 * this activity does not stay behind the screen it starts. Target "9" is the exception: it sends a
 * network request first and opens shop pages only from that request's callback.
 */
package com.galrerex.miido.linkedme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.config.BaseModelString;
import com.manage.RequestManager;
import com.manage.UserSession;
import com.microquation.linkedme.android.util.LinkProperties;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationDetailActivity;
import com.galrerex.miido.association.ui.AssociationOneDetailActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.school.view.NoticeReceiveDetailActivity;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.galrerex.miido.teacher.seed.view.SeedShopCategoryActivity;
import com.valledex.VideoListActivity;
import com.util.AppUtils;
import com.util.JsonUtils;

import java.util.HashMap;

public class MiddleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or a missing "lmLinkProperties" extra both fall through to finish(), so
        // a plain launch just closes.
        if (getIntent() != null) {
            LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                // These log lines are for diagnosis only; nothing below depends on d(), e() or
                // f().
                Log.i("LinkedME-Demo", "Channel " + linkProperties.d());
                Log.i("LinkedME-Demo", "control params " + linkProperties.b());
                Log.i("LinkedME-Demo", "link(深度链接) " + linkProperties.e());
                Log.i("LinkedME-Demo", "是否为新安装 " + linkProperties.f());

                //control params 控制参数
                HashMap<String, String> data = linkProperties.b();
                // b() yields the control-parameter map; a missing "target" key gives null, which
                // TextUtils.isEmpty treats like an empty string, so no branch runs.
                String target = data.get("target");
                if (!TextUtils.isEmpty(target)) {

                    // Targets are compared as exact strings, so a value such as "01" matches
                    // nothing and reaches the final else branch that shows the update tip.
                    if (target.equals("1")) {
                        String url = data.get("url");
                        if (!TextUtils.isEmpty(url)) {
                            // Target "1" opens the link's own url in the web view; an empty or
                            // missing url is ignored.
                            MiidoWebViewActivity.startWebViewWithOptions(this, "", true, url, false, false);
                        }
                    } else if (target.equals("2")) {
                        // Target "2" ignores any url carried by the link and always uses the fixed
                        // address from ApiUrls2.
                        String url = ApiUrls2.psychServiceUrl;
                        if (!TextUtils.isEmpty(url)) {
                            MiidoWebViewActivity.startWebViewWithOptions(this, "", true, url, false, false);
                        }
                    } else if (target.equals("4")) {
                        String miidoId = data.get("miidoid");
                        String alias = data.get("id");
                        // The notice opens only when the link's "miidoid" equals the signed-in
                        // user's alias, so a link opened under another account does nothing.
                        if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(miidoId) && miidoId.equals(UserSession.getUserAlias())) {
                            NoticeReceiveDetailActivity.start(this, alias);
                        }
                    } else if (target.equals("6")) {
                        String alias = data.get("id");
                        // Only ids that pass AppUtils.isNumeric reach parseInt; for example id
                        // "42" opens question 42, while "abc" opens nothing.
                        if (!TextUtils.isEmpty(alias) && AppUtils.isNumeric(alias)) {
                            QuestionDetailActivity.start(this, Integer.parseInt(alias));
                        }
                    } else if (target.equals("8")) {
                        MiidoListenActivity.start(this, 1, -1);
                    } else if (target.equals("9")) {
                        String shopUrl = data.get("url");
                        if (TextUtils.isEmpty(shopUrl)) {
                            // A shop link without a url returns from onCreate at once, before the
                            // finish() call at the end.
                            return;
                        } else {
                            ((RequestManager) RequestManager.getInstance()).sendRequest(new ResultCallback() {
                                @Override
                                public void onExecute(int requestId, String data) {
                                    // Only a response whose request id is 139 is handled; any
                                    // other id is ignored.
                                    if (139 == requestId) {
                                        // A new BaseModelString is passed as the default to the
                                        // parser, and only a code of 0 leads to opening pages.
                                        BaseModelString model = JsonUtils.fromJsonWithDefault(data, BaseModelString.class, new BaseModelString());
                                        if (0 == model.getCode()) {
                                            // On success, the datainfo returned by the server and
                                            // then the link's own url are each opened as shop
                                            // pages, in that order.
                                            MiidoShopWebViewActivity.startShopWithOptions(MiddleActivity.this, "", true, model.getDatainfo(), false, false);
                                            MiidoShopWebViewActivity.startShopWithOptions(MiddleActivity.this, "", true, shopUrl, false, false);
                                        }
                                    }
                                }

                                // Request errors and network errors are left empty, so a failed
                                // shop link shows nothing to the user.
                                @Override
                                public void onError(int requestId, VolleyError error) {

                                }

                                @Override
                                public void onNetworkError(int requestId) {

                                }
                            });

                        }


                    } else if (target.equals("3")) {
                        String alias = data.get("id");
                        if (!TextUtils.isEmpty(alias) && AppUtils.isNumeric(alias)) {
                            // Target "3" parses the id as a long, whereas targets 6, 12 and 13
                            // parse theirs as int.
                            SeedDetailPublishActivity.start(this, Long.parseLong(alias), 0);
                        }
                    } else if (target.equals("7")) {
                        SeedShopCategoryActivity.start(this);
                    } else if (target.equals("10")) {
                        // Target "10" opens the video list with the "isShow" extra set to true.
                        Intent intent = new Intent(this, VideoListActivity.class);
                        intent.putExtra("isShow", true);
                        startActivity(intent);
                    } else if (target.equals("11")) {
                        // Target "11" is recognised but not supported, and only shows a toast.
                        ToastUtil.showToast(MiddleActivity.this, "不支持此类型");
                    } else if (target.equals("12")) {
                        String id = data.get("id");
                        String name = data.get("name");
                        // Only the id is validated here; "name" is passed along even if it is
                        // null.
                        if (!TextUtils.isEmpty(id) && AppUtils.isNumeric(id)) {
                            Intent intent = new Intent(this, AssociationDetailActivity.class);
                            intent.putExtra("commityInfo", Integer.valueOf(id));
                            intent.putExtra("commityName", name);
                            startActivity(intent);
                        }
                    } else if (target.equals("13")) {
                        String id = data.get("id");
                        if (!TextUtils.isEmpty(id) && AppUtils.isNumeric(id)) {
                            Intent intent = new Intent(this, AssociationOneDetailActivity.class);
                            intent.putExtra("articleId", Integer.valueOf(id));
                            startActivity(intent);
                        }
                    } else {
                        // Any other non-empty target is treated as an unknown link type, and the
                        // user is shown the update tip.
                        if (!TextUtils.isEmpty(target)) {
                            ToastUtil.showToast(this, getString(R.string.up_version_tips));
                        }
                    }
                }
            }
        }
        // Reached on every path except the early return for target "9" without a url.
        finish();
    }
}
