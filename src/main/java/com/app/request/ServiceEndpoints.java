package com.app.request;

/**
 * Description: 服务接口. Addresses are ApiUrls.BASE plus a path made from the field's name.
 * The ID_ keys are the codes the evaluation screens match on under their other names.
 */
public class ServiceEndpoints {

    private static final String BASE = ApiUrls.BASE;

    public static final int DROP_CLASS_SEED = ServiceEndpoints.seedDetailCode;
    public static final int ID_CANCEL_TEMPLATE = ServiceEndpoints.delOwnTemplateCode;
    public static final int ID_CLASS_TERM = ServiceEndpoints.topOfClassCode;
    public static final int ID_COPY_TEMPLATE = ServiceEndpoints.addOwnTemplateCode;
    public static final int ID_DELETE_REWARD = ServiceEndpoints.delTemplateCode;
    public static final int ID_DELETE_TEMPLATE = ServiceEndpoints.orderOwnTemplateCode;
    public static final int ID_DETAIL = ServiceEndpoints.templateInfoCode;
    public static final int ID_EVALUATIONS = ServiceEndpoints.attendDetailInfoCode;
    public static final int ID_FOREIGN_ID = ServiceEndpoints.dropBeanCode;
    public static final int ID_LOAD_WITH_TYPE = ServiceEndpoints.templateListCode;
    public static final int ID_META = ServiceEndpoints.allTemplateCode;
    public static final int ID_SETTINGS = ServiceEndpoints.schoolTermCode;
    public static final int ID_STUDENTS_BY_TAG = ServiceEndpoints.teacherSendEvalCode;
    public static final int ID_SUBMIT_EVALUATION = ServiceEndpoints.gradeSenderCode;
    public static final int ID_SUBMIT_REWARD = ServiceEndpoints.addEvalTemplateCode;
    public static final int ID_SUBMIT_TARGET_EVALUATION = ServiceEndpoints.sendEvaluateCode;
    public static final int ID_TYPE_INFO = ServiceEndpoints.evalTemplateCode;
    public static final int ID_UPDATE_REWARD = ServiceEndpoints.updateEvalTemplateCode;
    public static final int ID_USER_INFO = ServiceEndpoints.teacherStudentCode;
    public static final int addEvalTemplateCode = 5300;
    public static final int addGradeCode = 5301;
    public static final int addOwnTemplateCode = 5302;
    public static final int allTemplateCode = 5303;
    public static final int attendDetailInfoCode = 5304;
    public static final int attendTotalInfoCode = 5305;
    public static final int classSeedsCode = 5306;
    public static final int delOwnTemplateCode = 5307;
    public static final int delStudentCode = 5308;
    public static final int delTemplateCode = 5309;
    public static final int dropBeanCode = 5310;
    public static final int endReplyCode = ServiceEndpoints.classSeedsCode;
    public static final int evalTemplateCode = 5311;
    public static final int goToClassCode = 5312;
    public static final int gradeOperatorCode = 5313;
    public static final int gradeSenderCode = 5314;
    public static final int modifyNicknameCode = 5315;
    public static final int noticeListCode = 5316;
    public static final int noticeStateCode = 5317;
    public static final int oneHabitCode = 5318;
    public static final int orderOwnTemplateCode = 5319;
    public static final int schoolTermCode = 5320;
    public static final int seedDetailCode = 5321;
    public static final int sendEvaluateCode = 5322;
    public static final int sendHomeWorkCode = 5323;
    public static final int sendNoticeCode = 5324;
    public static final int sentNoticeListCode = 5325;
    public static final int setClassTeacherCode = 5326;
    public static final int teacherNoticeCode = 5327;
    public static final int teacherSendEvalCode = 5328;
    public static final int teacherStudentCode = 5329;
    public static final int templateInfoCode = 5330;
    public static final int templateListCode = 5331;
    public static final int topOfClassCode = 5332;
    public static final int turnIndexCode = 5333;
    public static final int updateEvalTemplateCode = 5334;
    public static final int workDetailCode = ApiUrls2.noticeCode;

    public static final String URL_CANCEL_TEMPLATE = BASE + "svc/cancel-template";
    public static final String URL_CLASS_TERM = BASE + "svc/class-term";
    public static final String URL_COPY_TEMPLATE = BASE + "svc/copy-template";
    public static final String URL_DELETE_REWARD = BASE + "svc/delete-reward";
    public static final String URL_DELETE_TEMPLATE = BASE + "svc/delete-template";
    public static final String URL_DETAIL = BASE + "svc/detail";
    public static final String URL_EVALUATIONS = BASE + "svc/evaluations";
    public static final String URL_FOREIGN_ID = BASE + "svc/foreign-id";
    public static final String URL_LOAD_WITH_TYPE = BASE + "svc/load-with-type";
    public static final String URL_META = BASE + "svc/meta";
    public static final String URL_SETTINGS = BASE + "svc/settings";
    public static final String URL_STUDENTS_BY_TAG = BASE + "svc/students-by-tag";
    public static final String URL_SUBMIT_EVALUATION = BASE + "svc/submit-evaluation";
    public static final String URL_SUBMIT_REWARD = BASE + "svc/submit-reward";
    public static final String URL_SUBMIT_TARGET_EVALUATION = BASE + "svc/submit-target-evaluation";
    public static final String URL_TYPE_INFO = BASE + "svc/type-info";
    public static final String URL_UPDATE_REWARD = BASE + "svc/update-reward";
    public static final String URL_USER_INFO = BASE + "svc/user-info";
    public static final String classSeedPageUrl = BASE + "svc/class-seed-page";
    public static final String classSeedsUrl = BASE + "svc/class-seeds";
    public static final String endReplyQuestionUrl = BASE + "svc/end-reply-question";
    public static final String noticeDetailUrl = BASE + "svc/notice-detail";
    public static final String noticeListUrl = BASE + "svc/notice-list";
    public static final String seedDetailUrl = BASE + "svc/seed-detail";
    public static final String sendHomeWorkUrl = BASE + "svc/send-home-work";
    public static final String sendNoticeUrl = BASE + "svc/send-notice";
    public static final String sentNoticeListUrl = BASE + "svc/sent-notice-list";
    public static final String turnIndexUrl = BASE + "svc/turn-index";
    public static final String workDetailUrl = BASE + "svc/work-detail";
    public static final String attendDetailInfoUrl = BASE + "svc/attend-detail-info";
    public static final String attendModifyUrl = BASE + "svc/attend-modify";
    public static final String attendTotalInfoUrl = BASE + "svc/attend-total-info";
    public static final String classAppraiseUrl = BASE + "svc/class-appraise";
    public static final String classStudentGroupUrl = BASE + "svc/class-student-group";
    public static final String delStudentUrl = BASE + "svc/del-student";
    public static final String goToClassUrl = BASE + "svc/go-to-class";
    public static final String schoolTeachersUrl = BASE + "svc/school-teachers";
    public static final String setClassTeacherUrl = BASE + "svc/set-class-teacher";
    public static final String studentNicknameUrl = BASE + "svc/student-nickname";
}
