/*
 * Plain response holder whose code, message and datainfo are all strings, outside BaseModel.
 */
package com.garrelor.useraction.model;

public class UserRegisterSetPassReturnModel {
	public String code;
	public String message;
	public String datainfo;
}
