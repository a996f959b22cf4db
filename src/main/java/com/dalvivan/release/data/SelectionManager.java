/*
 * Keeps, in one shared instance, the list of student groups a user picks from, the chosen
 * template, and a single current student with its group. Selection lives in the model objects
 * themselves: a student's selected value is 1 or 0, a group's selectAll flag marks it as chosen
 * whole, and applyMode switches the select and edit flags. A typical flow loads a list with
 * setStudentList or initFromGroup, calls applyMode, changes picks through toggleStudent,
 * setGroupSelected and removeSelected, then reads them through getSelectedNames, getSubmitJson or
 * the item builders, and finally calls applyEvaluation. With nothing picked, applyEvaluation falls
 * back to the current student, which getCurrentStudentJson also serializes.
 */
package com.dalvivan.release.data;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.dalvivan.release.model.EvalTemplateModel;
import com.dalvivan.release.model.EvaluatePublicModel;
import com.dalvivan.release.model.EvaluateSelectedItemModel;
import com.dalvivan.release.model.StudentEntity;
import com.dalvivan.release.model.StudentListModel;
import com.dalvivan.release.view.EvaluateMainActivity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the student/group selection state used for evaluations.
 */
public class SelectionManager {

    private static SelectionManager instance;

    private StudentListModel studentList;
    private EvalTemplateModel template;

    /** Single-student context */
    private StudentEntity selectedStudent;
    /**
     * Group of the current student. It is set together with selectedStudent by the setCurrent
     * methods, and only its classid and classname are read here.
     */
    private StudentListModel.DatainfoEntity selectedGroup;

    public static SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public void setStudentList(StudentListModel data) {
        this.studentList = data;
    }

    public StudentListModel getStudentList() {
        return studentList;
    }

    public void setTemplate(EvalTemplateModel t) {
        this.template = t;
    }

    public EvalTemplateModel getTemplate() {
        return template;
    }

    /**
     * Returns null rather than an empty list when no list has been set.
     */
    public List<StudentListModel.DatainfoEntity> getGroups() {
        if (studentList == null) return null;
        return studentList.getDatainfo();
    }

    /**
     * Applies a list mode: normal -> clear all selection; multi-select -> makes every student selectable.
     */
    public void applyMode(EvaluateMainActivity.ListMode mode) {
        // Any other mode leaves the list untouched. ModeNormal resets every flag, so no group or
        // student stays picked. ModeMultiSelect only enables picking (edit 1, select true) and
        // keeps the existing selected values.
        if (studentList == null) return;
        if (mode == EvaluateMainActivity.ListMode.ModeNormal) {
            for (int i = 0; i < studentList.getDatainfo().size(); i++) {
                StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
                g.setEdit(0);
                g.setSelectAll(false);
                for (int j = 0; j < g.getStudent().size(); j++) {
                    StudentEntity se = g.getStudent().get(j);
                    se.setSelect(false);
                    se.setSelected(0);
                }
            }
        } else if (mode == EvaluateMainActivity.ListMode.ModeMultiSelect) {
            for (int i = 0; i < studentList.getDatainfo().size(); i++) {
                StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
                g.setEdit(1);
                for (int j = 0; j < g.getStudent().size(); j++) {
                    StudentEntity se = g.getStudent().get(j);
                    se.setSelect(true);
                }
            }
        }
    }

    /**
     * Builds a selection containing a single group (all its students selected).
     */
    public void initFromGroup(StudentGroupModel.DatainfoBean info, String groupId, String groupName) {
        // Replaces the whole list with one group built from info. The local studentList shadows
        // the field, so the field changes only at the final assignment. Every student starts with
        // select true and selected 1, but the group's selectAll flag is not set here.
        StudentListModel built = new StudentListModel();
        List<StudentListModel.DatainfoEntity> list = new ArrayList<>();
        StudentListModel.DatainfoEntity g = new StudentListModel.DatainfoEntity(groupId, groupName);
        List<StudentEntity> studentList = new ArrayList<>();
        for (AppraiseInfoModel.DatainfoEntity.StudentsEntity st : info.getGroupStudent()) {
            StudentEntity se = new StudentEntity(st.getName(), st.getMiidoid(), st.getSex());
            se.setSelect(true);
            se.setSelected(1);
            studentList.add(se);
        }
        g.setEdit(1);
        g.setStudent(studentList);
        list.add(g);
        built.setDatainfo(list);
        this.studentList = built;
    }

