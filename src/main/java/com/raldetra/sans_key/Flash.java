/*
 * Splash activity that records the screen density, shows the app version and decides where the app
 * goes next. onCreate either checks the Play Store version first (when AppController.first_time is
 * 1) or calls numverification_gcmreg at once; the version check also leads to
 * numverification_gcmreg unless the user accepts the update prompt. numverification_gcmreg fetches
 * server settings, gates on phone registration, registers a broadcast receiver and a GCM id, then
 * starts PrefetchData through loadData. The receiver drives the rest: a "loading" broadcast starts
 * the prefetch, "loadingfinish" opens the dashboard, and "updatedType" routes a notification to a
 * screen. The field db and the shared AppController statics carry state between these steps.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class Flash extends Activity {

    /**
     * Holds the "indigo" preferences file, where numverification_gcmreg stores an existing GCM
     * registration id under "gcmkey".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Both are read from the launching intent's "update_type" and "menu_id" extras and passed to
     * PrefetchData by loadData; the receiver also overwrites menuID when it routes a menu
     * notification.
     */
    String updateType, menuID;
    /**
     * Copied from string resources and compared as text, so only "true" or "false"
     * (case-insensitive for authRequired) select a branch in numverification_gcmreg.
     */
    String authRequired, num_verification;
    ProgressDialog dialog;
    ProgressBar pBar;
    ProgressBar_DynamicHandling mProgressBarHandler;
    ConnectionDetector connection;
    ProgressDialog pDialog;
    /**
     * Created with the activity as its context before onCreate runs; it is shared by
     * DashBoardItemsList, getMyBackgroundDash and its response handler, and each of them opens and
     * closes it around its own use.
     */
    MySQLiteHelper db = new MySQLiteHelper(this);
    TextView info, info1, textView2;
    /**
     * Lets the anonymous listeners and the receiver reach the activity for new intents and
     * startActivityForResult.
     */
    Activity activity = this;
    /**
     * Registration status read from the database; numverification_gcmreg treats null, blank or
     * "SENT" as unregistered and "SUCCESS" as registered.
     */
    String status;
    EditText phone_reg_number;
    RelativeLayout outer_layout, rel_main;
    String bgColor;
    /**
     * Background image path on external storage: the storage root, a separator,
     * AppController.app_string and then "BgImage.jpg". When it exists it is applied as the
     * background and, in numverification_gcmreg, deleted afterwards.
     */
    File file;
    ProgressDialog dlg;
    String menuColor, menuFontColor, font;
    TextView phone_reg_txt;
    Button submitRegCode, submitPhone;
    AsyncTask<Void, Void, Void> mRegisterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_flash);
        //code for getting the density of the Dashboard from the device
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The dpi value is stored as text, e.g. densityDpi 480 becomes "480", together with the
        // package name in the "densi" preferences; apply() writes it asynchronously.
        int densityDpi = metrics.densityDpi;
        String dash_density = densityDpi + "";
        SharedPreferences.Editor editor = getSharedPreferences("densi", MODE_PRIVATE).edit();
        editor.putString("dash_density", dash_density);
        editor.putString("app_package_name", getApplicationContext().getPackageName());
        editor.apply();
        Log.d("DISPLAY", "DISPLAY " + dash_density);
        info = (TextView) findViewById(R.id.infoText);
        info1 = (TextView) findViewById(R.id.textView1);
        outer_layout = (RelativeLayout) findViewById(R.id.outerlayout);
        textView2 = (TextView) findViewById(R.id.textView2);
        outer_layout.setBackgroundResource(R.drawable.bgimage);
        pBar = (ProgressBar) findViewById(R.id.progressBar1);

        // Shows the installed version name with a "V" prefix, e.g. "V2.1"; if the lookup fails the
        // exception is swallowed and the label keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionname = pInfo.versionName;
            int verCode = pInfo.versionCode;
            System.out.println("Version:" + versionname + " Version Code:" + verCode);
            textView2.setText("V" + versionname);
        } catch (Exception e) {
        }

        // The resource is compared literally with "true"; any other value hides the app-name
        // label.
        if (getResources().getString(R.string.splash_appname).equals("true")) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/KeepCalm-Medium.ttf");
            info1.setTypeface(font);
            info1.setTextColor(Color.parseColor("#FFFFFF"));
            // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without a second
            // density scaling.
            info1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_size));
        } else {
            info1.setVisibility(View.GONE);
        }

        file = new File(Environment.getExternalStorageDirectory()
                + File.separator + AppController.app_string
                + "BgImage.jpg");
        Log.d("########", "%%%%%%% "+file);
        // A background saved by an earlier run is applied before any network work starts.
        if (file.exists()) {
            EntityUtils.forceBgImage(this);
        }

        // Only when first_time is 1 does the Play Store check run; its onPostExecute then calls
        // numverification_gcmreg on every path except the "Continue" button.
        if (AppController.first_time == 1) {
            new GetVersionCode().execute();
        } else {
            numverification_gcmreg();
        }

    }

    /**
     * Copies the current GCMIntentService.regID into AppController.gcm_key before PrefetchData
     * runs, so the prefetch sees whatever id has arrived by then; called from
     * numverification_gcmreg and from the "loading" broadcast.
     */
    public void loadData(String density) {
        AppController.gcm_key = GCMIntentService.regID;
        PrefetchData prefetch = new PrefetchData(this, updateType, menuID, density);
        prefetch.execute();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only in some branches of numverification_gcmreg, and
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the call sits in a try block.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Each broadcast is dispatched on the first extra it carries, checked in this order:
     * "message", "loading", "loadingfinish", "finishFlash", "updatedType" and then "nothingmsg";
     * an intent with none of them is ignored.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If received a message, show it on the screen
            if (intent.hasExtra("message")) {
                String newMessage = intent.getExtras()
                        .getString("message");
                // A wake lock is held only while the status text is updated and released right
                // after.
                WakeLocker.acquire(Flash.this);
                if (info != null) {
                    info.setTextColor(Color.parseColor("#000000"));
                    info.setText(newMessage);
                    // When the server message equals the no_items_msg resource, no further loading
                    // follows, so the spinner is hidden.
                    if (newMessage.equals(getResources().getString(R.string.no_items_msg))) {
                        pBar.setVisibility(View.GONE);
                    }
                }
                WakeLocker.release();
            } else if (intent.hasExtra("loading")) {
                if (info != null)
                    info.setText("Loading data from server");
                // The density is recomputed here, the same way as in onCreate, because the
                // receiver has no stored copy to pass to loadData.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int densityDpi = dm.densityDpi;
                String density = densityDpi + "";
                loadData(density);
            } else if (intent.hasExtra("loadingfinish")) {
                if (info != null)
                    info.setText("Loading finished");

                // The prefetch has finished, so the dashboard chosen from the stored settings is
                // opened.
                DashBoardItemsList();

            } else if (intent.hasExtra("finishFlash")) {
                finish();

            } else if (intent.hasExtra("updatedType")) {
                // Routes a notification to a screen: "message" goes to Messages, and "menu" looks
                // up the MenuModel for the intent's "menu_id" and picks a screen by its target.
                String showView = intent.getStringExtra("updatedType");
                Intent i = null;
                if (showView.equalsIgnoreCase("message")) {
                    i = new Intent(activity, Messages.class);
                } else if (showView.equalsIgnoreCase("menu")) {

                    MySQLiteHelper db = new MySQLiteHelper(Flash.this);
                    db.open();
                    menuID = intent.getStringExtra("menu_id");

                    MenuModel menu = db.getMenuModelForId(menuID);
                    System.out.println("Notification.. Menumodel menu" + menu);
                    if (menu != null) {
                        String target = menu.getTarget();

                        // Targets are matched as AppController.app_string plus a suffix; e.g. with
                        // app_string "x", a target of "xurl" or "xhtml" opens WebActivity, "xmenu"
                        // opens Menus and "xgallery" opens Gallery.
                        if (target.equals(AppController.app_string + "html") || target.equals(AppController.app_string + "url")) {
                            i = new Intent(activity, WebActivity.class);
                            // menu_id must be numeric on this path; Integer.parseInt throws
                            // NumberFormatException otherwise.
                            i.putExtra("id", Integer.parseInt(menuID));
                            i.putExtra("url", db.getText(Integer.parseInt(menuID)));
                        } else if (target.equals(AppController.app_string + "menu")) {
                            i = new Intent(activity, Menus.class);
                            i.putExtra("id", menuID);
                            i.putExtra("dashboard", "dashboard");
                        } else if (target.equals(AppController.app_string + "gallery")) {
                            i = new Intent(activity, Gallery.class);
                            i.putExtra("id", menuID);
                            i.putExtra("dashboard", true);
                        }
                    } else {
                        // A menu id with no stored model restarts the splash screen.
                        i = new Intent(activity, Flash.class);
                    }

                    db.close();
                }
                // Any type or target that matched nothing also falls back to a fresh Flash, and
                // this instance is finished in every case.
                startActivity(i != null ? i : new Intent(activity, Flash.class));
                finish();
            } else if (intent.hasExtra("nothingmsg")) {

                String showMsg = intent.getStringExtra("nothingmsg");
                // Shows the server text in a dialog that can be closed only with OK.
                new AlertDialog.Builder(Flash.this)
                        .setMessage(showMsg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                }
                        ).setCancelable(false).show();
            }
        }

    };

    /**
     * Reads the published version from the app's Play Store page by scraping, then decides whether
     * to prompt for an update before continuing startup.
     */
    public class GetVersionCode extends AsyncTask<Void, String, String> {

        public String playstore_link;
        public String versionname;
        public int verCode;

        @Override
        protected String doInBackground(Void... voids) {

            playstore_link = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en";

            String newVersion = null;
            try {
                // Takes the own text of the first div whose itemprop is softwareVersion; a timeout
                // (30 s), a network error or a missing element (first() returns null) all end in
                // the catch, leaving newVersion null.
                newVersion = Jsoup.connect(playstore_link)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {

            }

            return newVersion;

        }

        /**
         * Runs on the main thread with the scraped version, or null when scraping failed, and then
         * continues to numverification_gcmreg or to the update prompt.
         */
        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionname = pInfo.versionName;
                verCode = pInfo.versionCode;
            } catch (Exception e) {
            }

            if (onlineVersion != null) {
                onlineVersion.compareTo(versionname);
                // Plain string comparison of the version names; e.g. installed "1.2" against
                // online "1.3" gives a negative value and shows the prompt, while equal or later
                // names continue startup at once.
                int diff = versionname.compareTo(onlineVersion);
                if (diff < 0) {
                    new AlertDialog.Builder(Flash.this)
                            .setMessage(getResources().getString(R.string.new_onlineversion_msg))
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Resetting first_time means a later launch in the
                                            // same process skips the Play Store check.
                                            AppController.first_time = 0;
                                            final String appPackageName = getPackageName();
                                            try {
                                                // The market: scheme opens the store app; if no
                                                // activity handles it, the https store page opens
                                                // instead.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }

                                        }
                                    }
                            ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining the update continues the normal startup path.
                                    numverification_gcmreg();
                                }
                            }).setCancelable(false).show();
                } else {
                    numverification_gcmreg();
                }
            } else {
                numverification_gcmreg();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown while the store page is fetched in the background.
            pBar.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Opens the dashboard activity named in the stored settings; DashBoard_Select maps that name
     * to an activity class.
     */
    private void DashBoardItemsList() {

        db.open();
        String dashboard_name = db.getDashboardItems();
        Log.d("DashBoardSelect", "DashBoardSelect " + dashboard_name);
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        // no dashboard stored yet (its settings never loaded): the fallback dashboard
        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name == null ? "" : dashboard_name);
        // Resets the search flag in AppController before the dashboard opens.
        AppController.normal_search = 0;
        Intent i = new Intent(getApplicationContext(), activityClass);
        overridePendingTransition(0, 0);
        startActivity(i);


    }

    /**
     * Decides between the offline prompt, automatic registration, the registration screen and the
     * normal load; it opens its own database helper and dashboard cursor and closes both at the
     * end on every path.
     */
    public void numverification_gcmreg() {

        pBar.setVisibility(View.VISIBLE);
        authRequired = getResources().getString(R.string.authrequired);
        num_verification = getResources().getString(R.string.numverification);
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        status = db.getRegStatus();
        AppController.phoneNumber1 = db.getRegisteredMobileNo();
        // The dashboard cursor is used only for its row count, which tells whether cached
        // dashboard data exists.
        Cursor c = db.getDashboard();

        // The settings prompt appears only when the device is offline and nothing is cached;
        // offline with cached rows continues below, where the offline branches open the dashboard
        // from local data.
        if (!NetworkInformation.isNetworkAvailable(this) && c.getCount() <= 0) {

            pBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.infoText).setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(this).setMessage("You are not connected to internet. Go to network settings?").setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(settingsIntent, 9003);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();

        } else {
            // With number verification set to "false", the phone step is skipped: fixed
            // registration details with status "SENT" are written and the same number becomes
            // AppController.phoneNumber1.
            if (num_verification.equals("false")) {

                getMyBackgroundDash();

                MySQLiteHelper dbb = new MySQLiteHelper(this);
                dbb.open();
                dbb.insertRegDetails("9876543210", "123456", "SENT");
                dbb.close();

                AppController.phoneNumber1 = "9876543210";
                // The saved background is applied and then deleted, so a later onCreate finds it
                // only if it is downloaded again.
                if (file.exists()) {
                    EntityUtils.forceBgImage(this);
                    file.delete();
                }

                // The receiver listens for the action formed from the package name plus
                // ".DISPLAY_MESSAGE"; it is registered only in this branch and the registered-user
                // branch below.
                registerReceiver(mHandleMessageReceiver, new IntentFilter(
                        getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE"));
                if (getIntent().getExtras() != null) {
                    updateType = getIntent().getExtras().getString("update_type");
                    menuID = getIntent().getExtras().getString("menu_id");
                }

                connection = new ConnectionDetector(this);
                if (connection.isConnectingToInternet()) {
                    final String regId = GCMRegistrar.getRegistrationId(this);
                    Log.d("Nzm", "gcm first key:" + regId);
                    // An empty id means GCM registration has not happened yet, so registration is
                    // started asynchronously; an existing id is saved to preferences and marked as
                    // registered in AppController.
                    if (regId.equals("")) {
                        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                    } else {
                        prefs = getSharedPreferences("indigo", MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("gcmkey", regId);
                        editor.apply();
                        AppController.gcm_key = regId;
                        AppController.gcm_reg = true;
                    }
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int densityDpi = dm.densityDpi;
                    String density = densityDpi + "";
                    Log.d("DISPLAY", "DISPLAY " + density);
                    AppController.gcm_key = GCMIntentService.regID;
                    loadData(density);
                } else {

                    // Without a connection the dashboard opens from locally stored data instead of
                    // prefetching.
                    DashBoardItemsList();
                    pBar.setVisibility(View.INVISIBLE);
                }

            } else {
                getMyBackgroundDash();

                // With authentication required, a null, blank or "SENT" status sends the user to
                // RegisterActivity with that status, and this screen is finished.
                if (authRequired.equalsIgnoreCase("true") && (status == null || status.trim().length() <= 0 || status.trim().equalsIgnoreCase("SENT"))) {
                    Intent in = new Intent(activity, RegisterActivity.class);
                    in.putExtra("status", status);
                    startActivity(in);
                    finish();
                } else if (!authRequired.equalsIgnoreCase("false") && (!status.equalsIgnoreCase("SUCCESS"))) {
                    info = (TextView) findViewById(R.id.infoText);
                    info.setText("Please register to use the Application");
                } else {

                    // From here the flow repeats the unverified branch above for a registered
                    // user, except that GCMRegistrar.checkDevice also runs before the registration
                    // lookup.
                    if (file.exists()) {
                        EntityUtils.forceBgImage(this);
                        file.delete();
                    }

                    registerReceiver(mHandleMessageReceiver, new IntentFilter(
                            getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE"));
                    if (getIntent().getExtras() != null) {
                        updateType = getIntent().getExtras().getString("update_type");
                        menuID = getIntent().getExtras().getString("menu_id");
                    }

                    connection = new ConnectionDetector(this);
                    if (connection.isConnectingToInternet()) {
                        GCMRegistrar.checkDevice(this);
                        final String regId = GCMRegistrar.getRegistrationId(this);
                        Log.d("Nzm", "gcm first key:" + regId);

                        if (regId.equals("")) {
                            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                        } else {
                            prefs = getSharedPreferences("indigo", MODE_PRIVATE);
                            editor = prefs.edit();
                            editor.putString("gcmkey", regId);
                            editor.apply();
                            AppController.gcm_key = regId;
                            AppController.gcm_reg = true;
                            System.out.println("The GCM_ID is :" + regId);
                        }
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int densityDpi = dm.densityDpi;
                        String density = densityDpi + "";
                        Log.d("DISPLAY", "DISPLAY " + density);
                        loadData(density);

                    } else {
                        DashBoardItemsList();
                        pBar.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }
        c.close();
        db.close();
    }

    /**
     * Sends the get_settings_2 query with the app id, the stored phone number and the screen size,
     * and saves the returned properties; the Volley request runs asynchronously, so its results
     * may arrive after the caller has moved on.
     */
    public void getMyBackgroundDash() {

        db.open();
        AppController.phoneNumber1 = db.getRegisteredMobileNo();
        db.close();

        String url = "https://api.example/api.php?api=get_settings_2"
                + "&appid=" + AppController.app_id
                + "&phone1=" + AppController.phoneNumber1
                + "&screen=" + getWidhtXHeight();

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Tab Ideaaa", "bg img response:\n" + response);
                        try {
                            BackGroundModel bgModel = new BackGroundModel();
                            JSONObject obj = new JSONObject(response);

                            String splash_screen_logo = "";


                            String status = obj.getString("status");


                            // A missing "status" key throws JSONException, which is only printed,
                            // so nothing is saved; a status other than "ok" skips parsing but
                            // still saves the empty BackGroundModel below.
                            if (status.equalsIgnoreCase("ok")) {


                                JSONArray urlarr = obj.getJSONArray("result");

                                // Each entry names a property; the loop does not stop early, so a
                                // repeated property overwrites the value stored from an earlier
                                // entry.
                                for (int i = 0; i < urlarr.length(); i++) {
                                    JSONObject o = urlarr.getJSONObject(i);

                                    if (o.optString("property").equalsIgnoreCase("splash_screen_logo")) {

                                        splash_screen_logo = o.optString("value");


                                        SharedPreferences.Editor editor = getSharedPreferences("splash_screen_logo", MODE_PRIVATE).edit();
                                        editor.putString("post", splash_screen_logo);
                                        // commit() writes the logo value synchronously under the
                                        // key "post" in the "splash_screen_logo" preferences.
                                        editor.commit();

                                    } else if (o.optString("property").equalsIgnoreCase("dashboard")) {
                                        db.open();
                                        // The dashboard name goes into the settings table, where
                                        // DashBoardItemsList later looks up the dashboard to open.
                                        db.insertSettings("dashboard", o.optString("value"));

                                        Log.d("Ajith", "DashBoas Value" + o.optString("value"));

                                        db.close();
                                    } else if (o.optString("property").equalsIgnoreCase("background_image")) {

                                        String background = o.optString("value");

                                        SharedPreferences.Editor editor = getSharedPreferences("background", MODE_PRIVATE).edit();
                                        editor.putString("background", background);
                                        editor.commit();


                                    }
                                }

                                // Only a non-empty logo value marks the model and starts the image
                                // download.
                                if (splash_screen_logo != null && splash_screen_logo.length() > 0) {
                                    // Mark that a logo image is available
                                    bgModel.setPostImageAvailsble(true);

                                    EntityUtils.getPostImageToSD(splash_screen_logo,
                                            new ImageLoader.ImageListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError arg0) {
                                                }

                                                @Override
                                                public void onResponse(ImageLoader.ImageContainer response,
                                                                       boolean arg1) {
                                                    // Volley's ImageLoader can call onResponse first
                                                    // with a null bitmap while the image is still
                                                    // loading, so only a real bitmap is handled.
                                                    if (response.getBitmap() != null) {
                                                        saveImageToPostSD(response.getBitmap());
                                                    }
                                                }

                                                private void saveImageToPostSD(Bitmap bmp) {

                                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                    // Encodes the bitmap as JPEG at quality 100 into an
                                                    // in-memory buffer.
                                                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                                }
                                            }
                                    );
                                }


                            }

                            // A new local helper shadows the field db; the model is saved whether
                            // or not an image was flagged.
                            MySQLiteHelper db = new MySQLiteHelper(Flash.this);
                            db.open();
                            db.updateBGModel(bgModel);
                            db.close();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (info != null) {
                    // Network errors appear in the status text together with Volley's error
                    // message.
                    info.setText("Error Occured while loading. " + error.getMessage());
                }
                VolleyLog.d("Nzm", "Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "tag_string_req");
    }


    /**
     * Same settings request as getMyBackgroundDash, but it handles only the background_image
     * property and downloads that image through EntityUtils.getBgImageToSD.
     */
    public void getMyBackground() {

        String url = "https://api.example/api.php?api=get_settings_2"
                + "&appid=" + AppController.app_id
                + "&phone1=" + AppController.phoneNumber1
                + "&screen=" + getWidhtXHeight();

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Tab Ideaaa", "bg img response:\n" + response);
                        try {
                            BackGroundModel bgModel = new BackGroundModel();
                            JSONObject obj = new JSONObject(response);


                            String status = obj.getString("status");


                            if (status.equalsIgnoreCase("ok")) {

                                String addImage = "";

                                Log.i("AddImage", addImage);

                                JSONArray urlarr = obj.getJSONArray("result");

                                for (int i = 0; i < urlarr.length(); i++) {
                                    JSONObject o = urlarr.getJSONObject(i);

                                    if (o.optString("property").equalsIgnoreCase("background_image")) {

                                        addImage = o.optString("value");
                                        Log.i("BadBoyyyy", addImage);
                                        // The first background_image entry wins; later ones are
                                        // not read.
                                        break;

                                    }


                                }

                                if (addImage != null && addImage.length() > 0) {
                                    // Mark that a background image is available
                                    bgModel.setPostImageAvailsble(true);

                                    EntityUtils.getBgImageToSD(addImage,
                                            new ImageLoader.ImageListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError arg0) {
                                                }

                                                @Override
                                                public void onResponse(ImageLoader.ImageContainer response,
                                                                       boolean arg1) {
                                                    // As above, the first callback may carry a null
                                                    // bitmap, so only a real bitmap is handled.
                                                    if (response.getBitmap() != null) {
                                                        saveImageToPostSD(response.getBitmap());
                                                    }
                                                }

                                                private void saveImageToPostSD(Bitmap bmp) {

                                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);


                                                }
                                            }
                                    );
                                }


                            }

                            // The model is saved even when no background entry was found, leaving
                            // its availability flag unset.
                            MySQLiteHelper db = new MySQLiteHelper(Flash.this);
                            db.open();
                            db.updateBGModel(bgModel);
                            db.close();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (info != null) {
                    info.setText("Error Occured while loading. " + error.getMessage());
                }
                VolleyLog.d("Nzm", "Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "tag_string_req");

    }


    /**
     * Encodes the bitmap as JPEG at quality 100 into a buffer local to this call.
     */
    private void saveImageToSD(Bitmap bmp) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);


    }

    /**
     * Builds the screen value for the settings query with height first and no separator, e.g. a
     * 1080 by 1920 portrait screen gives "h:1920w:1080".
     */
    private String getWidhtXHeight() {

        Point size = new Point();
        WindowManager w = getWindowManager();
        int measuredWidth = 0;
        int measuredHeight = 0;
        // Display.getSize exists from API 13; older devices read the deprecated getWidth and
        // getHeight instead.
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

}
