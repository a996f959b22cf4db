/*
 * Builds requests for the community screens and hands each one to the inherited request method,
 * along with a BaseModel response class, a numeric code, a URL and the caller's ResultCallback.
 * Read calls put their values in the URL query string, pass a null map and use 0 as the first
 * argument. Write calls (like, unlike, delete, follow, publish) pass a parameter map and use 1 as
 * the first argument. A single shared instance is created eagerly, and callers reach it through
 * getInstance or the public static field.
 */
package com.galrerex.miido.association.api;

import android.text.TextUtils;

import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;
import com.galrerex.miido.comment.api.CommentApi;

import java.util.HashMap;
import java.util.Map;

public class AssociationApi extends BaseRequest {
    /**
     * Created when the class loads, so getInstance only builds a new one if this public field has
     * been set to null.
     */
    public static AssociationApi instance = new AssociationApi();

    public static BaseRequest getInstance() {
        synchronized (CommentApi.class) {
            if (instance == null) {
                instance = new AssociationApi();
            }
        }
        return instance;
    }

    private AssociationApi() {
    }

    /**
     * 主页信息
     */
    public void loadAssociations(ResultCallback callback) {
        request(0, BaseModel.class, 309, ApiUrls.commityMainUrl, null, callback, false);
    }

    public void loadAssociationsPage(ResultCallback callback, int page) {
        // Values are appended as plain text, so page 2 gives outsideCommityUrl + "?page=2".
        String url = ApiUrls.outsideCommityUrl + "?page=" + page;
        request(0, BaseModel.class, 310, url, null, callback, false);
    }

    /**
     * 点赞
     */
    public void loadArticleInfo(ResultCallback callback, String commentId) {
        // The id is sent under the key articleid to the like endpoint with code 311.
        Map<String, String> params = new HashMap<>();
        params.put("articleid", commentId);
        request(1, BaseModel.class, 311, ApiUrls.likeArticleUrl, params, callback, false);

    }

    /**
     * 取消点赞
     */
    public void loadArticleComments(ResultCallback callback, String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("articleid", commentId);
        request(1, BaseModel.class, 312, ApiUrls.cancelLikeArticleUrl, params, callback, false);
    }

    /**
     * 获取某个社团主页信息
     */
    public void loadCommunityInfo(ResultCallback callback, String commityId) {
        String url = ApiUrls.commityInfoUrl + "?commityid=" + commityId;
        request(0, BaseModel.class, 313, url, null, callback, false);
    }

    /**
     * 删除文章
     */
    public void submitArticleAction(ResultCallback callback, String articleId) {
        Map<String, String> params = new HashMap<>();
        params.put("articleid", articleId);
        request(1, BaseModel.class, 314, ApiUrls.delArticleUrl, params, callback, false);
    }

    public void loadCommunityArticles(ResultCallback callback, String communityId, int page) {
        String url = ApiUrls.thisTermMoreUrl + "?commityid=" + communityId + "&page=" + page;
        request(0, BaseModel.class, 315, url, null, callback, false);
    }

    public void loadCommunityArticlesByTerm(ResultCallback callback, String communityId, int page, String term) {
        // Adds a third query parameter for the term, so community 7, page 1 and term "2" yield
        // "?commityid=7&page=1&schoolterm=2".
        String url = ApiUrls.otherTermMoreUrl + "?commityid=" + communityId + "&page=" + page + "&schoolterm=" + term;
        request(0, BaseModel.class, 316, url, null, callback, false);
    }

    /**
     * 学校社团
     */
    public void loadSchoolList(ResultCallback callback) {
        request(0, BaseModel.class, 317, ApiUrls.schoolCommityUrl, null, callback, false);
    }

    /**
     * 学校社团分页
     */
    public void loadSchoolCommunities(ResultCallback callback, int page, String schoolId) {
        request(0, BaseModel.class, 317, ApiUrls.schoolCommityMoreUrl + "?page=" + page + "&schoolid=" + schoolId, null, callback, false);
    }


    /**
     * 我的社团
     */
    public void loadMyAssociations(ResultCallback callback) {
        request(0, BaseModel.class, 315, ApiUrls.videoTokenUrl, null, callback, false);
    }

    /**
     * 关注或取消关注社团
     */
    public void setAssociationFollow(ResultCallback callback, int commityid, boolean follow) {
        Map<String, String> params = new HashMap<>();
        params.put("commityid", String.valueOf(commityid));
        // Both directions send the same map, and only the URL and code differ: 318 for follow, 319
        // for unfollow.
        if (follow) {
            request(1, BaseModel.class, 318, ApiUrls.subCommityUrl, params, callback, false);

        } else {
            request(1, BaseModel.class, 319, ApiUrls.unSubCommityUrl, params, callback, false);

        }

    }

    /**
     * 获取帖子详情
     */
    public void loadArticleDetail(ResultCallback callback, int articleid) {
        // The article id goes in the query string as an int, so 42 gives "?articleid=42".
        request(0, BaseModel.class, 320, ApiUrls.articleInfoUrl + "?articleid=" + articleid, null, callback, false);
    }

    /**
     * 发帖
     */
    public void publishCommunityPost(ResultCallback callback, int communityid, String text, String images, String video) {
        Map<String, String> params = new HashMap<>();
        // The community id is always sent, while text, images and video are added only when
        // non-empty, so a text-only post with null images sends just communityid and content.
        params.put("communityid", String.valueOf(communityid));
        if (!TextUtils.isEmpty(text)) params.put("content", text);
        if (!TextUtils.isEmpty(images)) params.put("images", images);
        if (!TextUtils.isEmpty(video)) params.put("video", video);
        request(1, BaseModel.class, 321, ApiUrls.saveArticleUrl, params, callback, false);

    }


}
