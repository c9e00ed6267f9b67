/*
 * Holds one display row for the recents list: a url label, the full url and a formatted date
 * string, each read and written through plain accessors. The label may carry a repeat count that
 * DB appends.
 */
package com.app.linkdialler;

public class CustomListResult {

    private String urlResult;
    private String datetimeResult;
    private String fullUrlResult;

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
}
