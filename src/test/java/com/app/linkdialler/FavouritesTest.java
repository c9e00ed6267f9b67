/*
 * Robolectric tests of the favourites screen: entries are put into the local database or the web
 * API, the screen is opened from the dialler menu or by its intent action, and the rows, icons,
 * recents and next started intents are checked.
 */
package com.app.linkdialler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends AppTest {

    @Test
    public void favouritesListNewestFirstWithTheCloudIconAndOpenOnATap() throws Exception {
        DB db = new DB(app).open();
        db.createFavouriteEntry("111", "https://example.com/1", 0);
        // Waits over a second so the two entries get different creation times, and the
        // newest-first order checked below does not rest on a tie.
        Thread.sleep(1100);
        // The last argument is the logged-in flag; only this entry has it set, so only its row,
        // shown first, should carry the icon.
        db.createFavouriteEntry("222", "https://example.com/2", 1);
        db.close();
        DiallerActivity dialler = launch();
        shadowOf(dialler).clickMenuItem(R.id.action_favourites);
        FavouritesActivity favourites = start(awaitNext());
        ListView list = (ListView) favourites.findViewById(R.id.listViewFavourite);
        assertEquals("222", ((CustomListResultFav) row(favourites, R.id.listViewFavourite, 0)).getUrlResult());
        assertNotNull(icon(list, 0));
        assertNull(icon(list, 1));

        // Tapping the second row, the older 111 entry, opens its link and adds that number to the
        // recents.
        tap(favourites, R.id.listViewFavourite, 1);
        assertEquals("https://example.com/1", awaitNext().getDataString());
        assertEquals("111", recents().get(0).getUrlResult());
        favourites.onBackPressed();
        assertEquals("android.intent.action.DIALLERACTIVITY", awaitNext().getAction());
    }

    @Test
    public void loggedInTheAccountsFavouritesAreMergedIntoTheLocalOnes() throws Exception {
        String token = logIn();
        String mine = api.createNumber("https://example.com/mine");
        String theirs = api.createNumber("https://example.com/theirs");
        api.createFavourite(token, mine);
        api.createFavourite(token, theirs);
        DB db = new DB(app).open();
        db.createFavouriteEntry(mine, "https://example.com/mine", 0);
        db.close();
        FavouritesActivity favourites = start(new Intent("android.intent.action.FAVOURITESACTIVITY"));
        // Waits for the loading dialog to close, by which time the account's favourites have been
        // fetched and merged with the local ones.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ArrayList<String> urls = new ArrayList<String>();
        for (CustomListResultFav favourite : favourites()) {
            urls.add(favourite.getUrlResult());
            // Every merged entry carries the logged-in flag, and its date reads as day, month
            // name, year and 24-hour time.
            assertEquals(1, favourite.getIs_logged_in());
            assertTrue(favourite.getDatetimeResult().matches("\\d+ \\w+ \\d{4}, \\d\\d:\\d\\d"));
        }
        assertEquals(urls.size(), ((ListView) favourites.findViewById(R.id.listViewFavourite)).getCount());
        // The mine number is both stored locally and in the account, so finding it exactly once
        // shows the duplicate was merged.
        assertEquals(1, Collections.frequency(urls, mine));
        assertTrue(urls.contains(theirs));
    }

    @Test
    public void noFavouritesShowsTheLabel() throws Exception {
        FavouritesActivity favourites = start(new Intent("android.intent.action.FAVOURITESACTIVITY"));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.section_label_no_url).getVisibility());
    }

    /**
     * Builds the row view without a recycled view and returns its image drawable, which is null
     * when the row shows no icon.
     */
    private Object icon(ListView list, int position) {
        return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.imageView)).getDrawable();
    }
}
