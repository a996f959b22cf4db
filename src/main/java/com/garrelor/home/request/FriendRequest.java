/*
 * Singleton over TeacherRequest with one call: it appends miidoids to ApiUrls2.jxHomePageUrl and
 * passes the URL to the inherited request with code ApiUrls2.jxHomeCode.
 */
package com.garrelor.home.request;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class FriendRequest extends TeacherRequest{
	public static FriendRequest instance6=new FriendRequest();
	 public static TeacherRequest getInstance()
	 {
		 synchronized(HomeRequest.class)  
	        {  
	            // The static initializer already creates the instance, so this branch runs only if
	            // the public field has been set to null.
	            if (null == instance6)  
	            {  
	            	instance6 = new FriendRequest();
	            }  
	        }  
	        return instance6; 
	 }

	private FriendRequest(){
		super();
	}

	public void requestFriendLocations(ResultCallback callback,String miidoids){
		// miidoids is appended exactly as given, with no URL encoding.
		String urlString=ApiUrls2.jxHomePageUrl+"?miidoids="+miidoids;
		request(0,UserLoginReturnModel.class,ApiUrls2.jxHomeCode,urlString, null, callback,false);
	}

}
