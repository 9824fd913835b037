/*
 * Shows the same dashboard rows as a vertical list: each row from MySQLiteHelper.getDashboard()
 * becomes a Dash_Model for the adapter, and its target, id and name go into parallel lists used on
 * tap. After reading, it broadcasts a package-scoped DISPLAY_MESSAGE intent. When rows exist the
 * intent carries finishFlash; when none do, it carries a no-items message and is followed by
 * finish(). A stored "background" preference other than its default is loaded by Glide, with the
 * original source cached on disk, and the list is attached once that load ends; the default shows
 * a bundled drawable immediately. Taps, menu items and back presses go through
 * Dashboard_CommonThings.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoard_Left_Second extends AppCompatActivity {
    private static final String TAG_ID = "id";
    private static final String TAG_TARGET = "target";
    private static String TAG_NAME = "name";
    private static String TAG_URL = "icon";
    DashBoard_ListAdapter adapter;
    HashMap<String, String> map;
    ListView listview;
    ProgressBar_DynamicHandling mProgressBarHandler;
    RelativeLayout rel_main;
    String target_class,appname;
    ArrayList<HashMap<String, String>> dashboard_data;
    /**
     * Holds one model per cursor row, in cursor order, and is the adapter's data; when it is
     * empty, no adapter is created.
     */
    ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
    /**
     * ids and actions line up with text by index, each slot coming from the same cursor row; they
     * remain null if the cursor returned nothing.
     */
    ArrayList<String> ids, actions;
    Intent i = null;
    ArrayList<String> text;
    BitmapDrawable launcher = null;
    Animation animMove, animBlink;
    Animation background1, background2, background3, background4;
    Entity target;
    public enum Entity {MENU, LINK, GENERAL_PROFILE, SPECIAL_PROFILE, GALLERY, MAP, CONTACTS, MESSAGE}

    private View mTarget;
    private ActionBar actionBar;
    private YoYo.YoYoString rope;
    RelativeLayout toouch1, bdr1, bdr2, bdr3, bdr4, dashboard_layout, animLayout;
    ImageView im1, im2, im3, im4, postimage;
    TextView t1, t2, t3, t4, b1, b2, b3, b4;
    /**
     * Steps run in a fixed order: spinner on, rows read and cursor closed, background chosen, then
     * the tap listener bound to the lists filled earlier.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_main_left_list);
        listview = (ListView) findViewById(R.id.listview);
        rel_main = (RelativeLayout) findViewById(R.id.layout);

        mProgressBarHandler = new ProgressBar_DynamicHandling(this, rel_main);
        // Shown before the database work; each background path later hides it again before
        // attaching the adapter.
        mProgressBarHandler.show();

        actionBar = getSupportActionBar();
        appname = getString(R.string.app_name);
        Dashboard_CommonThings.setActionBar(this, actionBar, appname);
        launcher = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();

        Cursor c = db.getDashboard();
        // An empty result makes moveToFirst() return false and takes the else branch.
        if (c != null && c.moveToFirst()) {
            actions = new ArrayList<>();
            ids = new ArrayList<>();
            text = new ArrayList<>();

            int count = c.getCount();
            // The loop runs getCount() times and advances the cursor itself at the end of each
            // pass, so five rows are read at positions 0 to 4.
            for (int i = 0; i < count; i++) {
                actions.add(c.getString(c.getColumnIndex("target")));
                ids.add(c.getString(c.getColumnIndex("_id")));
                text.add(c.getString(c.getColumnIndex("name")));

                map = new HashMap<>();
                map.put(TAG_NAME, c.getString(c.getColumnIndex("name")));
                map.put(TAG_URL, c.getString(c.getColumnIndex("icon")));

                // Seven columns feed the model in the order _id, name, target, icon, sort_order,
                // button_bg_image, text_color; each must be present in the cursor, because
                // getColumnIndex gives -1 for a name it lacks.
                dashboard_icons.add(new Dash_Model(c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("target")), c.getString(c.getColumnIndex("icon")), c.getString(c.getColumnIndex("sort_order")),c.getString(c.getColumnIndex("button_bg_image")),c.getString(c.getColumnIndex("text_color"))));
                Log.d("BACKGROUND","BACKGROUND "+c.getString(c.getColumnIndex("icon")));
                c.moveToNext();

            }
            // The cursor is closed here once every row has been copied out.
            c.close();
            // The action string joins the runtime package name with ".DISPLAY_MESSAGE", so the
            // receiver has to listen for that exact package-specific action.
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("finishFlash", true);
            sendBroadcast(intent);
        } else {
            c.close();
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("message", getResources().getString(R.string.no_items_msg));
            sendBroadcast(intent);
            // finish() does not end onCreate here; the code below still runs, and with no models
            // no adapter gets set.
            finish();
        }
        // The database is closed on both branches, after all needed values have been copied out.
        db.close();
        ImageView background = (ImageView) findViewById(R.id.background);
        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        // "background" is both the key and the fallback value; getting that fallback back means no
        // custom image, and any other string is loaded by Glide.
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND","BACKGROUND "+restoredText);

        if(restoredText.equals("background")) {
              background.setBackgroundResource(R.drawable.bgimage);
            // No load is pending on this path, so the spinner is hidden at once.
            mProgressBarHandler.gone();
            if (!dashboard_icons.isEmpty()) {
                adapter = new DashBoard_ListAdapter(this, R.layout.dashboard_left_third, dashboard_icons);
                listview.setAdapter(adapter);
            }
        }
        else{
            mProgressBarHandler.show();
            // Here the list stays empty until the image arrives or fails to load; both callbacks
            // hide the progress bar and attach the adapter.
            Glide.with(this).load(restoredText).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    mProgressBarHandler.gone();
                    if (!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_ListAdapter(DashBoard_Left_Second.this, R.layout.dashboard_left_third, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    // Returning false lets Glide carry on with its usual handling of the failed
                    // request for the background view.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mProgressBarHandler.gone();
                    if (!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_ListAdapter(DashBoard_Left_Second.this, R.layout.dashboard_left_third, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    // Returning false lets Glide itself put the loaded drawable into the
                    // background ImageView.
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(background);

            // Starts a second task with the argument 25 on the same source string, running
            // alongside the Glide request.
            BlurredAsynctask blurTask = new BlurredAsynctask(this, 25);
            blurTask.execute(restoredText);

        }
        listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {

                        // The tapped position indexes actions, ids and text directly, which
                        // matches the rows shown because the adapter's models were built in the
                        // same order.
                        target_class = actions.get(position);
                        String selected_id = ids.get(position);
                        Dashboard_CommonThings dbf = new Dashboard_CommonThings();
                        dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), text.get(position));
                    }
                });

    }

    /**
     * Gives the screen size as "h:" height then "w:" width with no separator, e.g. "h:1920w:1080"
     * for a 1080 by 1920 portrait screen; getSize() is used from API 13, the Display getters below
     * that.
     */
    private String getWidhtXHeight() {

        Point size = new Point();
        WindowManager w = getWindowManager();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            return "h:" + size.y + "w:" + size.x;
        } else {
            Display d = w.getDefaultDisplay();
            return "h:" + d.getHeight() + "w:" + d.getWidth();
        }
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
        // Passes the activity, the root layout and the list itself, and returns Handle_Clicks'
        // result as the handled flag.
        return option_selected.Handle_Clicks(item, this, rel_main, listview);
    }

    public void onAnimationEnd(Animation animation) {

    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Makes a new ARGB_8888 bitmap the same size as the input and copies the input into it with
     * corners rounded at a 5-pixel radius; a 64x64 icon gives a 64x64 result, and the input is
     * only read.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundRatio = 5;

        paint.setAntiAlias(true);
        // The output starts fully transparent, so pixels outside the rounded shape stay at alpha
        // 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundRatio, roundRatio, paint);

        // With SRC_IN the source is kept only where the grey rounded rectangle was painted, so the
        // grey works purely as a shape mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity does not finish by default;
        // backpressed_Actions alone decides what back does.
        Dashboard_CommonThings dash= new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }

}
