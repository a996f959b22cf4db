package com.app.request;

/**
 * Description: 请求码 that screens match on under a name of their own.
 */
public class RequestCode {

    /** Ending a class quiz: the reply of QuestionApi.postQuestionByNoAlt. */
    public static final int FINISH_QUESTION = ServiceEndpoints.modifyNicknameCode;
}
