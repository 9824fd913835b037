/*
 * Shared dashboard plumbing: it routes options-menu clicks and dashboard item selections to
 * activities, sends the user home on back, sets up action bars, and runs a live search over the
 * menu and entity tables. Routing compares a target string against AppController.app_string plus a
 * suffix, and each match starts an activity; file and link targets open the stored text as a URI
 * instead of passing an id. The static fields context, out_context, db, adapter and
 * chosenmenu_dashboard are shared across all instances and calls. Whichever call last wrote
 * context decides which Context ClickAbout, ClickDisclaimer and onCreateLoader use.
 * search_implementation keeps one open MySQLiteHelper in the static db between keystrokes and
 * reuses it in the result click handler.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Implements the cursor loader callbacks so a loader can fill the shared adapter; instance methods
 * write the static context fields before the private helpers read them.
 */
public class Dashboard_CommonThings implements LoaderManager.LoaderCallbacks<Cursor> {
    public static String appPackageName;
    /**
     * Search connection, replaced on each non-empty query after the previous one is closed and
     * left open so the result click handler can still query it.
     */
    public static MySQLiteHelper db;
    /**
     * Adapter of the latest search results; onLoadFinished swaps into it, so a search must have
     * set it before a load finishes.
     */
    public static SimpleCursorAdapter adapter;
    /**
     * Last Context passed to Handle_Clicks, Menu_Content_Handling or setActionBar; read by the
     * private click helpers and onCreateLoader.
     */
    public static Context context;
    public static Context out_context;
    public static int verCode;
    public static String playstore_link;
    public static String versionname;
    /**
     * Title of the last item routed through Menu_Content_Handling.
     */
    public static String chosenmenu_dashboard;

