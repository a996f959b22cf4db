/*
 * Wraps the app's video endpoints as one-line calls on a shared instance. Each method either
 * builds a GET URL with query parameters or fills a string map for a POST, then passes it to the
 * inherited request or doRequest along with a numeric request code and the caller's callback. The
 * code comes back to the callback as its apiType, which lets one callback tell replies apart.
 * loadVideoPage and loadVideoPageByVideo both use code 317.
 */
package com.valledex.api;

import com.android.volley.Request;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.seed.bean.JumpRecommendModel;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class VideoApi extends BaseRequest {
	private VideoApi() {
		
	}
	public static VideoApi instance31 = new VideoApi();
	/**
	 * Returns the instance created when the class loads. Because the field is public and not
	 * final, the null check only builds a new one if outside code has set instance31 to null.
	 */
	public static com.app.request.service.BaseRequest getInstance() {
		synchronized (HomeApi.class) {
			if (instance31 == null) {
				instance31 = new VideoApi();
			}
		}
		return instance31;
	}

	public void loadBanners(ResultCallback callback) {
		request(Request.Method.GET, UserLoginReturnModel.class,
				316, ApiUrls.videoCategoryUrl, null,
				callback, true);
	}

    /**
     * 视频分页请求
     */
	public void loadVideoPage(ResultCallback callback, int page){
		// The page size is fixed at 15. page goes into the URL exactly as passed, so the caller
		// decides where numbering starts.
		request(Request.Method.GET, UserLoginReturnModel.class,
				317, ApiUrls.videoListUrl+"?pageNumber="+page+"&pagecount=15", null,
				callback, true);
	}

	/**
	 * The size travels as decimal strings, so width 320 and height 180 are posted as "320" and
	 * "180" next to VideoId.
	 */
	public void loadVideoThumbnail(ResultCallback callback, String id, int width, int height){
		Map<String, String> param = new HashMap<>();
		param.put("VideoId", id);
		param.put("width", String.valueOf(width));
		param.put("height", String.valueOf(height));
		request(Request.Method.POST, UserLoginReturnModel.class,
				318, ApiUrls.createVideoUrl, param,
				callback, true);
	}

	/**
	 * 分页获取用户视频
	 */
	public void loadUserVideos(ResultCallback callback, int page, int type, String userId){
		// userId and the other values are joined into the query without URL encoding, so they must
		// contain only characters that are legal in a query string.
		request(Request.Method.GET, UserLoginReturnModel.class,
				319, ApiUrls.userVideoListUrl+"?page="+page+"&type="+type+"&userId="+userId+"&pagecount="+"15", null,
				callback, true);
	}

	public void loadVideoDetail(ResultCallback callback, String id){
		Map<String, String> param = new HashMap<>();
		param.put("videoId", id);
		request(Request.Method.POST, UserLoginReturnModel.class,
				320, ApiUrls.userVideoDelUrl, param,
				callback, true);
	}

	/**
	 * 上报视频播放时长
	 */
	public void reportPlayDuration(ResultCallback callback, int duration, String id){
		// duration is sent as a decimal string under the lowercase key videoid. This call uses
		// request code 1, so a shared callback sees apiType 1 for its reply.
		Map<String, String> param = new HashMap<>();
		param.put("duration", String.valueOf(duration));
		param.put("videoid", id);
		request(Request.Method.POST, UserLoginReturnModel.class,
				1, ApiUrls.videoActionLeaveUrl, param,
				callback, true);
	}

	/**
	 * 根据视频id获取 视频分页
	 */
	public void loadVideoPageByVideo(ResultCallback callback, String id, int page){
		// Uses the same URL and code 317 as loadVideoPage but adds videoId instead of a page
		// count, so apiType alone cannot separate the two replies.
		request(Request.Method.GET, UserLoginReturnModel.class,
				317, ApiUrls.videoListUrl+"?pageNumber="+page+"&videoId="+id, null,
				callback, true);
	}

	/**
	 * 小视频推荐分页
	 */
	public void loadRecommendPage(ResultCallback callback, int page){
		// Unlike every other call here, this one expects a JumpRecommendModel reply, goes through
		// doRequest and passes false as its last flag.
		doRequest(Request.Method.GET, JumpRecommendModel.class,
				306, ApiUrls.miidoVideoInfoUrl + "?page=" + page, null,
				callback, false);
	}

	/**
	 * 小视频反馈
	 */
	public void submitFeedback(ResultCallback callback, String des){
		Map<String, String> param = new HashMap<>();
		param.put("content", des);
		request(Request.Method.POST, UserLoginReturnModel.class,
				307, ApiUrls.checkDesUrl, param,
				callback, true);
	}

}
