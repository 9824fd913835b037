/*
 * Full-screen image pager that hides the action bar and pages through image URLs passed in the
 * launching intent. onCreate reads the "urls" and "caption" string arrays and a start "position",
 * hands both arrays to ViewPagerAdapter, and jumps to that position. When urls are missing or
 * empty, it only shows an "Image not available" toast and leaves the pager without an adapter.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Arrays;

public class FullImage extends AppCompatActivity {
    String urls_s;
PagerAdapter adapter;
    ViewPager viewPager;
    int position;
    String[] urls = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
		  ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        if(getIntent().hasExtra("urls")) {

            // The extras are fetched untyped and cast to String[]; without a "urls" extra, data
            // stays null and the toast branch runs.
            data = (String[]) getIntent().getExtras().get("urls");
            caption=(String[]) getIntent().getExtras().get("caption");
            // The start page defaults to 0; it is not checked against data.length before
            // setCurrentItem.
            position =getIntent().getIntExtra("position",0);
            Log.d("CAPTION", "CAPTION " + Arrays.toString(caption));

        }



        if (data != null && data.length>0) {
            // caption is passed as received, so it can be null when the caller sent urls without
            // captions.
            adapter = new ViewPagerAdapter(FullImage.this, data,caption);
            // Binds the Adapter to the ViewPager
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        } else {
            Toast.makeText(getBaseContext(), "Image not available", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Set only when the "urls" extra is present; otherwise it stays null.
     */
    String[] caption;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    String[] data;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go to the dashboard.
                DashBoardItems();
                break;

            // The refresh action only shows a toast; nothing is reloaded.
            case R.id.action_refresh:

                Toast.makeText(FullImage.this, "Action refresh selected", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same dashboard lookup as in FormPage: the database gives the dashboard name,
     * DashBoard_Select maps it to an activity class, and that activity is started.
     */
    private void DashBoardItems() {
        MySQLiteHelper db = new MySQLiteHelper(FullImage.this);
        db.open();
        String dashboard_name = db.getDashboardItems();
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);
    }
}
