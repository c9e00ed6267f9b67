package com.app.linkdialler;

import java.util.ArrayList;

/**
 * The favourites of the token's account.
 */
public class FavouritesForUserResponse {

    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    // a favourite number, its link and when it was saved
    public static class Data extends URIResponse.Data {

        private String datetime_created;

        public String getDatetime_created() {
            return datetime_created;
        }
    }
}
