/*
 * Builds the requests for evaluations, templates, rewards and student lists, and hands each one to
 * the inherited doRequest with a request id, a model class to parse into, a URL and the caller's
 * ResultCallback. Calls that read data put their parameters in the URL query and pass 0 with a
 * null map. Calls that change data collect string parameters in a map and pass 1. Int arguments
 * become strings by concatenation, and the class is a singleton reached through getInstance.
 */
package com.dalvivan.release.data;

import android.text.TextUtils;

import com.app.request.ApiUrls;
import com.app.request.ServiceEndpoints;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Request service for the evaluate module.
 */
public class EvaluateApi extends TeacherRequest {

	/**
	 * Created eagerly and public, so getInstance's null check recreates it only if other code has
	 * set it to null.
	 */
	public static EvaluateApi instance = new EvaluateApi();

	/**
	 * Declared to return TeacherRequest, so callers cast the result to EvaluateApi to reach the
	 * methods below.
	 */
	public static TeacherRequest getInstance() {
		synchronized (EvaluateApi.class) {
			if (null == instance) {
				instance = new EvaluateApi();
			}
		}
		return instance;
	}

	/**
	 * Private, so instances come only from the field initializer and getInstance.
	 */
	private EvaluateApi() {
		super();
	}

	public void loadUserInfo(ResultCallback cb) {
		Class<?> clazz = UserLoginReturnModel.class;
		doRequest(0, clazz, ServiceEndpoints.ID_USER_INFO, ServiceEndpoints.URL_USER_INFO, null, cb, false);
	}

	public void loadTypeInfo(ResultCallback cb, int usefor, int type) {
		Class<?> clazz = UserLoginReturnModel.class;
		// For example, type 2 and usefor 1 give URL_TYPE_INFO + "?type=2&usefor=1".
		String url = ServiceEndpoints.URL_TYPE_INFO + "?type="+type+"&usefor="+usefor;
		doRequest(0, clazz, ServiceEndpoints.ID_TYPE_INFO, url, null, cb, false);
	}

	public void loadBaseInfo(ResultCallback cb) {
		Class<?> clazz = BaseModel.class;
		// Uses the same id and URL as loadTypeInfo, but sends no query parameters and parses into
		// BaseModel.
		doRequest(0, clazz, ServiceEndpoints.ID_TYPE_INFO, ServiceEndpoints.URL_TYPE_INFO, null, cb, false);
	}

	/**
	 * templateid is left out when templateId is 0, and tag is left out when it is null or empty,
	 * so in that case the server receives only content, evaluatertype, miidoid, score and type.
	 */
	public void submitEvaluation(final ResultCallback cb, final int evaluaterType, final int type,
			final String miidoid, final String content, final int score, final int templateId, String tag) {
		Map<String, String> l = new HashMap<>();
		l.put("content", content);
		l.put("evaluatertype", ""+evaluaterType);
		l.put("miidoid", miidoid);
		l.put("score", ""+score);
		if(templateId!=0) {
			l.put("templateid", ""+templateId);
		}
		l.put("type", ""+type);
		if(!TextUtils.isEmpty(tag)){
			l.put("tag", tag);
		}
		doRequest(1, UserLoginReturnModel.class, ServiceEndpoints.ID_SUBMIT_EVALUATION, ServiceEndpoints.URL_SUBMIT_EVALUATION, l, cb,
				false);
	}

	public void loadEvaluations(ResultCallback cb, String classId, int page) {
		Class<?> clazz = UserLoginReturnModel.class;
		// Pages are fixed at 15 entries, and classId is appended exactly as given.
		doRequest(0, clazz, ServiceEndpoints.ID_EVALUATIONS, ServiceEndpoints.URL_EVALUATIONS + "?classid="+classId+"&num=15&page="+page, null, cb, false);
	}

	public void loadByForeignId(ResultCallback cb, String id) {
		Map<String, String> l = new HashMap<>();
		l.put("foreignid", id);
		doRequest(1, UserLoginReturnModel.class, ServiceEndpoints.ID_FOREIGN_ID, ServiceEndpoints.URL_FOREIGN_ID, l, cb,
				false);
	}

	public void loadTypeList(ResultCallback cb, int type) {
		Class<?> clazz = UserLoginReturnModel.class;
		// Uses the literal request id 150 and a URL from ApiUrls instead of ServiceEndpoints.
		doRequest(0, clazz, 150, ApiUrls.URL_TEMPLATE_LIST + "?type="+type, null, cb, false);
	}

	/**
	 * evaluatertype is always sent as "13". Unlike in submitEvaluation, tag is put into the map
	 * even when it is null or empty.
	 */
	public void submitTargetEvaluation(ResultCallback cb, String content, String tag, int score, int type, String target) {
		Map<String, String> l = new HashMap<>();
		l.put("content", content);
		l.put("evaluatertype", "13");
		l.put("score", ""+score);
		l.put("tag", tag);
		l.put("target", target);
		l.put("type", ""+type);
		doRequest(1, UserLoginReturnModel.class, ServiceEndpoints.ID_SUBMIT_TARGET_EVALUATION, ServiceEndpoints.URL_SUBMIT_TARGET_EVALUATION, l, cb,
				false);
	}

