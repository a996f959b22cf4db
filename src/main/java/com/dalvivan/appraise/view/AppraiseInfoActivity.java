/*
 * Shows one class's roster for a teacher: a header with the head teacher, a grid of other
 * teachers, student lists as a flat grid or by group, an attendance badge, and a title-bar popup
 * menu of class actions. Initial setup reads the intent extras, builds the title bar and views,
 * then requests class data. Every server reply comes back through onExecute, which fills adapters,
 * shows toasts or opens the group chat according to the request type. Tapping a student, teacher
 * or group opens a menu that launches other screens; some of them report back through
 * onActivityResult. The role flags (isTeacher, isMasterTeacher) and the class's group membership
 * decide which menu items are visible.
 */
package com.dalvivan.appraise.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.honor.view.HonorActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.group.ImGroupService;
import com.galrerex.miido.im.view.ChatActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewNoCacheActivity;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.view.StudentSeedActivity;
import com.galrerex.miido.teacher.school.view.TeacherInfoActivity;
import com.dalvivan.appraise.adapter.GroupAdapter;
import com.dalvivan.appraise.adapter.StudentGridAdapter;
import com.dalvivan.appraise.adapter.TeacherGridAdapter;
import com.dalvivan.appraise.adapter.TextItemAdapter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.grade.view.GuardiansPhoneActivity;
import com.dalvivan.leave.view.LeaveTeacherActivity;
import com.dalvivan.questions.view.ClassQuestionActivity;
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.view.EvaluatePublishActivity;
import com.dalvivan.release.view.RewardActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.util.ImageOptions;
import com.util.LogUtils;
import com.util.PhoneUtils;
import com.util.QrCodeUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as its own click listener for the student grid and the title and popup views, and as the
 * GroupAdapter's listener for student taps and group evaluation requests.
 */
