/*
 * Account screen: onCreate builds the session and, when a token is already stored, shows the
 * logged-in user instead of the login form. The login button checks both fields, shows a progress
 * dialog, and sends the email, this install's id, the key and the device token type through a
 * Retrofit login service. A reply with a token stores a "manual" session and shows the user. A
 * reply without one shows the server's message. A failed call tells "no connection" apart from any
 * other error. The progress field is set by the click and dismissed by whichever callback runs.
 */
package com.app.linkdialler;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*The account screen: logs in, and shows who is logged in*/
public class HomeActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read by showUser and onClick, so neither may run before onCreate.
     */
    SessionManager session;
    /**
     * Set on each login click; both callbacks dismiss it before doing anything else.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //session
        session = new SessionManager(getApplicationContext());

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must come after setContentView, since showUser looks views up in this layout.
        showUser();
    }

    // Logged in, shows who is, in place of the login form.
    private void showUser() {
        // Without a stored token nothing changes, so the form keeps the visibility the layout
        // gives it.
        if (session.checkPublicLogin()) {
            TextView loggedInAs = (TextView) findViewById(R.id.logged_in_as);
            loggedInAs.setText(getString(R.string.logged_in_as, session.getUserDetails().get("email")));
            findViewById(R.id.login_form).setVisibility(View.GONE);
        }
    }

    /**
     * The login button. A login typed in by hand is stored in the session with the mode "manual".
     */
    public void onClick(View v) {

        // The email is trimmed but the key is not, so a key of spaces passes the empty check and
        // is sent as typed.
        final String email = ((EditText) findViewById(R.id.email)).getText().toString().trim();
        String key = ((EditText) findViewById(R.id.key)).getText().toString();

        // For example, an email with an empty key shows this toast and sends no request.
        if (email.equals("") || key.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_email_and_key, Toast.LENGTH_LONG).show();
            return;
        }

        progress = ProgressDialog.show(this, "Logging in", "Please wait...", true);

        // The adapter is built on every click, so a changed api.url property applies to the next
        // login.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CommonFunctions.API_URL())
                .build();

        ExternalLoginService service = restAdapter.create(ExternalLoginService.class);

        Callback<LoginResponse> callback = new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                // Dismissed first so the dialog closes on both branches below.
                progress.dismiss();

                // No token: the login is refused, and the server says why.
                if (loginResponse.getAccess_token() == null) {
                    // For example, a wrong key brings "email or key is wrong", and the session
                    // stays as it was.
                    Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // SessionManager stores the mode under the key "manual", so the stored session
                    // maps "manual" to "manual".
                    session.createLoginSession(loginResponse.getAccess_token(), "manual", email);
                    // Runs again now that a token is stored, which hides the form.
                    showUser();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progress.dismiss();

                // Connectivity is checked when the call fails: with a network the cause is
                // unknown, without one the toast says so.
                if (CommonFunctions.isOnline(HomeActivity.this))
                    Toast.makeText(getApplicationContext(), R.string.unknown_error_has_occurred, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        };
        // The install id comes from its own preferences and outlives a logout; the token type is
        // always 1.
        service.externalLogin(new ExternalLoginRequest(email, CommonFunctions.UUID(this), key, CommonFunctions.TOKEN_TYPE()), callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dialler, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that openMenuItem does not know start nothing and fall through to the default
        // handling.
        CommonFunctions.openMenuItem(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
