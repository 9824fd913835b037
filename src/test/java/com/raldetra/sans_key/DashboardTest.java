/*
 * Tests the dashboard screens end to end: a name stored as the "dashboard" setting makes
 * DashBoard_Select pick a screen class, and that screen must list the top-level menus of the
 * loaded content and route each tap to the matching screen or link. Other tests cover the options
 * menu, the fallback for unknown names, the screens that close when nothing is stored, row colours
 * and icons, and the spinner and blurred copy tied to a custom background. The static helpers open
 * a dashboard, wait for its list, build a row and describe the intent a tap starts. Most tests
 * call loadContent first so there are menus to show; the one that checks an empty store does not.
 */
package com.raldetra.sans_key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestSupport {

    /** The dashboard names DashBoard_Select knows, each with the screen it names. */
    static final String[][] KINDS = {
            {"Block_One", "DashBoard_Block_One"}, {"Block_Two", "DashBoard_Block_Two"},
            {"Block_Three", "DashBoard_Block_Three"}, {"Block_Four", "DashBoard_Block_Four"},
            {"Block_Five", "DashBoard_Block_Five"}, {"Block_Six", "DashBoard_Block_Six"},
            {"Block_seven", "DashBoard_Block_Seven"}, {"Left_Second", "DashBoard_Left_Second"},
            {"Left_Third", "DashBoard_Left_Third"}, {"Right_Second", "DashBoard_Right_Second"},
            {"Right_Third", "DashBoard_Right_Third"}, {"Center_List", "DashBoard_Center_List"},
            {"Circle_List", "DashBoard_Circle_List"}, {"Gallery_List", "DashBoard_Gallery_List"},
            {"Gallery_Two", "DashBoard_Gallery_Two"}};

    /** The top-level menus of data.json, in their order. */
    static final List<String> TOP = Arrays.asList("Explore", "Team", "Website", "Price list", "News", "Offers",
            "Browse", "Order form", "Photos", "About us", "Office", "Contacts", "Magazine", "Messages");

    /** Stores name as the "dashboard" setting and opens the screen it names, as Flash does. */
    static Activity openDashboard(Application app, String name) {
        // The setting is written and then read back through getDashboardItems, so the class comes
        // from the stored value exactly as the app reads it. The helper is closed before the
        // screen is built, which opens the store again itself.
        MySQLiteHelper db = new MySQLiteHelper(app);
        db.open();
        db.insertSettings("dashboard", name);
        // DashBoard_Activity maps a name to a screen class; any name it does not know gives
        // DashBoard_Left_Second, as nameMatchesExactlyAndAnyOtherFallsBackToLeftSecond checks.
        Class<? extends Activity> screen = new DashBoard_Select().DashBoard_Activity(db.getDashboardItems());
        db.close();
        // setup() runs create, start, resume and visible, so the returned screen has already begun
        // filling its list.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    Activity openDashboard(String name) {
        return openDashboard(app, name);
    }

    static AbsListView list(Activity dashboard) {
        AbsListView list = found((AbsListView) dashboard.findViewById(R.id.listview));
        // The list gets its adapter some time after the screen is set up, so callers wait here
        // before they count or read rows.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(AbsListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row each time, so the row read is a
        // new view and not the one on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Intent tap(AbsListView list, int i) {
        // Position and id are both i. getNextStartedActivity removes the intent it returns, so
        // each tap's result is read once, and it gives null when the tap started nothing.
        list.performItemClick(row(list, i), i, i);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen (or action) an intent opens, what it opens there, and its title. */
    static String opens(Intent i) {
        // Intents without extras get an empty Bundle, so the lookups below return null instead of
        // failing on a null Bundle.
        Bundle x = i.getExtras() == null ? new Bundle() : i.getExtras();
        // The target is taken in this order: the data Uri, then the "url", "Id" and "id" extras.
        // For example, a Menus intent with id 1 and title Explore prints ".Menus 1 Explore", while
        // a VIEW intent has data but no title and ends in "null".
        Object what = i.getData() != null ? i.getData() : x.containsKey("url") ? x.get("url")
                : x.containsKey("Id") ? x.get("Id") : x.get("id");
        // Explicit intents give their class relative to the package, such as ".Menus"; implicit
        // ones have no component, so their action is printed instead.
        String screen = i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
        return screen + " " + what + " " + x.get("title");
    }

    static Menu optionsMenu(Activity screen) {
        // A MenuBuilder lets onCreateOptionsMenu fill a real Menu without an action bar, so the
        // items can then be found by id.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void eachKindOpensWithAndWithoutBackgroundListsTheItemsAndTapsOpenThem() {
        // Three backgrounds times the fifteen kinds open 45 dashboards, and each one checks its
        // class, spinner, rows and one tap.
        loadContent();
        // the last one fails to load (no such file; a url of its own, so no cache answers it)
        for (String background : new String[]{null, "http://app-server.example/files/bg.png",
                "http://app-server.example/files/none.png?" + System.nanoTime()}) {
            // commit() writes the value before the next screen is opened and reads it.
            app.getSharedPreferences("background", 0).edit().putString("background", background).commit();
            for (String[] kind : KINDS) {
                Activity dashboard = openDashboard(kind[0]);
                assertEquals(kind[0], kind[1], dashboard.getClass().getSimpleName());
                AbsListView list = list(dashboard);
                ViewGroup layout = (ViewGroup) dashboard.findViewById(R.id.layout);
                // The spinner is the layout's last child. It must be GONE whether the background
                // loaded, failed or was never set.
                View spinner = layout.getChildAt(layout.getChildCount() - 1);
                assertEquals(kind[0] + ", background " + background, View.GONE, spinner.getVisibility());
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    rows.add(text(row(list, i), R.id.ad_tx1));
                }
                assertEquals(kind[0] + ", background " + background, TOP, rows);
                // Position 10 is the eleventh menu, "Office", with id 11, and it opens
                // SpecialProfile on every kind.
                assertEquals(kind[0], ".SpecialProfile 11 Office", opens(tap(list, 10)));
            }
        }
    }

    @Test
    public void tapRoutesByTarget() throws Exception {
        loadContent();
        AbsListView list = list(openDashboard("Left_Second"));
        // One entry per position in the order of TOP. Positions 2 and 3 are links opened with
        // ACTION_VIEW, so they carry a Uri and no title.
        String[] expected = {".Menus 1 Explore", ".Menus 2 Team",
                "android.intent.action.VIEW https://www.example.com/ null",
                "android.intent.action.VIEW http://app-server.example/files/prices.txt null",
                ".WebActivity 5 News", ".WebActivity 6 Offers", ".WebActivity 7 Browse", ".FormPage 8 Order form",
                ".Gallery 9 Photos", ".GeneralProfile 10 About us", ".SpecialProfile 11 Office",
                ".Contacts 12 Contacts", ".Magazine 13 Magazine", ".Messages 14 Messages"};
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            opened.add(opens(tap(list, i)));
        }
        assertEquals(Arrays.asList(expected), opened);
        // Menus reads the id the dashboard sends as a String and lists that menu's children
        Menus menus = (Menus) start(tap(list, 0));
        AbsListView children = found((AbsListView) menus.findViewById(R.id.menus_list));
        // Menu 1 has three children, and the one at index 1 is "Blog".
        assertEquals(3, children.getAdapter().getCount());
        assertEquals("Blog", text(row(children, 1), R.id.menuText));
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() {
        loadContent();
        Activity dashboard = openDashboard("Left_Second");
        Menu menu = optionsMenu(dashboard);
        // The two arrays run in parallel: selecting items[i] must return true and start
        // screens[i].
        int[] items = {R.id.action_about, R.id.action_disclaimer, R.id.displayerror};
        String[] screens = {".About_Click", ".Disclaimer_Click", ".Display_errors"};
        for (int i = 0; i < items.length; i++) {
            assertTrue(dashboard.onOptionsItemSelected(menu.findItem(items[i])));
            assertEquals(screens[i], nextStarted().getComponent().getShortClassName());
        }
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a fixed sentence followed by the app's store link.
        assertEquals("Hey please check new Sans Key App:https://play.google.com/store/apps/details?id="
                + "com.raldetra.sans_key&hl=en", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.chat)));
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());
        // search only sets up its suggestion list, hidden until a query is typed
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.search_view)));
        assertEquals(View.GONE, found((View) dashboard.findViewById(R.id.suggestion_list)).getVisibility());
        // an item it does not know (the action bar's home) is left to the caller
        assertFalse(dashboard.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nameMatchesExactlyAndAnyOtherFallsBackToLeftSecond() {
        // Names match exactly and by case: "Block_Seven" is not the key "Block_seven", "block_one"
        // is not "Block_One", and the empty string and an unknown name also give Left_Second.
        for (String name : new String[]{"Block_Seven", "block_one", "", "Tiles"}) {
            assertEquals(name, DashBoard_Left_Second.class, new DashBoard_Select().DashBoard_Activity(name));
        }
    }

    @Test
    public void withNothingStoredEachKindClosesAndSaysNoItems() {
        for (String[] kind : KINDS) {
            Activity dashboard = openDashboard(kind[0]);
            assertTrue(kind[0], dashboard.isFinishing());
            List<String> said = new ArrayList<>();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                said.add(sent.getStringExtra("message"));
            }
            // Exactly one broadcast per kind, carrying "No items found." as its message.
            assertEquals(kind[0], Arrays.asList("No items found."), said);
            // Clearing the broadcasts makes the next kind count only its own.
            shadowOf(app).clearBroadcastIntents();
        }
    }

    @Test
    public void rowColourFallsBackToWhiteAndIconIsHiddenWithoutOne() throws Exception {
        // The content file is edited before loadContent. The first menu gets a red text colour and
        // loses its icon, and the second gets the literal string "null" as its colour.
        JSONObject d = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
        JSONObject explore = d.getJSONArray("apps").getJSONObject(0).getJSONArray("menus").getJSONObject(0);
        explore.put("text_color", "#FF0000").remove("icon");
        d.getJSONArray("apps").getJSONObject(0).getJSONArray("menus").getJSONObject(1).put("text_color", "null");
        Files.write(data.toPath(), d.toString().getBytes("UTF-8"));
        loadContent();
        // one dashboard for each of the three row adapters
        for (String kind : new String[]{"Left_Second", "Block_One", "Circle_List"}) {
            AbsListView list = list(openDashboard(kind));
            TextView red = found((TextView) row(list, 0).findViewById(R.id.ad_tx1));
            TextView white = found((TextView) row(list, 1).findViewById(R.id.ad_tx1));
            // "#FF0000" parses to the opaque red Color.RED; the string "null" leaves the row at
            // Color.WHITE.
            assertEquals(kind, Color.RED, red.getCurrentTextColor());
            assertEquals(kind, Color.WHITE, white.getCurrentTextColor());
            // The row whose icon was removed hides its button, while the second row keeps a
            // visible one.
            assertEquals(kind, View.GONE, row(list, 0).findViewById(R.id.ad_button1).getVisibility());
            assertEquals(kind, View.VISIBLE, row(list, 1).findViewById(R.id.ad_button1).getVisibility());
        }
    }

    @Test
    public void customBackgroundKeepsTheSpinnerUntilLoadedAndIsBlurredToFillTheOtherScreens() throws Exception {
        loadContent();
        // a url of its own, so no earlier test left the image in Glide's cache
        app.getSharedPreferences("background", 0).edit()
                .putString("background", "http://app-server.example/files/bg.png?" + System.nanoTime()).commit();
        // Only create() runs at first, so the spinner and the still missing adapter can be checked
        // before the screen starts.
        ActivityController<DashBoard_Block_One> controller =
                Robolectric.buildActivity(DashBoard_Block_One.class).create();
        Activity dashboard = controller.get();
        AbsListView grid = found((AbsListView) dashboard.findViewById(R.id.listview));
        ViewGroup layout = (ViewGroup) dashboard.findViewById(R.id.layout);
        View spinner = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(spinner instanceof ProgressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertNull(grid.getAdapter());
        // Starting, resuming and showing the screen is what lets the adapter arrive and the
        // spinner hide.
        controller.start().resume().visible();
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, spinner.getVisibility());

        // BlurredAsynctask.blurred is a static field that gets set once the background has been
        // loaded and blurred. The gallery is opened only after that.
        waitFor(() -> BlurredAsynctask.blurred != null);
        // Gallery is started the way a tap on menu 9 starts it: by target, id and title.
        new Dashboard_CommonThings().Menu_Content_Handling(AppController.app_string + "gallery", "9", dashboard, "Photos");
        Activity gallery = start(nextStarted());
        ImageView background = (ImageView) gallery.findViewById(R.id.background);
        // The comparison is by identity, so the gallery must show the very same Bitmap object that
        // was blurred, not an equal copy.
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap() == BlurredAsynctask.blurred);
        // it fills the screen, so white texts never stand on white bands
        assertEquals(ImageView.ScaleType.CENTER_CROP, background.getScaleType());
    }
}
