package com.app.linkdialler;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Looks a dialled number up. An empty number gives the path /uri/, which the server does not know.
 */
public interface URIService {
			//GET CALLS
			@GET("/uri/{uri}")
			void getURI(@Path("uri") String uri, Callback<URIResponse> cb);
}
