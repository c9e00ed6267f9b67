/*
 * Robolectric tests of the dialler and the screens it reaches, run against the stub web API. They
 * check the toolbar and keypad, that each intent action resolves to its screen, and the ten-digit
 * box that keeps the whole number through a rotation. They check Go and its error toasts,
 * favourites saved locally and then in the cloud, and the recents list. Numbers that must exist
 * are made through the stub's createNumber, and failure cases come from a closed port or a null
 * network.
 */
package com.app.linkdialler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DiallerTest extends AppTest {

    @Test
    public void launcherShowsToolbarAndKeypad() throws Exception {
        DiallerActivity dialler = launch();
        ActionBar bar = dialler.getSupportActionBar();
        // The toolbar shows only its custom view, not the title.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
        assertNotNull(bar.getCustomView());
        assertEquals(View.VISIBLE, dialler.findViewById(R.id.textView0).getVisibility());
        assertTrue(dialler.findViewById(R.id.textViewGo).isShown());
    }

    @Test
    public void everyActionResolvesToItsScreen() {
        // Each pair is an action suffix and the screen class that the manifest must resolve it to.
        String[][] screens = {{"DIALLERACTIVITY", "DiallerActivity"}, {"RECENTSACTIVITY", "RecentsActivity"},
                {"FAVOURITESACTIVITY", "FavouritesActivity"}, {"HOMEACTIVITY", "HomeActivity"}, {"NEWURLACTIVITY", "NewURLActivity"}};
        for (String[] screen : screens)
            assertEquals("com.app.linkdialler." + screen[1], app.getPackageManager()
                    .resolveActivity(new Intent("android.intent.action." + screen[0]), 0).activityInfo.name);
    }

    @Test
    public void keypadShowsTenDigitsAndKeepsTheWholeNumberThroughARotation() {
        ActivityController<DiallerActivity> controller = Robolectric.buildActivity(DiallerActivity.class).setup();
        // Twelve digits are typed and the box shows the last ten; back drops the final 2, so the
        // hidden 2 slides in and gives "2345678901".
        type(controller.get(), "123456789012");
        assertEquals("3456789012", box(controller.get()));
        click(controller.get(), R.id.textViewBack);
        assertEquals("2345678901", box(controller.get()));
        // Recreating stands in for a rotation: after it, the next back shows "1234567890", so all
        // twelve digits survived.
        controller.recreate();
        assertEquals("2345678901", box(controller.get()));
        click(controller.get(), R.id.textViewBack);
        assertEquals("1234567890", box(controller.get()));
        // Back leaves "123456789", and typing 5 makes "1234567895", short enough to show whole.
        click(controller.get(), R.id.textViewBack);
        type(controller.get(), "5");
        assertEquals("1234567895", box(controller.get()));
        // Erase clears the number, so a back after it still leaves an empty box.
        click(controller.get(), R.id.textViewErase);
        click(controller.get(), R.id.textViewBack);
        assertEquals("", box(controller.get()));
    }

    @Test
    public void goRecordsTheWholeNumberAndOpensItsLink() throws Exception {
        // The stub gives a number that it knows, so the lookup succeeds.
        String number = api.createNumber("https://example.com/go");
        DiallerActivity dialler = launch();
        type(dialler, number);
        click(dialler, R.id.textViewGo);
        // The link opens through an ACTION_VIEW intent, and the dialled number becomes the newest
        // recent.
        Intent view = awaitNext();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/go", view.getDataString());
        assertEquals(number, recents().get(0).getUrlResult());
    }

    @Test
    public void goTellsWhatWentWrong() throws Exception {
        DiallerActivity dialler = launch();
        // Go with nothing typed is refused before any request.
        click(dialler, R.id.textViewGo);
        awaitToast(R.string.please_enter_number_first);
        // 99 is unknown to the stub, so the lookup reports no result.
        type(dialler, "99");
        click(dialler, R.id.textViewGo);
        awaitToast(R.string.url_not_found);
        // Opening and closing a socket gives a port with no listener, so the call fails while the
        // network still counts as up.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("api.url", "http://localhost:" + closed.getLocalPort());
        click(dialler, R.id.textViewGo);
        awaitToast(R.string.unknown_error_has_occurred);
        // With no active network isOnline is false, so the same failure now reads as no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(dialler, R.id.textViewGo);
        awaitToast(R.string.no_internet_connection);
        // None of the failed attempts may be recorded as a recent.
        assertTrue(recents().isEmpty());
    }

    @Test
    public void favSavesLocallyThenMovesToTheCloudOnceLoggedIn() throws Exception {
        String number = api.createNumber("https://example.com/fav");
        DiallerActivity dialler = launch();
        type(dialler, number);
        // While logged out the favourite is kept only on the device, so is_logged_in is 0 and a
        // second tap finds the duplicate.
        click(dialler, R.id.textViewFav);
        awaitToast(number + " is added to favourites");
        click(dialler, R.id.textViewFav);
        awaitToast(number + " already exists in favourites");
        assertEquals(1, favourites().size());
        assertEquals(0, favourites().get(0).getIs_logged_in());

        // After logging in, the same number goes to the cloud, and the single row now has
        // is_logged_in 1 instead of a second row.
        logIn();
        dialler = launch();
        type(dialler, number);
        click(dialler, R.id.textViewFav);
        awaitToast(number + " is added to favourites cloud");
        assertEquals(1, favourites().size());
        assertEquals(1, favourites().get(0).getIs_logged_in());
    }

    @Test
    public void recentsListEachNumberOnceNewestFirstWithItsCount() throws Exception {
        DB db = new DB(app).open();
        db.createRecentEntry("111", "https://example.com/1");
        db.createRecentEntry("111", "https://example.com/1");
        // Stored dates keep whole seconds only, so waiting past a second makes 222 strictly newer
        // than 111.
        Thread.sleep(1100);
        db.createRecentEntry("222", "https://example.com/2");
        db.close();
        click(launch(), R.id.textViewHistory);
        RecentsActivity recents = start(awaitNext());
        assertEquals("222", ((CustomListResult) row(recents, R.id.listViewRecent, 0)).getUrlResult());
        // The two dials of 111 show as one row with the count after two spaces.
        assertEquals("111  (2)", ((CustomListResult) row(recents, R.id.listViewRecent, 1)).getUrlResult());
        assertEquals(View.GONE, recents.findViewById(R.id.section_label_no_recent).getVisibility());

        // Tapping a row opens its stored link.
        tap(recents, R.id.listViewRecent, 1);
        assertEquals("https://example.com/1", awaitNext().getDataString());
        // The dialpad button goes back, and this screen's back always asks for the dialler.
        click(recents, R.id.dialpad);
        assertEquals("android.intent.action.DIALLERACTIVITY", awaitNext().getAction());
    }

    @Test
    public void noRecentsShowsTheLabel() throws Exception {
        // With no recents stored the empty label must be visible.
        RecentsActivity recents = start(new Intent("android.intent.action.RECENTSACTIVITY"));
        assertEquals(View.VISIBLE, recents.findViewById(R.id.section_label_no_recent).getVisibility());
    }

    /**
     * Reads the keypad box as shown, not the whole number behind it.
     */
    private String box(DiallerActivity dialler) {
        return ((EditText) dialler.findViewById(R.id.editText)).getText().toString();
    }
}
