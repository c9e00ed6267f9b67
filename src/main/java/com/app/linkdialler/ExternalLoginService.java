/*
 * Posts an ExternalLoginRequest as the request body to /login/external; Retrofit returns the
 * LoginResponse through the callback.
 */
package com.app.linkdialler;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ExternalLoginService {
			//POST CALLS
	        @POST("/login/external")
	        void externalLogin(@Body ExternalLoginRequest externalloginrequest,  Callback<LoginResponse> cb);
	    	}
