/*
 * Shows a dashboard as a list. On creation it copies every dashboard row from the local SQLite
 * helper into three parallel lists and a list of Dash_Model entries. It then picks a background
 * from the "background" shared preference. With the default value it uses the bundled image and
 * attaches the list adapter at once. Otherwise Glide loads the stored value, and the adapter is
 * attached in Glide's callbacks. Item clicks, options-menu picks and the back key are handed to
 * Dashboard_CommonThings, and clicks are looked up by position in the lists filled from the
 * cursor.
 */
package com.raldetra.sans_key;

import android.annotation.TargetApi;
import android.content.Context;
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

public class DashBoard_Right_Second extends AppCompatActivity {
    String target_class;
    /**
     * Filled in one loop, one cursor row per pass, so index n of actions, ids and text always
     * describes the same row and the same list position; they stay null when no row is read.
     */
    ArrayList<String> actions;
    ArrayList<String> ids;
    ArrayList<String> text;
    ListView listview;
    Animation animMove;
    RelativeLayout dashboard_layout, rel_main;
    ProgressBar_DynamicHandling mProgressBarHandler;
    BitmapDrawable launcher = null;
    /**
     * Backs the adapter and starts empty, so the isEmpty checks below hold even when no rows were
     * read.
     */
    ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
    HashMap<String, String> map;
    private static final String TAG_ID = "id";
    private static String TAG_NAME = "name";
    private static String TAG_URL = "icon";
    DashBoard_ListAdapter adapter;
    private static final String TAG_TARGET = "target";
    Intent i = null;
    public enum Entity {
        MENU, LINK, GENERAL_PROFILE, SPECIAL_PROFILE, GALLERY, MAP, CONTACTS, MESSAGE;
    }
    Animation animBlink;
    RelativeLayout animLayout, toouch1;
    ImageView im1, im2, im3, im4;
    TextView t1, t2, t3, t4;
    TextView b1, b2, b3, b4;
    Animation background1, background2, background3, background4;
    RelativeLayout bdr1, bdr2, bdr3, bdr4;
    String appname;
    private ActionBar actionBar;
    ImageView postimage;
    private YoYo.YoYoString rope;
    ArrayList<HashMap<String, String>> dashboard_data;
    private View mTarget;
    Entity target;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main_list);

        dashboard_layout = (RelativeLayout) findViewById(R.id.layout);
        listview = (ListView) findViewById(R.id.listview);
        // Looks up the same view id as dashboard_layout; this reference is the one handed to the
        // progress handler and the menu handler.
        rel_main = (RelativeLayout) findViewById(R.id.layout);
        mProgressBarHandler = new ProgressBar_DynamicHandling(this, rel_main);
        // The indicator goes up before the database read, and each branch of the background choice
        // later hides it.
        mProgressBarHandler.show();
        launcher = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

        actionBar = getSupportActionBar();
        appname = getString(R.string.app_name);
        // Actionbar setup
        Dashboard_CommonThings.setActionBar(this, actionBar,appname);

        // The helper is opened before getDashboard and closed once the rows are copied out, so
        // nothing after that depends on the cursor.
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        Cursor c;
        c = db.getDashboard();
        // moveToFirst returns false for an empty result, so zero rows take the else branch just as
        // a null cursor does.
        if (c != null && c.moveToFirst()) {
            actions = new ArrayList<String>();
            ids = new ArrayList<String>();
            text = new ArrayList<String>();
            // Reads exactly getCount rows and advances with moveToNext at the end of each pass;
            // e.g. 3 rows give three entries in each list and three Dash_Model objects, in cursor
            // order.
            int count = c.getCount();
            for (int i = 0; i < count; i++) {
                actions.add(c.getString(c.getColumnIndex("target")));
                ids.add(c.getString(c.getColumnIndex("_id")));
                text.add(c.getString(c.getColumnIndex("name")));
                map = new HashMap<String, String>();
                map.put(TAG_NAME, c.getString(c.getColumnIndex("name")));
                map.put(TAG_URL, c.getString(c.getColumnIndex("icon")));
                // Values go in constructor order: _id, name (kept as the model's text), target,
                // icon, sort_order, button_bg_image, text_color.
                dashboard_icons.add(new Dash_Model(c.getString(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("target")),
                        c.getString(c.getColumnIndex("icon")),
                        c.getString(c.getColumnIndex("sort_order")),
                        c.getString(c.getColumnIndex("button_bg_image")),
                        c.getString(c.getColumnIndex("text_color"))
                ));
                Log.d("BACKGROUND","BACKGROUND "+c.getString(c.getColumnIndex("icon")));
                c.moveToNext();
            }
            // On success the broadcast carries finishFlash=true; its action is the app's package
            // name plus ".DISPLAY_MESSAGE", so a receiver must register that composed name.
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("finishFlash", true);
            sendBroadcast(intent);
        } else {
            // With no rows, the no-items message goes out on the same action instead, and finish()
            // asks the system to close this activity; the rest of onCreate still runs.
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("message",getResources().getString(R.string.no_items_msg));
            sendBroadcast(intent);
            finish();
        }
        c.close();
        db.close();
        ImageView background = (ImageView) findViewById(R.id.background);
        // The preference file, the key and the default value are all "background", so a key that
        // was never saved selects the bundled image below.
        SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND", "BACKGROUND " + restoredText);
        if(restoredText.equals("background")) {
            background.setBackgroundResource(R.drawable.bgimage);
            mProgressBarHandler.gone();
            // The adapter is set only when rows exist; with none the list has no adapter.
            if (!dashboard_icons.isEmpty()) {
                adapter = new DashBoard_ListAdapter(this, R.layout.dashboard_right_second, dashboard_icons);
                listview.setAdapter(adapter);
            }
        }
        else{
            // The progress indicator stays up until Glide reports the image ready or failed. The
            // adapter is attached only then, so entries appear after the background.
            mProgressBarHandler.show();
            // Here the image becomes the ImageView's content through into(), while the default
            // branch sets the view's background resource instead.
            Glide.with(this).load(restoredText)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // A failed load still hides the indicator and attaches the adapter, so
                            // the list appears even when the stored image cannot be shown.
                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty()) {
                                adapter = new DashBoard_ListAdapter(DashBoard_Right_Second.this, R.layout.dashboard_right_second, dashboard_icons);
                                listview.setAdapter(adapter);
                            }
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty()) {
                                adapter = new DashBoard_ListAdapter(DashBoard_Right_Second.this, R.layout.dashboard_right_second, dashboard_icons);
                                listview.setAdapter(adapter);
                            }
                            // Returning false lets Glide go on to put the loaded drawable into the
                            // background view.
                            return false;
                        }
                    })
                    .into(background);
            // Started only in this branch, so the bundled default background never goes through
            // this task; it receives the same stored preference value.
            BlurredAsynctask blurTask = new BlurredAsynctask(this, 25);
            blurTask.execute(restoredText);

        }
        // Set outside both branches, so clicks work whether the adapter is attached now or later
        // in a Glide callback.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes the parallel lists directly, which holds because
                // dashboard_icons was built in the same row order; e.g. tapping the second entry
                // (position 1) uses actions[1], ids[1] and text[1].
                target_class = actions.get(position);
                String selected_id = ids.get(position);
                Dashboard_CommonThings dbf = new Dashboard_CommonThings();
                // A new Dashboard_CommonThings is made per click and receives the application
                // context rather than this activity.
                dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), DashBoard_Right_Second.this.text.get(position));
            }
        });
    }

    // get device width*height, using getSize() on api >= 13
    private String getWidhtXHeight() {
        Point size = new Point();
        int measuredWidth;
        int measuredHeight;
        WindowManager w = getWindowManager();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            measuredWidth = size.x;
            measuredHeight = size.y;

        } else {
            Display d = w.getDefaultDisplay();
            measuredWidth = d.getWidth();
            measuredHeight = d.getHeight();
        }
        // Height comes first, with no separator between the parts; e.g. a 1080 by 1920 screen
        // gives "h:1920w:1080".
        return "h:" + measuredHeight + "w:" + measuredWidth;
    }

    /**
     * Inflates activity_main_actions and returns the superclass result, which decides whether the
     * menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Options menu selection logic
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("", "Inside the menu selected");
        System.out.println("Inside the menu selected");
        Dashboard_CommonThings option_selected = new Dashboard_CommonThings();
        // The value Handle_Clicks returns is the consumed flag for this selection; it is also
        // given the root layout and the list view.
        return option_selected.Handle_Clicks(item, this, rel_main, listview);
    }


    /**
     * Has no body, so calling it has no effect.
     */
    public void onAnimationEnd(Animation animation) {

    }

    protected void onPause() {
        super.onPause();
    }


	/*
     * fun: changing bitmap to round cornered ones
	 */


    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        // The output has the source's size and uses ARGB_8888, which has an alpha channel, so
        // pixels outside the rounded mask stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 5;
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, the base the SRC_IN step composites against.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws a rounded rectangle with a 5-pixel radius as a mask; the paint colour only has to
        // be opaque, because SRC_IN keeps source pixels where the destination has alpha.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN the bitmap drawn next survives only inside the rounded shape; e.g. a 100 by
        // 100 source keeps every pixel except those outside each 5-pixel corner arc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Does not call super, so the default back behaviour does not run here; all back handling goes
     * to backpressed_Actions with the application context.
     */
    public void onBackPressed() {
        Dashboard_CommonThings dash = new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }
}
