/*
 * Shows a remote disclaimer page in a full-screen WebView with zoom and caching on, and returns to
 * the configured dashboard when the up button is pressed. onCreate first sets the about_click
 * layout, then builds a new WebView and makes it the whole content view in place of that layout.
 * The up button reads the dashboard name from the database and asks DashBoard_Select which
 * activity class to start.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class Disclaimer_Click extends AppCompatActivity {
    /**
     * Holds the WebView that becomes the whole content view at the end of onCreate.
     */
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_click);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        web = (WebView) findViewById(R.id.disclaimer);
        //  Accessing Webview
        web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("https://sitebuilder.example/disclaimer");
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        web.getSettings().setAppCachePath(
                getCacheDir().getAbsolutePath());
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setAppCacheEnabled(true);
        web.getSettings()
                .setJavaScriptEnabled(
                        true);
        web.getSettings().setSupportZoom(true);
        web.getSettings()
                .setCacheMode(
                        WebSettings.LOAD_DEFAULT);
        web.getSettings()
                .setBuiltInZoomControls(true);
        // Of the two cache modes set, this later one wins: a cached copy is used whenever present,
        // even if stale, and the network only when none exists.
        web.getSettings()
                .setCacheMode(
                        WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setContentView(web);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                DashBoardItems();
                break;
            // Refresh only shows a toast.
            case R.id.action_refresh:
                Toast.makeText(this, "Action refresh selected", Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }

        // The superclass is still called for every item, home included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads which dashboard the app uses from the database, closes the connection, and starts the
     * activity class DashBoard_Select maps that name to.
     */
    private void DashBoardItems() {
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        String dashboard_name = db.getDashboardItems();
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);
    }
}
