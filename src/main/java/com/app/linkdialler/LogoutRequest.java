package com.app.linkdialler;

/**
 * Body of the logout POST: the device token and its type, as sent at login.
 */
public class LogoutRequest {

	//Variables
	private int tokenType;
	private String token;
	//Constructor
	public LogoutRequest(int tokenType, String token){
		this.tokenType=tokenType;
		this.token=token;
	}
}
