package com.app.linkdialler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

/**
 * The app on Robolectric, its host, talking to the stub web API on a free port of this machine.
 * Screens are started as the app starts them: through the manifest's intent filters.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String EMAIL = "user@example.com", KEY = "secret";
    static WebApiStub api;

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtStub() throws Exception {
        if (api == null) api = new WebApiStub(0, EMAIL + ":" + KEY);
        System.setProperty("api.url", "http://localhost:" + api.port());
    }

    // starts the screen that the manifest resolves the intent to
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) throws Exception {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
    }

    DiallerActivity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    // the View URL screen as the new number screen starts it
    ViewURLActivity view(String url, String fullUrl) {
        Intent intent = new Intent(app, ViewURLActivity.class).putExtra("url", url).putExtra("full_url", fullUrl);
        return Robolectric.buildActivity(ViewURLActivity.class, intent).setup().get();
    }

    // runs the main looper until the web API's answer has been handled
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void awaitToast(int text) throws InterruptedException {
        awaitToast(app.getString(text));
    }

    // the next screen that the app asks for, once it has asked
    Intent awaitNext() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    void type(DiallerActivity dialler, String number) {
        for (char digit : number.toCharArray())
            dialler.findViewById(app.getResources().getIdentifier("textView" + digit, "id", app.getPackageName())).performClick();
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    Object row(Activity activity, int list, int position) {
        return ((ListView) activity.findViewById(list)).getAdapter().getItem(position);
    }

    void tap(Activity activity, int list, int position) {
        ListView listView = (ListView) activity.findViewById(list);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    // logs in through the account screen and gives the access token
    String logIn() throws Exception {
        HomeActivity home = start(new Intent("android.intent.action.HOMEACTIVITY"));
        setText(home, R.id.email, EMAIL);
        setText(home, R.id.key, KEY);
        click(home, R.id.login);
        SessionManager session = new SessionManager(app);
        await(session::checkPublicLogin);
        return session.getUserDetails().get("access_token");
    }

    ArrayList<CustomListResultFav> favourites() {
        DB db = new DB(app).open();
        ArrayList<CustomListResultFav> favourites = db.getFavouritesData();
        db.close();
        return favourites;
    }

    ArrayList<CustomListResult> recents() {
        DB db = new DB(app).open();
        ArrayList<CustomListResult> recents = db.getRecentData();
        db.close();
        return recents;
    }
}
