/*
 * Student record that also serves as a row in a list: type marks it as a class heading, a student
 * or a spacer, using the TYPE_ constants, and it carries the index fields classIndex and
 * classItemIndex. Identity rests on the miidoid string alone, so equals and hashCode make sets and
 * list lookups treat two objects with the same miidoid as one student even when other fields
 * differ. compareTo orders by schoolcount, highest first, so sorting a list puts the largest
 * counts at the top.
 */
package com.dalvivan.release.model;

import android.text.TextUtils;

import java.io.Serializable;

public class StudentEntity implements Serializable, Comparable<StudentEntity> {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShowName() {
        // Joins name and nickname with no separator, dropping nickname when it is null or empty;
        // e.g. name "A" with nickname "b" gives "Ab".
        return name + (TextUtils.isEmpty(nickname) ? "" : nickname);
    }

    private String name;
    private int type;
    private String miidoid;
    private int classIndex;
    private boolean isSelect;
    private String sex;
    private int classItemIndex;


    private int total;
    /**
     * selected is an int flag kept apart from the boolean isSelect; the comment beside it says 1
     * means chosen.
     */
    private int selected;//1:选中
    private String shortName;//姓名首字母
    private int schoolcount;
    /**
     * The comment beside it gives the allowed values as 0, 1 and 2; nothing here checks the range.
     */
    private int toadystate;//0,1,2未查看，本期未使用，本期使用

    /**
     * Leaves type at 0, which equals TYPE_CLASSNAME, so a row built this way counts as a
     * class-name row unless setType is called.
     */
    public StudentEntity(String name, String miidoid, String sex) {
        this.name = name;
        this.miidoid = miidoid;
        this.sex = sex;
    }

    /**
     * Like the three-argument constructor, this one also leaves type at 0, which is
     * TYPE_CLASSNAME.
     */
    public StudentEntity(String name, String nickname, String miidoid, String sex) {
        this.name = name;
        this.miidoid = miidoid;
        this.nickname = nickname;
        this.sex = sex;
    }

    /**
     * 成员类型
     */
    public final static int TYPE_CLASSNAME = 0;
    public final static int TYPE_STUDENT = 1;
    public final static int TYPE_SPACE = 2;

    /**
     * The only constructor that sets type and classIndex; pass TYPE_CLASSNAME, TYPE_STUDENT or
     * TYPE_SPACE as type.
     */
    public StudentEntity(int type, int classIndex, String name, String miidoid) {
        this.type = type;
        this.classIndex = classIndex;
        this.name = name;
        this.miidoid = miidoid;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMiidoid() {
        return miidoid;
    }

    public void setMiidoid(String miidoid) {
        this.miidoid = miidoid;
    }

    public int getClassIndex() {
        return classIndex;
    }

    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public int getClassItemIndex() {
        return classItemIndex;
    }

    public void setClassItemIndex(int classItemIndex) {
        this.classItemIndex = classItemIndex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getSchoolcount() {
        return schoolcount;
    }

    public void setSchoolcount(int schoolcount) {
        this.schoolcount = schoolcount;
    }

    public int getToadystate() {
        return toadystate;
    }

    public void setToadystate(int toadystate) {
        this.toadystate = toadystate;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StudentEntity) {
            StudentEntity mStudent = (StudentEntity) o;
            // Compares miidoid only; calling this on an object whose miidoid is null throws
            // NullPointerException.
            return miidoid.equals(mStudent.getMiidoid());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null miidoid hashes to 0, and equal miidoids give equal hashes, which matches equals.
        return miidoid == null ? 0 : miidoid.hashCode();
    }

    @Override
    public int compareTo(StudentEntity o) {
        // Returns 1 when this count is smaller, so Collections.sort puts larger schoolcount first;
        // e.g. counts 3, 7, 5 sort to 7, 5, 3. Equal counts return 0 and keep their order, since
        // that sort is stable. Two different students with the same count also compare as 0, so a
        // TreeSet would keep only one of them.
        if (this.getSchoolcount() < o.getSchoolcount()) {
            return 1;
        } else if (this.getSchoolcount() == o.getSchoolcount()) {
            return 0;
        } else {
            return -1;
        }
    }

}
