package com.syvaza.calender;

import java.util.Calendar;

/**
 * 日历的状态：当前显示的年月与选中的日期（月份从 0 起，同 Calendar.MONTH）。
 * ZWCalendar 在 DrawConfig.useStateHolder 时创建。
 */
class CalendarStateHolder {

    int displayYear;
    int displayMonth;
    int selectedYear;
    int selectedMonth;
    int selectedDay;

    CalendarStateHolder() {
        Calendar today = Calendar.getInstance();
        displayYear = selectedYear = today.get(Calendar.YEAR);
        displayMonth = selectedMonth = today.get(Calendar.MONTH);
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }
}