    /**
     * Dispatches an options-menu item by id and returns true only for the six ids it knows, so
     * callers can fall back to default handling for anything else. c is written to the static
     * context first because ClickAbout and ClickDisclaimer read that field, not a parameter.
     * relmain and gdview are used only for the search item.
     */
    public boolean Handle_Clicks(final MenuItem item, final Context c, final RelativeLayout relmain, final View gdview) {
        boolean handled = false;
        this.context = c;
        switch (item.getItemId()) {
            case R.id.action_about:
                handled = true;
                ClickAbout();
                break;
            case R.id.action_disclaimer:
                handled = true;
                ClickDisclaimer();
                break;
            case R.id.share:
                handled = true;
                ShareClick(this.context);
                break;
            case R.id.search_view:
                handled = true;
                search_implementation(this.context, item, relmain, gdview);
                break;
            case R.id.chat:
                handled = true;
                Toast.makeText(this.context, "Coming Soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.displayerror:
                handled = true;
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when c is not an Activity context.
                Intent this_intent = new Intent(this.context, Display_errors.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(this_intent);
                break;
        }
        return handled;
    }

    /**
     * target_class is AppController.app_string followed by a type suffix, and chosen_id is the row
     * id as text. Every branch except menu/album parses chosen_id with Integer.parseInt, so a
     * non-numeric id throws NumberFormatException there; menu/album passes the String on
     * unchanged. An unmatched target starts nothing.
     */
    public void Menu_Content_Handling(String target_class, String chosen_id, Context c, String title) {
        //handling specific context for appropriate action orientations

        this.context = c;
        this.out_context = c;
        this.chosenmenu_dashboard = title;
        if (target_class.equals(AppController.app_string + "file") || target_class.equals(AppController.app_string + "link")) {
            String link;
            // This local helper shadows the static db, so the search connection is left alone; the
            // stored text for the id is read and the connection closed before the viewer opens.
            MySQLiteHelper db = new MySQLiteHelper(c);
            db.open();
            link = db.getText(Integer.parseInt(chosen_id));
            db.close();
            Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app handles the parsed URI, startActivity throws
            // ActivityNotFoundException.
            intent.setData(Uri.parse(link));
            c.startActivity(intent);
        } else if (target_class.equals(AppController.app_string + "form")) {
            Intent intent = new Intent(c, FormPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FormPage gets the id under the key "Id" with a capital I, unlike the "id" key used
            // by the other branches.
            intent.putExtra("Id", Integer.parseInt(chosen_id));
            intent.putExtra("title", title);
            c.startActivity(intent);
        } else if (target_class.equals(AppController.app_string + "menu") || target_class.equals(AppController.app_string + "album")) {
            Intent i = new Intent(c, Menus.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Menus receives the id as the original String, not as an int.
            i.putExtra("id", chosen_id);
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "general_profile")) {

            Intent i = new Intent(c, GeneralProfile.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "gallery")) {

            Intent i = new Intent(c, Gallery.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "message")) {

            Intent i = new Intent(c, Messages.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "contacts")) {

            Intent i = new Intent(c, Contacts.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "magazine")) {

            Intent i = new Intent(c, Magazine.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "html") || target_class.equals(AppController.app_string + "url") || target_class.equals(AppController.app_string + "web_view")) {

            // Three target suffixes share the web viewer.
            Intent i = new Intent(c, WebActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        } else if (target_class.equals(AppController.app_string + "special_profile")) {

            Intent i = new Intent(c, SpecialProfile.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
    }

    /**
     * Sends the user to the home screen through a MAIN intent in the HOME category instead of
     * closing the current activity.
     */
    public void backpressed_Actions(Context c) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Reads the static context, so Handle_Clicks must have set it first.
     */
    private void ClickAbout() {
        Intent this_intent = new Intent(context, About_Click.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(this_intent);
    }

    private void ClickDisclaimer() {
        Intent intent = new Intent(context, Disclaimer_Click.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void ShareClick(final Context c) {
        Intent sendIntent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text is the app label from getApplicationName plus a store listing URL built
        // from this app's package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey please check new " + getApplicationName(c) + " App:https://play.google.com/store/apps/details?id=" + c.getApplicationContext().getPackageName()+"&hl=en");
        sendIntent.setType("text/plain");
        // Started on the static context, which Handle_Clicks set to this same c just before.
        context.startActivity(sendIntent);
    }

    /**
     * Each non-empty query change closes the previous cursor and connection, reopens db, and shows
     * the merged menu and entity results while hiding list_grid; clearing the text hides the list
     * and shows list_grid again. Tapping a result routes on the selected row's target, much like
     * Menu_Content_Handling. c must be an Activity because it is cast for its LayoutInflater.
     * Always returns true.
     */
    public static boolean search_implementation(final Context c, MenuItem item1, final RelativeLayout relmain, final View list_grid) {
        SearchManager searchManager = (SearchManager) c.getSystemService(Context.SEARCH_SERVICE);
        // Get the SearchView
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item1);
        searchView.setBackgroundColor(Color.parseColor("#195086"));
        searchView.setQueryHint("Search for");

        LayoutInflater inflater = ((Activity) c).getLayoutInflater();
        // A list left in relmain by an earlier search click is replaced, not kept beside this one.
        relmain.removeView(relmain.findViewById(R.id.suggestion_list));
        // With attachToRoot true, inflate returns relmain itself, so the list is then looked up by
        // id inside it.
        View child = inflater.inflate(R.layout.list_container, relmain, true);
        final ListView listView = (ListView) child.findViewById(R.id.suggestion_list);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only collapses the view to its icon; results change only through
                // onQueryTextChange.
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // A zero-length query means the text was cleared.
                if (query.length() > 0) {
                    // The previous keystroke's results and connection are replaced below, so they
                    // are closed first.
                    if (listView.getAdapter() != null) {
                        ((SimpleCursorAdapter) listView.getAdapter()).changeCursor(null);
                    }
                    if (db != null) {
                        db.close();
                    }
                    db = new MySQLiteHelper(c);
                    db.open();
                    // Menu_Items extraction
                    Cursor menuCursor = db.getSearch_Menu(query);
                    // Entity_Properties extraction
                    Cursor entityCursor = db.getSearch_Entity(query);

                    // MergeCursor lists all menu rows first, then all entity rows, so a list
                    // position maps to that order.
                    Cursor cursor = new MergeCursor(new Cursor[]{menuCursor, entityCursor});

                    // SimpleCursorAdapter needs an _id column in the merged cursor; the text and
                    // target columns fill the two TextViews of each row, and flags 0 turns off
                    // auto-requery.
                    adapter = new SimpleCursorAdapter(c, R.layout.searchresult_listitem, cursor, new String[]{"text", "target"}, new int[]{R.id.resultlist_item, R.id.resultlist_property}, 0);
                    listView.forceLayout();
                    listView.setVisibility(View.VISIBLE);
                    // The grid stays hidden while results show and returns when the query is
                    // cleared.
                    list_grid.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                            // position matches the merged cursor row, so moving there lets the _id
                            // of the tapped row be read.
                            cursor.moveToPosition(position);
                            // The tapped row's buttons are stored in ActiveModels before
                            // navigation; both lookups go to the static db, still open from the
                            // last keystroke.
                            ActiveModels.menu_items = db.getButtons(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                            MenuModel selected = db.getSearch_Selected(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                            String target = selected.getTarget();
                            // From here on db means this new local helper, opened and closed per
                            // branch, not the shared search connection.
                            MySQLiteHelper db = new MySQLiteHelper(c);
                            // Set to 1 before any branch runs, including the fallback one.
                            AppController.normal_search = 1;
                            String link;
                            if (target.equals(AppController.app_string +"menu") || target.equals(AppController.app_string +"album")) {
                                Intent in = new Intent(c, Menus.class);
                                in.putExtra("id", "" + selected.getId());
                                in.putExtra("title", "" + selected.getText());
                                in.putExtra("dashboard", "dashboard");
                                c.startActivity(in);

                            } else if (target.equals(AppController.app_string + "link") || target.equals(AppController.app_string + "file")) {
                                db.open();
                                link = db.getText(selected.getId());
                                // When no text is stored for the id, the row's own text is opened
                                // as the URI instead.
                                if(link==null)
                                    link=selected.getText();
                                db.close();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                c.startActivity(intent);

                            } else if (target.equals(AppController.app_string + "html") || target.equals(AppController.app_string + "url") || target.equals(AppController.app_string + "web_view")) {
                                target = selected.getTarget();
                                Intent i = new Intent(c, WebActivity.class);
                                db.open();
                                // Unlike Menu_Content_Handling, the web viewer gets the stored
                                // text under "url" rather than the id.
                                i.putExtra("url", db.getText(selected.getId()));
                                i.putExtra("title", "" + selected.getText());
                                db.close();
                                c.startActivity(i);
                            } else if (target.equals(AppController.app_string + "special_profile")) {
                                target = selected.getTarget();
                                Intent i = new Intent(c, SpecialProfile.class);
                                i.putExtra("id", selected.getId());
                                i.putExtra("title", "" + selected.getText());
                                c.startActivity(i);
                            } else if (target.equals(AppController.app_string + "general_profile")) {
                                target = selected.getTarget();
                                Intent i = new Intent(c, GeneralProfile.class);
                                i.putExtra("id", selected.getId());
                                i.putExtra("title", "" + selected.getText());
                                c.startActivity(i);
                            } else if (target.equals(AppController.app_string + "contacts")) {
                                // Contacts results open SpecialProfile here, not Contacts as on
                                // the dashboard.
                                target = AppController.app_string + "special_profile";
                                Intent i = new Intent(c, SpecialProfile.class);
                                i.putExtra("id", selected.getId());
                                i.putExtra("title", "" + selected.getText());
                                c.startActivity(i);
                            } else if (target.equals(AppController.app_string +"form")) {
                                Intent intent = new Intent(c, FormPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                db.open();
                                intent.putExtra("Id", selected.getId());
                                intent.putExtra("title", "" + selected.getText());
                                db.close();
                                c.startActivity(intent);

                            } else if (target.equals(AppController.app_string +"gallery")) {
                                Intent intent = new Intent(c, Gallery.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                db.open();
                                intent.putExtra("id", selected.getId());
                                intent.putExtra("title", "" + selected.getText());
                                db.close();
                                c.startActivity(intent);
                            } else if(target.equals(AppController.app_string +"message")){
                                Intent intent = new Intent(c, Messages.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                db.open();
                                intent.putExtra("id", selected.getId());
                                intent.putExtra("title", "" + selected.getText());
                                db.close();
                                c.startActivity(intent);
                            }else if(target.equals(AppController.app_string +"magazine")){
                                Intent intent = new Intent(c, Magazine.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                db.open();
                                intent.putExtra("id", selected.getId());
                                intent.putExtra("title", "" + selected.getText());
                                db.close();
                                c.startActivity(intent);
                            } else {
                                Log.d("MEnuTest", "MenuTesty" + target);
                                String target_class = selected.getTarget();
                                Log.d("nzm", "next activity:" + target_class);
                                // Any other target is used as an intent action string; if nothing
                                // handles it, startActivity throws ActivityNotFoundException.
                                Intent i = new Intent(target_class);
                                i.putExtra("id", selected.getId());
                                i.putExtra("title", "" + selected.getText());
                                c.startActivity(i);
                            }
                            // Puts the shared merged cursor back on its first row after
                            // navigation.
                            cursor.moveToFirst();

                        }
                    });
                } else {
                    // child is relmain itself, so nothing is removed: the list stays, hidden, for
                    // the next query.
                    relmain.removeView(child);
                    listView.setVisibility(View.GONE);
                    list_grid.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        return true;
    }

    /**
     * Requires the app label to be a string resource; otherwise labelRes is 0 and getString throws
     * Resources.NotFoundException.
     */
    public static String getApplicationName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Shows msg as a short toast and cancels it 200 ms later, so it only flashes. The Handler
     * binds to the calling thread's Looper, so this must run on a thread that has one, such as the
     * main thread.
     */
    public static void no_item_msg(Context ctxt, String msg) {
        final Toast toast = Toast.makeText(ctxt, msg, Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 200);
    }

    /**
     * Sets the title and uses the dashboard icon as the up indicator. It also stores ctxt in both
     * static context fields and its package name in appPackageName, so later helpers and
     * onCreateLoader use this Context.
     */
    public static void setActionBar(Context ctxt, ActionBar ab, String title) {

        context = ctxt;
        out_context = ctxt;
        ab.setDisplayShowTitleEnabled(true);
        // enabling action bar app icon and behaving it as toggle button
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setHomeAsUpIndicator(R.drawable.dashboard);
        ab.setTitle(title);
        appPackageName = context.getPackageName();
    }

    /**
     * Decodes Base64 text to bytes and then to a Bitmap; any exception, such as malformed Base64,
     * returns null, and BitmapFactory also returns null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.NO_CLOSE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private void doSearch(String queryStr) {
        Bundle b = new Bundle();
        b.putString("query", queryStr);
        onCreateLoader(1, b);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri uri = Menus_ContentProvider.CONTENT_URI;
        return new CursorLoader(context, uri, null, null,
                new String[]{bundle.getString("query")}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor puts the new cursor in place and returns the old one without closing it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
