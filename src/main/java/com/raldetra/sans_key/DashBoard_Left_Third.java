/*
 * Builds a dashboard screen that lists menu entries read from a local SQLite table. onCreate reads
 * every dashboard row into parallel string lists and Dash_Model objects, then broadcasts a
 * DISPLAY_MESSAGE intent that either carries a finishFlash flag or, when there are no rows, a
 * no-items message. It then sets the background from a stored preference: a bundled drawable for
 * the default value, or otherwise an image loaded by Glide together with a blur task. The list
 * adapter is attached only once the background is settled, and the progress indicator is hidden at
 * the same moment. Item clicks, menu items and the back key are all handed to
 * Dashboard_CommonThings, with list positions used to index the parallel lists.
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

public class DashBoard_Left_Third extends AppCompatActivity {

    BitmapDrawable launcher = null;
    Entity target;

    Animation animBlink, animMove;
    private static final String TAG_ID = "id";

    ArrayList<Dash_Model> dashboard_icons = new ArrayList<>();
    ArrayList<HashMap<String, String>> dashboard_data;
    HashMap<String, String> map;
    private static String TAG_NAME = "name";
    private static String TAG_URL = "icon";
    private static final String TAG_TARGET = "target";

    String target_class;
    DashBoard_ListAdapter adapter;
    Intent i = null;
    /**
     * Filled in the same loop iteration as dashboard_icons, so index i in each list refers to the
     * same database row; the click listener depends on this alignment.
     */
    ArrayList<String> actions, ids, text;
    RelativeLayout rel_main, animLayout;
    RelativeLayout toouch1;
    private ActionBar actionBar;
    String appname;
    ListView listview;
    private View mTarget;
    private YoYo.YoYoString rope;

    ImageView postimage;
    RelativeLayout dashboard_layout, bdr1, bdr2, bdr3, bdr4;
    Animation background1, background2, background3, background4;
    ImageView im1, im2, im3, im4;
    TextView t1, t2, t3, t4;
    TextView b1, b2, b3, b4;
    ProgressBar_DynamicHandling mProgressBarHandler;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.dashboard_list_with_banner);
            listview = (ListView) findViewById(R.id.listview);

        rel_main = (RelativeLayout) findViewById(R.id.layout);
        // Shown straight away and hidden only when the list adapter is attached in one of the
        // background branches below.
        mProgressBarHandler = new ProgressBar_DynamicHandling(DashBoard_Left_Third.this, rel_main);
        mProgressBarHandler.show();
        actionBar = getSupportActionBar();
        appname = getString(R.string.app_name);


        Dashboard_CommonThings.setActionBar(this, actionBar, appname);
        launcher = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();

        Cursor c = db.getDashboard();
        // moveToFirst returns false for an empty cursor, which sends control to the no-items
        // branch.
        if (c != null && c.moveToFirst()) {
            actions = new ArrayList<String>();
            ids = new ArrayList<String>();
            text = new ArrayList<String>();
            int count = c.getCount();
            // Reads exactly count rows; for example, with count 3 rows 0, 1 and 2 are read, and
            // the moveToNext at the end of each pass advances the cursor.
            for (int i = 0; i < count; i++) {

                actions.add(c.getString(c.getColumnIndex("target")));
                ids.add(c.getString(c.getColumnIndex("_id")));
                text.add(c.getString(c.getColumnIndex("name")));

                // A new map is made for each row and holds only the name and icon columns.
                map = new HashMap<String, String>();
                map.put(TAG_NAME, c.getString(c
                        .getColumnIndex("name")));
                map.put(TAG_URL, c.getString(c
                        .getColumnIndex("icon")));

                // Arguments follow the Dash_Model constructor's order: _id, name, target, icon,
                // sort_order, button_bg_image and text_color. Each column is read as a string.
                dashboard_icons.add(new Dash_Model(c.getString(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("target")),
                        c.getString(c.getColumnIndex("icon")),
                        c.getString(c.getColumnIndex("sort_order")),
                        c.getString(c.getColumnIndex("button_bg_image")),
                        c.getString(c.getColumnIndex("text_color"))));
                c.moveToNext();
            }

            // The action is the application's package name followed by ".DISPLAY_MESSAGE", so only
            // receivers registered for that exact action receive it.
            Intent intent = new Intent(
                    this.getApplicationContext().getPackageName()
                            + ".DISPLAY_MESSAGE");
            // Tells the receiver that rows were found.
            intent.putExtra("finishFlash", true);
            this.sendBroadcast(intent);

        } else {
            Intent intent = new Intent(
                    this.getApplicationContext().getPackageName()
                            + ".DISPLAY_MESSAGE");
            // The empty case sends the no-items text instead of finishFlash and then finishes this
            // activity.
            intent.putExtra("message", getResources().getString(R.string.no_items_msg));
            this.sendBroadcast(intent);
            finish();
        }
        c.close();
        db.close();

        final ImageView background = (ImageView) findViewById(R.id.background);
        // If nothing is stored, the default value "background" is returned, which selects the
        // bundled image below.
        final SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        final String restoredText = prefs.getString("background", "background");

        Log.d("BACKGROUND", "BACKGROUND " + restoredText);
        // The literal "background" acts as the marker for "no custom background"; any other stored
        // string is passed to Glide as the image to load.
        if (restoredText.equals("background")) {
            background.setBackgroundResource(R.drawable.bgimage);
            mProgressBarHandler.gone();
            // With no rows, no adapter is created and the list stays empty.
            if (!dashboard_icons.isEmpty())  {
                adapter = new DashBoard_ListAdapter(DashBoard_Left_Third.this, R.layout.dashboard_left_third, dashboard_icons);
                listview.setAdapter(adapter);
            }
        } else {
            // The list is attached once the image is ready or fails to load. Returning false from
            // both callbacks leaves Glide's own handling in place.
            mProgressBarHandler.show();

            Glide.with(this)
                    .load(restoredText)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty())  {
                                adapter = new DashBoard_ListAdapter(DashBoard_Left_Third.this, R.layout.dashboard_left_third, dashboard_icons);
                                listview.setAdapter(adapter);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mProgressBarHandler.gone();
                            if (!dashboard_icons.isEmpty())  {
                                adapter = new DashBoard_ListAdapter(DashBoard_Left_Third.this, R.layout.dashboard_left_third, dashboard_icons);
                                listview.setAdapter(adapter);
                            }
                            return false;
                        }
                    })
                    .into(background);
            // Runs alongside the Glide request and is given the same stored value.
            BlurredAsynctask blurTask = new BlurredAsynctask(this, 25);
            blurTask.execute(restoredText);
        }

        // Registered in both background branches, so taps work whichever path set up the adapter.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The position indexes the parallel lists built in the cursor loop; the target, id
                // and name of that row are passed on with the application context.
                target_class = actions.get(position);
                String selected_id = ids.get(position);

                Dashboard_CommonThings dbf = new Dashboard_CommonThings();
                dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), text.get(position));
            }
        });
    }


    /**
     * Builds a string such as "h:1920w:1080" for a 1080 by 1920 display. API 13 and later use
     * Display.getSize; earlier releases use getWidth and getHeight.
     */
    private String getWidhtXHeight() {
        Point size = new Point();
        WindowManager w = getWindowManager();
        int height = 0, width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("", "Inside the menu selected");
        System.out.println("Inside the menu selected");
        Dashboard_CommonThings option_selected = new Dashboard_CommonThings();
        // The result of Handle_Clicks is returned as this method's consumed flag.
        return option_selected.Handle_Clicks(item, this, rel_main, listview);
    }

    public void onAnimationEnd(Animation animation) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size whose corners are rounded with a 5-pixel
     * radius; the input bitmap is only read.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing to fully transparent keeps the cut-off corners at alpha 0 in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The grey colour acts only as an opaque mask; its hue never reaches the output.
        canvas.drawRoundRect(rectF, 5, 5, paint);
        // With SRC_IN, the source bitmap is kept only where the rounded mask is already opaque, so
        // pixels outside the rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back behaviour depends entirely on
        // backpressed_Actions.
        Dashboard_CommonThings dash = new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }

    public enum Entity {
        MENU,
        LINK,
        GENERAL_PROFILE,
        SPECIAL_PROFILE,
        GALLERY, MAP, CONTACTS, MESSAGE
    }
}
