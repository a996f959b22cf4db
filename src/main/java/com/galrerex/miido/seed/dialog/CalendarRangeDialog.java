/*
 * Lets the user choose a start and an end date and returns both to an OnDateRangeListener once
 * they form a valid range. Tapping either date field records which field is being edited and opens
 * a calendar in a separate AlertDialog. Picking a day closes that calendar and writes the
 * formatted day into the recorded field. The confirm button reports the range only when both dates
 * are set and the start does not sort after the end; otherwise it shows a toast and keeps the
 * dialog open.
 */
package com.galrerex.miido.seed.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.util.AppUtils;
import com.syvaza.calendar.CalendarViewMiido;

public class CalendarRangeDialog extends BaseDialogFragment implements View.OnClickListener, CalendarViewMiido.DateChangeListener {
    private TextView startText;
    private TextView endText;

    private String startDate;
    private String endDate;

    private AlertDialog calendarDialog;
    private CalendarViewMiido calendarView;

    private OnDateRangeListener listener;

    /**
     * True while the calendar is editing the start date and false while it is editing the end
     * date; onDateChanged reads it to decide which field receives the picked day.
     */
    private boolean pickingStart;
    /**
     * The current value of the field being edited, used to preselect that day when the calendar
     * opens; null or empty means preselect today.
     */
    private String pendingDate;

    /**
     * Arguments are attached empty, so every instance starts with no dates chosen.
     */
    public static CalendarRangeDialog newInstance() {
        Bundle args = new Bundle();
        CalendarRangeDialog fragment = new CalendarRangeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the bottom-sheet dialogs in this package, this one is centred on screen.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View root = inflater.inflate(R.layout.seed_ranking_calendar_dialog, container, false);
        return root;
    }

    @Override
    public void clearReferences() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startText = (TextView) view.findViewById(R.id.tv_start_time);
        startText.setOnClickListener(this);
        endText = (TextView) view.findViewById(R.id.tv_end_time);
        endText.setOnClickListener(this);
        view.findViewById(R.id.dialogNext).setOnClickListener(this);
        view.findViewById(R.id.dialogExit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dialogNext) {
            if (TextUtils.isEmpty(startDate)) {
                ToastUtils.show("请选择开始日期");
                return;
            }
            if (TextUtils.isEmpty(endDate)) {
                ToastUtils.show("请选择结束日期");
                return;
            }
            // Dates are compared as strings, so the check follows calendar order only while
            // AppUtils.formatDate produces fixed-width, year-first text.
            int result = startDate.compareTo(endDate);
            if (result > 0) {
                ToastUtils.show("结束日期不能早于开始日期");
                return;
            }
            // With no listener set, a valid range still closes the dialog without reporting
            // anything.
            if (listener != null) {
                listener.onDateRangeSelected(startDate, endDate);
            }
            dismiss();

        } else if (vId == R.id.dialogExit) {
            dismiss();
        } else if (vId == R.id.tv_start_time) {
            // The flag and the preselected date must be set before showCalendar, which reads
            // pendingDate to position the calendar.
            pickingStart = true;
            pendingDate = startDate;
            showCalendar();
        } else if (vId == R.id.tv_end_time) {
            pickingStart = false;
            pendingDate = endDate;
            showCalendar();
        }
    }

    public void setListener(OnDateRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the calendar dialog on the first call and reuses it afterwards, so only the
     * preselected day is refreshed on later calls.
     */
    private void showCalendar() {
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(getActivity()).create();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            calendarView.setChangeDateListener(this);
            if (TextUtils.isEmpty(pendingDate)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(pendingDate);
            }
            calendarDialog.setCanceledOnTouchOutside(true);
            // The calendar view is attached only after the first show(), once the dialog has built
            // its own window content.
            calendarDialog.show();
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // The width is forced to match the screen after showing, because the window attributes
            // are applied to the window that show() created.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        } else {
            if (TextUtils.isEmpty(pendingDate)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(pendingDate);
            }
            calendarDialog.show();
        }
    }

    @Override
    public void onDateChanged(String date, long time) {
        // The calendar closes on every pick, so each tap on a field allows exactly one day to be
        // chosen.
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        if (pickingStart) {
            // The stored value is rebuilt from the millisecond time rather than taken from the
            // date string the calendar passes in.
            startDate = AppUtils.formatDate(time);
            startText.setText(startDate);
        } else {
            endDate = AppUtils.formatDate(time);
            endText.setText(endDate);
        }
    }

    public interface OnDateRangeListener {
        void onDateRangeSelected(String start, String end);
    }
}
