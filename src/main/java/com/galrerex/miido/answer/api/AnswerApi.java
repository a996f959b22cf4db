package com.galrerex.miido.answer.api;

import com.app.request.ApiUrls;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.galrerex.miido.answer.model.AnswerDetailModel;
import com.galrerex.miido.answer.model.AnswerListModel;
import com.galrerex.miido.answer.model.AnswerTagModel;
import com.galrerex.miido.answer.model.CommentListModel;
import com.galrerex.miido.answer.model.MuFocusModel;
import com.galrerex.miido.answer.model.MyAnswerModel;
import com.galrerex.miido.answer.model.MyDraftListModel;
import com.galrerex.miido.answer.model.MyFavoriteModel;
import com.galrerex.miido.answer.model.MyQuestionModel;
import com.galrerex.miido.answer.model.QuestionDetailModel;
import com.galrerex.miido.answer.model.QuestionModel;
import com.telbelix.view.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the Q&A screens (module ANSWER): questions, answers, comments, likes, follows,
 * collections, drafts, tags and reports. Each call passes a method flag (0 query in the URL, 1
 * form map), the reply model, the code the callback uses to tell replies apart, the URL and the
 * form fields. The server knows the current user from the token header.
 */
public class AnswerApi extends TeacherRequest {

    /**
     * Rows per page of every paged list.
     */
    private static final int PAGE_SIZE = 10;

    public static AnswerApi instance = new AnswerApi();

    private AnswerApi() {
    }

    public static TeacherRequest getInstance() {
        synchronized (AnswerApi.class) {
            if (instance == null) {
                instance = new AnswerApi();
            }
        }
        return instance;
    }

    private static String page(int page) {
        return "page=" + page + "&num=" + PAGE_SIZE;
    }

