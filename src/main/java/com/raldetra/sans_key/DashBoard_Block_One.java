/*
 * Reads the dashboard table from the local SQLite database into parallel lists and Dash_Model
 * objects, then shows them in a GridView through DashBoard_Block_Adapter, built with the
 * dashboard_block_one item layout. The background is the bundled bgimage drawable or an image
 * source saved in the "background" shared preferences and loaded with Glide. The grid adapter is
 * set only once that choice resolves, so the grid appears together with the background. Taps,
 * options-menu choices and the back key are handed to Dashboard_CommonThings, and the tap handler
 * relies on grid positions matching list indexes.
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

public class DashBoard_Block_One extends AppCompatActivity {

    ArrayList<HashMap<String, String>> dashboard_data;
    RelativeLayout rel_main;
    private YoYo.YoYoString rope;
    private static final String TAG_ID = "id";
    private static final String TAG_TARGET = "target";
    /**
     * Keys for the per-row map built in onCreate: TAG_NAME stores the name column and TAG_URL the
     * icon column.
     */
    private static String TAG_NAME = "name";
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
     * One Dash_Model per dashboard row, in cursor order; it feeds the adapter, and when it is
     * empty no adapter is set, so the grid stays empty.
     */
    ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
    Intent i = null;
    String target_class;
    /**
     * Filled in the same loop as ids, so index n in actions, text and ids, and grid position n,
     * all describe the same row; they remain null when the cursor has no rows.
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



        setContentView(R.layout.dashboard_block_1);

        dashboard_layout=(RelativeLayout)findViewById(R.id.layout);
        listview=(GridView)findViewById(R.id.listview);
        rel_main = (RelativeLayout) findViewById(R.id.layout);
        // The progress bar is shown before the database read and stays until the grid adapter is
        // set, either right away or once Glide delivers the custom background or fails to.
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
        // A false result from moveToFirst means the table has no rows and sends control to the
        // else branch.
        if (cursor != null && cursor.moveToFirst()) {
            actions = new ArrayList<String>();
            ids = new ArrayList<String>();
            text = new ArrayList<String>();
            int count = cursor.getCount();
            // count is read once, so the loop visits each row exactly once, stepping with
            // moveToNext at the end of each pass.
            for (int j = 0; j < count; j++) {
                actions.add(cursor.getString(cursor.getColumnIndex("target")));
                ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                text.add(cursor.getString(cursor.getColumnIndex("name")));
                // A new map is made for each row and kept in the field, so after the loop map
                // holds only the last row's name and icon.
                map = new HashMap<String, String>();
                map.put(TAG_NAME, cursor.getString(cursor.getColumnIndex("name")));
                map.put(TAG_URL, cursor.getString(cursor.getColumnIndex("icon")));
                // Dash_Model takes id, name, target, icon, sort_order, button_bg_image and
                // text_color in that order, each read as a string.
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
            // finish only schedules the close; the rest of onCreate still runs, so the background
            // and click listener are set up on an empty list.
            finish();

        }

        // Every value has been copied out as a string by now, so the cursor and database can be
        // closed before the views use the data.
        cursor.close();
        db.close();


        final ImageView background = (ImageView) findViewById(R.id.background);

        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        // The default is the literal "background"; getting it back means no custom image is
        // stored, while any other value is passed to Glide as the image source.
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND", "BACKGROUND " + restoredText);
        if (restoredText.equals("background")) {
            background.setBackgroundResource(R.drawable.bgimage);
            mProgressBarHandler.gone();
            // The adapter is created only when rows exist; with three rows the grid shows three
            // cells, and with none it keeps no adapter.
            if (!dashboard_icons.isEmpty()) {
                adapter = new DashBoard_Block_Adapter(this, R.layout.dashboard_block_one, dashboard_icons);
                listview.setAdapter(adapter);

            }
        } else


        {
            // Shows the progress bar for the image load; whichever Glide callback fires hides it
            // and sets the adapter.
            mProgressBarHandler.show();
            Glide.with(this).load(restoredText)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty()) {
                                // DashBoard_Block_One.this is needed because plain this here
                                // refers to the anonymous RequestListener.
                                adapter = new DashBoard_Block_Adapter(DashBoard_Block_One.this, R.layout.dashboard_block_one, dashboard_icons);
                                listview.setAdapter(adapter);
                            }
                            // Returning false leaves Glide to carry on with its default handling
                            // of the failed request.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty()) {
                                adapter = new DashBoard_Block_Adapter(DashBoard_Block_One.this, R.layout.dashboard_block_one, dashboard_icons);
                                listview.setAdapter(adapter);

                            }
                            // Returning false lets Glide set the loaded drawable into background
                            // as usual.
                            return false;
                        }
                    }).

                    into(background);

            // blur the custom background image
            BlurredAsynctask blurTask = new BlurredAsynctask(this, 25);
            blurTask.execute(restoredText);

        }


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the parallel lists filled in onCreate, so the tap resolves to
                // that row's target, id and name.
                target_class = actions.get(position);

                String selected_id = ids.get(position);
                Dashboard_CommonThings dbf = new Dashboard_CommonThings();

                dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), text.get(position));

            }

        });


    }


    /**
     * Builds a size string such as "h:1920w:1080" for a 1080 by 1920 display; from API 13 on it
     * reads Display.getSize, below that the older getWidth and getHeight.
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
        // Handle_Clicks decides whether the item was consumed; its result is returned as this
        // method's own.
        return option_selected.Handle_Clicks(item,DashBoard_Block_One.this,rel_main,listview);

    }
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded to a 5 pixel radius;
     * the input bitmap is only read.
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
        // Clearing to fully transparent keeps the cut-off corners transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the grey acts
        // only as a mask and none of its colour reaches the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the activity does not finish by default;
        // backpressed_Actions decides what back does.
        Dashboard_CommonThings dash = new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }

}
