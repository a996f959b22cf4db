package com.app.request;

import java.net.URI;

/**
 * Description: 接口地址. Every backend address of the app is BASE plus a path made from the
 * field's name; BASE is the one setting, read from the system property "miido.api.base"
 * (loopback by default). ApiUrls2 and ServiceEndpoints build on the same BASE.
 */
public class ApiUrls {

    public static final String BASE = withSlash(System.getProperty("miido.api.base", "http://127.0.0.1:8080/"));

    /** Host of BASE, the domain the web pages' cookies are set for. */
    public static final String domainSuffix = URI.create(BASE).getHost();

    /** Debug builds send the debug header; set with the system property "miido.api.debug". */
    public static final boolean debugFlag = Boolean.getBoolean("miido.api.debug");

    public static final String authorizationHeader = "Authorization";
    public static final String clientTypeHeader = "x-client-type";
    public static final String clientBusinessHeader = "x-client-business";

    public static final int gradeHeadCode = 5000;

    public static final String URL_TEMPLATE_LIST = BASE + "api/template-list";
    public static final String activityUrl = BASE + "api/activity";
    public static final String addFriendUrl = BASE + "api/add-friend";
    public static final String afterSalePageUrl = BASE + "api/after-sale-page";
    public static final String appEvaluateUrl = BASE + "api/app-evaluate";
    public static final String articleInfoUrl = BASE + "api/article-info";
    public static final String beanContactLikeUrl = BASE + "api/bean-contact-like";
    public static final String beanContactMessageUrl = BASE + "api/bean-contact-message";
    public static final String beanContactUnlikeUrl = BASE + "api/bean-contact-unlike";
    public static final String bindWeixinListUrl = BASE + "api/bind-weixin-list";
    public static final String bindWeixinUrl = BASE + "api/bind-weixin";
    public static final String businessAcceptUrl = BASE + "api/business-accept";
    public static final String cancelLikeArticleUrl = BASE + "api/cancel-like-article";
    public static final String chapingUrl = BASE + "api/chaping";
    public static final String checkDesUrl = BASE + "api/check-des";
    public static final String checkTeacherClassUrl = BASE + "api/check-teacher-class";
    public static final String chooseSelectStudentNameUrl = BASE + "api/choose-select-student-name";
    public static final String commityInfoUrl = BASE + "api/commity-info";
    public static final String commityMainUrl = BASE + "api/commity-main";
    public static final String courseQuestionHisListUrl = BASE + "api/course-question-his-list";
    public static final String courseQuestionListUrl = BASE + "api/course-question-list";
    public static final String createTempGroupUrl = BASE + "api/create-temp-group";
    public static final String createVideoUrl = BASE + "api/create-video";
    public static final String delArticleUrl = BASE + "api/del-article";
    public static final String delQuestionFromCourseUrl = BASE + "api/del-question-from-course";
    public static final String destroyGroupUrl = BASE + "api/destroy-group";
    public static final String dxtIndexUrl = BASE + "api/dxt-index/";
    public static final String dxtListUrl = BASE + "api/dxt-list";
    public static final String feesPageUrl = BASE + "api/fees-page";
    public static final String finishShareUrl = BASE + "api/finish-share";
    public static final String getParentGroupListUrl = BASE + "api/get-parent-group-list";
    public static final String getuiRegisterUrl = BASE + "api/getui-register";
    public static final String gradeUrl = BASE + "api/grade";
    public static final String grantUrl = BASE + "api/grant";
    public static final String growingIndexUrl = BASE + "api/growing-index/";
    public static final String historyPageUrl = BASE + "api/history-page";
    public static final String knowHelpUrl = BASE + "api/know-help";
    public static final String leaveListClassUrl = BASE + "api/leave-list-class";
    public static final String likeArticleUrl = BASE + "api/like-article";
    public static final String manualHelpUrl = BASE + "api/manual-help";
    public static final String medalRecordUrl = BASE + "api/medal-record";
    public static final String miidoVideoInfoUrl = BASE + "api/miido-video-info";
    public static final String nearCollectTagUrl = BASE + "api/near-collect-tag";
    public static final String nodeDirectoryUrl = BASE + "api/node-directory";
    public static final String orderItemUrl = BASE + "api/order-item";
    public static final String orderVoucherUrl = BASE + "api/order-voucher";
    public static final String otherTermMoreUrl = BASE + "api/other-term-more";
    public static final String outsideCommityUrl = BASE + "api/outside-commity";
    public static final String pictureUploadUrl = BASE + "api/picture-upload";
    public static final String publishQuestionUrl = BASE + "api/publish-question";
    public static final String pushRegisterUrl = BASE + "api/push-register";
    public static final String putParentToGroupUrl = BASE + "api/put-parent-to-group";
    public static final String putQuestionToCourseUrl = BASE + "api/put-question-to-course";
    public static final String questionInfoUrl2 = BASE + "api/question-info2";
    public static final String questionResultUrl = BASE + "api/question-result";
    public static final String quitGroupUrl = BASE + "api/quit-group";
    public static final String rankingListRecordsUrl = BASE + "api/ranking-list-records";
    public static final String rePublishQuestionUrl = BASE + "api/re-publish-question";
    public static final String recommendsUrl = BASE + "api/recommends";
    public static final String removeParentFromGroupUrl = BASE + "api/remove-parent-from-group";
    public static final String saveArticleUrl = BASE + "api/save-article";
    public static final String schoolCommityMoreUrl = BASE + "api/school-commity-more";
    public static final String schoolCommityUrl = BASE + "api/school-commity";
    public static final String setDxtEnjoyUrl = BASE + "api/set-dxt-enjoy";
    public static final String shareClubMoreUrl = BASE + "api/share-club-more/";
    public static final String shareClubOneUrl = BASE + "api/share-club-one/";
    public static final String shareKnowAnswerUrl = BASE + "api/share-know-answer";
    public static final String shareKnowQuestionUrl = BASE + "api/share-know-question";
    public static final String shareRedirectInfoUrl = BASE + "api/share-redirect-info";
    public static final String subCommityUrl = BASE + "api/sub-commity";
    public static final String thisTermMoreUrl = BASE + "api/this-term-more";
    public static final String tokenInvalidByOtherLoginUrl = BASE + "api/token-invalid-by-other-login";
    public static final String unSubCommityUrl = BASE + "api/un-sub-commity";
    public static final String unbindUrl = BASE + "api/unbind";
    public static final String updateLeaveUrl = BASE + "api/update-leave";
    public static final String userLikeUrl = BASE + "api/user-like";
    public static final String userVideoDelUrl = BASE + "api/user-video-del";
    public static final String userVideoListUrl = BASE + "api/user-video-list";
    public static final String videoActionLeaveUrl = BASE + "api/video-action-leave";
    public static final String videoCategoryUrl = BASE + "api/video-category";
    public static final String videoListUrl = BASE + "api/video-list";
    public static final String videoPlayAuthUrl = BASE + "api/video-play-auth";
    public static final String videoTokenUrl = BASE + "api/video-token";
    public static final String waterBeanDetailUrl = BASE + "api/water-bean-detail";
    public static final String wateringRecordUrl = BASE + "api/watering-record";

    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }
    public static final String knowAddAnswerUrl = BASE + "api/know-add-answer";
    public static final String knowAddCommentUrl = BASE + "api/know-add-comment";
    public static final String knowAddQuestionUrl = BASE + "api/know-add-question";
    public static final String knowAnswerDetailUrl = BASE + "api/know-answer-detail";
    public static final String knowAnswerListUrl = BASE + "api/know-answer-list";
    public static final String knowCollectAnswerUrl = BASE + "api/know-collect-answer";
    public static final String knowCommentListUrl = BASE + "api/know-comment-list";
    public static final String knowDeleteAnswerUrl = BASE + "api/know-delete-answer";
    public static final String knowDeleteCommentUrl = BASE + "api/know-delete-comment";
    public static final String knowDeleteDraftUrl = BASE + "api/know-delete-draft";
    public static final String knowDeleteQuestionUrl = BASE + "api/know-delete-question";
    public static final String knowDraftDetailUrl = BASE + "api/know-draft-detail";
    public static final String knowFollowQuestionUrl = BASE + "api/know-follow-question";
    public static final String knowHitAnswerUrl = BASE + "api/know-hit-answer";
    public static final String knowHitCommentUrl = BASE + "api/know-hit-comment";
    public static final String knowLikeAnswerUrl = BASE + "api/know-like-answer";
    public static final String knowLikeCommentUrl = BASE + "api/know-like-comment";
    public static final String knowMyAnswerListUrl = BASE + "api/know-my-answer-list";
    public static final String knowMyCollectionListUrl = BASE + "api/know-my-collection-list";
    public static final String knowMyDraftListUrl = BASE + "api/know-my-draft-list";
    public static final String knowMyFollowListUrl = BASE + "api/know-my-follow-list";
    public static final String knowMyQuestionListUrl = BASE + "api/know-my-question-list";
    public static final String knowQuestionDetailUrl = BASE + "api/know-question-detail";
    public static final String knowQuestionListUrl = BASE + "api/know-question-list";
    public static final String knowRecommendListUrl = BASE + "api/know-recommend-list";
    public static final String knowReportUrl = BASE + "api/know-report";
    public static final String knowSaveDraftUrl = BASE + "api/know-save-draft";
    public static final String knowTagListUrl = BASE + "api/know-tag-list";
    public static final String knowTagSearchUrl = BASE + "api/know-tag-search";
    public static final String knowUncollectAnswerUrl = BASE + "api/know-uncollect-answer";
    public static final String knowUnfollowQuestionUrl = BASE + "api/know-unfollow-question";
    public static final String knowUnhitAnswerUrl = BASE + "api/know-unhit-answer";
    public static final String knowUnhitCommentUrl = BASE + "api/know-unhit-comment";
    public static final String knowUnlikeAnswerUrl = BASE + "api/know-unlike-answer";
    public static final String knowUnlikeCommentUrl = BASE + "api/know-unlike-comment";
    public static final String knowUpdateAnswerUrl = BASE + "api/know-update-answer";
    public static final String knowUpdateQuestionUrl = BASE + "api/know-update-question";
}
