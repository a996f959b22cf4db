/*
 * Singleton TeacherRequest subclass; each method builds one call and hands it to the inherited
 * request method. Calls with first argument 0 carry their parameters in the URL query and pass a
 * null map, while sendCommandMessage and sendMiidoType pass form fields in a map with first
 * argument 1. Every method uses a fixed request code (4, 6, 2, 8, 62, 119, 139, 140 or 158),
 * except sendDeviceNameWithType, which takes its code from the caller.
 */
package com.garrelor.home.request;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class HomeRequest extends TeacherRequest{
	public static HomeRequest instance5=new HomeRequest();
	 public static TeacherRequest getInstance()
	 {
		 synchronized(HomeRequest.class)  
	        {  
	            // The static initializer already sets instance5, so a new object is built here
	            // only after the public field has been cleared.
	            if (null == instance5)  
	            {  
	            	instance5 = new HomeRequest();
	            }  
	        }  
	        return instance5; 
	 }

	private HomeRequest(){
		super();
	}
	/**
	 * 发送设备定位请求,type=2
	 */
	public void sendDeviceName(ResultCallback callback,String imei){
		// Builds the same URL as sendDeviceNameBrief; the two methods differ only in request code,
		// 4 here and 6 there.
		String urlString=ApiUrls2.locationsUrl+"?DeviceName="+imei+"&type="+2;
		request(0,UserLoginReturnModel.class,4,urlString, null, callback,false);
	}
	
	/**
	 * General form of the two fixed versions: sendDeviceNameWithType(cb, imei, 4, 2) produces
	 * exactly the URL and code of sendDeviceName.
	 */
	public void sendDeviceNameWithType(ResultCallback callback,String imei,int requestCode,int type){
		String urlString=ApiUrls2.locationsUrl+"?DeviceName="+imei+"&type="+type;
		request(0,UserLoginReturnModel.class,requestCode,urlString, null, callback,false);

	}
	/**
	 * 发送设备定位请求,type=2
	 */
	public void sendDeviceNameBrief(ResultCallback callback,String imei){
		String urlString=ApiUrls2.locationsUrl+"?DeviceName="+imei+"&type="+2;
		request(0,UserLoginReturnModel.class,6,urlString, null, callback,false);

	}

	public void requestCurrentInfo(ResultCallback callback){
		request(0,UserLoginReturnModel.class,2,ApiUrls2.getPupilsUrl,null,callback,true);
	}
	
	
	/**
	 * 发送命令消息
	 */
	public void sendCommandMessage(ResultCallback callback, int command, String messageId, String paras, String to){
		Map<String, String> map = new HashMap<String, String>();
		// Only the command is converted to a string; the other values go into the map as given,
		// null included.
		map.put("Command", ""+command);
		map.put("MessageId", messageId);
		map.put("Paras", paras);
		map.put("To", to);
		request(1,UserLoginReturnModel.class,8,ApiUrls2.messageUrl,map,callback,false);
	
	}
	
	public void requestUserInfo(ResultCallback callback,String userid){

		request(0,UserLoginReturnModel.class,62,ApiUrls2.checkSchoolModeUrl+"?userid="+userid,null,callback,true);

	}

	public void requestInfo119(ResultCallback callback){
		request(0,UserLoginReturnModel.class,119,ApiUrls2.checkBackendUrl,null,callback,true);
	}

	public void requestInfo139(ResultCallback callback){
		request(0,UserLoginReturnModel.class,139,ApiUrls2.grantUrlAction,null,callback,true);
	}

	public void requestInfo140(ResultCallback callback){
		request(0,UserLoginReturnModel.class,140,ApiUrls2.checkShopUrl,null,callback,true);
	}

	public void sendMiidoType(ResultCallback callback,String imei,int type){
		Map<String, String> map=new HashMap<>();
		map.put("MiidoId",imei);
		// The int type becomes its decimal string, so a type of 3 is sent as "3".
		map.put("Type",type+"");
		request(1,UserLoginReturnModel.class,158,ApiUrls2.deviceControlUrl,map,callback,false);

	}
}
