package com.app.linkdialler;

/**
 * Body of the favourite POST: the number, and a name that the callers leave empty.
 */
public class CreateFavouriteRequest {

	//Variables
	private String url,name;
	//Constructor
	public CreateFavouriteRequest(String url, String name){
		this.url=url;
		this.name=name;
	}
}
