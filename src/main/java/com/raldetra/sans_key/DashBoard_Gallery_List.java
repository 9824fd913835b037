package com.raldetra.sans_key;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dashboard screen that lists the dashboard entries from the local database as gallery rows, over
 * a background that is either the bundled image or one loaded by Glide from a stored location.
 */
public class DashBoard_Gallery_List extends AppCompatActivity {
	public enum Entity {
		MENU, LINK, GENERAL_PROFILE, SPECIAL_PROFILE, GALLERY, MAP, CONTACTS, MESSAGE;

	}

	private static final String TAG_TARGET = "target";
	private static final String TAG_ID = "id";

	Intent i = null;
	Entity target;
	String target_class;
	Animation animBlink, animMove;
	ArrayList<String> actions;
	ArrayList<String> ids;
	ArrayList<String> text;
	ArrayList<HashMap<String, String>> dashboard_data;
	HashMap<String, String> map;

	ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
	ProgressBar_DynamicHandling mProgressBarHandler;
	private YoYo.YoYoString rope;

	private View mTarget;
	BitmapDrawable launcher = null;

	Animation background1, background2, background3, background4;
	ImageView postimage;

	ListView listview;

	private static String TAG_NAME = "name";
	private static String TAG_URL = "icon";

	ImageView im1, im2, im3, im4;

	RelativeLayout toouch1, bdr1, bdr2, bdr3, bdr4, dashboard_layout,
			animLayout, rel_main;
	TextView t1, b1, t2, b2, t3, b3, t4, b4;

	DashBoard_ListAdapter adapter;

	// Action bar starts here
	private ActionBar actionBar;

	// Action bar ends here

