/*
 * Sets the title from the optional "title" extra, then chooses what to show. The "url" extra wins;
 * without it, the text stored for the "id" extra is read with MySQLiteHelper.getText. A missing
 * text reports no items and closes the screen. A network address is loaded, and any other text is
 * rendered as html. Up opens the dashboard screen named in settings.
 */
package com.raldetra.sans_key;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a menu item's stored text: a web address is loaded, anything else is shown as html. The
 * text comes in the "url" extra, or is read for the "id" extra (an int).
 */
public class WebActivity extends AppCompatActivity {

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        String title = "";
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        bar.setTitle(title);
        bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);

        webView = (WebView) findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());

        String text = getIntent().getStringExtra("url");
        // The database is read only when no "url" extra came. getText gives null when that menu
        // item has no entity.
        if (text == null && getIntent().hasExtra("id")) {
            MySQLiteHelper db = new MySQLiteHelper(this);
            db.open();
            text = db.getText(getIntent().getIntExtra("id", 0));
            db.close();
        }

        if (text == null) {
            Dashboard_CommonThings.no_item_msg(this, "No items found");
            // finish() follows the notice so an empty page is never left open.
            finish();
        } else if (URLUtil.isNetworkUrl(text.trim())) {
            webView.loadUrl(text.trim());
        } else {
            // The html is passed untrimmed and with no base url.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the dashboard activity that the stored setting names rather than only
            // closing this screen.
            DashBoardItems();
        }
        return super.onOptionsItemSelected(item);
    }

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
