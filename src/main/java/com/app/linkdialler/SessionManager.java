package com.app.linkdialler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

// keeps the login session in the shared preferences
public class SessionManager {

    private final String PREF_NAME = "session";

    // keys of the session; the login mode is kept under "manual", the key that its readers ask for
    private final String KEY_ACCESS_TOKEN = "access_token";
    private final String KEY_MODE = "manual";
    private final String KEY_EMAIL = "email";

    private final Context context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // stores the session of a user who has logged in
    public void createLoginSession(String accessToken, String mode, String email) {
        pref.edit().putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_MODE, mode).putString(KEY_EMAIL, email).commit();
    }

    // true while an access token is stored
    public boolean checkPublicLogin() {
        return pref.getString(KEY_ACCESS_TOKEN, null) != null;
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, null));
        user.put(KEY_MODE, pref.getString(KEY_MODE, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    // clears the session and opens the account screen on a new task
    public void logoutUser() {
        pref.edit().clear().commit();
        Intent intent = new Intent("android.intent.action.HOMEACTIVITY");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
