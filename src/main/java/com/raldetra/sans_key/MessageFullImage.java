/*
 * Shows message images full screen in a swipeable pager with the action bar hidden. The image list
 * comes from the "urls" string-array extra, and the pager starts at the "position" extra, which
 * defaults to 0. If there are no urls, a toast is shown and the pager stays empty.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class MessageFullImage extends AppCompatActivity {

    ViewPager viewPager;
    PagerAdapter adapter;
    String[] data;
    String[] urls = null;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.hide();

        viewPager = (ViewPager) findViewById(R.id.pager);

        // Without the "urls" extra, data stays null and position stays 0, which leads to the toast
        // branch below.
        if (getIntent().hasExtra("urls")) {
            data = (String[]) getIntent().getExtras().get("urls");
            position = getIntent().getIntExtra("position", 0);
        }

        // An empty array is treated the same as a missing one, so the adapter is never built with
        // zero pages.
        if (data != null && data.length > 0) {
            adapter = new MessageViewPagerAdapter(this, data);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        } else {
            Toast.makeText(getBaseContext(), "Image not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                DashBoardItems();
                break;
            // Shows only a toast; nothing is reloaded.
            case R.id.action_refresh:
                Toast.makeText(this, "Action refresh selected", Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same dashboard lookup as in MessageFilter: the stored name is mapped to an activity class,
     * which is then started.
     */
    private void DashBoardItems() {

        MySQLiteHelper db = new MySQLiteHelper(this);

        //open the db.
        db.open();
        String dashboard_name =  db.getDashboardItems();
        //close the db.
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();

        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);

        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);

    }
}