    /**
     * Sets only the students' selected values. The group's selectAll flag is left to the caller,
     * as removeSelected does before calling this.
     */
    public void setGroupSelected(StudentListModel.DatainfoEntity group, boolean selected) {
        int size = group.getStudent().size();
        for (int j = 0; j < size; j++) {
            group.getStudent().get(j).setSelected(selected ? 1 : 0);
        }
    }

    /**
     * Toggles a student's selection and updates the group's selectAll flag.
     * Returns true when all students in the group are now selected.
     */
    public boolean toggleStudent(StudentEntity student, boolean selected, StudentListModel.DatainfoEntity group) {
        // selectAll is recomputed from all students after the change. Example: in a group of 3
        // with 2 selected, toggling the third on gives countSelected 3, equal to size 3, so
        // selectAll becomes true and true is returned. An empty group always counts as all
        // selected, since 0 equals 0.
        student.setSelected(selected ? 1 : 0);
        boolean all;
        if (countSelected(group) == group.getStudent().size()) {
            group.setSelectAll(true);
            all = true;
        } else {
            group.setSelectAll(false);
            all = false;
        }
        return all;
    }

    /**
     * Counts students whose selected value is exactly 1; any other value is not counted.
     */
    public int countSelected(StudentListModel.DatainfoEntity group) {
        int n = 0;
        for (int j = 0; j < group.getStudent().size(); j++) {
            if (group.getStudent().get(j).getSelected() == 1) n++;
        }
        return n;
    }

    /**
     * Sums countSelected over all groups, including those marked selectAll, and returns 0 when no
     * list is set. applyEvaluation uses this to choose between the list and the current student.
     */
    public int getSelectedCount() {
        if (studentList == null) return 0;
        int n = 0;
        for (int i = 0; i < studentList.getDatainfo().size(); i++) {
            n += countSelected(studentList.getDatainfo().get(i));
        }
        return n;
    }