	public void loadStudentsByTag(ResultCallback cb, String classId, String ids, String schoolterm , int page) {
		String url=null;
		try {
			// The tag string is URL-encoded as UTF-8, so characters such as & or spaces in it
			// cannot split the query. UTF-8 is a charset every Java platform must support, so the
			// catch branch is not expected to run.
			url = ServiceEndpoints.URL_STUDENTS_BY_TAG + "?classid=" + classId + "&tag=" + URLEncoder.encode(ids, "UTF-8") + "&schoolterm=" + schoolterm + "&page=" + page + "&datatype=3";
		} catch (UnsupportedEncodingException e) {
			url = ServiceEndpoints.URL_STUDENTS_BY_TAG + "?classid=" + classId + "&tag=" + ids + "&page=" + page + "&datatype=3" ;
			e.printStackTrace();
		}
		doRequest(0, BaseModel.class, ServiceEndpoints.ID_STUDENTS_BY_TAG, url, null, cb, false);
	}

	public void loadClassTerm(ResultCallback cb, String classId, String term) {
		String url = ServiceEndpoints.URL_CLASS_TERM + "?classid="+classId+"&schoolterm="+term;
		doRequest(0, BaseModel.class, ServiceEndpoints.ID_CLASS_TERM, url, null, cb, false);
	}

	public void loadMeta(ResultCallback cb) {
		doRequest(0, BaseModel.class, ServiceEndpoints.ID_META, ServiceEndpoints.URL_META, null, cb, false);
	}

	public void loadSettings(ResultCallback cb) {
		doRequest(0, BaseModel.class, ServiceEndpoints.ID_SETTINGS, ServiceEndpoints.URL_SETTINGS, null, cb, false);
	}

	public void loadWithType(ResultCallback cb, int template) {
		String url = ServiceEndpoints.URL_LOAD_WITH_TYPE + "?type="+template;
		doRequest(0, BaseModel.class, ServiceEndpoints.ID_LOAD_WITH_TYPE, url, null, cb, false);
	}

	/**
	 * cancelTemplate, copyTemplate and deleteTemplate each send the same single-field map and
	 * differ only in request id and URL.
	 */
	public void cancelTemplate(ResultCallback cb, int templateid) {
		Map<String, String> l = new HashMap<>();
		l.put("templateid", ""+templateid);
		doRequest(1, BaseModel.class, ServiceEndpoints.ID_CANCEL_TEMPLATE, ServiceEndpoints.URL_CANCEL_TEMPLATE, l, cb, false);
	}

	public void copyTemplate(ResultCallback cb, int templateid) {
		Map<String, String> l = new HashMap<>();
		l.put("templateid", ""+templateid);
		doRequest(1, BaseModel.class, ServiceEndpoints.ID_COPY_TEMPLATE, ServiceEndpoints.URL_COPY_TEMPLATE, l, cb, false);
	}

	public void deleteTemplate(ResultCallback cb, int templateid) {
		Map<String, String> l = new HashMap<>();
		l.put("templateid", ""+templateid);
		doRequest(1, BaseModel.class, ServiceEndpoints.ID_DELETE_TEMPLATE, ServiceEndpoints.URL_DELETE_TEMPLATE, l, cb, false);
	}

	public void submitReward(ResultCallback cb, String tag, String content, int bean, int smallimage) {
		Map<String, String> l = new HashMap<>();
		l.put("tag", tag);
		l.put("content", content);
		l.put("beans", ""+bean);
		// The smallimage argument is sent under the key type.
		l.put("type", ""+smallimage);
		doRequest(1, BaseModel.class, ServiceEndpoints.ID_SUBMIT_REWARD, ServiceEndpoints.URL_SUBMIT_REWARD, l, cb, false);
	}

	/**
	 * Sends the same fields as submitReward, plus the reward's id.
	 */
	public void updateReward(ResultCallback cb, String tag, String content, int bean, int smallimage, int id) {
		Map<String, String> l = new HashMap<>();
		l.put("tag", tag);
		l.put("content", content);
		l.put("beans", ""+bean);
		l.put("type", ""+smallimage);
		l.put("id", ""+id);
		doRequest(1, BaseModel.class, ServiceEndpoints.ID_UPDATE_REWARD, ServiceEndpoints.URL_UPDATE_REWARD, l, cb, false);
	}

	public void deleteReward(ResultCallback cb, int id) {
		Map<String, String> l = new HashMap<>();
		l.put("id", ""+id);
		doRequest(1, BaseModel.class, ServiceEndpoints.ID_DELETE_REWARD, ServiceEndpoints.URL_DELETE_REWARD, l, cb, false);
	}

	public void loadDetailById(ResultCallback cb, int id) {
		doRequest(0, BaseModel.class, ServiceEndpoints.ID_DETAIL, ServiceEndpoints.URL_DETAIL+"?id="+id, null, cb, false);
	}

}
