/*
 * Builds query strings for loading evaluation records, either within a date range or within a
 * school term, and passes each, with a null body map, to the inherited request method of
 * TeacherRequest, which parses replies as UserLoginReturnModel. One shared object is reached
 * through the public instance field or getInstance.
 */
package com.dalvivan.honor.adapter;

import android.text.TextUtils;

import com.app.request.ApiUrls;
import com.app.request.ServiceEndpoints;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.dalvivan.grade.api.GradeRequest;

/**
 * 荣誉墙数据
 */
public class HonorRequest extends TeacherRequest {

	private HonorRequest() {

	}

	public static HonorRequest instance = new HonorRequest();

	/**
	 * instance is already built when the class loads, so the null branch runs only if the public
	 * field has been set to null; the lock taken here is on GradeRequest.class.
	 */
	public static TeacherRequest getInstance() {
		synchronized (GradeRequest.class) {
			if (instance == null) {
				instance = new HonorRequest();
			}
			return instance;
		}

	}

	/**
	 * Example: miidoid m1, evaltype 2, page 1, schoolid s9 and an empty end_time give
	 * ?miidoid=m1&evaltype=2&page=1&schoolid=s9, with neither date sent.
	 */
	public void loadEvaluationByDate(ResultCallback callback, String miidoid,
			int evaltype, int page, String schoolid, String begin_time,
			String end_time) {
		StringBuilder params = new StringBuilder();
		params.append("?miidoid=" + miidoid);
		params.append("&evaltype=" + evaltype);
		params.append("&page=" + page);
		// the date range is only sent when both ends are given
		if (!TextUtils.isEmpty(begin_time) && !TextUtils.isEmpty(end_time)) {
			params.append("&startdate=" + begin_time);
			params.append("&enddate=" + end_time);
		}
		if (!TextUtils.isEmpty(schoolid)) {
			params.append("&schoolid=" + schoolid);
		}
		request(0, UserLoginReturnModel.class,
				ServiceEndpoints.gradeOperatorCode, ApiUrls.gradeUrl + params.toString(), null,
				callback, false);
	}

	/**
	 * Works like loadEvaluationByDate but filters by schoolterm instead of a date pair; a null or
	 * empty term or school id is simply left out of the query.
	 */
	public void loadEvaluationByTerm(ResultCallback callback, String miidoid,
			int evaltype, int page, String schoolid, String schoolterm) {
		StringBuilder params = new StringBuilder();
		params.append("?miidoid=" + miidoid);
		params.append("&evaltype=" + evaltype);
		params.append("&page=" + page);
		if (!TextUtils.isEmpty(schoolterm)) {
			params.append("&schoolterm=" + schoolterm);
		}
		if (!TextUtils.isEmpty(schoolid)) {
			params.append("&schoolid=" + schoolid);
		}
		request(0, UserLoginReturnModel.class,
				ServiceEndpoints.gradeOperatorCode, ApiUrls.gradeUrl + params.toString(), null,
				callback, false);
	}

}
