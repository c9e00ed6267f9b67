package com.app.linkdialler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*Activity to show the favourites*/
public class FavouritesActivity extends AppCompatActivity
{
	//Layout and its contents
		ArrayList<CustomListResultFav> favouriteEntries;
		/**
		 * favouriteEntries backs the list adapter, and the click handler reads it by position, so
		 * both must refer to the same list.
		 */
		ListView list;
		private String access_token;
		private boolean isUserLoggedIn;

		RestAdapter restAdapter;
		ProgressDialog progress;
		
		//LocalStorage
		SessionManager session;
		
		@Override
		public void onRestart()
		{
			super.onRestart();
		}
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			//Set the layout to the XML contents
			setContentView(R.layout.activity_favourites);
			//Set up local session storage
			session=new SessionManager(getApplicationContext());
			//Determine if a user is logged in
			if(session.checkPublicLogin()){
				 //User is logged in
				 HashMap<String, String> user = session.getUserDetails();
			    //Set the API key
				 access_token=user.get("access_token");
				 isUserLoggedIn=true;
			}
			else{
				//User not logged in
				isUserLoggedIn=false;
			}
			
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar_favourites);
			//Set The dialpad button behavior
			ImageButton selectButton = (ImageButton) findViewById(R.id.dialpad);
			// CLEAR_TOP returns to an existing dialler instance and removes the activities above
			// it.
			selectButton.setOnClickListener(new View.OnClickListener(){

			    @Override
			    public void onClick(View view)
			    {
			    	//Return to the dialler
					Intent intent = new Intent("android.intent.action.DIALLERACTIVITY");
					//Set Flags
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			    	startActivity(intent);
			    }});
			
			//Get the stored favourites
	    	DB dbPreLogin = new DB(FavouritesActivity.this);
			dbPreLogin.open();
			//Get the data
			favouriteEntries = dbPreLogin.getFavouritesData();
			//close the db
			dbPreLogin.close();
			//Check if the user is logged in
			if(isUserLoggedIn){
				//Create progress dialog to inform user
				progress = ProgressDialog.show(this, "Loading", "Please wait...", true);
				
				//Set up RestAdapter
				restAdapter = new RestAdapter.Builder()
				.setEndpoint(CommonFunctions.API_URL())
				.build();
		
				FavouritesForUserService service = restAdapter.create(FavouritesForUserService.class);
		
				// Runs after onCreate has returned, when the list already shows the local entries.
				Callback<FavouritesForUserResponse> callback = new Callback<FavouritesForUserResponse>(){

		
					@Override
					public void failure(RetrofitError re) {
						progress.dismiss();
						//No favourites were found or database failed
						if(CommonFunctions.isOnline(FavouritesActivity.this)){
							
							// get(0) serves as an emptiness test. IndexOutOfBoundsException means
							// there are no local favourites.
							try{
								favouriteEntries.get(0).getUrlResult();
							}catch(IndexOutOfBoundsException e)
							{
								//No favourites found 
								showNoFavText();
							}
						}
						else{
							// Offline with local entries, those stay shown with a warning. With no
							// entries, the no-favourites text is shown.
							try{
								favouriteEntries.get(0).getUrlResult();
								Toast.makeText(FavouritesActivity.this,R.string.no_internet_connection, Toast.LENGTH_LONG).show();
							}catch(IndexOutOfBoundsException e)
							{
								//No favourites found and not online
								showNoFavText();
							}
						}
					};
			
					@Override
					public void success(FavouritesForUserResponse favRes,
							Response response) {
						//Favourites received
						if(favRes!=null){
							
							//Check if we have any data
							if(favRes.getData().size()==0)
							{
								try{
									favouriteEntries.get(0).getUrlResult();
								}catch(IndexOutOfBoundsException e)
								{
									//No entry fields found
									showNoFavText();
								}
							}
							else{
								//Add the entrys to the database
								//Set up DB
							   	DB dbPrelogin = new DB(FavouritesActivity.this);
								dbPrelogin.open();
								///Get the data
								for(FavouritesForUserResponse.Data favourite : favRes.getData())
								{		
									//Add data to DB
									if(dbPrelogin.checkIfURIInFavourites(favourite.getUrl())==0)dbPrelogin.createFavouriteEntry(favourite.getUrl(), favourite.getFull_url(), 1,favourite.getDatetime_created());
									else dbPrelogin.setIsLoggedInStatusTo1(favourite.getUrl());
								}
								//Get the data
								favouriteEntries = dbPrelogin.getFavouritesData();
								//close the db
								dbPrelogin.close();
								//Create list object
								CustomListFav adapter = new CustomListFav(FavouritesActivity.this, favouriteEntries);
								list = (ListView) findViewById(R.id.listViewFavourite);
								list.setAdapter(adapter);
							}
							
							//Stop progress bar
							progress.dismiss();
							
						}
						else{
							//Stop progress bar
							progress.dismiss();
							//Error has occured
							Toast.makeText(FavouritesActivity.this,R.string.unknown_error_has_occurred, Toast.LENGTH_LONG).show();
						}
					}
			
			};
			// Same Bearer form as the dialler's favourite call.
			service.getFavouritesForUser("Bearer " + access_token, callback);
		}
		else
			{
				try
					{
					favouriteEntries.get(0).getUrlResult();
				}catch(IndexOutOfBoundsException e){
					//No entry fields found
					showNoFavText();
				}
		}
			//Create list object
			CustomListFav adapter = new CustomListFav(FavouritesActivity.this, favouriteEntries);
			list = (ListView) findViewById(R.id.listViewFavourite);
			list.setAdapter(adapter);
			
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
			    @Override
			    public void onItemClick(AdapterView<?> parent, final View view,
			        int position, long id) {
					//Save in the recents
			    	DB db = new DB(FavouritesActivity.this);
					// Each click records a recent entry before opening the full URL in the
					// browser.
					db.open();
					//Add to db
					db.createRecentEntry(favouriteEntries.get(position).getUrlResult(), favouriteEntries.get(position).getFullUrlResult());
					//close the db
					db.close();
					//Create and start intent
					Intent GOintent = new Intent(Intent.ACTION_VIEW);
					GOintent.setData(Uri.parse(favouriteEntries.get(position).getFullUrlResult()));
				    //Launch browser
					startActivity(GOintent);
			    }
	
			  });

		    }
		 
		 @Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        // Inflate the menu; this adds items to the action bar if it is present.
		        getMenuInflater().inflate(R.menu.menu_dialler, menu);
		        return true;
		    }
		 
	    @Override
	    public boolean onOptionsItemSelected( MenuItem item )
	    {
	    // Handle item selection
	      switch ( item.getItemId() )
	      {
	      case R.id.action_create_url:
	          Intent intent = new Intent("android.intent.action.NEWURLACTIVITY");
	          startActivity(intent);
	          break;
	      case R.id.action_account:
	          Intent intent2 = new Intent("android.intent.action.HOMEACTIVITY");
	          startActivity(intent2);
	          break;
	      case R.id.action_recent:
	          Intent intent3 = new Intent("android.intent.action.RECENTSACTIVITY");
	          startActivity(intent3);
	          break;
	      case R.id.action_favourites:
	          Intent intent4 = new Intent("android.intent.action.FAVOURITESACTIVITY");
	          startActivity(intent4);
	          break;
	      default:
	      }
	       return super.onOptionsItemSelected(item);
	    }
		 
		@Override
		public void onBackPressed(){
			// Back always leads to the dialler rather than to the previous screen.
			final Intent intent = new Intent("android.intent.action.DIALLERACTIVITY");
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			}
		
		/**
		 * Swaps the no-internet label for the no-favourites label.
		 */
		public void showNoFavText(){
			//Show that there were no favourites
			final TextView txt =(TextView) findViewById(R.id.section_label_no_url);
			txt.setVisibility(View.VISIBLE);
			//Hide the (no internet) text
			final TextView internet=(TextView) findViewById(R.id.section_label_no_internet);
			internet.setVisibility(View.INVISIBLE);		
		}		
}
