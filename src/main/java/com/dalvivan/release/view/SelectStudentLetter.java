/*
 * Lets a teacher pick several students from a list grouped by the first letter of each name, then
 * returns the chosen students to the caller. onAfterCreate reads the students, the ids to
 * pre-select and a position from the intent. It then runs prepareStudents on a single-thread
 * executor, which gives each student a one-letter short name, sorts the list, marks pre-selected
 * students, flags the first row of each letter group and records where that group starts. The
 * background step ends by posting to the handler, which hides the loading indicator and gives the
 * list to the adapter on the main thread. Touching the side letter index scrolls to a group, and
 * both the right title button and the back key finish with the current selection.
 */
package com.dalvivan.release.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.view.LetterListView;
import com.dalvivan.release.adapter.StudentLetterAdapter;
import com.dalvivan.release.model.StudentEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectStudentLetter extends TitleBaseActivity {

    /**
     * Comes from the "studentEntities" extra and is changed in place: short names, sort order and
     * select flags are all written here, and the selected entries are handed back in the result.
     */
    private List<StudentEntity> students;
    /**
     * Ids whose students start out selected, matched against getMiidoid; it may be null when the
     * extra is absent.
     */
    private HashSet<String> selectedIds;
    /**
     * Not used for the selection itself; it is copied back unchanged into the result, and is -1
     * when the extra is missing.
     */
    private int position;

    private ListView studentListView;
    private LetterListView letterListView;

    private StudentLetterAdapter adapter;
    private ExecutorService executor;
    /**
     * Maps an upper-case initial to the index of the first student with that initial in the sorted
     * list; it is filled on the worker thread and read by the letter touch listener.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Created by the activity's field initializer, so this handler is bound to the main thread's
     * looper; that is why the adapter update is done here rather than in the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            dismissLoading();
            adapter.setStudents(students);
        }
    };
    /**
     * Only its run method is used, because the object is passed to the executor as a Runnable and
     * never started itself; prepareStudents therefore runs on the executor's worker thread.
     */
    Thread loadThread = new Thread() {
        @Override
        public void run() {
            prepareStudents();
        }
    };

    private void prepareStudents() {
        if (students != null) {
            for (int i = 0; i < students.size(); i++) {
                // Any exception here, such as charAt(0) on a name that is empty once symbols and
                // spaces are stripped, files the student under "Z" so that it sorts into the last
                // group instead of aborting the loop.
                try {
                    // first character of the name, with punctuation and spaces stripped
                    String pinyin = CommonUtils.toPinyin("" + students.get(i).getName()
                            .replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u00b7\u3001\uff1f\\-\\s*_]",
                            "").trim().charAt(0));
                    students.get(i).setShortName(pinyin);
                } catch (Exception e) {
                    students.get(i).setShortName("Z");
                }
            }
            // Sorting must come before the grouping loop, because a group starts wherever a row's
            // initial differs from the previous row's. String.compareTo is case-sensitive.
            Collections.sort(students, comparator);
            letterPositions.clear();
            for (int i = 0; i < students.size(); i++) {
                StudentEntity student = students.get(i);
                if (selectedIds != null && selectedIds.contains(student.getMiidoid())) {
                    student.setSelect(true);
                }

                // For the first row the previous initial is a space, so the first student normally
                // opens a group. For example, sorted short names A, A, B give type 1 at rows 0 and
                // 2 and letterPositions {A=0, B=2}.
                String shortName = i - 1 >= 0 ? students.get(i - 1).getShortName() : " ";
                if (shortName.toUpperCase().charAt(0) != student.getShortName().toUpperCase().charAt(0)) {
                    String letter = student.getShortName().toUpperCase().charAt(0) + "";
                    student.setType(1);
                    letterPositions.put(letter, i);
                }
            }
        }
        // Sent even when students is null, so the loading indicator is always dismissed.
        handler.sendEmptyMessage(0);
    }

    Comparator<StudentEntity> comparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByShortName((StudentEntity) o1, (StudentEntity) o2);
        }

        public int compareByShortName(StudentEntity o1, StudentEntity o2) {
            return o1.getShortName().compareTo(o2.getShortName());
        }
    };

    @Override
    protected void onAfterCreate(Bundle savedInstance) {
        super.onAfterCreate(savedInstance);
        initTitleBar();
        studentListView = findViewById(R.id.listClassStudent);
        letterListView = findViewById(R.id.ID_LETTER_VIEW);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.LetterTouchListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Letters that no student starts with have no entry and leave the list where it
                // is.
                Integer posi = letterPositions.get(letter);
                if (posi != null) {
                    studentListView.setSelection(posi);
                }
            }
        });
        students = (List<StudentEntity>) getIntent().getSerializableExtra("studentEntities");
        selectedIds = (HashSet<String>) getIntent().getSerializableExtra("ids");
        position = getIntent().getIntExtra("position", -1);
        adapter = new StudentLetterAdapter(SelectStudentLetter.this);
        studentListView.setAdapter(adapter);

        showLoading();
        // A single worker runs the one preparation task; it is shut down in onDestroy.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(loadThread);
    }

    private void initTitleBar() {
        titleText.setText(getString(R.string.teacher_multi_select_student));
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(R.string.choose_all);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.ok);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectstudent_activity2_letter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT: {
                // Toggles select-all: if at least one student is unselected, everyone becomes
                // selected; only when all are already selected are they all cleared.
                if (students == null) break;
                boolean select = false;
                for (int i = 0; i < students.size(); i++) {
                    if (!students.get(i).isSelect()) {
                        select = true;
                        break;
                    }
                }
                for (int i = 0; i < students.size(); i++) {
                    students.get(i).setSelect(select);
                }
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                finishWithSelection();
                break;
        }
    }

    /**
     * Keeps the sorted order of the selected students and gives an empty list when students is
     * null. The result code -1 has the same value as Activity.RESULT_OK.
     */
    private void finishWithSelection() {
        List<StudentEntity> selectEntity = new ArrayList<>();
        for (int i = 0; students != null && i < students.size(); i++) {
            if (students.get(i).isSelect()) {
                selectEntity.add(students.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("selectedEntities", (Serializable) selectEntity);
        setResult(-1, intent);
        finish();
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) return;
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Back is turned into a normal finish that carries the selection, and returning true consumes
     * the key so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithSelection();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
