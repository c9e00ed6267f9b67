/*
 * Posts to /favourite/user with the key as the Authorization header; FavouritesActivity passes
 * "Bearer " plus its access token.
 */
package com.app.linkdialler;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.POST;

public interface FavouritesForUserService {

			//POST CALLS
			@POST("/favourite/user")
			void getFavouritesForUser(@Header("Authorization") String key, Callback<FavouritesForUserResponse> responseCallback);
			
}
