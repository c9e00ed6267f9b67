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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*General Variables*/

public class DiallerActivity extends AppCompatActivity implements View.OnClickListener
{
	
	/**
	 * requestedURI is the number sent with the last lookup. numberToDial holds every digit
	 * entered, while the text box shows at most contentLimit trailing digits.
	 */
	private String requestedURI="";
	private String numberToDial="";
	private int contentLimit=10;
	private String access_token;
	private boolean isUserLoggedIn;
	
	/**
	 * Digit keys. The label text of each key is what gets appended, so the layout decides which
	 * digit a key enters.
	 */
	TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv0;
	ProgressDialog progress;
	FrameLayout erase,favourite,history,go,back;
	EditText et;

	//LocalStorage
	SessionManager session;
	
	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	/**
	 * The whole number is saved, not only the box's text, so a restore keeps every digit.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//Save the url that the user entered
		 outState.putString("urlNumber", numberToDial);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialler);
		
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
		
		// getSupportActionBar() returns the toolbar only after setSupportActionBar, so this order
		// is required.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_dialler);
		
		
		tv1=(TextView) findViewById(R.id.textView1);
		tv2=(TextView) findViewById(R.id.textView2);
		tv3=(TextView) findViewById(R.id.textView3);
		tv4=(TextView) findViewById(R.id.textView4);
		tv5=(TextView) findViewById(R.id.textView5);
		tv6=(TextView) findViewById(R.id.textView6);
		tv7=(TextView) findViewById(R.id.textView7);
		tv8=(TextView) findViewById(R.id.textView8);
		tv9=(TextView) findViewById(R.id.textView9);
		tv0=(TextView) findViewById(R.id.textView0);
		erase=(FrameLayout) findViewById(R.id.textViewErase);
		back=(FrameLayout) findViewById(R.id.textViewBack);
		history=(FrameLayout) findViewById(R.id.textViewHistory);
		favourite=(FrameLayout) findViewById(R.id.textViewFav);
		go=(FrameLayout) findViewById(R.id.textViewGo);
		et=(EditText) findViewById(R.id.editText);
		
		//Check if there is a saved URL
		if(savedInstanceState!=null){
			// The box shows the last contentLimit digits of the restored number, so that the two
			// start in step.
			String urlNumber=savedInstanceState.getString("urlNumber");
			et.setText(urlNumber.substring(Math.max(0, urlNumber.length()-contentLimit)));
			numberToDial=urlNumber;
		}

	    }
	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_dialler, menu);
	        return true;
	    }
	 
    /**
     * These action names are resolved through intent filters, so they must match the actions
     * declared for the target activities.
     */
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
	
	/**
	 * Each digit key passes the current box text plus its label through lengthCheck, which also
	 * updates numberToDial.
	 */
	public void onClick(View view)
	{
		//Switch statement to handle the clicks
		switch(view.getId())
		{
			case R.id.textView1:
					et.setText(
								lengthCheck(et.getText().toString()+ tv1.getText().toString(), contentLimit) );
					break;
			case R.id.textView2:
					et.setText(
								lengthCheck(et.getText().toString()+ tv2.getText().toString(), contentLimit ));
					break;
			case R.id.textView3:
					et.setText(
								lengthCheck(et.getText().toString()+ tv3.getText().toString(), contentLimit ));
					break;
			case R.id.textView4:
					et.setText(
								lengthCheck(et.getText().toString()+ tv4.getText().toString(), contentLimit ));
					break;	
			case R.id.textView5:
					et.setText(
								lengthCheck(et.getText().toString()+ tv5.getText().toString(), contentLimit ));
					break;
			case R.id.textView6:
					et.setText(
								lengthCheck(et.getText().toString()+ tv6.getText().toString(), contentLimit ));
					break;
			case R.id.textView7:
					et.setText(
								lengthCheck(et.getText().toString()+ tv7.getText().toString(), contentLimit));
					break;
			case R.id.textView8:
					et.setText(
								lengthCheck(et.getText().toString()+ tv8.getText().toString(), contentLimit ));
					break;
			case R.id.textView9:
					et.setText(
								lengthCheck(et.getText().toString()+ tv9.getText().toString(), contentLimit ));
					break;
			case R.id.textView0:
					et.setText(
								lengthCheck(et.getText().toString()+ tv0.getText().toString(), contentLimit ));
					break;
			// Erase clears both the box and the full number so the two cannot drift apart.
			case R.id.textViewErase:
					et.setText("");
					this.numberToDial="";
					break;		
			case R.id.textViewBack:
					et.setText(
								OnBackClick(contentLimit));
					break;
			case R.id.textViewHistory:
					Intent intent = new Intent("android.intent.action.RECENTSACTIVITY");
            	//Create activity
            	startActivity(intent);
					break;
			case R.id.textViewFav:
					OnButtonClick("FAV");
					break;
			case R.id.textViewGo:
					OnButtonClick("GO");
					break;				
			default:break;				
		}
	}
	
