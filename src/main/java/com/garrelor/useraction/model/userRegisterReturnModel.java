/*
 * Registration response holder with string code, message and datainfo, outside BaseModel.
 */
package com.garrelor.useraction.model;

public class userRegisterReturnModel {
	public  String code ;
	public  String message;
	public String datainfo;
}
