/*
 * Shows the display_errors layout under an action bar whose background comes from EntityUtils, and
 * sends the user back to the configured dashboard activity when the up button is pressed.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class Display_errors extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_errors);
        ActionBar actionBar = getSupportActionBar();
        BitmapDrawable myIcon = new BitmapDrawable(BitmapFactory
                .decodeResource(this.getResources(), R.drawable.translusant_dark_overlay));
        myIcon.setTileModeX(Shader.TileMode.REPEAT);
        actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced by the app's action bar icon; tapping it reaches
        // onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                 DashBoardItems();
                break;
        }

        // The superclass still receives every item, home included.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Works like the disclaimer screen: the dashboard name read from the database picks the
     * activity class through DashBoard_Select, and a new instance of it is started.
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
