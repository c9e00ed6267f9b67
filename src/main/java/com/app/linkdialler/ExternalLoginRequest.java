/*
 * Carries an email, token, key and integer token type, set only through the four-argument
 * constructor, as the request body for external login.
 */
package com.app.linkdialler;

public class ExternalLoginRequest {
	
	//Variables
	private String email,token,key;
	private int tokenType;
	//Constructor
	public ExternalLoginRequest(){
		
	}
	//Constructor
	public ExternalLoginRequest(String email, String token, String key,int tokenType){
		this.email=email;
		this.token=token;
		this.key=key;
		this.tokenType=tokenType;
	}
}