    private static Map<String, String> params(String key, int value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, String.valueOf(value));
        return map;
    }

    /**
     * 推荐的提问
     */
    public void getRecommendAnswers(ResultCallback callback, int page) {
        request(0, QuestionModel.class, 250, ApiUrls.knowRecommendListUrl + "?" + page(page), null, callback, false);
    }

    /**
     * 全部提问，最新在前；time（毫秒）是第一页请求的时刻，之后的页只列出那时已有的提问，翻页不会错位
     */
    public void getRecommendAnswersByTime(ResultCallback callback, int page, long time) {
        request(0, QuestionModel.class, 251, ApiUrls.knowQuestionListUrl + "?" + page(page) + "&time=" + time, null, callback, false);
    }

    /**
     * 提问标签（分类）
     */
    public void getCategories(ResultCallback callback) {
        request(0, AnswerTagModel.class, 252, ApiUrls.knowTagListUrl, null, callback, false);
    }

    /**
     * 查找标签，没有则新建；回复的 datainfo 是标签名
     */
    public void searchQuestions(ResultCallback callback, String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("title", tag);
        request(1, BaseModelString.class, 253, ApiUrls.knowTagSearchUrl, map, callback, false);
    }

    /**
     * 发布提问；tags 以逗号分隔，images 是图片列表的 JSON
     */
    public void createQuestion(ResultCallback callback, String title, String desc, String tags, String images) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("desc", desc);
        map.put("tags", tags);
        map.put("images", images);
        request(1, BaseModel.class, 254, ApiUrls.knowAddQuestionUrl, map, callback, false);
    }

    /**
     * 修改提问
     */
    public void updateQuestion(ResultCallback callback, String title, String desc, String tags, String images, int questionId) {
        Map<String, String> map = params("questionid", questionId);
        map.put("title", title);
        map.put("desc", desc);
        map.put("tags", tags);
        map.put("images", images);
        request(1, BaseModel.class, 255, ApiUrls.knowUpdateQuestionUrl, map, callback, false);
    }

    /**
     * 我的回答
     */
    public void getAllQuestions(ResultCallback callback, int page) {
        request(0, MyAnswerModel.class, 256, ApiUrls.knowMyAnswerListUrl + "?" + page(page), null, callback, false);
    }

    /**
     * 我的提问
     */
    public void getMyQuestions(ResultCallback callback, int page) {
        request(0, MyQuestionModel.class, 257, ApiUrls.knowMyQuestionListUrl + "?" + page(page), null, callback, false);
    }

    /**
     * 我关注的提问
     */
    public void getMyFollows(ResultCallback callback, int page) {
        request(0, MuFocusModel.class, 258, ApiUrls.knowMyFollowListUrl + "?" + page(page), null, callback, false);
    }

    /**
     * 我收藏的回答
     */
    public void getMyCollections(ResultCallback callback, int page) {
        request(0, MyFavoriteModel.class, 259, ApiUrls.knowMyCollectionListUrl + "?" + page(page), null, callback, false);
    }

    /**
     * 提问详情，含第一页回答
     */
    public void getQuestionDetail(ResultCallback callback, int questionId) {
        request(0, QuestionDetailModel.class, 260, ApiUrls.knowQuestionDetailUrl + "?questionid=" + questionId + "&num=" + PAGE_SIZE, null, callback, false);
    }

    /**
     * 提问的回答列表（第二页起）
     */
    public void getQuestionAnswers(ResultCallback callback, int questionId, int page) {
        request(0, AnswerListModel.class, 261, ApiUrls.knowAnswerListUrl + "?questionid=" + questionId + "&" + page(page), null, callback, false);
    }

    /**
     * 关注提问
     */
    public void followQuestion(ResultCallback callback, int questionId) {
        request(1, BaseModel.class, 262, ApiUrls.knowFollowQuestionUrl, params("questionid", questionId), callback, false);
    }

    /**
     * 取消关注提问
     */
    public void unfollowQuestion(ResultCallback callback, int questionId) {
        request(1, BaseModel.class, 263, ApiUrls.knowUnfollowQuestionUrl, params("questionid", questionId), callback, false);
    }

    /**
     * 删除提问（连同其回答和评论）
     */
    public void deleteQuestion(ResultCallback callback, int questionId) {
        request(1, BaseModel.class, 264, ApiUrls.knowDeleteQuestionUrl, params("questionid", questionId), callback, false);
    }

    /**
     * 回答提问；anonymity 为 1 时匿名，images 是图片列表的 JSON
     */
    public void submitAnswer(ResultCallback callback, String answer, int anonymity, String images, int questionId) {
        Map<String, String> map = params("questionid", questionId);
        map.put("answer", answer);
        map.put("isanonymous", String.valueOf(anonymity));
        map.put("images", images);
        request(1, BaseModel.class, 265, ApiUrls.knowAddAnswerUrl, map, callback, false);
    }

    /**
     * 修改回答
     */
    public void updateAnswer(ResultCallback callback, String answer, int anonymity, String images, int answerId) {
        Map<String, String> map = params("answerid", answerId);
        map.put("answer", answer);
        map.put("isanonymous", String.valueOf(anonymity));
        map.put("images", images);
        request(1, BaseModel.class, 266, ApiUrls.knowUpdateAnswerUrl, map, callback, false);
    }

    /**
     * 回答的评论列表（第二页起）
     */
    public void getAnswerComments(ResultCallback callback, int answerId, int page) {
        request(0, CommentListModel.class, 267, ApiUrls.knowCommentListUrl + "?answerid=" + answerId + "&" + page(page), null, callback, false);
    }

    /**
     * 回答详情，含第一页评论
     */
    public void getAnswerDetail(ResultCallback callback, int answerId) {
        request(0, AnswerDetailModel.class, 268, ApiUrls.knowAnswerDetailUrl + "?answerid=" + answerId + "&num=" + PAGE_SIZE, null, callback, false);
    }

    /**
     * 删除回答
     */
    public void deleteAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 269, ApiUrls.knowDeleteAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 收藏回答
     */
    public void collectAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 270, ApiUrls.knowCollectAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 取消收藏回答
     */
    public void uncollectAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 271, ApiUrls.knowUncollectAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 评论回答；回复某条评论时 replyUid 是被回复者，commentid 是被回复的评论，否则为空和 0
     */
    public void submitComment(ResultCallback callback, int answerId, String content, int anonymity, String replyUid, int commentId) {
        Map<String, String> map = params("answerid", answerId);
        map.put("comment", content);
        map.put("isanonymous", String.valueOf(anonymity));
        map.put("atuserid", replyUid == null ? "" : replyUid);
        map.put("commentid", String.valueOf(commentId));
        request(1, BaseModel.class, 272, ApiUrls.knowAddCommentUrl, map, callback, false);
    }

    /**
     * 删除评论
     */
    public void deleteComment(ResultCallback callback, int commentId) {
        request(1, BaseModel.class, 273, ApiUrls.knowDeleteCommentUrl, params("commentid", commentId), callback, false);
    }

    /**
     * 赞回答
     */
    public void likeAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 274, ApiUrls.knowLikeAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 取消赞回答
     */
    public void unlikeAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 275, ApiUrls.knowUnlikeAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 踩回答
     */
    public void dislikeAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 276, ApiUrls.knowHitAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 取消踩回答
     */
    public void cancelDislikeAnswer(ResultCallback callback, int answerId) {
        request(1, BaseModel.class, 277, ApiUrls.knowUnhitAnswerUrl, params("answerid", answerId), callback, false);
    }

    /**
     * 赞评论
     */
    public void likeComment(ResultCallback callback, int commentId) {
        request(1, BaseModel.class, 278, ApiUrls.knowLikeCommentUrl, params("commentid", commentId), callback, false);
    }

    /**
     * 取消赞评论
     */
    public void unlikeComment(ResultCallback callback, int commentId) {
        request(1, BaseModel.class, 279, ApiUrls.knowUnlikeCommentUrl, params("commentid", commentId), callback, false);
    }

    /**
     * 踩评论
     */
    public void dislikeComment(ResultCallback callback, int commentId) {
        request(1, BaseModel.class, 280, ApiUrls.knowHitCommentUrl, params("commentid", commentId), callback, false);
    }

    /**
     * 取消踩评论
     */
    public void cancelDislikeComment(ResultCallback callback, int commentId) {
        request(1, BaseModel.class, 281, ApiUrls.knowUnhitCommentUrl, params("commentid", commentId), callback, false);
    }

    /**
     * 我的草稿
     */
    public void getMyDrafts(ResultCallback callback, int page) {
        request(0, MyDraftListModel.class, 282, ApiUrls.knowMyDraftListUrl + "?" + page(page), null, callback, false);
    }

    /**
     * 删除草稿
     */
    public void deleteDraft(ResultCallback callback, int draftId) {
        request(1, BaseModel.class, 283, ApiUrls.knowDeleteDraftUrl, params("draftid", draftId), callback, false);
    }

    /**
     * 举报；type 20 提问，21 回答，22 评论，businessId 是被举报内容的 id
     */
    public void reportContent(ResultCallback callback, int businessId, int type, String reason) {
        Map<String, String> map = params("businessid", businessId);
        map.put("type", String.valueOf(type));
        map.put("reason", reason);
        request(1, BaseModel.class, 284, ApiUrls.knowReportUrl, map, callback, false);
    }

    /**
     * 草稿详情（回答的内容、匿名与图片）
     */
    public void getQuestionById(ResultCallback callback, int draftId) {
        request(0, AnswerDetailModel.class, 299, ApiUrls.knowDraftDetailUrl + "?draftid=" + draftId, null, callback, false);
    }

    /**
     * 保存回答草稿；同一提问只保留一份草稿，再次保存会覆盖
     */
    public void createAnswer(ResultCallback callback, String answer, int anonymity, String images, int questionId) {
        Map<String, String> map = params("questionid", questionId);
        map.put("answer", answer);
        map.put("isanonymous", String.valueOf(anonymity));
        map.put("images", images);
        request(1, BaseModel.class, 300, ApiUrls.knowSaveDraftUrl, map, callback, false);
    }
}
