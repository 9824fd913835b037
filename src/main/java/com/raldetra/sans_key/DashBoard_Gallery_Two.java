/*
 * Builds a grid dashboard from the rows that MySQLiteHelper.getDashboard() returns. Each row
 * becomes a Dash_Model, and its target, id and name are also kept in parallel lists for taps. Once
 * the rows are read, it broadcasts a package-scoped DISPLAY_MESSAGE intent: with finishFlash when
 * rows exist, or with a no-items message followed by finish() when none do. The "background"
 * preference picks the screen background: its default shows a bundled drawable and the grid at
 * once, while any other value is loaded by Glide and the grid is attached from its callbacks. Grid
 * taps, menu items and back presses are handed to Dashboard_CommonThings.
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

public class DashBoard_Gallery_Two extends AppCompatActivity {
    private static final String TAG_ID = "id";
    private static final String TAG_TARGET = "target";
    private static String TAG_NAME = "name";
    private static String TAG_URL = "icon";
    DashBoard_ListAdapter adapter;
    /**
     * Reassigned for every cursor row, so after the loop it holds only the last row's name and
     * icon under TAG_NAME and TAG_URL.
     */
    HashMap<String, String> map;
    GridView listview;
    ProgressBar_DynamicHandling mProgressBarHandler;
    RelativeLayout rel_main;
    String target_class,appname;
    ArrayList<HashMap<String, String>> dashboard_data;
    /**
     * Filled in cursor order by onCreate; the adapter is created only when this list is non-empty,
     * so an empty result leaves the grid without an adapter.
     */
    ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
    /**
     * Parallel to text and to dashboard_icons: index n in each list comes from the same cursor
     * row, which lets the click listener look all three up by grid position. They stay null when
     * the cursor has no rows.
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
     * Order matters here: the progress bar is shown before the database read, the lists are filled
     * before any adapter is made from them, and the click listener is set last.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_block_4);
        dashboard_layout = (RelativeLayout) findViewById(R.id.layout);
        listview = (GridView) findViewById(R.id.listview);
        rel_main = (RelativeLayout) findViewById(R.id.layout);
        mProgressBarHandler = new ProgressBar_DynamicHandling(this, rel_main);
        mProgressBarHandler.show();

        launcher = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        actionBar = getSupportActionBar();
        appname=getString(R.string.app_name);
        Dashboard_CommonThings.setActionBar(this, actionBar,appname);

        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();

        Cursor c = db.getDashboard();
        if (c != null && c.moveToFirst()) {
            actions = new ArrayList<>();
            ids = new ArrayList<>();
            text = new ArrayList<>();

            int count = c.getCount();
            // Walks exactly getCount() rows with an explicit moveToNext() at the end; for three
            // rows the cursor sits on rows 0, 1 and 2 while i runs 0 to 2.
            for (int i = 0; i < count; i++) {
                actions.add(c.getString(c.getColumnIndex("target")));
                ids.add(c.getString(c.getColumnIndex("_id")));
                text.add(c.getString(c.getColumnIndex("name")));

                map = new HashMap<>();
                map.put(TAG_NAME, c.getString(c.getColumnIndex("name")));
                map.put(TAG_URL, c.getString(c.getColumnIndex("icon")));

                // Arguments follow the column order _id, name, target, icon, sort_order,
                // button_bg_image, text_color; each column must exist in the dashboard cursor,
                // since getColumnIndex returns -1 for an unknown name.
                dashboard_icons.add(new Dash_Model(c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("target")), c.getString(c.getColumnIndex("icon")), c.getString(c.getColumnIndex("sort_order")),c.getString(c.getColumnIndex("button_bg_image")),c.getString(c.getColumnIndex("text_color"))));
                Log.d("BACKGROUND","BACKGROUND "+c.getString(c.getColumnIndex("icon")));
                c.moveToNext();

            }
            // The action is built from the runtime package name, so a package named
            // com.example.app gives com.example.app.DISPLAY_MESSAGE, and a receiver has to
            // register for that exact string.
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("finishFlash", true);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
            intent.putExtra("message", getResources().getString(R.string.no_items_msg));
            sendBroadcast(intent);
            // finish() only schedules the close, so the rest of onCreate still runs; with
            // dashboard_icons empty, no adapter is ever set.
            finish();
        }
        // Every needed value has already been copied into the lists and models, so the cursor and
        // database are released before any view work starts.
        c.close();
        db.close();
        ImageView background = (ImageView) findViewById(R.id.background);
        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        // The default equals the marker string "background", so a missing preference and a stored
        // "background" both mean the bundled image; any other stored string is handed to Glide as
        // the image source.
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND","BACKGROUND "+restoredText);

        if(restoredText.equals("background")) {
            background.setBackgroundResource(R.drawable.bgimage);
            // Nothing loads on this path, so the spinner shown at the start is hidden before the
            // adapter is attached.
            mProgressBarHandler.gone();
            if (!dashboard_icons.isEmpty()) {
                adapter = new DashBoard_ListAdapter(this, R.layout.dashboard_gallery_two, dashboard_icons);
                listview.setAdapter(adapter);
            }
        }
        else{
            mProgressBarHandler.show();
            // On this path the grid stays empty until the image is ready or fails to load; both
            // callbacks hide the progress bar and set the adapter.
            Glide.with(this).load(restoredText).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    mProgressBarHandler.gone();
                    if (!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_ListAdapter(DashBoard_Gallery_Two.this, R.layout.dashboard_gallery_two, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    // Returning false leaves Glide's normal handling in place, so it still puts
                    // the loaded drawable, or its error result, into the background ImageView.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mProgressBarHandler.gone();
                    if (!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_ListAdapter(DashBoard_Gallery_Two.this, R.layout.dashboard_gallery_two, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    return false;
                }
            }).into(background);
            // A second task is started on the same source string, with the argument 25, and runs
            // alongside the Glide load.
            BlurredAsynctask blurTask = new BlurredAsynctask(this, 25);
            blurTask.execute(restoredText);

        }
        listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {

                        // position indexes actions, ids and text directly; this matches the tapped
                        // tile because the adapter's list was built in the same loop and order.
                        target_class = actions.get(position);
                        String selected_id = ids.get(position);
                        Dashboard_CommonThings dbf = new Dashboard_CommonThings();
                        dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), text.get(position));
                    }
                });

    }

    /**
     * Formats the screen size as height then width with no separator: a 1080 by 1920 portrait
     * display gives "h:1920w:1080". API 13 and up read it through getSize(); older versions use
     * the Display getters.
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
        return option_selected.Handle_Clicks(item, this, rel_main, listview);
    }

    public void onAnimationEnd(Animation animation) {

    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns a new same-size ARGB_8888 copy of the bitmap with its corners rounded to a 5-pixel
     * radius; a 200x100 input yields a 200x100 output, and the input bitmap is not drawn on.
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
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundRatio, roundRatio, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the mask's
        // grey never shows; only its shape is used.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the default finish does not happen; what a back
        // press does is left entirely to backpressed_Actions.
        Dashboard_CommonThings dash= new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }

}
