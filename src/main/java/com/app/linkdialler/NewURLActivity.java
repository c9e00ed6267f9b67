/*
 * Create-number screen: the button reads the link from the field and refuses an empty one with a
 * toast. Otherwise it shows a progress dialog and posts the link to /url through Retrofit. A
 * successful answer opens the View URL screen with the new number, its link and the server's
 * message as extras. A failed call shows a toast that tells a missing connection apart from any
 * other error. The dialog field links the click to its callbacks, and each callback dismisses it
 * first.
 */
package com.app.linkdialler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*Activity to create a number for a link*/
public class NewURLActivity extends AppCompatActivity {

    /**
     * Found once in onCreate and read on every click.
     */
    EditText fullUrl;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newurl);

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fullUrl = (EditText) findViewById(R.id.full_url);
    }

    /**
     * The create button: asks the server for a number for the link, then shows it on the View URL
     * screen. An empty link sends nothing.
     */
    public void onClick(View v) {

        // Trimmed, so a link of only spaces counts as empty and is never sent.
        String link = fullUrl.getText().toString().trim();

        if (link.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_link_first, Toast.LENGTH_LONG).show();
            return;
        }

        progress = ProgressDialog.show(this, "Loading", "Please wait...", true);

        // Built per click, so the endpoint follows the current api.url property.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CommonFunctions.API_URL())
                .build();

        CreateURLService service = restAdapter.create(CreateURLService.class);

        Callback<CreateURLResponse> callback = new Callback<CreateURLResponse>() {
            @Override
            public void success(CreateURLResponse createURLResponse, Response response) {
                // Dismissed before the next screen starts, so no dialog is left over this one.
                progress.dismiss();

                Intent intent = new Intent(NewURLActivity.this, ViewURLActivity.class);
                intent.putExtra("url", createURLResponse.getData().getUrl());
                intent.putExtra("full_url", createURLResponse.getData().getFull_url());
                intent.putExtra("message", createURLResponse.getMessage());
                // This screen is not finished, so back from the View URL screen returns here.
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                progress.dismiss();

                // Connectivity is checked at failure time: online means an unknown error, offline
                // means no connection.
                if (CommonFunctions.isOnline(NewURLActivity.this))
                    Toast.makeText(getApplicationContext(), R.string.unknown_error_has_occurred, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        };
        // Only the link is sent, with no Authorization header, so a number can be made without
        // logging in.
        service.createURL(new CreateURLRequest(link), callback);
    }
}
