package com.app.linkdialler;

/**
 * Answer to the login POST: an access token, or no token and a message when the login is refused.
 */
public class LoginResponse {

    private String message;
    private String access_token;

    public String getMessage() {
        return message;
    }

    public String getAccess_token() {
        return access_token;
    }
}
