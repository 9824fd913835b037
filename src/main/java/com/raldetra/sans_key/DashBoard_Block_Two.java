/*
 * Shows the dashboard entries stored in the local SQLite database as a grid, over either a bundled
 * background or an image whose location is kept in shared preferences. onCreate reads every
 * dashboard row into Dash_Model objects and into three parallel lists. It then broadcasts to a
 * receiver whose action is the package name plus ".DISPLAY_MESSAGE", and attaches the grid adapter
 * once the background is settled. Grid taps, menu items and the back key are all handed to
 * Dashboard_CommonThings, which decides what happens next.
 */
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoard_Block_Two extends AppCompatActivity {
	RelativeLayout bdr1,bdr2, bdr3, bdr4,toouch1;
	ImageView postimage ;
    private View mTarget;
	ArrayList<HashMap<String, String>> dashboard_data;
	Intent i = null;
	RelativeLayout rel_main;
    /**
     * Column names read from the dashboard cursor; TAG_NAME and TAG_URL are also the keys of the
     * per-row map.
     */
    private static final String TAG_ID = "id";
    private static String TAG_NAME = "name";
    private static String TAG_URL="icon";
    private static final String TAG_TARGET="target";
    /**
     * actions, ids and text are filled in cursor order, the same order as dashboard_icons, so one
     * grid position indexes all three; any change to how one list is built must keep them aligned.
     */
    ArrayList<String> actions;
    ArrayList<String> ids;
    ArrayList<String>
            text;
    TextView t1,t2,t3,t4,b1,b2,b3,b4;
    ImageView im1,im2,im3,im4;
    HashMap<String, String> map;

	private ActionBar actionBar;
    Animation animBlink,background1,background2,background3,background4,animMove;
	RelativeLayout dashboard_layout, animLayout;

	String target_class;
	Entity target;

	DashBoard_Block_Adapter adapter;

    private YoYo.YoYoString rope;
	GridView listview;

	public enum Entity {
		MENU, LINK, GENERAL_PROFILE, SPECIAL_PROFILE, GALLERY, MAP, CONTACTS,MESSAGE
	}

	String appname;
	BitmapDrawable launcher = null;
    ProgressBar_DynamicHandling mProgressBarHandler;

	/**
	 * Holds one model per dashboard row; the adapter is built only when this list is non-empty.
	 */
	ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_block_2);

		dashboard_layout = (RelativeLayout) findViewById(R.id.layout);
		listview = (GridView) findViewById(R.id.listview);

		rel_main = (RelativeLayout) findViewById(R.id.layout);
  		// The progress overlay is shown before the database read and hidden on each path that
  		// attaches the adapter.
  		mProgressBarHandler = new ProgressBar_DynamicHandling(this, rel_main);
        mProgressBarHandler.show();

		launcher = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));

		actionBar = getSupportActionBar();
        appname= getString(R.string.app_name);
		Dashboard_CommonThings.setActionBar(this,actionBar,appname);

		MySQLiteHelper db=new MySQLiteHelper(this);
		db.open();
		Cursor c=db.getDashboard();
		// moveToFirst returns false on an empty result, so an empty table takes the else branch
		// just as a null cursor does.
		if (c != null && c.moveToFirst())
		{
			actions = new ArrayList<String>();
			ids = new ArrayList<String>();
            text = new ArrayList<String>();

			int count;
			count = c.getCount();

			// Starting from the first row, the loop runs getCount times and advances with
			// moveToNext at the end of each pass, so each row is visited once.
			for ( int i = 0;i< count;i++)
			{
				actions.add(c.getString(c.getColumnIndex(TAG_TARGET)));
				ids.add(c.getString(c.getColumnIndex("_id")));
                text.add(c.getString(c.getColumnIndex(TAG_NAME)));


                map=new HashMap<String, String>();
				map.put(TAG_NAME, c.getString(c.getColumnIndex(TAG_NAME)));
				map.put(TAG_URL, c.getString(c.getColumnIndex(TAG_URL)));

                dashboard_icons.add(new Dash_Model(c.getString(c.getColumnIndex("_id")),c.getString(c.getColumnIndex("name")),c.getString(c.getColumnIndex("target")),
                        c.getString(c.getColumnIndex("icon")),c.getString(c.getColumnIndex("sort_order")),c.getString(c.getColumnIndex("button_bg_image")),
                        c.getString(c.getColumnIndex("text_color"))));

                Log.d("BACKGROUND","BACKGROUND "+c.getString(c.getColumnIndex("icon")));
                c.moveToNext();
			}
            // On success the broadcast carries finishFlash=true; on an empty result it carries the
            // no_items_msg text instead, and the activity finishes.
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("finishFlash", true);
            sendBroadcast(intent);
		}
		else
		{
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("message", getResources().getString(R.string.no_items_msg ));
            sendBroadcast(intent);
            finish();
		}

		c.close();
		db.close();


        final ImageView background = (ImageView) findViewById(R.id.background);

        SharedPreferences prefs = this.getSharedPreferences(
                "background", this.MODE_PRIVATE);
        // The default value "background" marks that no custom background is stored. When the key
        // is absent, or holds that same word, the bundled bgimage is used.
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND","BACKGROUND "+restoredText);

        if(restoredText.equals("background"))
        {
            // A bundled image needs no loading, so the progress bar is hidden and the grid is
            // filled at once.
            background.setBackgroundResource(R.drawable.bgimage);
            mProgressBarHandler.gone();

            if(!dashboard_icons.isEmpty()) {
                adapter = new DashBoard_Block_Adapter(DashBoard_Block_Two.this, R.layout.dashboard_block_two, dashboard_icons);
                listview.setAdapter(adapter);
            }
        }
        else
        {
            mProgressBarHandler.show();

            // In this branch the grid is filled when the background image is ready, or when it
            // fails to load: both callbacks hide the progress bar and attach the adapter.
            Glide.with(this).load(restoredText).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                    mProgressBarHandler.gone();
                    if(!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_Block_Adapter(DashBoard_Block_Two.this, R.layout.dashboard_block_two, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    // Returning false from either callback lets Glide go on with its normal
                    // handling, setting the loaded drawable, or its error drawable, on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    mProgressBarHandler.gone();

                    if(!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_Block_Adapter(DashBoard_Block_Two.this, R.layout.dashboard_block_two, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    return false;
                }
            }).into(background);

            // Started alongside the Glide load and given the same stored string, so the two run
            // independently of each other.
            BlurredAsynctask blurTask = new BlurredAsynctask(DashBoard_Block_Two.this, 25);
            blurTask.execute(restoredText);
        }

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position maps to the same index in actions, ids and text, because all three were
				// built in cursor order.
				target_class = actions.get(position);
				String selected_id = ids.get(position);

                Dashboard_CommonThings dbf=new Dashboard_CommonThings();
		   		// Passes the application context rather than the activity, together with the row's
		   		// target, id and name.
		   		dbf.Menu_Content_Handling(target_class,selected_id,getApplicationContext(),text.get(position));
			}
		});
	}

	/**
	 * Uses Display.getSize from API 13 on and the deprecated getWidth and getHeight before it; a
	 * 1080 by 1920 screen gives "h:1920w:1080".
	 */
	private String getWidhtXHeight() {
		int width, height;
		WindowManager w = getWindowManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			w.getDefaultDisplay().getSize(size);
			width = size.x;
			height = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			width = d.getWidth();
			height = d.getHeight();
		}
		return "h:" + height + "w:" + width;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates activity_main_actions; the value returned by super decides whether the menu is
		// shown.
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	//Hands the selected option menu item to the shared click handler
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("","Inside the menu selected");
		System.out.println("Inside the menu selected");

		Dashboard_CommonThings option_selected = new Dashboard_CommonThings();
		return option_selected.Handle_Clicks(item, this, rel_main,listview);
	}

	public void onAnimationEnd(Animation animation) {
	}

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    /**
     * Returns a new ARGB_8888 bitmap of the input's size with its corners rounded at a 5 pixel
     * radius; the drawing goes onto the new bitmap, not the input.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);


        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 5;


        paint.setAntiAlias(true);
        // Clearing to fully transparent means anything outside the rounded shape stays transparent
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only the alpha of this paint colour matters: it is fully opaque, and the next step
        // replaces its RGB with source pixels.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);


        // SRC_IN keeps source pixels only where the destination is already opaque, so the bitmap
        // shows inside the rounded rectangle. For a 100 by 100 input, only the pixels outside the
        // four 5 pixel corner arcs are dropped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);


        return output;
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen here; the
        // response to back comes wholly from backpressed_Actions.
        Dashboard_CommonThings dash=new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }
}
