/*
 * Shows the children of one menu item. onCreate reads the id into the static currentIdHoler, loads
 * that item's buttons from MySQLiteHelper and publishes them as ActiveModels.menu_items. It then
 * binds them through MenuAdapter and MenuItemClickListener. onResume publishes the list again. The
 * home button opens the dashboard screen that DashBoard_Select picks for the stored dashboard
 * name.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the children of the menu item whose id arrives as the "id" extra (a String).
 */
public class Menus extends AppCompatActivity {

    public static int currentIdHoler;
    ListView listView;
    MenuAdapter adapter;
    ArrayList<MenuModel> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menus);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        // Without a "title" extra, the bar reads "Menu".
        String title = "Menu";
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        bar.setTitle(title);
        bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        findViewById(R.id.menus_layout).setBackgroundDrawable(EntityUtils.getBlurredImage(this));

        // The id is sent as a String; an int extra falls back to getIntExtra.
        try {
            // parseInt(null) also throws NumberFormatException, so a missing or int-typed extra
            // ends up in the catch.
            currentIdHoler = Integer.parseInt(getIntent().getStringExtra("id"));
        } catch (NumberFormatException e) {
            // The default is the previous static value, so with no usable extra the screen reopens
            // the last menu shown.
            currentIdHoler = getIntent().getIntExtra("id", currentIdHoler);
        }

        MySQLiteHelper db = new MySQLiteHelper(this);
        // Opened only for the one read. The list is used after close, so it must already be built
        // when getButtons returns.
        db.open();
        items = db.getButtons(currentIdHoler);
        db.close();
        ActiveModels.menu_items = items;

        listView = (ListView) findViewById(R.id.menus_list);
        adapter = new MenuAdapter(this, R.layout.menus_listitem, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this, adapter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MenuItemClickListener reads the shared list, which another screen may have replaced.
        ActiveModels.menu_items = items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            DashBoardItems();
        }
        // Returns the superclass result rather than true, even after handling home.
        return super.onOptionsItemSelected(item);
    }

    private void DashBoardItems() {
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        // The stored dashboard name decides which screen class is opened.
        String dashboard_name = db.getDashboardItems();
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), activityClass);
        // This screen stays on the back stack because finish is not called.
        startActivity(i);
    }
}
