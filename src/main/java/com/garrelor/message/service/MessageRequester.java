/*
 * Shared requester that sends message commands to ApiUrls2.messageUrl through the request method
 * it inherits. Each of the three send methods builds the same four form parameters: Command as a
 * decimal string, MessageId, Paras and To. It forwards them with UserLoginReturnModel as the
 * result type and the given activity or callback as receiver. The methods differ only in the
 * receiver type and in the third argument to request, 300 for sendChatCommand and 8 for both
 * sendMessage overloads.
 */
package com.garrelor.message.service;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class MessageRequester extends TeacherRequest {
	public  static MessageRequester instance10 = new MessageRequester();
    /**
     * Returns the eagerly created instance and builds a new one, under the class lock, only if
     * instance10 has been set to null. The return type is TeacherRequest, so callers must cast to
     * reach the send methods.
     */
    public static TeacherRequest getInstance() {
        
    	synchronized (MessageRequester.class) {
    	       
    	        if (instance10 == null) {
    	        	instance10 = new MessageRequester();
    	        }
    	    }
    	    return instance10;
    }
    
    private MessageRequester() {
        
    	super();
    }
    
    public  void sendMessage( MessageActivity trackHistoryActivity,  int Command, String MessageId,
            String Paras, String To ){
 	   	  
  	
 	  	Map<String, String> params = new HashMap<String, String>();
 		
 		params.put("Command", "" + Command );
 		params.put("MessageId", MessageId );  
 		params.put("Paras", Paras);
 		params.put("To", To);
 		request(1, UserLoginReturnModel.class
 				, 8, ApiUrls2.messageUrl,
 				params,trackHistoryActivity,false);
 	 }
    public  void sendChatCommand( MessageActivity trackHistoryActivity,  int Command, String MessageId,
            String Paras, String To ){
  	   
  	
  	Map<String, String> params = new HashMap<String, String>();
  	

  		params.put("Command", "" + Command );
  		params.put("MessageId", MessageId );  
  		params.put("Paras", Paras);
  		params.put("To", To);
  request(1, UserLoginReturnModel.class
  , 300, ApiUrls2.messageUrl,
  params,trackHistoryActivity,false);
  	 }
    public  void sendMessage( ResultCallback trackHistoryActivity,  int Command, String MessageId,
            String Paras, String To ){
  	   
  	
  	Map<String, String> params = new HashMap<String, String>();
  	

  		params.put("Command", "" + Command );
  		params.put("MessageId", MessageId );  
  		params.put("Paras", Paras);
  		params.put("To", To);
  request(1, UserLoginReturnModel.class
  , 8, ApiUrls2.messageUrl,
  params,trackHistoryActivity,false);
  	 }
}