	String appname;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dashboard_gallery_list);

		listview = (ListView) findViewById(R.id.listview);

		rel_main = (RelativeLayout) findViewById(R.id.layout);

		mProgressBarHandler = new ProgressBar_DynamicHandling(this, rel_main);
		mProgressBarHandler.show();

		// Action bar starts here
		actionBar = getSupportActionBar();
		appname = getString(R.string.app_name);
		Dashboard_CommonThings.setActionBar(this, actionBar, appname);

		// Action bar ends here
		launcher = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.ic_launcher));

		// Int the database helper and get the data from the dashboard section
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getDashboard();
		if (c != null && c.moveToFirst()) {
			actions = new ArrayList<String>();
			ids = new ArrayList<String>();
			text = new ArrayList<String>();
			int count = c.getCount();

			// The cursor is already on the first row. Each pass reads the current row and then
			// advances, so the three parallel lists and dashboard_icons stay aligned, one entry
			// per row.
			for (int i = 0; i < count; i++) {
				actions.add(c.getString(c.getColumnIndex(TAG_TARGET)));
				ids.add(c.getString(c.getColumnIndex("_id")));
				text.add(c.getString(c.getColumnIndex(TAG_NAME)));

				// Store the value in map for displaying the icon data and
				// target class.

				map = new HashMap<String, String>();
				map.put(TAG_NAME, c.getString(c.getColumnIndex(TAG_NAME)));
				map.put(TAG_URL, c.getString(c.getColumnIndex(TAG_URL)));

				dashboard_icons.add(new Dash_Model(c.getString(c
						.getColumnIndex("_id")), (c.getString(c
						.getColumnIndex("name"))), (c.getString(c
						.getColumnIndex("target"))), (c
						.getString(c.getColumnIndex("icon"))), (c
						.getString(c.getColumnIndex("sort_order"))),
						(c.getString(c.getColumnIndex("button_bg_image"))),
						(c.getString(c
								.getColumnIndex("text_color")))));

				Log.d("BACKGROUND",
						"BACKGROUND "
								+ c.getString(c.getColumnIndex("icon")));

				c.moveToNext();
			}

			// Will call the finish broadcast to the receiver inorder
			// finish the progress bar
			Intent intent = new Intent(getApplicationContext().getPackageName()
					+ ".DISPLAY_MESSAGE");
			intent.putExtra("finishFlash", true);
			sendBroadcast(intent);

		} else {

			// With no rows, actions, ids and text stay null. finish() does not stop onCreate: the
			// rest still runs, but with no icons no adapter is set, so the click handler is never
			// reached.
			Intent intent = new Intent(getApplicationContext().getPackageName()
					+ ".DISPLAY_MESSAGE");
			intent.putExtra("message", getResources().getString(
					R.string.no_items_msg));

			// Sends the broadcast

			sendBroadcast(intent);
			finish();
		}

		c.close();
		db.close();

		ImageView background = (ImageView) findViewById(R.id.background);

		// To get the background image starts here
		SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
		// "background" serves as both the default and a marker. An unset preference or that
		// literal value picks the bundled drawable; anything else is loaded by Glide as the image
		// source.
		String restoredText = prefs.getString("background", "background");
		Log.d("BACKGROUND", "BACKGROUND " + restoredText);

		if (restoredText.equals("background")) {

			background.setBackgroundResource(R.drawable.bgimage);
			mProgressBarHandler.gone();

			// An adapter is attached only when at least one entry was read.
			if (!dashboard_icons.isEmpty()) {
				adapter = new DashBoard_ListAdapter(this,
						R.layout.dashboard_gallery_first, dashboard_icons);
				listview.setAdapter(adapter);
			}

		} else {

			// Show progress bar before starting the backend activity starts here
			mProgressBarHandler.show();

			Glide.with(this).load(restoredText)
					.listener(new RequestListener<String, GlideDrawable>() {
						// Returning false from either callback lets Glide still put the result
						// into the ImageView.
						@Override
						public boolean onException(Exception e, String model,
								Target<GlideDrawable> target,
								boolean isFirstResource) {

							mProgressBarHandler.gone();
							if (!dashboard_icons.isEmpty()) {
								adapter = new DashBoard_ListAdapter(
										DashBoard_Gallery_List.this,
										R.layout.dashboard_gallery_first,
										dashboard_icons);
								listview.setAdapter(adapter);
							}

							// return true to indicate you've handled the this
							// by yourself

							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								String model,
								Target<GlideDrawable> target,
								boolean isFromMemoryCache,
								boolean isFirstResource) {
							// The list gets its adapter only after the image is ready, so rows
							// appear together with it. If loading fails, onException sets it.
							mProgressBarHandler.gone();
							// Create the adapter

							if (!dashboard_icons.isEmpty()) {
								adapter = new DashBoard_ListAdapter(
										DashBoard_Gallery_List.this,
										R.layout.dashboard_gallery_first,
										dashboard_icons);
								listview.setAdapter(adapter);
							}

							// return true to indicate that you've handled this yourself
							return false;
						}
					}).into(background);

			// Blur the background image
			BlurredAsynctask blurTask = new BlurredAsynctask(
					this,
					25);
			// Executes the blurred task
			blurTask.execute(restoredText);
		}

		// Listview click starts here.

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position is used as an index into actions, ids and text. This holds only while the
			// adapter shows dashboard_icons in cursor order, one row per entry.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Get the target class value on the position clicked

				target_class = actions.get(position);

				// Get the id of the item clicked
				String selected_id = ids.get(position);

				Dashboard_CommonThings dbf = new Dashboard_CommonThings();

				dbf.Menu_Content_Handling(target_class, selected_id,
						getApplicationContext(), text.get(position));

			}

		});

	}

	// To get Width and Height in activity itself

	private String getWidhtXHeight() {

		Point size = new Point();

		WindowManager w = getWindowManager();

		int measuredWidth, measuredHeight;
		// getSize is available from API 13 onward; older releases use getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);

			measuredWidth = size.x;
			measuredHeight = size.y;
		} else {

			Display d = w.getDefaultDisplay();
			measuredWidth = d.getWidth();
			measuredHeight = d.getHeight();

		}

		// The parts are joined without a separator, so 1080 by 1920 becomes "h:1920w:1080".
		return "h:" + measuredHeight + "w:" + measuredWidth;

	}

	// Action bar starts here

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu

		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Handles the action bar clicks starts here

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("", "Inside the menu selected");
		System.out.println("Inside the menu selected");

		Dashboard_CommonThings option_selected = new Dashboard_CommonThings();

		return option_selected
				.Handle_Clicks(item, this, rel_main, listview);
	}

	// Actionbar click ends here

	public void onAnimationEnd(Animation animation) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Round cornered starts here

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Produces a new ARGB_8888 bitmap of the input's size; the input is left unchanged.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 5;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN draws the source only where the rounded mask has alpha, leaving the area outside
		// the 5 px corners transparent. The mask's RGB value has no effect.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * super.onBackPressed is skipped, so Back does not finish this activity by itself;
	 * backpressed_Actions decides what happens.
	 */
	@Override
	public void onBackPressed() {
		// Call the back pressed actions method
		Dashboard_CommonThings dash = new Dashboard_CommonThings();
		// Call the common functionality of the back pressed method
		dash.backpressed_Actions(getApplicationContext());
	}

}
