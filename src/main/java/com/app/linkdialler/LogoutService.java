package com.app.linkdialler;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Ends the session of the token. key is sent unchanged as the Authorization header.
 */
public interface LogoutService {
			//POST CALLS
			@POST("/logout")
			void logoutUser(@Header("Authorization") String key, @Body LogoutRequest logoutRequest, Callback<LogoutResponse> cb);
}
