package com.app.linkdialler;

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
import android.widget.ListView;

import java.util.ArrayList;

/*Activity to show the recently dialled numbers*/
public class RecentsActivity extends AppCompatActivity
{
		//Layout and its contents
		ArrayList<CustomListResult> recentEntries;
		ListView list;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			//Set the layout to the XML contents
			setContentView(R.layout.activity_recents);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar_favourites);
			//The dialpad button returns to the dialler, as back does
			findViewById(R.id.dialpad).setOnClickListener(new View.OnClickListener(){

			    @Override
			    public void onClick(View view)
			    {
			    	onBackPressed();
			    }});

			//Get the recents, newest first and one row per number
	    	DB db = new DB(RecentsActivity.this);
			db.open();
			recentEntries = db.getRecentData();
			db.close();
			//No recents found
			if(recentEntries.isEmpty()) findViewById(R.id.section_label_no_recent).setVisibility(View.VISIBLE);

			//Create list object
			list = (ListView) findViewById(R.id.listViewRecent);
			list.setAdapter(new CustomList(RecentsActivity.this, recentEntries));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//Launch browser with the number's link
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(recentEntries.get(position).getFullUrlResult())));
			    }
			  });
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_dialler, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			CommonFunctions.openMenuItem(this, item.getItemId());
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onBackPressed(){
			// Back always leads to the dialler rather than to the previous screen.
			Intent intent = new Intent("android.intent.action.DIALLERACTIVITY");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
}
