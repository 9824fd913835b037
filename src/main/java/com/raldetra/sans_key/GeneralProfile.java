/*
 * Shows one entity's profile, whose id comes from an intent extra as either a string or an int.
 * setViews reads the entity's property/value pairs from the database through EntityUtils. Each
 * value goes into the heading, image, description or tail view according to its property name.
 * getViews must run first so those view fields are set. The home button opens the dashboard
 * activity that the database names.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GeneralProfile extends AppCompatActivity {

	int id;
	boolean dashboard;
	TextView name, head,desc,tail;
	ImageView img;
	RelativeLayout rel_main;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_profile);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		rel_main = (RelativeLayout)findViewById(R.id.layout);
		String act_title= "Profile";
		if (getIntent().hasExtra("title")) {
			act_title = getIntent().getStringExtra("title");

		}
		mActionBar.setTitle(act_title);
		mActionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		// Same parsing as in Gallery: a string extra "7" gives 7, an int extra falls back to
		// getIntExtra, and without the extra id stays 0.
		if (getIntent().hasExtra("id")) {
			try {
				id = Integer.parseInt(getIntent().getStringExtra("id"));
			} catch (NumberFormatException e) {
				id = getIntent().getIntExtra("id", 0);
			}
		}
		if (getIntent().hasExtra("dashboard")) {
			dashboard = getIntent().getBooleanExtra("dashboard", false);
		}

		// Views are looked up before setViews writes into them, or setViews would use null fields.
		getViews();
		setViews(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		// Inflates mainmenu, then defers to the superclass for the return value.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
			DashBoardItems();
			break;	        
        default:
            break;
    }

    // The home item is handled yet still passed to the superclass.
    return super.onOptionsItemSelected(item);
    }
	 /**
	  * Closes the database before mapping the stored dashboard name to an activity class and
	  * starting it.
	  */
	 private void DashBoardItems() {
			String dashboard_name;
			MySQLiteHelper db = new MySQLiteHelper(this);
			db.open();
			dashboard_name = db.getDashboardItems();
			db.close();
			DashBoard_Select dashboardSelect = new DashBoard_Select();
			Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
			Intent i = new Intent(getApplicationContext(), activityClass);
			startActivity(i);
		}
	private void setViews(int id) {
		// Id 0 means no profile, shown as a long toast before the activity finishes.
		if (id != 0) {
			MySQLiteHelper db = new MySQLiteHelper(this);
			db.open();
			Cursor c = db.getEntityContents(id);
			// An empty cursor shows "No items found" and calls finish, which ends the activity
			// after onCreate returns rather than stopping this method.
			if(c.getCount()<=0){
		   		 Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.out_context, "No items found");
		   		 finish();
		   	 }
			// properties and values are read from the same cursor and indexed together, so entry i
			// of one pairs with entry i of the other.
			ArrayList<String> properties = EntityUtils.getProperties(c);
			ArrayList<String> values = EntityUtils.getValues(c);
			for (int i = 0; i < properties.size(); i++) {
				String property = properties.get(i);
				if (property.equals("heading")) {
					// A "heading" value is shown in both the head and name views.
					head.setText(values.get(i));
					name.setText(values.get(i));
				} else if (property.equals("image")) {
					EntityUtils.lazyImageLoad(img, values.get(i));
				} else if(property.equals("description")){
					desc.setText(values.get(i));
				}else{
					// Any property not matched above goes to tail, so when several exist the last
					// one in the list is what remains shown.
					tail.setText(values.get(i));
				}
			}
			c.close();
			db.close();
		} else {
			Toast.makeText(getBaseContext(), "Profile empty!!",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void getViews() {
		name = (TextView)findViewById(R.id.name);
		head = (TextView) findViewById(R.id.head);
		desc = (TextView) findViewById(R.id.tail);
		tail = (TextView) findViewById(R.id.tail);
		img = (ImageView) findViewById(R.id.profilePic);
	}
}
