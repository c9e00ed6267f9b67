/*
 * Robolectric tests of the account flow against the stub web API, which accepts only EMAIL with
 * KEY. They cover a login typed in by hand from the dialler's menu, a login refused on the device
 * or by the server, and a logout that ends the session and drops only the cloud favourites. They
 * also cover a logout the server refuses, which keeps the session. The shared helpers in AppTest
 * start screens, fill fields and wait for toasts or started screens.
 */
package com.app.linkdialler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;

public class AccountTest extends AppTest {

    @Test
    public void aLoginTypedInByHandStartsAManualSession() throws Exception {
        // The dialler's menu item must ask for the account screen by its action.
        shadowOf(launch()).clickMenuItem(R.id.action_account);
        assertEquals("android.intent.action.HOMEACTIVITY", awaitNext().getAction());
        String token = logIn();
        HashMap<String, String> user = new SessionManager(app).getUserDetails();
        // The mode is read under the key "manual" because SessionManager stores it under that key.
        assertEquals("manual", user.get("manual"));
        assertEquals(EMAIL, user.get("email"));
        assertTrue(token.length() > 0);
        // A fresh screen, since showUser runs only in onCreate.
        HomeActivity home = start(new Intent("android.intent.action.HOMEACTIVITY"));
        assertEquals("logged in as " + EMAIL, ((TextView) home.findViewById(R.id.logged_in_as)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void aWrongKeyOrAnEmptyFieldIsRefused() throws Exception {
        HomeActivity home = start(new Intent("android.intent.action.HOMEACTIVITY"));
        setText(home, R.id.email, EMAIL);
        // Only the email is filled, so the check on the device refuses the login before any
        // request.
        click(home, R.id.login);
        awaitToast(R.string.please_enter_email_and_key);
        setText(home, R.id.key, "wrong");
        click(home, R.id.login);
        // The server refuses the wrong key, and its message is shown as the toast.
        awaitToast("email or key is wrong");
        // Neither attempt may leave a token behind.
        assertFalse(new SessionManager(app).checkPublicLogin());
    }

    @Test
    public void logOutDeletesTheCloudFavouritesAndEndsTheSession() throws Exception {
        logIn();
        DB db = new DB(app).open();
        // 111 is saved with a last argument of 1 and 222 with 0; only the one with 0 is expected
        // to survive the logout.
        db.createFavouriteEntry("111", "https://example.com/1", 1);
        db.createFavouriteEntry("222", "https://example.com/2", 0);
        db.close();
        ViewURLActivity view = view("111", "https://example.com/1");
        // The logout item shows only while the session holds a token.
        assertTrue(((Toolbar) view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());
        shadowOf(view).clickMenuItem(R.id.action_logout);
        // The account screen is asked for only after the server's answer, once the session has
        // been cleared.
        Intent home = awaitNext();
        assertEquals("android.intent.action.HOMEACTIVITY", home.getAction());
        assertFalse(new SessionManager(app).checkPublicLogin());
        assertEquals(1, favourites().size());
        assertEquals("222", favourites().get(0).getUrlResult());
    }

    @Test
    public void aLogoutThatTheServerRefusesKeepsTheSession() throws Exception {
        // The stub does not know the token "ended", so it answers "unknown token".
        new SessionManager(app).createLoginSession("ended", "manual", EMAIL);
        ViewURLActivity view = view("111", "https://example.com/1");
        shadowOf(view).clickMenuItem(R.id.action_logout);
        awaitToast("unknown token");
        // A refused logout must not clear the session.
        assertTrue(new SessionManager(app).checkPublicLogin());
    }
}
