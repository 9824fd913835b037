/*
 * Shows a grid dashboard built from database rows, drawn over either a bundled or a stored
 * background image. onCreate reads every cursor row into a Dash_Model list plus three parallel
 * string lists (targets, ids, names), then broadcasts the outcome on the package's DISPLAY_MESSAGE
 * action. It then picks the background from a private preference and attaches the grid adapter,
 * either at once or from the Glide callbacks. Item clicks and menu selections are handed to
 * Dashboard_CommonThings. Rows must be read before any adapter is built, because every branch
 * attaches it only when the model list is non-empty.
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

public class DashBoard_Block_Five extends AppCompatActivity {
    RelativeLayout dashboard_layout,animLayout,toouch1;
    ImageView postimage;

    DashBoard_Block_Adapter adapter;

    /**
     * Filled in cursor order in onCreate, so its positions line up with actions, ids and text,
     * which the click listener relies on.
     */
    ArrayList<Dash_Model> dashboard_icons = new ArrayList<Dash_Model>();
    public enum Entity {
        MENU,
        LINK,
        GENERAL_PROFILE,
        SPECIAL_PROFILE,
        GALLERY,
        MAP,
        CONTACTS,
        MESSAGE
    }
    Entity target;
    Intent i = null;
    String target_class;

    HashMap<String, String> map;
    ArrayList<HashMap<String, String>> dashboard_data;
    private static final String TAG_ID = "id";
    private static final String TAG_TARGET = "target";
    private static String TAG_NAME = "name";
    private static String TAG_URL = "icon";
    GridView listview;
    /**
     * Parallel to dashboard_icons: index n in each list describes the same database row. The lists
     * stay null when the cursor has no rows, but no adapter is attached in that case, so no click
     * can reach them.
     */
    ArrayList<String> actions;
    ArrayList<String> ids;
    ArrayList<String> text;
    RelativeLayout rel_main;

    ProgressBar_DynamicHandling mProgressBarHandler ;

    TextView b1,b2,b3,b4;
    TextView t1; TextView t2; TextView t3; TextView t4;
    RelativeLayout bdr1,bdr2,bdr3,bdr4;
    ImageView im1,im2,im3,im4;

    private View mTarget;
    Animation animMove, animBlink;
    private YoYo.YoYoString rope;



    private ActionBar actionBar;
    String appname;

    Animation background1, background2, background3, background4;

    BitmapDrawable launcher = null;


    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_block_5);
        dashboard_layout = (RelativeLayout) findViewById(R.id.layout);
        this.listview = (GridView) findViewById(R.id.listview);
        rel_main = (RelativeLayout) findViewById(R.id.layout);
         // The progress indicator stays up until the grid adapter is attached. That happens right
         // away for the bundled background, or once the remote background has loaded or failed.
         mProgressBarHandler = new ProgressBar_DynamicHandling(DashBoard_Block_Five.this, rel_main);
        mProgressBarHandler.show();

         launcher = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        actionBar = getSupportActionBar();
        appname = getString(R.string.app_name);
        Dashboard_CommonThings.setActionBar(DashBoard_Block_Five.this, actionBar, appname);

        /* Database initialization */

        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        // A null cursor and an empty cursor are handled alike: both broadcast the no-items message
        // and call finish(). finish() does not return from onCreate, so the rest of the method
        // still runs with an empty icon list.
        Cursor c = db.getDashboard();


        if (c != null) {
            if (c.moveToFirst()) {
                actions = new ArrayList<String>();
                ids = new ArrayList<String>();
                text = new ArrayList<String>();
                // Runs getCount() times and advances with moveToNext, after moveToFirst has
                // already placed the cursor on row 0; with 3 rows it reads rows 0, 1 and 2.
                int count = c.getCount();
                for (int i = 0; i < count; i++) {

                    actions.add(c.getString(c
                            .getColumnIndex(TAG_TARGET)));
                    ids.add(c.getString(c
                            .getColumnIndex("_id")));
                    text.add(c.getString(c
                            .getColumnIndex("name")));

                    map = new HashMap<String, String>();
                    map.put(TAG_NAME, c.getString(c
                            .getColumnIndex("name")));
                    map.put(TAG_URL, c.getString(c
                            .getColumnIndex("icon")));

                    // Constructor arguments are read in the column order _id, name, target, icon,
                    // sort_order, button_bg_image, text_color.
                    dashboard_icons.add(new Dash_Model(c.getString(c
                            .getColumnIndex("_id")), c.getString(c
                            .getColumnIndex("name")), c.getString(c
                            .getColumnIndex("target")), c.getString(c
                            .getColumnIndex("icon")), c.getString(c
                            .getColumnIndex("sort_order")),c.getString(c
                            .getColumnIndex("button_bg_image")), c.getString(c
                            .getColumnIndex("text_color"))));
                    Log.d("BACKGROUND","BACKGROUND "+ c.getString(c
                            .getColumnIndex("icon")));


                    c.moveToNext();
                }
                // Sent only after at least one row was read; it carries finishFlash=true instead
                // of a message text, so a receiver can tell this case from the no-items case.
                Intent intent = new Intent(
                        getApplicationContext().getPackageName()
                                + ".DISPLAY_MESSAGE");
                intent.putExtra("finishFlash", true);
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent(
                        getApplicationContext().getPackageName()
                                + ".DISPLAY_MESSAGE");
                intent.putExtra("message", getResources().getString(R.string.no_items_msg));
                sendBroadcast(intent);
                finish();
            }
            // The cursor is closed in both the rows and no-rows branches before the helper itself
            // is closed.
            c.close();
        } else {
            Intent intent = new Intent(
                    getApplicationContext().getPackageName()
                            + ".DISPLAY_MESSAGE");
            intent.putExtra("message", getResources().getString(R.string.no_items_msg));
            sendBroadcast(intent);
            finish();
        }

        db.close();

        ImageView background=(ImageView)findViewById(R.id.background);

        // The preference value doubles as a sentinel: the default string "background" selects the
        // bundled R.drawable.bgimage, and any other stored value is handed to Glide and the blur
        // task as an image source.
        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        String restoredText = prefs.getString("background", "background");
        Log.d("BACKGROUND", "BACKGROUND " + restoredText);
        if (restoredText.equals("background")) {
            int resid = R.drawable.bgimage;
            background.setBackgroundResource(resid);
            // The bundled image needs no loading, so the indicator is hidden and the adapter
            // attached in the same pass.
            mProgressBarHandler.gone();

            if (!dashboard_icons.isEmpty()) {

                adapter = new DashBoard_Block_Adapter(DashBoard_Block_Five.this, R.layout.dashboard_block_five, dashboard_icons);
                listview.setAdapter(adapter);
            }
        } else {
            mProgressBarHandler.show();
            // The grid is filled once the image is ready, or at once if loading fails.
            Glide.with(DashBoard_Block_Five.this).load(restoredText).listener(new RequestListener<String, GlideDrawable>() {
                // Returning false leaves Glide to apply its own failure handling to the target,
                // while the grid is still filled so a failed background does not leave the
                // dashboard empty.
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    mProgressBarHandler.gone();
                    if (!dashboard_icons.isEmpty()) {
                        adapter = new DashBoard_Block_Adapter(DashBoard_Block_Five.this, R.layout.dashboard_block_five, dashboard_icons);
                        listview.setAdapter(adapter);
                    }
                    return false;
                }

                // Returning false lets Glide place the loaded drawable into the background view
                // itself.
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    mProgressBarHandler.gone();
                    if (!dashboard_icons.isEmpty()) {

                        adapter = new DashBoard_Block_Adapter(DashBoard_Block_Five.this, R.layout.dashboard_block_five, dashboard_icons);

                        listview.setAdapter(adapter);
                    }

                    return false;
                }
            }).into(background);

            // Started right after the Glide request with the same stored string and the value 25;
            // nothing here orders it against the Glide callbacks.
            BlurredAsynctask blurTask = new BlurredAsynctask(DashBoard_Block_Five.this, 25);
            blurTask.execute(restoredText);

        }
        // Registered even when no adapter is attached. A tap at position 2 sends actions[2],
        // ids[2], text[2] and the application context to Menu_Content_Handling.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target_class = actions.get(position);
                String selected_id = ids.get(position);

                Dashboard_CommonThings dbf = new Dashboard_CommonThings();
                dbf.Menu_Content_Handling(target_class, selected_id, getApplicationContext(), text.get(position));
            }

        });
    }

    /* Get Height and Width of the Current Screen */
    private String getWidhtXHeight() {
        // Builds a string such as "h:1920w:1080" for a 1080x1920 display; API 13 and above use
        // Display.getSize, while older releases fall back to getWidth and getHeight.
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
        return ("h:" + measuredHeight + "w:" + measuredWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu selection goes to Handle_Clicks with this activity, the root layout and the grid,
     * and its boolean is returned as the handled flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("","Inside the menu selected");
        System.out.println("Inside the menu selected");
        Dashboard_CommonThings option_selected = new Dashboard_CommonThings();
        return option_selected.Handle_Clicks(item,DashBoard_Block_Five.this,rel_main,listview);

    }
    public void onAnimationEnd(Animation animation) {


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Returns a new ARGB_8888 bitmap of the same size with 5-pixel rounded corners and draws
        // nothing into the input; a 100x50 input gives a 100x50 output with transparent corners.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int bcolor = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 5;

        paint.setAntiAlias(true);
        // Clears the output to fully transparent so the corners start with zero alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(bcolor);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, scaled by its
        // alpha, so only bcolor's full alpha matters and its RGB never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    /**
     * Does not call super, so the default back handling that would finish this activity is
     * skipped; backpressed_Actions with the application context decides what happens instead.
     */
    @Override
    public void onBackPressed() {
        Dashboard_CommonThings dash=new Dashboard_CommonThings();
        dash.backpressed_Actions(getApplicationContext());
    }
}
