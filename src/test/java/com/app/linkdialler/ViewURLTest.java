/*
 * Robolectric tests of creating a number for a link and of the screen that shows it: the number
 * dials back to its link, an empty link is refused, opening and sharing are checked, and a
 * favourite is stored with logged-in flag 0 or 1 depending on the session.
 */
package com.app.linkdialler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ViewURLTest extends AppTest {

    @Test
    public void aNewNumberIsShownAndDialsToItsLink() throws Exception {
        shadowOf(launch()).clickMenuItem(R.id.action_create_url);
        // The create-URL menu item starts the new-link screen, and creating there opens the view
        // screen with the new number.
        NewURLActivity newUrl = start(awaitNext());
        setText(newUrl, R.id.full_url, "https://example.com/new");
        click(newUrl, R.id.create_url);
        ViewURLActivity view = start(awaitNext());
        String number = text(view, R.id.url);
        assertEquals("https://example.com/new", text(view, R.id.full_url));

        // A fresh dialler that dials the shown number must open the same link, so the number
        // round-trips.
        DiallerActivity dialler = launch();
        type(dialler, number);
        click(dialler, R.id.textViewGo);
        assertEquals("https://example.com/new", awaitNext().getDataString());
    }

    @Test
    public void anEmptyLinkSendsNothing() throws Exception {
        NewURLActivity newUrl = start(new Intent("android.intent.action.NEWURLACTIVITY"));
        // With the link box empty, create only shows the toast: no progress dialog and no activity
        // start.
        click(newUrl, R.id.create_url);
        awaitToast(R.string.please_enter_link_first);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLinkOpensAndIsRecordedAndShareOffersTheMessage() throws Exception {
        ViewURLActivity view = view("123", "https://example.com/123");
        // While logged out, the toolbar hides the logout item.
        assertFalse(((Toolbar) view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());
        click(view, R.id.full_url);
        assertEquals("https://example.com/123", awaitNext().getDataString());
        assertEquals("123", recents().get(0).getUrlResult());

        click(view, R.id.share_button);
        Intent chooser = awaitNext();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and the message sits in that intent's EXTRA_TEXT.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains("the number 123 for the link https://example.com/123"));
    }

    @Test
    public void theFavouriteIsLocalLoggedOutAndInTheCloudLoggedIn() throws Exception {
        ViewURLActivity view = view("123", "https://example.com/123");
        click(view, R.id.favourites);
        awaitToast("123 is added to favourites");
        // Saved while logged out, the favourite is local with flag 0.
        assertEquals(0, favourites().get(0).getIs_logged_in());
        view.onBackPressed();
        // Back from the view screen leads to the new-link screen when logged out, and to the home
        // screen once logged in.
        assertEquals("android.intent.action.NEWURLACTIVITY", awaitNext().getAction());

        logIn();
        // Once logged in, the number is created through the web API, and favouriting it stores
        // flag 1 locally.
        String number = api.createNumber("https://example.com/cloud");
        view = view(number, "https://example.com/cloud");
        click(view, R.id.favourites);
        awaitToast(number + " is added to favourites");
        DB db = new DB(app).open();
        assertEquals(1, db.getIsloggedInWhenAddedToFav(number));
        db.close();
        view.onBackPressed();
        assertEquals("android.intent.action.HOMEACTIVITY", awaitNext().getAction());
    }

    /**
     * Reads the text of a TextView on the view screen.
     */
    String text(ViewURLActivity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
