package com.app.linkdialler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// functions shared by the activities
public class CommonFunctions {

    // date forms: the one that DB stores and sorts by, the web API's, and the one the lists show
    private static final String SQL_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String JSON_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String NORMAL_DATE = "d MMM yyyy, HH:mm";

    // address of the web API; the system property api.url points the app at another server
    public static String API_URL() {
        return System.getProperty("api.url", "http://localhost:8080");
    }

    // type of the device token sent at login and logout: 1 for an Android device
    public static int TOKEN_TYPE() {
        return 1;
    }

    // id of this install, made on first use and kept apart from the session so that it outlives a logout
    public static String UUID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("install", Context.MODE_PRIVATE);
        if (!pref.contains("uuid")) pref.edit().putString("uuid", java.util.UUID.randomUUID().toString()).commit();
        return pref.getString("uuid", null);
    }

    // true while the device has a connected network
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // now, as stored in the database
    public static String convertNormalDateToSQLDate() {
        return new SimpleDateFormat(SQL_DATE, Locale.US).format(new Date());
    }

    public static String convertSQLDateToNormalDate(String date) {
        return convertDate(date, SQL_DATE, NORMAL_DATE);
    }

    // datetime_created of the web API, as stored in the database
    public static String convertJsonDateToSQLDate(String date) {
        return convertDate(date, JSON_DATE, SQL_DATE);
    }

    // a date that doesn't parse is kept as it is
    private static String convertDate(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    // opens the screen of an item of menu_dialler, for the screens that show that menu
    public static void openMenuItem(Activity activity, int id) {
        if (id == R.id.action_create_url) activity.startActivity(new Intent("android.intent.action.NEWURLACTIVITY"));
        if (id == R.id.action_account) activity.startActivity(new Intent("android.intent.action.HOMEACTIVITY"));
        if (id == R.id.action_recent) activity.startActivity(new Intent("android.intent.action.RECENTSACTIVITY"));
        if (id == R.id.action_favourites) activity.startActivity(new Intent("android.intent.action.FAVOURITESACTIVITY"));
    }
}
