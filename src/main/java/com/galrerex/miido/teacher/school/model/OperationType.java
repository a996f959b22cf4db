package com.galrerex.miido.teacher.school.model;

/**
 * The comments mirror the labels shown for each operation. SchoolMedal has no label.
 */
public enum OperationType {
    SchoolLetter,//校园信箱
    Teachers,//老师通讯录
    ClassManager,//班级管理
    SchoolMedal,
    SchoolActive,//校园活动管理
    SchoolNotice//班级通知
}
