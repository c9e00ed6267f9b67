package com.app.linkdialler;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Asks the server for a new number for a link.
 */
public interface CreateURLService {
			//POST CALLS
			@POST("/url")
			void createURL(@Body CreateURLRequest createURLRequest, Callback<CreateURLResponse> cb);
}
