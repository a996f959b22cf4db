/*
 * Holds the teacher's chosen recipients between screens, together with cached group and class
 * lists. Two maps keyed by person id are kept: a working selection that is edited freely, and a
 * confirmed copy. commitSelection copies the working map into the confirmed one, and
 * revertSelection or restoreConfirmed copy it back the other way. The string builders at the end
 * read only the confirmed map, turning it into display names, id lists or the JSON group list for
 * a notice.
 */
package com.galrerex.miido.teacher.school.data;

import com.galrerex.miido.teacher.school.model.ChoosePersonModel;
import com.galrerex.miido.teacher.school.model.NoticePublicModel;
import com.galrerex.miido.teacher.school.model.SchoolClassModel;
import com.galrerex.miido.teacher.school.model.SchoolTeachersGroupModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 教师支持选择好的对象缓存
 */
public class SelectionCache {
    private static SelectionCache instance;
    private List<SchoolTeachersGroupModel.SchoolGroup> groups;
    private List<SchoolClassModel.DatainfoBean> classes;

    private HashMap<String, ChoosePersonModel> selectedPersons;
    private HashMap<String, ChoosePersonModel> confirmedPersons;


    public SelectionCache() {
        groups = new ArrayList<>();
        classes = new ArrayList<>();
        selectedPersons = new HashMap<>();
        confirmedPersons = new HashMap<>();
    }

    /**
     * Lazily creates one shared instance on first call. The constructor is also public, so any
     * object made with new has its own separate state.
     */
    public static SelectionCache getInstance() {
        if (instance == null) {
            instance = new SelectionCache();
        }
        return instance;
    }

    public List<SchoolTeachersGroupModel.SchoolGroup> getGroups() {
        return groups;
    }

    /**
     * The existing list is cleared and refilled rather than replaced, so a list taken earlier from
     * getGroups sees the new contents. Passing null makes addAll throw.
     */
    public List<SchoolTeachersGroupModel.SchoolGroup> setGroups(List<SchoolTeachersGroupModel.SchoolGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        return this.groups;
    }


    public List<SchoolClassModel.DatainfoBean> getClasses() {
        return classes;
    }

    public List<SchoolClassModel.DatainfoBean> setClasses(List<SchoolClassModel.DatainfoBean> classes) {
        this.classes.clear();
        this.classes.addAll(classes);
        return this.classes;
    }

    /**
     * The index must point to an existing class, or get throws IndexOutOfBoundsException.
     */
    public List<SchoolClassModel.DatainfoBean> setClassStudents(int index, List<SchoolClassModel.DatainfoBean.StudentBean> studentBeans) {
        this.classes.get(index).setStudent(studentBeans);
        return this.classes;
    }

    public boolean containsPerson(String personId) {
        return selectedPersons.containsKey(personId);
    }

    public void removePerson(String personId) {
        if (selectedPersons.containsKey(personId)) {
            selectedPersons.remove(personId);
        }
    }

    public void addPerson(String personId, ChoosePersonModel person) {
        // If the id is already present, the first model stored for that id is kept and the new one
        // is ignored.
        if (!selectedPersons.containsKey(personId)) {
            selectedPersons.put(personId, person);
        }
    }

    /**
     * Throws away uncommitted edits by resetting the working map to the last committed state.
     */
    public void revertSelection() {
        selectedPersons.clear();
        selectedPersons.putAll(confirmedPersons);
    }

    public void commitSelection() {
        confirmedPersons.clear();
        confirmedPersons.putAll(selectedPersons);
    }

    public void restoreConfirmed() {
        selectedPersons.clear();
        selectedPersons.putAll(confirmedPersons);
    }

    public void clearSelection() {
        selectedPersons.clear();
        confirmedPersons.clear();
    }

    public void removePersonEverywhere(String personId) {
        if (confirmedPersons.containsKey(personId)) {
            confirmedPersons.remove(personId);
        }
        if (selectedPersons.containsKey(personId)) {
            selectedPersons.remove(personId);
        }
    }

    public HashMap<String, ChoosePersonModel> getSelectedPersons() {
        return selectedPersons;
    }

    public HashMap<String, ChoosePersonModel> getConfirmedPersons() {
        return confirmedPersons;
    }

    public String getSelectedNames() {
        StringBuilder builder = new StringBuilder();
        if (confirmedPersons != null && confirmedPersons.size() > 0) {
            Iterator<ChoosePersonModel> iterator = confirmedPersons.values().iterator();
            while (iterator.hasNext()) {
                // HashMap order is not defined, so the names may not appear in the order they were
                // chosen. The trailing "、" is cut off below; for example, A and B give "A、B".
                builder.append(iterator.next().getShowName() + "、");
            }
            return builder.length() > 0 ? builder.toString().substring(0, builder.length() - 1) : "";
        }
        return "";
    }

    public String getSelectedIds() {
        StringBuilder builder = new StringBuilder();
        if (confirmedPersons != null && confirmedPersons.size() > 0) {
            Iterator<ChoosePersonModel> iterator = confirmedPersons.values().iterator();
            while (iterator.hasNext()) {
                ChoosePersonModel person = iterator.next();
                // Only entries of type 1 add their id. If none are type 1, the builder stays empty
                // and "" is returned.
                if (person.getType() == 1) {
                    builder.append(person.getPersonId() + ",");
                }
            }
            return builder.length() > 0 ? builder.toString().substring(0, builder.length() - 1) : "";
        }
        return "";
    }


    public String buildNoticeGroups() {
        ArrayList<NoticePublicModel> noticePublicModels = new ArrayList<>();
        NoticePublicModel classModel = null;
        if (confirmedPersons != null && confirmedPersons.size() > 0) {
            Iterator<ChoosePersonModel> iterator = confirmedPersons.values().iterator();
            while (iterator.hasNext()) {
                ChoosePersonModel person = iterator.next();
                // The first pass adds each type-1 person to the entry for their group. The second
                // pass then empties the user list of every group that has a type-0 entry. Two
                // passes are needed so this clearing happens after all the adds, whatever the
                // HashMap order. For example, p1 in g1 and p2 in g2 (both type 1) plus a type-0
                // entry for g1 give g1 with no users and g2 with p2.
                if (person.getType() == 1) {
                    classModel = findOrCreateGroup(noticePublicModels, person.getGroupId(), person.getGroupName());
                    classModel.addUser(person.getPersonId());
                }
            }
            iterator = confirmedPersons.values().iterator();
            while (iterator.hasNext()) {
                ChoosePersonModel person = iterator.next();
                if (person.getType() == 0) {
                    classModel = findOrCreateGroup(noticePublicModels, person.getGroupId(), person.getGroupName());
                    classModel.cleanUser();
                }
            }
        }
        // The result is "" when no confirmed entry has type 0 or 1, since classModel is then never
        // assigned.
        return classModel == null ? "" :  JsonUtils.toJson2(noticePublicModels);
    }

    private NoticePublicModel findOrCreateGroup(List<NoticePublicModel> models, String id, String name) {
        NoticePublicModel classModel;
        for (int i = 0; i < models.size(); i++) {
            classModel = models.get(i);
            // A linear search by group id. New groups are added at the end, so the JSON lists
            // groups in the order they were first seen.
            if (classModel.getGroupid().equals(id))
                return classModel;
        }
        classModel = new NoticePublicModel(id, name);
        models.add(classModel);
        return classModel;
    }

    /**
     * Unlike clearSelection, this also empties the cached group and class lists.
     */
    public void clearAll() {
        groups.clear();
        classes.clear();
        selectedPersons.clear();
        confirmedPersons.clear();
    }
}
