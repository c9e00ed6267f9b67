package com.app.linkdialler;

import java.util.ArrayList;

/**
 * Answer to a number lookup. An unknown number gives the message "no result found" and no data.
 */
public class URIResponse {

    private String message;
    private ArrayList<Data> data;

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    // a number and the link behind it
    public static class Data {

        private String url;
        private String full_url;

        public String getUrl() {
            return url;
        }

        public String getFull_url() {
            return full_url;
        }
    }
}
