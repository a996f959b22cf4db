package com.dalvivan.leave.request;

import android.text.TextUtils;

import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class LeaveRequest extends TeacherRequest {

	private LeaveRequest() {

	}

	public static LeaveRequest instance = new LeaveRequest();

	public static LeaveRequest getInstance() {
		synchronized (LeaveRequest.class) {
			if (instance == null) {
				instance = new LeaveRequest();
			}
			return instance;
		}

	}

	/**
	 * 教师应答请假相关的动作
	 *
	 * @param callback 回调
	 * @param id       请假Id
	 * @param reply    回复内容
	 * @param state    处理方式
	 */
	public void replyLeave(ResultCallback callback, String id, String reply, String state) {
		// The server receives the fields as a form map. A null reply or state is put into the map
		// as is.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("reply", reply);
		map.put("state", state);
		// The 1 selects the request method that sends the map as the body. The 29 is passed to the
		// callback, which uses it to tell this response apart from others.
		request(1, UserLoginReturnModel.class,
				29, ApiUrls.updateLeaveUrl, map,
				callback, false);
	}

	/**
	 * Loads one page of a class's leave list, optionally filtered by date and state.
	 */
	public void loadLeaveListDated(ResultCallback callback, String classid, int page, String date, String state) {
		// Only classid and page are always sent. The date and state filters are added only when
		// they are non-empty.
		StringBuffer params = new StringBuffer();
		params.append("?classid=" + classid);
		params.append("&page=" + page);
		if (!TextUtils.isEmpty(date)) {
			params.append("&date=" + date);
		}
		if (!TextUtils.isEmpty(state)) {
			params.append("&state=" + state);
		}
		// Code 30 goes back with the response, so a list load can be told apart from a reply (29).
		request(0, UserLoginReturnModel.class,
				30, ApiUrls.leaveListClassUrl + params.toString(), null,
				callback, false);
	}

	/**
	 * Loads one page of a class's leave list without filters.
	 */
	public void loadLeaveListPage(ResultCallback callback, String classid, int page) {
		// With null filters no date or state parameters are added.
		loadLeaveListDated(callback, classid, page, null, null);
	}

	/**
	 * Loads one page of a class's leave list filtered by date.
	 */
	public void loadLeaveListByDate(ResultCallback callback, String classid, int page, String date) {
		loadLeaveListDated(callback, classid, page, date, null);
	}
}
