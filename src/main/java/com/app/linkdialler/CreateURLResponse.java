package com.app.linkdialler;

/**
 * Answer to the new number POST: the new number and its link.
 */
public class CreateURLResponse {

    private String message;
    private URIResponse.Data data;

    public String getMessage() {
        return message;
    }

    public URIResponse.Data getData() {
        return data;
    }
}