    /**
     * Comma-joined list of selected names, stopping once it passes 100 characters; groups selected as whole appear as class name.
     */
    public String getSelectedNames() {
        if (studentList == null) return "";
        int groups = studentList.getDatainfo().size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < groups; i++) {
            StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
            // A whole-group pick appears once as its class name, and its students are not listed
            // individually.
            if (g.isSelectAll()) {
                builder.append(g.getClassname() + ",");
            } else {
                for (int j = 0; j < g.getStudent().size(); j++) {
                    StudentEntity m = g.getStudent().get(j);
                    if (m.getSelected() == 1) {
                        builder.append(m.getShowName() + ",");
                    }
                    // The length check runs after each student, so the text can pass 100 by the
                    // last name. At 98 characters, appending "Name," gives 103 and stops the loop;
                    // removing the trailing comma then leaves 102.
                    if (builder.length() > 100) break;
                }
                // Leaves the outer loop too. This check sits only in the per-student branch, so
                // whole-group entries never end the loop by themselves.
                if (builder.length() > 100) break;
            }
        }
        // Drops the trailing comma left by the last append; with nothing selected, the result is
        // an empty string.
        if (builder.toString().length() > 0) {
            return builder.toString().substring(0, builder.length() - 1);
        }
        return "";
    }

    /**
     * Builds the send payload listing selected students/groups (JSON string).
     */
    public String getSubmitJson() {
        if (studentList == null) return "";
        List<EvaluatePublicModel> m = new ArrayList<>();
        int groups = studentList.getDatainfo().size();
        for (int i = 0; i < groups; i++) {
            EvaluatePublicModel d = new EvaluatePublicModel();
            List<String> st = new ArrayList<>();
            StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
            d.setGroupid(g.getClassid());
            d.setGroupname(g.getClassname());
            // A whole-group pick is sent with an empty userid list. A partly picked group lists
            // the miidoids of its selected students, and a group with none selected is left out.
            // Example: group A picked whole and group B with x and y picked gives two entries, A
            // with [] and B with [x, y].
            if (g.isSelectAll()) {
                d.setUserid(st);
                m.add(d);
            } else {
                for (int j = 0; j < g.getStudent().size(); j++) {
                    StudentEntity s = g.getStudent().get(j);
                    if (s.getSelected() == 1) {
                        st.add(s.getMiidoid());
                    }
                }
                if (st.size() > 0) {
                    d.setUserid(st);
                    m.add(d);
                }
            }
        }
        // Returns an empty string, not an empty JSON array, when nothing was picked.
        return m.size() > 0 ? JsonUtils.toJson2(m) : "";
    }

    // ---------- Single-student mode ----------

    public void setCurrentStudent(AppraiseInfoModel.DatainfoEntity.StudentsEntity s, String groupId, String groupName) {
        // Unlike setSingleStudent, this keeps any loaded group list, so picks in that list still
        // take precedence in applyEvaluation.
        selectedStudent = new StudentEntity(s.getName(), s.getNickname(), s.getMiidoid(), s.getSex());
        selectedGroup = new StudentListModel.DatainfoEntity(groupId, groupName);
    }

    /**
     * Switches to single-student mode and clears any group list.
     */
    public void setSingleStudent(AppraiseInfoModel.DatainfoEntity.StudentsEntity s, String groupId, String groupName) {
        // Clearing the list makes getSelectedCount return 0, which sends applyEvaluation to this
        // student; getSelectedNames and getSubmitJson then return empty strings.
        studentList = null;
        selectedStudent = new StudentEntity(s.getName(), s.getNickname(), s.getMiidoid(), s.getSex());
        selectedGroup = new StudentListModel.DatainfoEntity(groupId, groupName);
    }

    public void setCurrent(StudentEntity selected, StudentListModel.DatainfoEntity theGroup) {
        // Stores the given objects themselves, so evaluations applied later change the same
        // StudentEntity the caller holds.
        selectedStudent = selected;
        selectedGroup = theGroup;
    }

    public StudentEntity getCurrentStudent() {
        return selectedStudent;
    }

    /**
     * Same structure as getSubmitJson() for a single-student context.
     */
    public String getCurrentStudentJson() {
        // Returns null, not an empty string, when either part of the single-student context is
        // missing. Otherwise the result is a one-element list holding the student's miidoid under
        // its group.
        if (selectedStudent == null || selectedGroup == null) return null;
        List<String> st = new ArrayList<>();
        List<EvaluatePublicModel> list = new ArrayList<>();
        EvaluatePublicModel d = new EvaluatePublicModel();
        d.setGroupid(selectedGroup.getClassid());
        d.setGroupname(selectedGroup.getClassname());
        st.add(selectedStudent.getMiidoid());
        d.setUserid(st);
        list.add(d);
        return JsonUtils.toJson2(list);
    }

    /**
     * Builds the items for groups selected as a whole.
     */
    public List<EvaluateSelectedItemModel> getSelectedGroupItems() {
        // Expects a loaded list. Type 0 marks group items, and removeSelected uses that type to
        // take its whole-group branch.
        List<EvaluateSelectedItemModel> res = new ArrayList<>();
        int groups = studentList.getDatainfo().size();
        for (int i = 0; i < groups; i++) {
            StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
            if (g.isSelectAll()) {
                res.add(new EvaluateSelectedItemModel(0, g.getClassid(), g.getClassname()));
            }
        }
        return res;
    }

    /**
     * Builds the items for individually selected students.
     */
    public List<EvaluateSelectedItemModel> getSelectedStudentItems() {
        // Skips whole-group picks, which getSelectedGroupItems covers, and builds type 1 items
        // that carry the student's miidoid as the person id.
        List<EvaluateSelectedItemModel> res = new ArrayList<>();
        int groups = studentList.getDatainfo().size();
        for (int i = 0; i < groups; i++) {
            StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
            if (g.isSelectAll()) continue;
            for (int j = 0; j < g.getStudent().size(); j++) {
                StudentEntity s = g.getStudent().get(j);
                if (s.getSelected() == 1) {
                    res.add(new EvaluateSelectedItemModel(1,
                            g.getClassid(), g.getClassname(), s.getMiidoid(), s.getShowName()));
                }
            }
        }
        return res;
    }

    /**
     * Removes a group item (deselect whole group) or a student item (deselect individual).
     */
    public void removeSelected(EvaluateSelectedItemModel deleted) {
        // Type 0 clears selectAll and every student of each group whose classid matches. Any other
        // type clears selected for each student whose miidoid matches, in every group not picked
        // whole, so a student listed in two groups is cleared in both.
        if (deleted.getType() == 0) {
            int groups = studentList.getDatainfo().size();
            for (int i = 0; i < groups; i++) {
                StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
                if (g.getClassid().equals(deleted.getGroupId())) {
                    g.setSelectAll(false);
                    setGroupSelected(g, false);
                }
            }
        } else {
            int groups = studentList.getDatainfo().size();
            for (int i = 0; i < groups; i++) {
                StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
                if (g.isSelectAll()) continue;
                for (int j = 0; j < g.getStudent().size(); j++) {
                    StudentEntity s = g.getStudent().get(j);
                    if (s.getMiidoid().equals(deleted.getPersonId())) {
                        s.setSelected(0);
                    }
                }
            }
        }
    }

    /**
     * Applies an evaluation to every selected student, or to the current student when nothing is selected.
     * Updates each student's today-state and adds (state 1) or subtracts the score.
     */
    public void applyEvaluation(int todayState, int contentScore) {
        if (getSelectedCount() > 0) {
            int groups = studentList.getDatainfo().size();
            for (int i = 0; i < groups; i++) {
                StudentListModel.DatainfoEntity g = studentList.getDatainfo().get(i);
                // Whole-group picks still go through applyToGroup, which skips students whose
                // selected value is not 1.
                if (g.isSelectAll()) {
                    applyToGroup(g, todayState, contentScore);
                } else {
                    for (int j = 0; j < g.getStudent().size(); j++) {
                        StudentEntity s = g.getStudent().get(j);
                        if (s.getSelected() == 1) {
                            applyToStudent(s, todayState, contentScore);
                        }
                    }
                }
            }
        } else {
            // With nothing picked, the evaluation goes to the current student from the
            // single-student context.
            applyToStudent(getCurrentStudent(), todayState, contentScore);
        }
    }

    private void applyToGroup(StudentListModel.DatainfoEntity group, int todayState, int contentScore) {
        for (int j = 0; j < group.getStudent().size(); j++) {
            StudentEntity s = group.getStudent().get(j);
            if (s.getSelected() == 1) {
                applyToStudent(s, todayState, contentScore);
            }
        }
    }

    private void applyToStudent(StudentEntity student, int todayState, int contentScore) {
        // A state of 0 takes the new state, a different earlier state becomes 3, and the same
        // state is kept. Example: with schoolcount 10 and state 0, state 1 with score 2 sets state
        // 1 and count 12; then state 2 with score 2 sets state 3 and count 10.
        int today = student.getToadystate();
        if (today == 0) {
            student.setToadystate(todayState);
        } else if (today != todayState) {
            // mixed evaluations on the same day
            student.setToadystate(3);
        }
        // Only state 1 adds the score; every other state subtracts it.
        int tempScore = (todayState != 1) ? -contentScore : contentScore;
        student.setSchoolcount(student.getSchoolcount() + tempScore);
    }
}
