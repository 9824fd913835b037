/*
 * Opens the screen for a tapped menu row. The row is looked up by position in
 * ActiveModels.menu_items, not through the adapter, so that list must match the one shown. Before
 * dispatching, it records the item id in Menus.currentIdHoler and the context in
 * Dashboard_CommonThings.out_context, which Magazine uses for its empty-list message. The target
 * string is compared exactly, prefix included, and decides the activity and its extras; a target
 * with no branch is used as an intent action.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {
    Context con;
    MenuAdapter mAdapter;

    public MenuItemClickListener(Context con, MenuAdapter mAdapter) {
        this.con = con;
        this.mAdapter = mAdapter;

    }

    int currId = 0;

    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

        MenuModel b = ActiveModels.menu_items.get(position);
        Menus.currentIdHoler = b.getId();
        String target = b.getTarget();

        MySQLiteHelper db = new MySQLiteHelper(con);
        Dashboard_CommonThings.out_context = con;
        // Menu and album rows reopen Menus with the id as a String, then finish the current
        // screen, so con must be an Activity for the cast to succeed.
        if (target.equals(AppController.app_string + "menu")
                || target.equals(AppController.app_string + "album")) {
            Intent in = new Intent(con, Menus.class);
            in.putExtra("id", "" + b.getId());
            in.putExtra("title", "" + b.getText());
            in.putExtra("dashboard", "dashboard");

            con.startActivity(in);

            ((Activity) con).finish();

        }

        else if (target.equals(AppController.app_string + "link")
                || target.equals(AppController.app_string + "file")) {
            // Link and file rows read their address from the database and hand it to whichever app
            // handles ACTION_VIEW.
            db.open();
            String link = db.getText(b.getId());
            db.close();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            con.startActivity(i);

        } else if (target.equals(AppController.app_string + "html")
                || target.equals(AppController.app_string + "url")
                || target.equals(AppController.app_string + "web_view")) {
            String act = b.getTarget();

            // HTML, URL and web view rows open WebActivity with the database text as its "url"
            // extra.
            Intent i = new Intent(con, WebActivity.class);
            db.open();

            i.putExtra("url", db.getText(b.getId()));

            i.putExtra("title", "" + b.getText());
            db.close();
            con.startActivity(i);

        } else if (target.equals(AppController.app_string + "special_profile")) {
            String act = b.getTarget();

            Intent i = new Intent(con, SpecialProfile.class);
            i.putExtra("id", b.getId());

            i.putExtra("title", "" + b.getText());

            con.startActivity(i);

        } else if (target.equals(AppController.app_string + "general_profile")) {
            String act = b.getTarget();

            Intent i = new Intent(con, GeneralProfile.class);
            i.putExtra("id", b.getId());

            i.putExtra("title", "" + b.getText());

            con.startActivity(i);

        } else if (target.equals(AppController.app_string + "contacts")) {
            // Contacts rows open SpecialProfile exactly as special_profile rows do.
            String target_class = AppController.app_string + "special_profile";
            Intent i = new Intent(con, SpecialProfile.class);
            i.putExtra("id", b.getId());

            i.putExtra("title", "" + b.getText());

            con.startActivity(i);

        }
        else if (target.equals(AppController.app_string+"form")) {
            // The form screen gets its id under the key "Id", unlike the "id" key the other
            // screens receive.
            Intent intent = new Intent(con,FormPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            db.open();
            intent.putExtra("Id",b.getId());
            intent.putExtra("title", "" + b.getText());
            db.close();
            con.startActivity(intent);
        }
        else if (target.equals(AppController.app_string + "gallery")) {

            Intent intent = new Intent(con, Gallery.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            db.open();
            intent.putExtra("id", b.getId());
            intent.putExtra("title", "" + b.getText());
            db.close();
            con.startActivity(intent);

        } else if (target.equals(AppController.app_string + "message")) {

            Intent intent = new Intent(con, Messages.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            db.open();
            intent.putExtra("id", b.getId());
            intent.putExtra("title", "" + b.getText());
            db.close();
            con.startActivity(intent);

        } else if (target.equals(AppController.app_string + "magazine")) {

            // The id is not converted to a String here, so Magazine's parse of a String extra
            // fails and it falls back to getIntExtra.
            Intent intent = new Intent(con, Magazine.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            db.open();
            intent.putExtra("id", b.getId());
            intent.putExtra("title", "" + b.getText());
            db.close();
            con.startActivity(intent);

        }
        else {

            Log.d("MEnuTest", "MenuTesty" + target);
            String target_class = b.getTarget();
            Log.d("nzm", "next activity:" + target_class);

            // Any other target string is used as an intent action, so some activity must declare a
            // matching filter, or startActivity throws ActivityNotFoundException.
            Intent i = new Intent(target_class);
            i.putExtra("id", b.getId());
            i.putExtra("title", "" + b.getText());
            con.startActivity(i);

        }

    }

    /**
     * Adds the models to the adapter in one call on newer API levels and one at a time on older
     * ones.
     */
    private void addAll(MenuAdapter adm, ArrayList<MenuModel> mdl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            adm.addAll(mdl);
        } else {
            for (int i = 0; i < mdl.size(); i++) {
                adm.add(mdl.get(i));

            }
        }
    }

}
