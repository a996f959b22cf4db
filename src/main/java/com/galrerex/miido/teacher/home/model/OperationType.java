package com.galrerex.miido.teacher.home.model;

/**
 * Constants are referenced by name; reordering changes ordinal values for any code that relies on
 * them.
 */
public enum OperationType {
    /**
     * 布置家庭作业
     */
    HomeWork,
    /**
     * 发布班级通知
     */
    Notice,
    /**
     * 发布知识小种子
     */
    Seed,
    /**
     * 颁发班级勋章
     */
    Rewards,
    /**
     * 班级空间
     */
    ClassSpace,
    /**
     * 班级学生管理
     */
    ClassManager,
    /**
     * 请假条管理
     */
    LeaveManager,
    Shop,
    /**
     * 班级老师
     */
    Teachers,
    ClassApply,
    /**
     * 校长信箱
     */
    SchoolLetter,
    SchoolMedal,
    /**
     * 校园活动
     */
    SchoolActive,
    /**
     * 校园通知
     */
    SchoolNotice,
    /**
     * 小豆泡泡
     */
    News,
    /**
     * 问一问
     */
    Question,
    /**
     * 听一听
     */
    Listen,
    /**
     * 家长会
     */
    Association,
    /**
     * 比赛活动
     **/
    ACTIVIE_ACTIVITY
}
