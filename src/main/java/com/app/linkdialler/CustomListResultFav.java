/*
 * Holds one display row for the favourites list: a url label, the full url, a formatted date
 * string and an int login flag.
 */
package com.app.linkdialler;

public class CustomListResultFav {

    private String urlResult;
    private String datetimeResult;
    private String fullUrlResult;
    /**
     * Copied from the favourites table's is_logged_in column. A value of 1 makes CustomListFav
     * show the cloud icon for this row.
     */
    private int is_logged_in;

    public String getUrlResult() {
        return urlResult;
    }

    public void setUrlResult(String results) {
        this.urlResult = results;
    }

    public String getDatetimeResult() {
        return datetimeResult;
    }

    public void setDatetimeResult(String datetimeResult) {
        this.datetimeResult = datetimeResult;
    }

    public String getFullUrlResult() {
        return fullUrlResult;
    }

    public void setFullUrlResult(String fullUrlResult) {
        this.fullUrlResult = fullUrlResult;
    }

    public int getIs_logged_in() {
        return is_logged_in;
    }

    public void setIs_logged_in(int is_logged_in) {
        this.is_logged_in = is_logged_in;
    }
}
