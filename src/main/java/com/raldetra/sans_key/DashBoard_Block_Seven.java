/*
 * Shows the rows of the local SQLite dashboard table as a GridView, using the dashboard_block
 * screen layout and dashboard_block_seven for each cell through DashBoard_Block_Adapter. onCreate
 * copies each row into the actions, ids and text lists and into a Dash_Model list. It then picks
 * the bundled bgimage or a Glide-loaded image named in the "background" preferences. The adapter
 * is attached only after that choice resolves. Item taps, menu selections and the back key go to
 * Dashboard_CommonThings, and the tap handler uses the grid position as an index into the parallel
 * lists.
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

public class DashBoard_Block_Seven extends AppCompatActivity {

    ArrayList<HashMap<String, String>> dashboard_data;
    RelativeLayout rel_main;
    private YoYo.YoYoString rope;
    private static final String TAG_ID = "id";
    private static final String TAG_TARGET = "target";
    private static String TAG_NAME = "name";
    /**
     * Map keys for each row: TAG_NAME for the name column, TAG_URL for the icon column.
     */
    private static String TAG_URL = "icon";

    private ActionBar actionBar;
    String appname;
    public enum Entity {
        MENU, LINK, GENERAL_PROFILE, SPECIAL_PROFILE, GALLERY, MAP, CONTACTS, MESSAGE
    }

    RelativeLayout dashboard_layout, toouch1;
    ImageView im1,im2,im3,im4;
    GridView listview;
    Animation background1,background2,background3,background4;
    TextView b1, b2, b3, b4,t1,t2,t3,t4;
    Animation animMove;
    Animation animBlink;
    RelativeLayout bdr1,bdr2,bdr3,bdr4;
    RelativeLayout animLayout;
    HashMap<String, String> map;
    BitmapDrawable launcher = null;
    /**
     * Holds one Dash_Model per row in cursor order; if it stays empty, no adapter is ever attached
     * to the grid.
     */
    ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
    Intent i = null;
    String target_class;
    /**
     * actions, text and ids grow together in one loop, so the same index always names the same
     * row; all three stay null when there are no rows.
     */
    ArrayList<String> actions,text;
    DashBoard_Block_Adapter adapter;
    ArrayList<String> ids;
    ImageView postimage;
    Entity target;
    private View mTarget;
    ProgressBar_DynamicHandling mProgressBarHandler;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.dashboard_block);

        dashboard_layout=(RelativeLayout)findViewById(R.id.layout);
        listview=(GridView)findViewById(R.id.listview);
        rel_main = (RelativeLayout) findViewById(R.id.layout);
        // Shown before the database read and hidden only once the grid adapter is set, either
        // right away or after Glide delivers the custom background or fails to.
        mProgressBarHandler = new ProgressBar_DynamicHandling(this, rel_main);
        mProgressBarHandler.show();
        launcher = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        actionBar = getSupportActionBar();
        appname = getString(R.string.app_name);
        Dashboard_CommonThings.setActionBar(this, actionBar, appname);


        // Fetching the stored data from the SQLite Table
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        Cursor cursor = db.getDashboard();
        // moveToFirst returns false for an empty result, which takes the no-items branch.
        if (cursor != null && cursor.moveToFirst()) {
            actions = new ArrayList<String>();
            ids = new ArrayList<String>();
            text = new ArrayList<String>();
            int count = cursor.getCount();
            // The loop runs getCount times, moving one row forward at the end of each pass, so
            // every row is read once.
            for (int j = 0; j < count; j++) {
                actions.add(cursor.getString(cursor.getColumnIndex("target")));
                ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                text.add(cursor.getString(cursor.getColumnIndex("name")));
                // Replaced on every pass, so only the final row's name and icon survive in map
                // after the loop.
                map = new HashMap<String, String>();
                map.put(TAG_NAME, cursor.getString(cursor.getColumnIndex("name")));
                map.put(TAG_URL, cursor.getString(cursor.getColumnIndex("icon")));
                // Arguments are the row's _id, name, target, icon, sort_order, button_bg_image and
                // text_color, in that order.
                dashboard_icons.add(new Dash_Model(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("target")), cursor.getString(cursor.getColumnIndex("icon")),
                            cursor.getString(cursor.getColumnIndex("sort_order")), cursor.getString(cursor.getColumnIndex("button_bg_image")),
                            cursor.getString(cursor.getColumnIndex("text_color"))));
                Log.d("BACKGROUND", "BACKGROUND " + cursor.getString(cursor.getColumnIndex("icon")));
                cursor.moveToNext();
            }
            // below flash message is send to dashboard to distroy from display
            Intent alert = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            alert.putExtra("finishFlash", true);
            sendBroadcast(alert);
        } else {
            // no items: broadcast a message and close this screen
            Intent alert = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            alert.putExtra("message", getResources().getString(R.string.no_items_msg));
            sendBroadcast(alert);
            // finish does not stop this method; execution continues to the background and listener
            // setup below.
            finish();

        }

        // The lists now hold copies of every needed value, so the cursor and helper are closed
        // before any view reads the data.
        cursor.close();
        db.close();


        final ImageView background = (ImageView) findViewById(R.id.background);

        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        // A missing preference yields "background", meaning no custom image; any other stored
        // string is handed to Glide as the load source.
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND", "BACKGROUND " + restoredText);
        if (restoredText.equals("background")) {
            background.setBackgroundResource(R.drawable.bgimage);
            mProgressBarHandler.gone();
            // With, say, five rows the grid gets five cells; with zero rows no adapter is set.
            if (!dashboard_icons.isEmpty()) {
                adapter = new DashBoard_Block_Adapter(this, R.layout.dashboard_block_seven, dashboard_icons);
                listview.setAdapter(adapter);

            }
        } else


        {
            // Shows the progress bar again until Glide reports back; either callback then hides it
            // and attaches the adapter.
            mProgressBarHandler.show();
            Glide.with(this).load(restoredText)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty()) {
                                // The outer activity is named explicitly since this inside the
                                // listener is the RequestListener itself.
                                adapter = new DashBoard_Block_Adapter(DashBoard_Block_Seven.this, R.layout.dashboard_block_seven, dashboard_icons);
                                listview.setAdapter(adapter);
                            }
                            // false lets Glide apply its normal failure handling to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty()) {
                                adapter = new DashBoard_Block_Adapter(DashBoard_Block_Seven.this, R.layout.dashboard_block_seven, dashboard_icons);
                                listview.setAdapter(adapter);

                            }
                            // false lets Glide place the drawable into background itself.
                            return false;
                        }
                    }).

                    into(background);

            // blur the custom background image
            BlurredAsynctask blurTask = new BlurredAsynctask(this, 25);
            // Receives the same saved image source that Glide is loading.
            blurTask.execute(restoredText);

        }


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position picks the matching entry from actions, ids and text built in
                // onCreate.
                target_class = actions.get(position);

                String selected_id = ids.get(position);
                Dashboard_CommonThings dbf = new Dashboard_CommonThings();

                dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), text.get(position));

            }

        });


    }


    /**
     * Returns height then width, e.g. "h:800w:480" for a 480 by 800 screen; API 13 and later use
     * getSize, earlier levels use getWidth and getHeight.
     */
    private String getWidhtXHeight() {
        Point size = new Point();
        WindowManager w = getWindowManager();
        int measuredWidth = 0;
        int measuredHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            measuredWidth = size.x;
            measuredHeight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            measuredWidth = d.getWidth();
            measuredHeight = d.getHeight();
        }
        return "h:" + measuredHeight + "w:" + measuredWidth;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);


        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d("","Inside the menu selected");
        System.out.println("Inside the menu selected");
        Dashboard_CommonThings option_selected=new Dashboard_CommonThings();
        // The boolean from Handle_Clicks is passed straight back to the framework as whether the
        // item was handled.
        return option_selected.Handle_Clicks(item,DashBoard_Block_Seven.this,rel_main,listview);

    }
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Draws a same-size ARGB_8888 copy whose corners are rounded with a 5 pixel radius, leaving
     * the source bitmap unchanged.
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
        // A transparent fill ensures pixels outside the rounded shape end up transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // With SRC_IN the bitmap shows only where the grey rounded shape has alpha, so the shape
        // acts as a mask and its grey never appears.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    @Override
    public void onBackPressed() {

        // Without a call to super.onBackPressed the activity is not closed by default;
        // backpressed_Actions handles the back key instead.
        Dashboard_CommonThings dash = new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }

}