	/**
	 * Builds the box text for number (the box text plus the new digit) and keeps numberToDial in
	 * step. Once over the limit, only the last character is appended, because the box holds just a
	 * truncated tail. Example with limit 10: box "0123456789" plus digit 5 gives "01234567895" (11
	 * characters), numberToDial gains "5", and the box shows "1234567895".
	 */
	private String lengthCheck(String number, int limit){
		int length=number.length();
		String numberToShow=number;
		if(length>limit) {
			//Check if this is the first time the user has gone over the limit
			if(this.numberToDial.equals("")) this.numberToDial=numberToShow;
			else this.numberToDial=this.numberToDial+numberToShow.substring(length-1, length);
			//Set the display text
			numberToShow=numberToShow.substring(length-limit);
			
		}
		else this.numberToDial=numberToShow;
		
		return numberToShow;
	}
	/**
	 * Drops the last digit from numberToDial and returns its last limit characters for the box.
	 * Example: 12 digits become 11, and the box shows the last 10. An empty number returns "".
	 */
	private String OnBackClick(int limit){
		String numberToDisplay="";
		
		//Check to see if there is no numbers to delete
		if(this.numberToDial.length()>0){
			//Delete a number
			this.numberToDial=this.numberToDial.substring(0,this.numberToDial.length()-1);
			numberToDisplay=this.numberToDial;
			//Check if the length of the string is bigger than the limit
			if(numberToDisplay.length()>limit) numberToDisplay=numberToDisplay.substring(numberToDisplay.length()-limit);
		}
			
		return numberToDisplay;
	}
	/**
	 * button is "GO" or "FAV". Both buttons stay disabled until the lookup callback runs, so a
	 * second request cannot start while one is pending.
	 */
	public void OnButtonClick(String button)
	{ 
		//Disable buttons
		favourite.setEnabled(false);
		go.setEnabled(false);
		//Create progress dialog to inform user
		progress = ProgressDialog.show(this, "Loading", "Please wait...", true);
		
		//Request the full number that was dialled
		this.requestedURI=this.numberToDial;
		
		//Set up RestAdapter
		RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint(CommonFunctions.API_URL())
					.build();
		URIService service = restAdapter.create(URIService.class);
		
		// Retrofit delivers these callbacks on the main thread, so views and toasts can be touched
		// directly.
		Callback<URIResponse> callback = new Callback<URIResponse>()
		{
			@Override
			public void success(URIResponse uriRes, Response response)
			{
				//Returned response from the web
				if(uriRes!=null)
				{
					//Check for any result
					if(uriRes.getMessage().equals("no result found")){
						//Stop the progress dialog
						progress.dismiss();
						//Display error message
						Toast.makeText(getApplicationContext(), R.string.url_not_found, Toast.LENGTH_LONG).show();
					}
					else{
						//URI found 
						for(URIResponse.Data item : uriRes.getData())
						{
							// Every returned item is handled. For GO, each item is recorded in
							// recents and opened in the browser.
							if(button.equals("GO"))
							{
								//Create and start intent
								Intent GOintent = new Intent(Intent.ACTION_VIEW);
								GOintent.setData(Uri.parse(item.getFull_url()));
								//Save in the recents
							    	DB db = new DB(DiallerActivity.this);
									db.open();
									//Add to db
									db.createRecentEntry(item.getUrl(), item.getFull_url());
									//close the db
									db.close();
							    //Launch browser
								startActivity(GOintent);
							}
							if(button.equals("FAV"))
							{
								
								// Logged in: the favourite is stored locally only after the server
								// accepts it, and flag 1 marks it as saved in the cloud.
								if(isUserLoggedIn){
									/*Save URI in the cloud if user is logged in*/
									//Create restadapter
									RestAdapter restAdapter = new RestAdapter.Builder()
									.setEndpoint(CommonFunctions.API_URL())
									.build();
									
									CreateFavouriteService service = restAdapter.create(CreateFavouriteService.class);
									
									CreateFavouriteRequest createFavouriteRequest = new CreateFavouriteRequest(item.getUrl(), "");
									// Final copies for the inner callback, which runs after this
									// loop iteration has finished.
									final String itemUrl=item.getUrl();
									final String itemFullUrl=item.getFull_url();
									
									
									// The buttons are already re-enabled when this runs, so only
									// the progress dialog is closed here.
									Callback<CreateFavouriteResponse> callback = new Callback<CreateFavouriteResponse>(){
										
										@Override
										public void success(CreateFavouriteResponse response,
												Response responsehttp) {
											if(response!=null){
												Boolean isInFavourites=false,isInFavouritesCloud=false;
												//Create and open db
												DB db = new DB(DiallerActivity.this);
												db.open();
												//Check if the item already exists
												if(db.checkIfURIInFavourites(itemUrl)==0){
													//Create a new entry in the db
													db.createFavouriteEntry(itemUrl, itemFullUrl, 1);
												}
												else {
													// Flag 1 means it was already saved while logged in.
													// Entries with flag 0 are upgraded to cloud
													// favourites.
													if(db.getIsloggedInWhenAddedToFav(itemUrl)==1) isInFavourites=true;
													else{
														//Set to user logged in
														db.setIsLoggedInStatusTo1(itemUrl);
														isInFavouritesCloud=true;
													}
												}
												//Close the database
												db.close();
												//Stop the progress dialog
										    	progress.dismiss();
												//Inform user
												if(isInFavouritesCloud) Toast.makeText(getApplicationContext(), itemUrl +" is added to favourites cloud", Toast.LENGTH_LONG).show();
												else if(isInFavourites) Toast.makeText(getApplicationContext(), itemUrl + " already exists in favourites", Toast.LENGTH_LONG).show();
												else Toast.makeText(getApplicationContext(), itemUrl +" is added to favourites", Toast.LENGTH_LONG).show();
											}
											else progress.dismiss();
										}
	
										@Override
										public void failure(RetrofitError error) {
											//Stop the progress dialog
											progress.dismiss();
											//Check if not connected to a network
											if(CommonFunctions.isOnline(DiallerActivity.this)==false)
												Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
											else
												Toast.makeText(getApplicationContext(), R.string.unknown_error_has_occurred, Toast.LENGTH_LONG).show();
										}
										
									};
									
									// The token is sent as a Bearer credential in the
									// Authorization header.
									service.createFavourite("Bearer " + access_token, createFavouriteRequest, callback);
								}
								else{
								// Not logged in: the favourite is stored locally only, with flag
								// 0, and a duplicate URL is not inserted twice.
								Boolean isInFavourites=false;
								//Create and open db
								DB db = new DB(DiallerActivity.this);
								db.open();
								//Add to db
								if(db.checkIfURIInFavourites(item.getUrl())==0)db.createFavouriteEntry(item.getUrl(), item.getFull_url(), 0);
								else isInFavourites=true;
								//close the db
								db.close();
								//Stop the progress dialog
						    	progress.dismiss();
								//Inform user
								if(isInFavourites) Toast.makeText(getApplicationContext(), item.getUrl() + " already exists in favourites", Toast.LENGTH_LONG).show();
								else Toast.makeText(getApplicationContext(), item.getUrl() +" is added to favourites", Toast.LENGTH_LONG).show();
								}
								
							}
						}
					}
				}
				else
				{
					//Stop 
							progress.dismiss();
					//Error has occured
					Toast.makeText(getApplicationContext(),R.string.unknown_error_has_occurred, Toast.LENGTH_LONG).show();
				}
				//Enable the buttons
				favourite.setEnabled(true);
				go.setEnabled(true);
			}

			@Override
			public void failure(RetrofitError error)
			{
				//Stop the progress dialog
						progress.dismiss();
				//Error has occured
				//Check if there is any url in the textbox
				if((requestedURI.trim()).matches("")) Toast.makeText(getApplicationContext(), R.string.please_enter_number_first, Toast.LENGTH_LONG).show();
				else if(CommonFunctions.isOnline(DiallerActivity.this))
					Toast.makeText(getApplicationContext(),R.string.unknown_error_has_occurred, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(),R.string.no_internet_connection, Toast.LENGTH_LONG).show();
				//activate the buttons
				favourite.setEnabled(true);
				go.setEnabled(true);
			}
		};
		
		service.getURI(requestedURI, callback);
		
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
	
	@Override
	   public void onResume() {
		super.onResume();
		//Stop the loading window
		try
		{
		 // progress is null until the first request, and dismissing a detached dialog can throw.
		 // Both cases are ignored here.
		 progress.dismiss();
		}catch(Exception e){};
	}
}
