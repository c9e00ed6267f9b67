package com.app.linkdialler;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Saves a favourite for the account of the token. key is sent unchanged as the Authorization header.
 */
public interface CreateFavouriteService {
			//POST CALLS
			@POST("/favourite")
			void createFavourite(@Header("Authorization") String key, @Body CreateFavouriteRequest createFavouriteRequest, Callback<CreateFavouriteResponse> cb);
}
