/*
 * Shows a grid of images that belong to one entity id, read from the local SQLite database. The id
 * arrives as an intent extra, either as a string or as an int. onCreate sets up the action bar and
 * the background from the "background" preference, then fills the grid adapter from getData. The
 * home button opens whichever dashboard activity the database names.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Gallery extends AppCompatActivity {
	

	 private GridView gridView;
	    private GridViewAdapter customGridAdapter;
	    RelativeLayout gallery_layout;
	    int id;
	    /**
	     * Rows built by getData in cursor order, handed to GridViewAdapter.
	     */
	    ArrayList<ImageItem> imageItems;
	    /**
	     * Gets one empty Gallery_Model per cursor row; no other shown code reads it.
	     */
	    ArrayList<Gallery_Model> gallery_list = new ArrayList<Gallery_Model>();
	    HashMap<String, String> map;
	    boolean dashboard;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_gallery);
	        ActionBar mActionBar = getSupportActionBar();
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			String act_title= "Gallery";
			// An optional "title" extra replaces the default "Gallery" caption.
			if (getIntent().hasExtra("title")) {
				act_title = getIntent().getStringExtra("title");

			}
			mActionBar.setTitle(act_title);
			mActionBar.setBackgroundDrawable(EntityUtils
					.getActionBarBgImage(this));
			mActionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
			mActionBar.setDisplayShowHomeEnabled(true);
			gallery_layout = (RelativeLayout) findViewById(R.id.gallery_layout);
			
			// set background image
			ImageView image = (ImageView) findViewById(R.id.background);
			SharedPreferences prefs1 = getSharedPreferences("background",
					Context.MODE_PRIVATE);
			// The default "background" selects the bundled image. Any other stored value uses
			// BlurredAsynctask's image instead.
			String bg_status = prefs1.getString("background", "background");
			if (bg_status.equals("background")) 
				image.setBackgroundResource(R.drawable.bgimage);
			else {
				BlurredAsynctask.SetBg_Image(image);

			}
	        // The extra is parsed first as a string, with an int fallback. For example, "12"
	        // parses to 12. An int extra 12 gives a null string, parseInt throws
	        // NumberFormatException, and getIntExtra returns 12. If neither form is present, id
	        // stays 0.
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
	        
	        gridView = (GridView) findViewById(R.id.gridView);
	      // getData reads id, so it must run after the extras are parsed.
	      imageItems = getData();
	         customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
	        gridView.setAdapter(customGridAdapter);
	    }

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return super.onCreateOptionsMenu(menu);
		}
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	        case android.R.id.home:
				// Up navigation goes to the dashboard chosen from the database, not to the
				// previous activity.
				DashBoardItems();
				break;	        
	        case R.id.action_refresh:
	            Toast.makeText(this, "Action refresh selected", Toast.LENGTH_SHORT).show();
	            break;
	        default:
	            break;
	    }

	    // Returns the superclass result even for handled items, so the event may still reach other
	    // handlers.
	    return super.onOptionsItemSelected(item);
	    }

	    /**
	     * Reads the dashboard name from MySQLiteHelper and closes it before use. DashBoard_Select
	     * maps that name to the activity class started here.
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
	     
	    /**
	     * Loads the gallery images for the current id from the local database.
	     */
		 private ArrayList<ImageItem> getData() { 
			    final ArrayList<ImageItem> imageItems = new ArrayList<>();
			    // An id of 0 means no extra was given or it was 0, so the database is skipped and
			    // a toast reports an empty gallery.
			    if( id != 0) { 
			    MySQLiteHelper db = new MySQLiteHelper(this); 
			    db.open(); 
			    Cursor c = db.getGallery(id); 
			    // moveToFirst fails on an empty result, which leads to the "No items found"
			    // branch.
			    if (c != null && c.moveToFirst()) { 
			    int count = c.getCount(); 
			    // Loops getCount times, stepping with moveToNext at the end of each pass.
			    for (int i = 0; i < count; i++) { 
			    gallery_list.add(new Gallery_Model()); 
			    Log.d("BACKGROUND", "TestCounter "+c.getString(c.getColumnIndex("image")));
			                   // Each row's image, thumbnail and caption columns become one
			                   // ImageItem, in that argument order.
			                   imageItems.add(new ImageItem(c.getString(c 
			                   .getColumnIndex("image")),  c.getString(c 
			                   .getColumnIndex("thumbnail")),c.getString(c 
			                   .getColumnIndex("caption"))));
			                   Log.d("BACKGROUND", "TestCounter "+imageItems);
			     c.moveToNext(); 
			                   } 
			    } 
			    else{
			   		 // Shows the message through Dashboard_CommonThings' stored context and
			   		 // finishes. onCreate still sets an adapter over the empty list.
			   		 Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.out_context, "No items found");
			   		 finish();
			   	 }
			    c.close();
			    db.close(); 
			    } 
			    else 
			    Toast.makeText(getBaseContext(), "Gallery Empty", Toast.LENGTH_SHORT).show(); 

			    // Empty when id is 0 or no rows matched.
			    return imageItems;
			    }
}
