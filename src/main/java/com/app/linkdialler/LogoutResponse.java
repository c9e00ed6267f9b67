package com.app.linkdialler;

/**
 * Answer to the logout POST: "user logout success", or why the logout failed.
 */
public class LogoutResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