public class AppraiseInfoActivity extends TitleBaseActivity
        implements AdapterView.OnItemClickListener, GroupAdapter.GroupListener {

  private String className;
  private String classId;
  /**
   * Role flags from the intent: 1 means the role applies, and any other value, including the
   * default 0, means it does not.
   */
  private int isTeacher;
  private int isMasterTeacher;
  /**
   * Module taken from ParentModuleFactory for the RAISE type; each of its fetch and submit calls
   * is handed this activity as the receiver of the reply.
   */
  private AppraiseApi classPresenter =
          (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);
  private AppraiseInfoModel appraiseInfo;
  private TeacherGridAdapter teacherAdapter;
  private StudentGridAdapter studentAdapter;
  private MiidoGridView teacherGrid;
  private MiidoGridView studentGrid;
  private View popupView;
  private PopupWindow popupMenu;
  private TextView absenceText;
  private TextView absenceNum;
  private View absenceView;
  private TextView applyNumText;
  /**
   * Attendance type handed to AttendanceInfoActivity when the badge is tapped: 0 until
   * showAttendance sets it to 4 for absences or 1 for late arrivals.
   */
  private int absenceType = 0;
  //考勤相关
  private View viewAllView;
  /**
   * True while the "all students" radio button is checked; it starts true, so the flat grid shows
   * first and the group list is only fetched on demand.
   */
  private boolean showAllStudents = true;
  private RadioGroup radioGroup;
  private LinearLayout studentListLayout;
  private LinearLayout studentGroupLayout;
  private MiidoListView groupListView;
  private GroupAdapter groupAdapter;
  private StudentGroupModel studentGroupModel;
  /**
   * Shared with groupAdapter by reference, so the group reply clears and refills this same list
   * rather than replacing it.
   */
  private List<StudentGroupModel.DatainfoBean> studentGroups =
          new ArrayList<>();
  /**
   * Student whose menu was opened last; the menu actions, the delete dialogs and onActivityResult
   * all act on this entry.
   */
  private AppraiseInfoModel.DatainfoEntity.StudentsEntity selectedStudent;
  /**
   * Handles taps in the student action menu; the dialog closes first, and the position is then
   * read against one of two item orders chosen by the selected student's classType.
   */
  AdapterView.OnItemClickListener classMenuListener =
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
              studentMenuDialog.dismiss();
              // For classType 3 there is no growth-page or seed entry, so every later action sits
              // at a lower position than in the other branch: delete is position 6 here and 7
              // there.
              if (selectedStudent.getClassType() == 3) {
                switch (position) {
                  case 0:
                    // Position 0 asks the module for this student's record, passing the student's
                    // current class id and miidoid rather than this screen's classId.
                    classPresenter.fetchStudentRecord(
                            AppraiseInfoActivity.this,
                            selectedStudent.getCurrentClassId(),
                            selectedStudent.getMiidoid());
                    break;
                  case 1:
                    EvaluatePublishActivity.start(getDialogContext(), 0, 2, 0,
                            null);
                    break;

                  case 2:
                    String currentSchoolId = UserSession.getSchoolId();
                    HonorActivity.start(getDialogContext(), 13, 1, selectedStudent.getMiidoid(),
                            selectedStudent.getName(), currentSchoolId, "", "", "", "");
                    break;
                  case 3:
                    GuardiansPhoneActivity.start(getDialogContext(),
                            selectedStudent.getName(),
                            selectedStudent.getMiidoid(), null, -1);
                    break;
                  case 4:
                    NickNameEditActivity.start(getDialogContext(), 1,
                            selectedStudent.getName(),
                            selectedStudent.getNickname(),
                            selectedStudent.getMiidoid(), classId);
                    break;
                  case 5:
                    // Builds a query on turnIndexUrl; for miidoid "abc" the result is turnIndexUrl
                    // followed by "?miidoid=abc&type=13". The web page is opened for a result with
                    // code 2, and onActivityResult removes the student locally when request code 2
                    // returns OK.
                    String url =
                            ServiceEndpoints.turnIndexUrl + "?miidoid=" +
                                    selectedStudent.getMiidoid() +
                                    "&type=13";
                    MiidoWebViewActivity.startWebViewForResult(
                            getDialogContext(), 2, "转班", url);
                    break;
                  case 6:
                    confirmDeleteStudent();
                    break;
                }
              } else {
                // Menu order for all other class types: evaluate, honor, growth page, seed page,
                // guardians' phones, then the nickname, transfer and delete actions at positions 5
                // to 7.
                switch (position) {
                  case 0:
                    EvaluatePublishActivity.start(getDialogContext(), 0, 2, 0,
                            null);
                    break;
                  case 1:
                    String currentSchoolId = UserSession.getSchoolId();
                    HonorActivity.start(getDialogContext(), 13, 1, selectedStudent.getMiidoid(),
                            selectedStudent.getName(), currentSchoolId, "", "", "", "");
                    break;
                  case 2:
                    // The growth page URL is growingIndexUrl with the miidoid appended directly,
                    // with no separator or parameter name added, and it opens in the no-cache web
                    // view.
                    MiidoWebViewNoCacheActivity.startNoCache(getDialogContext(),
                            ApiUrls.growingIndexUrl + selectedStudent.getMiidoid());
                    break;
                  case 3:
                    StudentSeedActivity.launch(getDialogContext(), selectedStudent.getMiidoid(),
                            selectedStudent.getShowName());
                    break;
                  case 4:
                    GuardiansPhoneActivity.start(getDialogContext(),
                            selectedStudent.getName(),
                            selectedStudent.getMiidoid(), null, -1);
                    break;
                  case 5:
                    NickNameEditActivity.start(getDialogContext(), 1,
                            selectedStudent.getName(),
                            selectedStudent.getNickname(),
                            selectedStudent.getMiidoid(), classId);
                    break;

                  case 6:
                    String url =
                            ServiceEndpoints.turnIndexUrl + "?miidoid=" +
                                    selectedStudent.getMiidoid() +
                                    "&type=13";
                    MiidoWebViewActivity.startWebViewForResult(
                            getDialogContext(), 2, "转班", url);
                    break;
                  case 7:
                    confirmDeleteStudent();
                    break;
                }
              }
            }
          };
  /**
   * Built once on the first student tap and then only shown again, so its item list keeps the
   * classType and role it was built with.
   */
  private Dialog studentMenuDialog;
  private Dialog rewardMenuDialog;
  AdapterView.OnItemClickListener rewardMenuListener =
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
              rewardMenuDialog.dismiss();
              switch (position) {
                case 0:
                  RewardActivity.startActivity2(getDialogContext(), null, 13, 1,
                          selectedStudentIds, null);
                  break;
                case 1:
                  RewardActivity.startActivity2(getDialogContext(), null, 13, 2,
                          selectedStudentIds, null);
                  break;
              }
            }
          };
  private HashSet<String> selectedStudentIds;
  private AppraiseInfoModel.DatainfoEntity.TeachersEntity headTeacher;
  private AppraiseInfoModel.DatainfoEntity.TeachersEntity selectedTeacher;
  /**
   * Filled fresh on every showTeacherMenu call; teacherMenuListener matches the tapped text
   * against these strings instead of relying on positions.
   */
  private List<String> teacherMenuItems = new ArrayList<>();
  private Dialog teacherMenuDialog;
  private TextView userNameView;
  private TextView userPhoneView;
  private TextView stuCountView;
  private CircleImageView userAvatar;
  private TextView editSubTeacherView;
  AdapterView.OnItemClickListener teacherMenuListener =
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
              teacherMenuDialog.dismiss();
              // Compares the item text with the call and home-page strings; an item matching
              // neither does nothing once the dialog has closed.
              if (teacherMenuItems.get(position)
                      .equals(getString(R.string.teacher_grade_class_manager_item_call))) {
                PhoneUtils.callPhone(getDialogContext(), selectedTeacher.getPhonenum());
              } else if (teacherMenuItems.get(position)
                      .equals(getString(R.string.teacher_grade_class_manager_item_home))) {
                TeacherInfoActivity.launch(getDialogContext(),
                        selectedTeacher.getId(), selectedTeacher.getName(),
                        selectedTeacher.getPhonenum());
              }
            }
          };
  /**
   * True only when this user is in the class's IM group and holds neither role flag; it alone
   * controls the "exit group" popup item.
   */
  private boolean isInGroup;

  /**
   * Bundles the four arguments under the keys initIntent reads back and opens this screen from the
   * given context.
   */
  public static void start(Context context, String classId, String className,
                           int isMasterTeacher, int isTeacher) {
    Intent intent = new Intent();
    intent.putExtra("classId", classId);
    intent.putExtra("className", className);
    intent.putExtra("isMasterTeacher", isMasterTeacher);
    intent.putExtra("isTeacher", isTeacher);
    intent.setClass(context, AppraiseInfoActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected BaseActivity getDialogContext() {
    return this;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.appraiseinfo_activity;
  }

  @Override
  protected void onAfterCreate(Bundle savedInstanceState) {
    super.onAfterCreate(savedInstanceState);
    StatusBarUtils.applyStatusBarWhite(this);
    initIntent();
    initTitleBar();
    initViews();
  }

  /**
   * Reads the extras written by start; the role flags fall back to 0, and classId and className
   * are null when absent.
   */
  private void initIntent() {
    classId = getIntent().getStringExtra("classId");
    className = getIntent().getStringExtra("className");
    isTeacher = getIntent().getIntExtra("isTeacher", 0);
    isMasterTeacher = getIntent().getIntExtra("isMasterTeacher", 0);
  }

  /**
   * Shows the back and more icons; the right text view is hidden here and later reused as a small
   * dot beside the more icon.
   */
  private void initTitleBar() {
    titleText.setText(className);
    titleLeftLayout.setVisibility(View.VISIBLE);
    titleLeftIcon.setImageResource(R.drawable.back_new);
    titleRightLayout.setVisibility(View.VISIBLE);
    titleRightIcon.setImageResource(R.drawable.ic_more_black);
    titleRightText.setBackgroundResource(R.drawable.ic_remind_s);
    titleRightText.setVisibility(View.GONE);
  }

  /**
   * Finds and wires the views, builds the popup, picks the student tab, and starts the first load.
   * initPopupMenu must run before anything that calls refreshGroupState or showAttendance, because
   * those read popupView and applyNumText.
   */
  private void initViews() {
    FrameLayout.LayoutParams lp =
            (FrameLayout.LayoutParams) titleRightText.getLayoutParams();
    int height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8,
            getResources().getDisplayMetrics());
    int width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8,
            getResources().getDisplayMetrics());
    int marginTop = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12,
            getResources().getDisplayMetrics());
    // Turns the right title text into an 8 by 8 dp dot set 12 dp from the top on the right edge;
    // with density 3 that is a 24 px square at a 36 px margin.
    lp.height = height;
    lp.width = width;
    lp.topMargin = marginTop;
    lp.gravity = Gravity.RIGHT;
    userAvatar = (CircleImageView) findViewById(R.id.userImage);
    userAvatar.setOnClickListener(this);
    userNameView = (TextView) findViewById(R.id.userName);
    userPhoneView = (TextView) findViewById(R.id.userPhone);
    stuCountView = (TextView) findViewById(R.id.ID_TV_STU_COUNT);
    teacherGrid = (MiidoGridView) findViewById(R.id.tGridView);
    studentGrid = (MiidoGridView) findViewById(R.id.sGridView);
    teacherGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    studentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    studentGrid.setOnItemClickListener(this);
    teacherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view,
                              int index, long id) {
        showTeacherMenuAt(index);
      }
    });
    editSubTeacherView =
            (TextView) findViewById(R.id.ID_BT_EDIT_SUB_TEACHER);
    editSubTeacherView.setOnClickListener(this);
    viewAllView = findViewById(R.id.ID_VIEW_ALL);
    absenceText = (TextView) findViewById(R.id.ID_TV_ABSENCE_TEXT);
    absenceNum = (TextView) findViewById(R.id.ID_TV_ABSENCE_NUM);
    absenceView = findViewById(R.id.ID_VIEW_ABSENCE);
    absenceView.setOnClickListener(this);
    initPopupMenu();
    // The edit button and the more menu start hidden; refreshGroupState shows the more menu once
    // class data arrives and the roles are known.
    editSubTeacherView.setVisibility(View.GONE);
    titleRightLayout.setVisibility(View.GONE);
    viewAllView.setVisibility(View.GONE);
    radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
    studentListLayout = (LinearLayout) findViewById(R.id.ID_VIEW_STU_LIST);
    studentGroupLayout = (LinearLayout) findViewById(R.id.ID_VIEW_STU_GROUP);
    groupListView = (MiidoListView) findViewById(R.id.groupGridView);
    groupAdapter = new GroupAdapter(getDialogContext(), studentGroups, this);
    groupListView.setAdapter(groupAdapter);
    // Checking the button before the listener is attached triggers no callback, so
    // refreshListVisibility is called directly to match the initial tab.
    radioGroup.check(showAllStudents ? R.id.ID_RB_STUDENT_ALL :
            R.id.ID_RB_STUDENT_GROUP);
    refreshListVisibility();
    radioGroup.setOnCheckedChangeListener(new RadioGroup
            .OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int id) {
        showAllStudents = (R.id.ID_RB_STUDENT_ALL == id);
        refreshListVisibility();
      }
    });
    findViewById(R.id.tv_group).setOnClickListener(this);
    // classId must not be null here; an empty id skips the load and leaves the screen without
    // data.
    if (!classId.isEmpty()) {
      loadClassInfo(true);
    }
  }

  /**
   * Toggles between the two student layouts. Opening the group tab fetches groups only while no
   * successful group reply is held: null model or nonzero code triggers a load, code 0 does not.
   */
  private void refreshListVisibility() {
    if (showAllStudents) {
      studentGroupLayout.setVisibility(View.GONE);
      studentListLayout.setVisibility(View.VISIBLE);
    } else {
      studentGroupLayout.setVisibility(View.VISIBLE);
      studentListLayout.setVisibility(View.GONE);
      if ((studentGroupModel == null) || (studentGroupModel.getCode() != 0)) {
        loadStudentGroups(true);
      }
    }
  }

  /**
   * Requests the class roster and attendance; the spinner appears only when showDialog is true, so
   * onRestart can refresh quietly.
   */
  private void loadClassInfo(boolean showDialog) {
    if (showDialog) {
      showLoading();
    }
    classPresenter.fetchClassAppraise(this, classId);
  }

  /**
   * Requests the class's student groups, whose reply is handled in onExecute under request type
   * 109.
   */
  private void loadStudentGroups(boolean showDialog) {
    if (showDialog) {
      showLoading();
    }
    classPresenter.fetchClassInfo(this, classId);
  }

  @Override
  public void onClick(View v) {
    // Dispatches clicks from the title bar, the header, the attendance badge and the popup items,
    // which all share this activity as listener.
    switch (v.getId()) {
      // No break: the class-teacher popup item closes the popup and then falls into the edit case,
      // so both open TeachersList with the current appraiseInfo.
      case R.id.ID_VIEW_CLASS_TEACHER:
        popupMenu.dismiss();
      case R.id.ID_BT_EDIT_SUB_TEACHER:
        TeachersList.start(this, appraiseInfo, classId);
        break;
      case R.id.ID_VIEW_ABSENCE:
        AttendanceInfoActivity.launch(this, classId, className, absenceType);
        break;
      case R.id.ID_VIEW_ANSWER:
        popupMenu.dismiss();
        ClassQuestionActivity.start(this, classId, className);
        break;
      case R.id.ID_VIEW_APPLY_VACATION:
        popupMenu.dismiss();
        LeaveTeacherActivity.start(this, classId, className);
        break;
      case R.id.ID_VIEW_ATTENDANCE:
        popupMenu.dismiss();
        AttendanceInfoActivity.launch(this, classId, className, 0);
        break;
      case R.id.ID_VIEW_EXIT_GROUP:
        popupMenu.dismiss();
        quitGroup();
        break;
      case R.id.ID_VIEW_TITLE_LEFT:
        finish();
        break;
      case R.id.ID_VIEW_TITLE_RIGHT:
        if (popupMenu.isShowing()) {
          popupMenu.dismiss();
        } else {
          // Places the popup so its right edge lines up with the icon's centre plus a dimension
          // offset: offset 10 px, layout width 48 px and popup width 300 px give an x of 10 + 24 -
          // 300 = -266.
          int offset = getResources()
                  .getDimensionPixelSize(R.dimen.home_right_window_offest);
          popupMenu.showAsDropDown(titleRightLayout,
                  offset + titleRightLayout.getWidth() / 2 - popupMenu.getWidth(),
                  0);
        }
        break;
      case R.id.tv_group:
        sendSchoolMasterRequest();
        break;
      case com.galrerex.miido.teacher.R.id.userImage:
        // Only reacts after class data has set headTeacher; before that a tap on the avatar does
        // nothing.
        if (headTeacher != null) {
          selectedTeacher = headTeacher;
          showTeacherMenu();
        }
        break;
      default:
        break;
    }
  }


  /**
   * Separate module from ParentModuleFactory for the SCHOOLMASTER type, used only to add the user
   * to the class group.
   */
  private SchoolApi schoolMasterPresenter = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

  //加入班群
  public void sendSchoolMasterRequest() {
    // Adds the current user to the class group, passing the user id through
    // QrCodeUtils.convertUPrefixToT first.
    showLoading();
    schoolMasterPresenter.addGroupMember(this, classId,
            QrCodeUtils.convertUPrefixToT(UserSession.getUserId()));
  }

  //退出群聊
  public void quitGroup() {
    // Leaves the class IM group through the IM module, using the same converted user id as
    // sendSchoolMasterRequest.
    showLoading();
    ImGroupService service = (ImGroupService) ModuleFactory.getModule(ModuleType.IM);
    service.quitGroup(this,classId, QrCodeUtils.convertUPrefixToT(UserSession.getUserId()));
  }

  @Override
  public void onExecute(int requestType, String response) {
    // When isDialogDisabled reports true the reply is dropped before any view or spinner is
    // touched.
    if (isDialogDisabled()) {
      return;
    }
    dismissLoading();
    // Roster reply: a parse failure falls back to an empty AppraiseInfoModel, whose code and
    // datainfo then decide between filling the screen and showing the retry dialog.
    if (requestType == ServiceEndpoints.teacherNoticeCode) {
      appraiseInfo = JsonUtils.fromJsonWithDefault(response,
              AppraiseInfoModel.class, new AppraiseInfoModel());
      if (appraiseInfo.getCode() == 0 && appraiseInfo.getDatainfo() != null) {
        // The head teacher is shown in the header and taken out of the teacher grid
        for (int i = 0; i < appraiseInfo.getDatainfo().getTeachers().size(); i++) {
          if (1 == appraiseInfo.getDatainfo().getTeachers().get(i).getIsteacher()) {
            userNameView.setText(appraiseInfo.getDatainfo().getTeachers().get(i).getName());
            userPhoneView.setText(appraiseInfo.getDatainfo().getTeachers().get(i).getPhonenum());
            headTeacher = appraiseInfo.getDatainfo().getTeachers().get(i);
            if (TextUtils.isEmpty(headTeacher.getImg())) {
              userAvatar.setImageResource(com.galrerex.miido.lib.R.drawable.img_teacher_avatar);
            } else {
              ImageLoader.getInstance().displayImage(headTeacher.getImg(), userAvatar,
                      ImageOptions.getDisplayOptions());
            }
            // The matching teacher is removed while the loop continues at the next index, so the
            // header holds the last teacher with isteacher 1 that the loop reaches.
            appraiseInfo.getDatainfo().getTeachers().remove(i);
          }
        }
        // New adapters wrap the model's own lists, so later removals from those lists show after
        // notifyDataSetChanged without rebuilding the adapters.
        teacherAdapter =
                new TeacherGridAdapter(this, appraiseInfo.getDatainfo().getTeachers());
        studentAdapter =
                new StudentGridAdapter(this, appraiseInfo.getDatainfo().getStudents());
        studentGrid.setAdapter(studentAdapter);
        teacherGrid.setAdapter(teacherAdapter);
        // Formats the student count into the teacher_stu_number string; 30 students fill its
        // placeholder with 30.
        stuCountView.setText(String.format(getString(R.string.teacher_stu_number),
                appraiseInfo.getDatainfo().getStudents()
                        .size()));
        // Passes the attendance info straight on; showAttendance reads its fields without a null
        // check.
        showAttendance(appraiseInfo.getDatainfo().getAttinfo());
      } else {
        showLoadError(0);
      }
    } else if (requestType == 109) {
      //班级群组数据
      studentGroupModel = JsonUtils.fromJsonWithDefault(response,
              StudentGroupModel.class, new StudentGroupModel());
      // Group reply: success replaces studentGroups in place, and refreshListVisibility is called
      // again; with code 0 now stored it does not start another load.
      if (studentGroupModel.getCode() == 0 &&
              studentGroupModel.getDatainfo() != null) {
        // Clearing before addAll keeps the adapter's list reference while dropping groups from an
        // earlier reply.
        studentGroups.clear();
        studentGroups.addAll(studentGroupModel.getDatainfo());
        groupAdapter.notifyDataSetChanged();
        refreshListVisibility();
      } else {
        showLoadError(1);
      }
    } else if (requestType == ServiceEndpoints.turnIndexCode) {
      BaseModel baseModel = JsonUtils.fromJsonWithDefault(response,
              BaseModel.class, new BaseModel());
      // A success reply for the turnIndexCode request drops selectedStudent from the grid and
      // every group; a failure shows the server message or a generic failure string.
      if (baseModel.getCode() == 0) {
        ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
        removeStudentLocally(selectedStudent);
      } else {
        String message = baseModel.getMessage();
        ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.operation_fail) : message);
      }
    } else if (191 == requestType) {
      final BaseModelString result = JsonUtils.fromJsonWithDefault(response,
              BaseModelString.class, new BaseModelString());
      if (result.getCode() == 0) {
        // The 191 reply's datainfo holds a group id; an empty id after code 0 does nothing at all,
        // with no toast.
        if (!TextUtils.isEmpty(result.getDatainfo())) {
          showLoading();
          // Waits one second with the spinner shown before reading the group cache, then refreshes
          // the roles and either opens the group chat or shows a failure toast.
          viewAllView.postDelayed(new Runnable() {
            @Override
            public void run() {
              List<String> groups = new ArrayList<>();
              groups.add(result.getDatainfo());
              // Pushes the cached group info, when the cache returns any, into GroupEvent so that
              // GroupInfo can report membership below.
              List<TIMGroupCacheInfo> list_cache = TIMGroupAssistant.getInstance().getGroups(groups);
              if (list_cache != null && list_cache.size() > 0) {
                GroupEvent.getInstance().onGroupUpdate(list_cache.get(0));
              }
              dismissLoading();
              refreshGroupState();
              // The chat opens only when GroupInfo now lists the returned id; otherwise a "request
              // failed" toast appears.
              if (GroupInfo.getInstance().isInGroup(result.getDatainfo())) {
                ChatActivity.start(getDialogContext(), result.getDatainfo(), TIMConversationType.Group);
              } else {
                ToastUtils.show("请求失败");
              }
            }
          }, 1000);
        }
      } else {
        if (TextUtils.isEmpty(result.getMessage())) {
          ToastUtils.show(R.string.operation_fail);
        } else {
          ToastUtils.show(result.getMessage());
        }
      }
    } else if (requestType == 179) {
      final BaseModel result = JsonUtils.fromJsonWithDefault(response,
              BaseModel.class, new BaseModel());
      if (result.getCode() == 0) {
        // A success reply for type 179 removes the class's group through GroupEvent, hides the
        // exit item via refreshGroupState, and shows the quit-success text.
        GroupEvent.getInstance().onGroupDelete(classId);
        refreshGroupState();
        ToastUtils.show(getString(R.string.tencent_im_demo_ui_chat_setting_quit_succ));
      } else {
        ToastUtils.show(R.string.operation_fail);
      }
    } else if (requestType == ServiceEndpoints.goToClassCode) {
      // Shows the server message as a toast whatever the reply code is.
      BaseModel base = JsonUtils.fromJsonWithDefault(response,BaseModel.class,new BaseModel());
      ToastUtil.showToast(this,base.message);
    }
  }

  /**
   * Matches by miidoid, removes the first match from the roster grid, then the first match from
   * each group's student list, and refreshes both adapters. Needs the roster to have loaded, since
   * appraiseInfo and studentAdapter are used unchecked.
   */
  private void removeStudentLocally(AppraiseInfoModel.DatainfoEntity.StudentsEntity student) {
    List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> students = appraiseInfo.getDatainfo().getStudents();
    for (int i = 0; i < students.size(); i++) {
      AppraiseInfoModel.DatainfoEntity.StudentsEntity s = students.get(i);
      if (s.getMiidoid().equals(student.getMiidoid())) {
        students.remove(s);
        break;
      }
    }
    studentAdapter.notifyDataSetChanged();

    // Groups are scanned even if none were fetched; with an empty studentGroups only the group
    // adapter refresh happens.
    for (int i = 0; i < studentGroups.size(); i++) {
      List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> studentsEntities = studentGroups.get(i).getGroupStudent();
      for (int j = 0; j < studentsEntities.size(); j++) {
        AppraiseInfoModel.DatainfoEntity.StudentsEntity s = studentsEntities.get(j);
        if (s.getMiidoid().equals(student.getMiidoid())) {
          studentsEntities.remove(s);
          break;
        }
      }
    }
    groupAdapter.notifyDataSetChanged();
  }

  /**
   * Fills the attendance badge and the leave-request count, then re-evaluates the roles and
   * reveals the all-view section.
   */
  private void showAttendance(AppraiseModel.DatainfoEntity.AttInfo data) {
    // Hidden when both the late count (cd) and the absence count (wd) are 0; absences take
    // precedence, so wd 2 and cd 5 show 2 under the absence label.
    if ((data.getCd() == 0) && (data.getWd() == 0)) {
      absenceView.setVisibility(View.GONE);
    } else {
      absenceView.setVisibility(View.VISIBLE);
      Boolean pm = CommonUtils.isPm();
      int type;
      String text;
      int size;
      String pmText;
      // The am or pm variant of the label follows CommonUtils.isPm.
      if (data.getWd() > 0) {
        type = pm ? R.string.teacher_absence_pm : R.string.teacher_absence_am;
        size = data.getWd();
        absenceType = 4;
      } else {
        type = pm ? R.string.teacher_late_pm : R.string.teacher_late_am;
        size = data.getCd();
        absenceType = 1;
      }
      pmText = getString(type);
      // Splits the label into two lines of two characters each, so the string resource must have
      // at least four characters.
      text = pmText.substring(0, 2) + "\n" + pmText.substring(2, 4);
      absenceText.setText(text);
      absenceNum.setText(String.valueOf(size));
    }
    // qjsq is the count shown on the popup leave item. The title-right dot mirrors it. These are
    // updated whether or not any student is late or absent.
    if (data.getQjsq() > 0) {
      applyNumText.setVisibility(View.VISIBLE);
      applyNumText.setText(String.valueOf(data.getQjsq()));
      titleRightText.setVisibility(View.VISIBLE);
    } else {
      applyNumText.setVisibility(View.GONE);
      titleRightText.setVisibility(View.GONE);
    }
    // Called here so the more menu and popup items appear only after roster data has arrived.
    refreshGroupState();
    viewAllView.setVisibility(View.VISIBLE);
  }

  /**
   * Recomputes isInGroup from GroupInfo and the role flags, shows the more menu when any role or
   * the group membership applies, and updates the popup items. For example isTeacher 1 shows the
   * menu but keeps the exit item hidden, even if the user is in the group.
   */
  private void refreshGroupState() {
    if (GroupInfo.getInstance().isInGroup(classId) && isMasterTeacher != 1 && isTeacher != 1) {
      isInGroup = true;
    } else {
      isInGroup = false;
    }
    if (isMasterTeacher == 1 ||
            isTeacher == 1 ||
            isInGroup) {
      titleRightLayout.setVisibility(View.VISIBLE);
    } else {
      titleRightLayout.setVisibility(View.GONE);

    }
    refreshPopupItems();
  }

  /**
   * The position indexes the same student list the grid adapter wraps, so it stays aligned after
   * removeStudentLocally.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position,
                          long id) {
    showStudentMenu(appraiseInfo.getDatainfo().getStudents().get(position));
  }

  /**
   * Warns with a toast when the student's parent has not logged in, yet still opens the menu. The
   * student is stored as selectedStudent and, with classId and className, as the single selection
   * in SelectionManager.
   */
  private void showStudentMenu(AppraiseInfoModel.DatainfoEntity.StudentsEntity student) {
    if (student.getLogined() == 0) {
      ToastUtils.show("该学生家长，尚未安装觅豆APP，请联系家长安装并登录   ");
    }
    selectedStudent = student;
    SelectionManager.getInstance().setSingleStudent(selectedStudent, classId, className);
    // The first call builds the dialog: the title view serves as a cancel button and the list
    // shows the resource items for the classType.
    if (studentMenuDialog == null) {
      studentMenuDialog = new AlertDialog.Builder(this).create();
      View dialogView = LayoutInflater.from(this)
              .inflate(R.layout.layer_list_diaolog, null);
      TextView title = (TextView) dialogView.findViewById(R.id.titleView);
      title.setText(com.m7.imkfsdk.R.string.cancel);
      title.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          studentMenuDialog.dismiss();
        }
      });
      String[] judgeItems;
      if (selectedStudent.getClassType() == 3) {
        judgeItems =
                getResources().getStringArray(R.array.teacher_judgeType_other);
      } else {
        judgeItems =
                getResources().getStringArray(R.array.teacher_judgeType);
      }

      // Copied into an ArrayList because Arrays.asList gives a fixed-size list and the
      // master-teacher items are appended next.
      List<String> itemList = new ArrayList<>(Arrays.asList(judgeItems));
      LogUtils.getLogger().log("isMaster" + isMasterTeacher);
      // Master teachers get three extra items (edit note, transfer class, delete), which
      // classMenuListener reaches at the positions after the resource items.
      if (isMasterTeacher == 1) {
        itemList.add("查看/修改备注");
        itemList.add("转班");
        itemList.add("删除");
      }
      ListView list =
              (ListView) dialogView.findViewById(android.R.id.list);
      TextItemAdapter adapter = new TextItemAdapter(this, itemList);
      list.setAdapter(adapter);
      list.setOnItemClickListener(classMenuListener);
      studentMenuDialog.show();
      // The dialog is shown before its content view is added, and the content is added only on
      // this first build.
      studentMenuDialog.addContentView(dialogView,
              new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT));
    } else {
      studentMenuDialog.show();
    }
  }

  /**
   * First of two non-cancelable confirmations; confirming opens confirmDeleteStudentAgain and
   * going back ends the flow with no request.
   */
  private void confirmDeleteStudent() {
    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
    builder.setTitleVisible(true);
    builder.setMessageVisible(true);
    builder.setTitle("从班级删除学生" + selectedStudent.getShowName() + "?");
    builder.setMessage("删除后，学生、家长均会退出本班，豆苗、班级群、评价等功能中均不再能对学生和家长进行操作。\n学生家长会收到您此次操作的通知。");
    builder.setNegativeButton(getResources().getString(com.m7.imkfsdk.R.string.back), new DialogInterface
            .OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(getResources().getString(R.string.delete),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmDeleteStudentAgain();
              }
            });
    CustomDialog dialog = builder.create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Second confirmation; only its delete button calls submitMiidoRecord with the class id and the
   * student's miidoid, under a loading spinner.
   */
  private void confirmDeleteStudentAgain() {
    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
    builder.setTitleVisible(true);
    builder.setMessageVisible(true);
    builder.setTitle("从班级删除学生" + selectedStudent.getShowName() + "?");
    builder.setMessage("为避免误操作，请您再次确认。");
    builder.setNegativeButton(getResources().getString(com.m7.imkfsdk.R.string.back), new DialogInterface
            .OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(getResources().getString(R.string.delete),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                classPresenter.submitMiidoRecord(AppraiseInfoActivity.this,
                        classId, selectedStudent.getMiidoid());
              }
            });
    CustomDialog dialog = builder.create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Reloads the roster without a spinner each time the activity returns to the foreground, so
   * changes made on launched screens appear.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    loadClassInfo(false);
  }

  /**
   * Inflates the popup against the title layout without attaching it and measures it unconstrained
   * so the window can be created at its natural size.
   */
  public void initPopupMenu() {
    popupView = LayoutInflater.from(this)
            .inflate(R.layout.popwin_class_info_layout, titleRightLayout, false);
    popupView.measure(View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED);
    popupMenu =
            new PopupWindow(popupView, popupView.getMeasuredWidth(),
                    popupView.getMeasuredHeight());
    // Sets an empty background drawable so the outside-touchable popup can be dismissed by tapping
    // outside it.
    popupMenu.setBackgroundDrawable(new BitmapDrawable());
    popupMenu.setOutsideTouchable(true);
    popupMenu.setFocusable(true);
    popupView.findViewById(R.id.ID_VIEW_CLASS_TEACHER).setOnClickListener(this);
    popupView.findViewById(R.id.ID_VIEW_ATTENDANCE).setOnClickListener(this);
    popupView.findViewById(R.id.ID_VIEW_APPLY_VACATION).setOnClickListener(this);
    popupView.findViewById(R.id.ID_VIEW_ANSWER).setOnClickListener(this);
    popupView.findViewById(R.id.ID_VIEW_EXIT_GROUP).setOnClickListener(this);
    applyNumText = (TextView) popupView.findViewById(R.id.ID_TV_APPLY_NUM);
    refreshPopupItems();
  }

  /**
   * The class-teacher item needs isMasterTeacher 1, the answer item needs isTeacher 1, and the
   * exit item needs isInGroup; attendance and leave are never hidden here.
   */
  private void refreshPopupItems() {
    if (isMasterTeacher == 1) {
      popupView.findViewById(R.id.ID_VIEW_CLASS_TEACHER).setVisibility(View.VISIBLE);
    } else {
      popupView.findViewById(R.id.ID_VIEW_CLASS_TEACHER).setVisibility(View.GONE);
    }
    if (isTeacher == 1) {
      popupView.findViewById(R.id.ID_VIEW_ANSWER).setVisibility(View.VISIBLE);
    } else {
      popupView.findViewById(R.id.ID_VIEW_ANSWER).setVisibility(View.GONE);
    }
    if (isInGroup) {
      popupView.findViewById(R.id.ID_VIEW_EXIT_GROUP).setVisibility(View.VISIBLE);
    } else {
      popupView.findViewById(R.id.ID_VIEW_EXIT_GROUP).setVisibility(View.GONE);
    }
  }

  /**
   * After the base handling, a failed roster or group request opens the matching retry dialog;
   * other request types only have the spinner dismissed.
   */
  @Override
  public void onNetworkError(int requestType) {
    super.onNetworkError(requestType);
    if (isDialogDisabled()) {
      return;
    }
    dismissLoading();
    if (requestType == ServiceEndpoints.teacherNoticeCode) {
      showLoadError(0);
    } else if (requestType == 109) {
      showLoadError(1);
    }
  }

  /**
   * Handles Volley errors the same way as network errors: retry dialogs only for the roster and
   * group requests.
   */
  @Override
  public void onError(int requestType, VolleyError error) {
    super.onError(requestType, error);
    if (isDialogDisabled()) {
      return;
    }
    dismissLoading();
    if (requestType == ServiceEndpoints.teacherNoticeCode) {
      showLoadError(0);
    } else if (requestType == 109) {
      showLoadError(1);
    }
  }

  /**
   * Type 0 means the roster failed and any other value means the groups failed; back closes the
   * whole activity, and retry repeats the matching load with a spinner.
   */
  private void showLoadError(final int type) {
    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
    builder.setTitleVisible(true);
    builder.setMessageVisible(true);
    builder.setTitle(getResources().getString(R.string
            .questions_detail_error_dialog_title));
    if (type == 0) {
      builder.setMessage(getResources().getString(R.string
              .teacher_get_class_info_error_content));
    } else {
      builder.setMessage(getResources().getString(R.string
              .teacher_get_class_stu_group_info_error_content));
    }
    builder.setNegativeButton(getResources().getString(R.string
            .seed_home_detail_remove_dialog_back), new DialogInterface
            .OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        finish();
      }
    });
    builder.setPositiveButton(getResources().getString(R.string.retry),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == 0) {
                  loadClassInfo(true);
                } else {
                  loadStudentGroups(true);
                }
              }
            });
    CustomDialog dialog = builder.create();
    // Neither back nor an outside tap closes the dialog, so the user must pick finish or retry.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Student taps inside the group list open the same menu as taps in the flat grid.
   */
  @Override
  public void onStudentMenuRequest(AppraiseInfoModel.DatainfoEntity.StudentsEntity student) {
    showStudentMenu(student);
  }

  /**
   * A group with no students, or with a null student list, gets a toast instead of the evaluation
   * prompt.
   */
  @Override
  public void onGroupEvaluate(int index) {
    if (studentGroups.get(index).getGroupStudent() != null &&
            studentGroups.get(index).getGroupStudent().size() > 0) {
      for (AppraiseInfoModel.DatainfoEntity.StudentsEntity student :
              studentGroups.get(index).getGroupStudent()) {
      }
      showEvaluateGroupDialog(index);
    } else {
      ToastUtils.show(R.string.teacher_class_group_size_null);
    }
  }

  /**
   * Asks for confirmation before evaluating the group; sure loads the group at index into
   * SelectionManager and opens EvaluatePublishActivity, and cancel only closes the dialog.
   */
  private void showEvaluateGroupDialog(final int index) {
    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
    builder.setTitleVisible(false);
    builder.setMessageVisible(true);
    builder.setMessage("去评价");
    builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(com.m7.imkfsdk.R.string.sure,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SelectionManager.getInstance().initFromGroup(studentGroups.get(index), classId, className);
                EvaluatePublishActivity.start(getDialogContext(), 0, 2, 0,
                        null);
              }
            });
    CustomDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * The index refers to the teacher list with the head teacher removed, the same list the teacher
   * grid adapter was given.
   */
  private void showTeacherMenuAt(int index) {
    if (appraiseInfo != null &&
            appraiseInfo.getDatainfo() != null &&
            appraiseInfo.getDatainfo().getTeachers() != null) {
      selectedTeacher = appraiseInfo.getDatainfo().getTeachers().get(index);
      showTeacherMenu();
    }
  }

  /**
   * Unlike the student menu, a new dialog and item list are built on every call, with the title
   * view again acting as cancel.
   */
  private void showTeacherMenu() {
    teacherMenuItems.clear();
    teacherMenuItems.add(getString(R.string.teacher_grade_class_manager_item_call));
    teacherMenuItems.add(getString(R.string.teacher_grade_class_manager_item_home));
    teacherMenuDialog = new AlertDialog.Builder(getDialogContext()).create();
    View dialogView = LayoutInflater.from(getDialogContext())
            .inflate(R.layout.layer_list_diaolog, null);
    TextView title = (TextView) dialogView.findViewById(R.id.titleView);
    title.setText(com.m7.imkfsdk.R.string.cancel);
    title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        teacherMenuDialog.dismiss();
      }
    });
    ListView list =
            (ListView) dialogView.findViewById(android.R.id.list);
    TextItemAdapter adapter = new TextItemAdapter(getDialogContext(),
            teacherMenuItems);
    list.setAdapter(adapter);
    list.setOnItemClickListener(teacherMenuListener);
    teacherMenuDialog.show();
    teacherMenuDialog.addContentView(dialogView,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == RESULT_OK) {
      selectedStudent.setNickname(data.getStringExtra("nickname"));
      groupAdapter.notifyDataSetChanged();
    } else if (requestCode == 2 && resultCode == RESULT_OK) {
      removeStudentLocally(selectedStudent);
    }
  }
}
