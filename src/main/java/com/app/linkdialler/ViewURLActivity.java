/*
 * Shows a created short number and its full link, both taken from the launching intent's extras,
 * and lets the user share the pair, open the link, or save it as a favourite. onCreate reads the
 * session once to set the logged-in flag and, when logged in, the bearer token and mode. Those
 * fields then steer the favourites path, the options menu, back navigation and logout. Favourites
 * are written to the local DB either directly for guests or, for logged-in users, only after a
 * Retrofit call to the favourite endpoint succeeds. Logout either calls the server through
 * UserLogoutTask or clears local state directly, depending on mode.
 */
package com.app.linkdialler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViewURLActivity extends AppCompatActivity {

    SessionManager session;
    /**
     * Short number shown on screen; it is also the key used for favourite and recent rows in the
     * local DB.
     */
    String URL;
    String FULL_URL;
    String MESSAGE;
    /**
     * Set once in onCreate; decides whether favourites go to the server, whether the logout item
     * is shown, and where back navigation leads.
     */
    private boolean isUserLoggedIn;
    /**
     * Assigned only when the session reports a login; sent as a Bearer header to the favourite and
     * logout endpoints.
     */
    private String access_token;
    /**
     * Read from the session map under the "manual" key; logout compares it with "manual" to choose
     * a server logout over a local-only one.
     */
    private String mode;
    /**
     * Shared by saveToFavourites and its callbacks, which dismiss it on each of their paths.
     */
    ProgressDialog progress;
    ImageButton mShareBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewurl);

        //session
        session = new SessionManager(getApplicationContext());

        // When this check is false, access_token and mode are never assigned and stay null.
        if(session.checkPublicLogin()){

            HashMap<String, String> user = session.getUserDetails();
            access_token = user.get("access_token");
            mode = user.get("manual");

            isUserLoggedIn = true;
        }
        else{
            isUserLoggedIn = false;
        }

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //actionbar layout
        try { getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        } catch (Exception e) {}
        getSupportActionBar().setCustomView(R.layout.actionbar_viewurl);

        //find button
        ImageButton btnDial = (ImageButton) findViewById(R.id.dialpad);

        //set on click listener
        btnDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dial pad screen by an implicit action string, so some activity must
                // declare that action for the launch to resolve.
                Intent intent = new Intent("android.intent.action.DIALLERACTIVITY");
                startActivity(intent);
            }
        });


        //get bundle extras
        Bundle extras = getIntent().getExtras();
        // Extras are read without a null check, so this screen expects to be started with url,
        // full_url and message extras.
        URL = extras.getString("url");
        FULL_URL = extras.getString("full_url");
        MESSAGE = extras.getString("message");

        //display values
        TextView textViewURL = (TextView) findViewById(R.id.url);
        textViewURL.setText(URL);

        TextView textViewFullURL = (TextView) findViewById(R.id.full_url);
        textViewFullURL.setText(FULL_URL);
        textViewFullURL.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView textViewMessage = (TextView) findViewById(R.id.message);

        textViewMessage.setText(R.string.message_success_url_created_logged_in);


        //share URL
        mShareBtn = (ImageButton) findViewById(R.id.share_button);

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared text embeds both the short number and the full link; createChooser
                // asks the user to pick the receiving app each time.
                String message = "Hey! I just created the number " + URL + " for the link " + FULL_URL + "\n\nIt is really cool! Check it out:" + "\n" + "https://linkdialler.com";

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(shareIntent, "Share this using:"));

            }
        });



    }

    public void onClick(View v) {

        // Dispatches clicks by view id: the full link opens it and records a recent entry, the
        // favourites control saves it, and any other id does nothing.
        switch(v.getId()){
            case R.id.full_url:

                saveToRecentsAndOpenURL();

                break;

            case R.id.favourites:

                saveToFavourites();

                break;

            default: break;
        }

    }

   public void saveToFavourites() {

       // The dialog is shown before branching so that both the server path and the local path can
       // dismiss it.
       progress = ProgressDialog.show(this, "Loading", "Please wait...", true);

        // Logged-in users get a local row only after the server answers with a body; guests write
        // locally with no network call.
        if(isUserLoggedIn){


            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(CommonFunctions.API_URL())
                    .build();

            CreateFavouriteService service = restAdapter.create(CreateFavouriteService.class);

            // Only the short number is sent; the second argument is an empty string.
            CreateFavouriteRequest request = new CreateFavouriteRequest(URL, "");

            Callback<CreateFavouriteResponse> callback = new Callback<CreateFavouriteResponse>() {
                @Override
                public void success(CreateFavouriteResponse createFavouriteResponse, Response response) {
                    // A null body leaves the DB untouched and only hides the dialog.
                    if (createFavouriteResponse != null)

                    {

                        // Three outcomes: with no local row, one is created flagged 1; a row
                        // already flagged 1 is reported as a duplicate; a row flagged 0, saved
                        // earlier as a guest, is changed to 1 and reported as added to the cloud.
                        Boolean isAdded = false;
                        Boolean toBeUploaded = false;

                        DB entry = new DB(ViewURLActivity.this);

                        entry.open();
                        if(entry.checkIfURIInFavourites(URL) == 0) {
                            entry.createFavouriteEntry(URL, FULL_URL, 1);
                        }

                       else {

                            if(entry.getIsloggedInWhenAddedToFav(URL) == 1){

                                isAdded = true;

                            }

                            else{

                                entry.setIsLoggedInStatusTo1(URL);

                                toBeUploaded = true;

                            }
                        }

                        entry.close();
                        progress.dismiss();

                        if(toBeUploaded){

                            Toast toast = Toast.makeText(getApplicationContext(), URL + " is added to favourites cloud", Toast.LENGTH_LONG);
                            toast.show();

                        }

                        else{

                            if(isAdded){
                                Toast toast = Toast.makeText(getApplicationContext(), URL + " already exists in favourites", Toast.LENGTH_LONG);
                                toast.show();
                            }

                            else{

                                Toast toast = Toast.makeText(getApplicationContext(), URL + " is added to favourites", Toast.LENGTH_LONG);
                                toast.show();

                            }

                        }


                    }

                    else {
                        progress.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progress.dismiss();

                    // The connectivity check picks the message: offline shows the no-connection
                    // string, otherwise a generic error string.
                    if(!CommonFunctions.isOnline(ViewURLActivity.this)){

                        Toast toast = Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG);
                        toast.show();
                    }

                    else {
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.unknown_error_has_occurred, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            };
            // The request is asynchronous; the callbacks above run later, so this method returns
            // while the dialog is still showing.
            service.createFavourite("Bearer " + access_token, request, callback);

        }


        else {

            // Guest rows are stored with flag 0 so a later logged-in save can upgrade them; an
            // existing row with either flag counts as a duplicate here.
            Boolean isAdded = false;
            DB entry = new DB(this);
            entry.open();

            if(entry.checkIfURIInFavourites(URL) == 0) {
                entry.createFavouriteEntry(URL, FULL_URL, 0);
            }
            else{

                isAdded = true;

            }

            entry.close();
            progress.dismiss();

            if(isAdded){
                Toast toast = Toast.makeText(getApplicationContext(), URL + " already exists in favourites", Toast.LENGTH_LONG);
                toast.show();
            }

            else{
                Toast toast = Toast.makeText(getApplicationContext(), URL + " is added to favourites", Toast.LENGTH_LONG);
                toast.show();
            }

        }

    }

    public void saveToFavouritesNotLoggedIn(){

    }

    public void saveToRecentsAndOpenURL(){

        // The intent is built from FULL_URL, and the recent row is written before the viewer is
        // launched.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(FULL_URL));

        //save in recents
        DB entry = new DB(this);
        entry.open();

        entry.createRecentEntry(URL, FULL_URL);
        entry.close();

        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewurl, menu);

        // Hiding the logout item for guests means the logout branch in onOptionsItemSelected is
        // reachable only for logged-in sessions.
        if(!isUserLoggedIn){
            MenuItem item = menu.findItem(R.id.action_logout);
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();


        // Each id is checked independently, and every click still reaches the superclass handler
        // at the end.
        if (id == R.id.action_recent) {

            Intent intent = new Intent("android.intent.action.RECENTSACTIVITY");
            startActivity(intent);
        }

        if (id == R.id.action_favourites) {

            Intent intent = new Intent("android.intent.action.FAVOURITESACTIVITY");
            startActivity(intent);
        }

        if (id == R.id.action_account) {

            Intent intent = new Intent("android.intent.action.HOMEACTIVITY");
            startActivity(intent);
        }

        if (id == R.id.action_logout) {

            // Manual mode goes through the server logout task; otherwise logged-in favourites are
            // deleted locally and the session ends with no network call.
            if(mode.equals("manual")){
                UserLogoutTask task = new UserLogoutTask(access_token);
                task.execute();

            }

            else{

                DB entry = new DB(this);
                entry.open();

                entry.deleteIsLoggedInFav();
                entry.close();

                session.logoutUser();

            }

        }

        if (id == R.id.action_new_url) {

            Intent intent = new Intent("android.intent.action.NEWURLACTIVITY");
            startActivity(intent);
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back launches a screen instead of finishing: home for logged-in users, the new-URL
        // screen for guests, with CLEAR_TOP so an existing instance in the task is reused and the
        // activities above it are removed.
        if(isUserLoggedIn){

            Intent i = new Intent("android.intent.action.HOMEACTIVITY");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }

        else{

            Intent i = new Intent("android.intent.action.NEWURLACTIVITY");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }

    }

    /**
     * Wraps the server logout: execute shows its own dialog and sends the token type and device
     * UUID with the bearer token. Only the exact success message then deletes logged-in favourites
     * and ends the session.
     */
    public class UserLogoutTask {

        /**
         * Separate from the activity's progress field, so the favourite request and the logout
         * request do not share one dialog.
         */
        ProgressDialog progress;
        RestAdapter restAdapter;

        private final String mAccess_token;

        UserLogoutTask(String access_token) {

            mAccess_token = access_token;
        }

        protected void execute() {

            //show progress dialog
            progress = ProgressDialog.show(ViewURLActivity.this, "Logging out", "Please wait...", true);

            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(CommonFunctions.API_URL())
                    .build();

            LogoutService service = restAdapter.create(LogoutService.class);

            LogoutRequest request = new LogoutRequest(CommonFunctions.TOKEN_TYPE(), CommonFunctions.UUID(ViewURLActivity.this));

            Callback<LogoutResponse> callback = new Callback<LogoutResponse>() {
                @Override
                public void success(LogoutResponse logoutResponse, Response response) {
                    if (logoutResponse != null) {

                        // Only this exact message counts as success; any other message is shown to
                        // the user and the session stays active.
                        if (logoutResponse.getMessage().equals("user logout success")) {

                            DB entry = new DB(ViewURLActivity.this);
                            entry.open();

                            entry.deleteIsLoggedInFav();
                            entry.close();

                            progress.dismiss();
                            session.logoutUser();
                        } else {
                            progress.dismiss();
                            Toast toast = Toast.makeText(ViewURLActivity.this, logoutResponse.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        progress.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progress.dismiss();

                    // When online, Retrofit's own error message is shown; when offline, the
                    // no-connection string is shown instead.
                    if(CommonFunctions.isOnline(ViewURLActivity.this)){

                        Toast toast1 = Toast.makeText(ViewURLActivity.this, error.getMessage(), Toast.LENGTH_LONG);
                        toast1.show();

                    }else {

                        Toast toast = Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            };
            service.logoutUser("Bearer " + mAccess_token, request, callback);
        }
    }

}
