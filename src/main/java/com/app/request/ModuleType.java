package com.app.request;

/**
 * Description: 请求模块类型, one constant per module that ModuleFactory and ParentModuleFactory
 * hand out.
 */
public enum ModuleType {
    AD,
    ANSWER,
    ASSOCIATION,
    COMMENT,
    GRADE,
    HOME,
    HOMESCHOOL,
    HOME_LIB,
    HONOR,
    IM,
    INTEGRAL,
    LEAVE,
    LEAVETEACHER,
    MESSAGE,
    MIIDO,
    NOTICE,
    NOTIFI,
    PAY,
    PUSH,
    QUESTION,
    QUESTION_PARENTS,
    RAISE,
    RELEASE,
    REMIND,
    REPAIR,
    SCHOOLMASTER,
    SEEDNEW,
    SEEDPARENTS,
    SEEDTEACHERS,
    SHORT_VIDEO,
    SPORT,
    TEACHER,
    TELEPHONE,
    TRAJ,
    USER,
    WEIXIN
}
