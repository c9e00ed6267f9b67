package com.app.linkdialler;

/**
 * Body of the new number POST: the link that the number is made for.
 */
public class CreateURLRequest {

	//Variables
	private String full_url;
	//Constructor
	public CreateURLRequest(String full_url){
		this.full_url=full_url;
	}
}
