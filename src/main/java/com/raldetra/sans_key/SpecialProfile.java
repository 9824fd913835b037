/*
 * Shows one stored entity as a profile screen: onCreate styles the action bar, picks the
 * background, and reads the entity id and dashboard flag from the launching intent. getViews then
 * binds the header views, and setViews fills them from the database; setViews must come after
 * getViews because it writes into name and tail. Rows other than heading, image or tail become
 * list entries for SpecialProfileAdapter, and the options-menu search narrows those entries in
 * place.
 */
package com.raldetra.sans_key;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class SpecialProfile extends AppCompatActivity {
	TextView name, head, tail;
	ImageView img;
	/**
	 * Full list of entries built by setViews; the adapter is given this same list object, so
	 * entries added after the adapter exists still show.
	 */
	ArrayList<SpecialProfileListModel> items;
	ArrayList<SpecialProfileListModel> searchItems;

	SpecialProfileAdapter adapter;
	/**
	 * Entity id from the intent; 0 means no profile and makes setViews end the activity.
	 */
	int id;
	/**
	 * Search menu item kept from the first time it is selected, so onNewIntent can reset its
	 * action view.
	 */
	MenuItem menuItem;
	LinearLayout specialLinearView;
	boolean dashboard;
	RelativeLayout outer_layout;
	ListView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(SpecialProfile.this));
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		String title = "Special Profile";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		bar.setTitle(title);
		setContentView(R.layout.special_profile);
		outer_layout = (RelativeLayout) findViewById(R.id.outer_special_layout);
		ImageView background = (ImageView) findViewById(R.id.background);

		SharedPreferences pref = getSharedPreferences("background", MODE_PRIVATE);
		String restoredText = pref.getString("background", "background");

		Log.d("BACKGROUND","BACKGROUND "+restoredText);
		if (restoredText.equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background);
		}
		specialLinearView = (LinearLayout) findViewById(R.id.specialLinearView);
		view = (ListView) findViewById(android.R.id.list);
		if (getIntent().hasExtra("id")) {
			try{
				// An id sent as a String is parsed here; an id sent as an int makes getStringExtra
				// return null, so parseInt throws and the catch reads the int extra instead.
				id = Integer.parseInt(getIntent().getStringExtra("id"));
			}catch(NumberFormatException e){
				id = getIntent().getIntExtra("id", 0);	
			}
		}
		if (getIntent().hasExtra("dashboard")) {
			dashboard = getIntent().getBooleanExtra("dashboard", false);

		}
		getViews();
		setViews(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		// Cycles the search action view through the opposite state and back: if expanding succeeds
		// it collapses again, otherwise a successful collapse is followed by re-expanding.
		if (menuItem != null) {

			if (MenuItemCompat.expandActionView(menuItem)) {
				MenuItemCompat.collapseActionView(menuItem);
			} else {
				if (MenuItemCompat.collapseActionView(menuItem)) {
					MenuItemCompat.expandActionView(menuItem);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// After starting the dashboard activity, the home case continues into the default
			// branch so the superclass handles the item too.
			DashBoardItems();
			// falls through to the default handling
		default:
			return super.onOptionsItemSelected(item);
		case R.id.action_refresh:
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
			menuItem = item;
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					searchView.setIconified(true);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Matching is case-insensitive substring search on the trimmed head or tail;
					// for example, typing "ab" keeps an entry whose head is "Lab Phone". An empty
					// query matches every entry.
					searchItems =new ArrayList<SpecialProfileListModel>();
					if (items != null && items.size() > 0) {
						Iterator<SpecialProfileListModel> it = items.iterator();
						while (it.hasNext()) {
							SpecialProfileListModel spModel = it.next();
							if (spModel.getHead().trim().toUpperCase().contains(newText.toUpperCase()) || spModel.getTail().trim().toUpperCase().contains(newText.toUpperCase())) {
								searchItems.add(spModel);
							}
						}
						if (adapter != null) {
							adapter.setSearchItems(searchItems);
						}
					}
					return true;
				}

			});
			return true;
		case R.id.search_view:
			return Dashboard_CommonThings.search_implementation(this, item, outer_layout, view);
		}
	}

	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(SpecialProfile.this);
		db.open();
		String dashboard_name = db.getDashboardItems();
		db.close();
		DashBoard_Select dashboardSelect = new DashBoard_Select();
		Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
		Intent intent = new Intent(getApplicationContext(), activityClass);
		startActivity(intent);
	}

	private void setViews(int id) {

		if (id != 0) {
			MySQLiteHelper db = new MySQLiteHelper(this);
			db.open();
			// Keeps the image value seen so far; the adapter receives the value held when the
			// first list entry is reached.
			String imageUrl="";
			Cursor c = db.getEntityContents(id);
			if (c.getCount() <= 0) {
				Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.context, "No items found");
				finish();
			}
			ArrayList<String> properties = EntityUtils.getProperties(c);
			ArrayList<String> values = EntityUtils.getValues(c);
			ArrayList<String> tails = EntityUtils.getTailValue(c);
			items = new ArrayList<SpecialProfileListModel>();
			for (int i = 0; i < properties.size(); i++) {
				String property = properties.get(i);
				if (property.equals("heading") || property.equals("names")) {
					name.setText(values.get(i));
				} else if (property.equals("image") || property.equals("images")) {
					imageUrl=values.get(i);
					
				} else if (property.equals("tail")) {
					tail.setText(values.get(i));
				} else {
					// Each entry carries a phone flag from isPhoneValid, which the adapter uses to
					// show the dial button.
					SpecialProfileListModel model = new SpecialProfileListModel(tails.get(i), values.get(i), values.get(i) != null && (isPhoneValid(values.get(i))));
					// The adapter is created lazily on the first list entry and set on the
					// ListView, so a profile with only heading, image and tail rows leaves the
					// list without an adapter.
					if (adapter == null) {
						adapter = new SpecialProfileAdapter(SpecialProfile.this, items,imageUrl);
						view.setAdapter(adapter);
					}
					items.add(model);
				}

			}

			c.close();
			db.close();
		} else {
			Toast.makeText(getBaseContext(), "Profile empty!!", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	boolean isNumber(String n) {
		boolean isNumber = false;

		try {
			// Any string Long.parseLong accepts counts, including a leading sign; empty text or a
			// value beyond the long range throws and yields false.
			Long.parseLong(n.trim());
			isNumber = true;
		} catch (NumberFormatException e) {

		}
		return isNumber;
	}

	public boolean isPhoneValid(String phone) {

		// Spaces and hyphens are removed before the numeric test, so "555-12 34" becomes "5551234"
		// and passes, while "(555) 1234" fails on the parentheses.
		phone = phone.replaceAll(" ", "");
		phone = phone.replaceAll("-", "");
		return isNumber(phone);
	}

	private void getViews() {
		name = (TextView) findViewById(R.id.name);
		head = (TextView) findViewById(R.id.head);
		img = (ImageView) findViewById(R.id.profilePic);
		tail = (TextView) findViewById(R.id.tail);
	}

	

}
