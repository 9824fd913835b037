/*
 * Robolectric tests that open each content screen the way a dashboard tap does:
 * Dashboard_CommonThings.Menu_Content_Handling is given AppController.app_string plus a target
 * name, an item id and a title, and the activity it starts is then launched and inspected through
 * its public view fields and Robolectric shadows. List rows are built straight from the adapter,
 * so they are new views that are not the ones on screen. Tests that need other server data rewrite
 * the data file with change before calling open, because open is what stores the content. The last
 * three tests instead switch the configured dashboard to Center_List and pick items from its
 * options menu.
 */
package com.raldetra.sans_key;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The content screens, each opened as a dashboard tap opens it, over the stored content. */
public class ScreensTest extends AppTestSupport {

    /** Stores the content and opens what a dashboard tap on that item opens. */
    Activity open(String target, String id, String title) throws Exception {
        loadContent();
        return tap(target, id, title);
    }

    /**
     * Unlike open this stores nothing, so one loadContent can serve several taps; it returns the
     * activity built from the next intent the handler starts.
     */
    Activity tap(String target, String id, String title) throws Exception {
        new Dashboard_CommonThings().Menu_Content_Handling(AppController.app_string + target, id, app, title);
        return start(nextStarted());
    }

    /**
     * Passing null as the recycled view makes the adapter build a new row on each call, so two
     * calls for one position give two separate views.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void menusListsTheChildrenAndOpensOne() throws Exception {
        Menus menus = (Menus) open("menu", "1", "Explore");
        ListView list = menus.listView;
        // Menu 1 has three children, read here by their menuText label.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Welcome", text(row(list, 0), R.id.menuText));
        assertEquals("Manager", text(row(list, 2), R.id.menuText));

        // The click reaches the list's item listener with position 1, the second child, which
        // starts a WebActivity loading that child's page URL.
        list.performItemClick(row(list, 1), 1, 0);
        WebActivity web = (WebActivity) start(nextStarted());
        assertEquals("http://app-server.example/files/page2.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void webActivityShowsStoredHtml() throws Exception {
        WebActivity web = (WebActivity) open("html", "5", "News");
        // Stored HTML goes in as data with a base URL rather than as an address to load, so it is
        // read from the shadow's last loadDataWithBaseURL call.
        assertEquals("<h1>News</h1><p>The shop opens at nine.</p>", shadowOf(web.webView).getLastLoadDataWithBaseURL().data);
        // With content stored the screen stays open, in contrast with the empty case below.
        assertFalse(web.isFinishing());
    }

    @Test
    public void screensWithNothingStoredClose() throws Exception {
        loadContent();
        // menu 14 (Messages) has no entities, images or pages
        for (String target : new String[]{"html", "gallery", "general_profile", "special_profile", "contacts", "magazine"}) {
            // The target is the assertion message, so a failure names the screen that stayed open;
            // loadContent runs once above because tap stores nothing.
            assertTrue(target, tap(target, "14", "Empty").isFinishing());
        }
    }

    @Test
    public void galleryOpensFullImageAtTheTappedImage() throws Exception {
        Gallery gallery = (Gallery) open("gallery", "9", "Photos");
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping the second cell must open the full view at index 1, not at the start.
        row(grid, 1).performClick();

        FullImage full = (FullImage) start(nextStarted());
        ViewPager pager = full.viewPager;
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the pager builds the current page first
        assertEquals("Green square", text(pager.getChildAt(0), R.id.caption));
    }

    @Test
    public void generalProfileShowsTheProfile() throws Exception {
        GeneralProfile profile = (GeneralProfile) open("general_profile", "10", "About us");
        assertEquals("Demo Shop", profile.name.getText().toString());
        assertEquals("Demo Shop", profile.head.getText().toString());
        // Only that a drawable gets set is checked, and by polling with waitFor, since the image
        // is set after the screen is created.
        waitFor(() -> profile.img.getDrawable() != null);
    }

    @Test
    public void specialProfileCallAndMailRows() throws Exception {
        SpecialProfile profile = (SpecialProfile) open("special_profile", "11", "Office");
        assertEquals("Head office", profile.name.getText().toString());
        ListView list = profile.view;
        assertEquals(3, list.getAdapter().getCount());

        View phone = row(list, 1);
        assertEquals("Phone", text(phone, R.id.head_contact));
        // ACTION_DIAL only fills in the dialer, so the test needs just the intent's action and
        // tel: data.
        phone.findViewById(R.id.callbtn).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0123456789"), dial.getData());

        View mail = row(list, 2);
        // The email row hides its call button; the row itself handles the tap.
        assertEquals(View.GONE, mail.findViewById(R.id.callbtn).getVisibility());
        mail.performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // address is checked on the inner intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"office@shop.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void specialProfileFilterKeepsTheMatchingRows() throws Exception {
        SpecialProfile profile = (SpecialProfile) open("special_profile", "11", "Office");
        // The options menu is built by hand and the filter item selected before its SearchView
        // gets a query; setQuery with false changes the text without submitting it, which is
        // enough to filter.
        Menu menu = new MenuBuilder(profile);
        profile.onCreateOptionsMenu(menu);
        MenuItem filter = menu.findItem(R.id.action_refresh);
        profile.onOptionsItemSelected(filter);
        ((SearchView) MenuItemCompat.getActionView(filter)).setQuery("shop", false);
        ListView list = profile.view;
        assertEquals(View.VISIBLE, list.getVisibility());
        // The query shop keeps two of the three rows, and the email row moves to position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("office@shop.example", text(row(list, 1), R.id.tail12));
    }

    @Test
    public void specialProfileKeepsItsTailAndRecycledRowsForgetOldTaps() throws Exception {
        // Replacing the email entry together with its closing ]] puts a tail entry before it and
        // an address entry after it as the last item; the tail goes to the tail field, not the
        // list, so the address is row 3.
        change("[\"email\", \"office@shop.example\", \"Email\"]]", "[\"tail\", \"Open nine to six\"], "
                + "[\"email\", \"office@shop.example\", \"Email\"], [\"address\", \"1 Main Street\", \"Address\"]]");
        SpecialProfile profile = (SpecialProfile) open("special_profile", "11", "Office");
        assertEquals("Open nine to six", profile.tail.getText().toString());
        ListView list = profile.view;
        // the rows of the phone and the email items, scrolled off, come back for the address
        for (int used : new int[]{1, 2}) {
            // Handing back the phone row, then the email row, as the recycled view makes the
            // adapter reuse a row that had a click action.
            View address = list.getAdapter().getView(3, row(list, used), list);
            assertEquals("1 Main Street", text(address, R.id.tail12));
            address.performClick();
            // Neither tap on the address row may start anything, which fails if the reused row
            // keeps its old listeners.
            address.findViewById(R.id.deatil_contact).performClick();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void contactsListsThePeopleAndDialsOne() throws Exception {
        Contacts contacts = (Contacts) open("contacts", "12", "Contacts");
        ListView list = contacts.view;
        assertEquals(2, list.getAdapter().getCount());
        View ben = row(list, 1);
        assertEquals("Ben Ray", text(ben, R.id.head_contact));
        // The tail line joins the person's role and number with a newline.
        assertEquals("Clerk\n0222222222", text(ben, R.id.tail12));
        ben.findViewById(R.id.callbtn).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0222222222"), dial.getData());
    }

    /**
     * Page n of the magazine is PAGE + n + .html in the stored data.
     */
    static final String PAGE = "http://app-server.example/files/page";

    @Test
    public void magazineTurnsPagesAndJumpsFromThePageList() throws Exception {
        Magazine magazine = (Magazine) open("magazine", "13", "Magazine");
        assertEquals("Page 1", magazine.page_number.getText().toString());
        assertEquals(PAGE + "1.html", shadowOf(magazine.webview).getLastLoadedUrl());
        magazine.forward.performClick();
        assertEquals(PAGE + "2.html", shadowOf(magazine.webview).getLastLoadedUrl());
        magazine.back.performClick();
        assertEquals(PAGE + "1.html", shadowOf(magazine.webview).getLastLoadedUrl());

        // The openpopup button shows a dialog listing every page.
        magazine.findViewById(R.id.openpopup).performClick();
        Dialog pages = ShadowDialog.getLatestDialog();
        ListView list = (ListView) pages.findViewById(R.id.dialoglist);
        assertEquals(3, list.getAdapter().getCount());
        // The view is null because only the position is needed: position 2 is page 3, which is
        // shown, and the dialog closes.
        list.performItemClick(null, 2, 0);
        assertEquals("Page 3", magazine.page_number.getText().toString());
        assertEquals(PAGE + "3.html", shadowOf(magazine.webview).getLastLoadedUrl());
        assertFalse(pages.isShowing());
    }

    @Test
    public void magazinePagesWrapAroundAtBothEnds() throws Exception {
        Magazine magazine = (Magazine) open("magazine", "13", "Magazine");
        // Back from page 1 goes to page 3, the last, and forward from page 3 returns to page 1.
        magazine.back.performClick();
        assertEquals(PAGE + "3.html", shadowOf(magazine.webview).getLastLoadedUrl());
        magazine.forward.performClick();
        assertEquals(PAGE + "1.html", shadowOf(magazine.webview).getLastLoadedUrl());
    }

    @Test
    public void magazineKeepsTheShownPageForOfflineReading() throws Exception {
        // page 3 has no extension
        change(PAGE + "3.html", PAGE + "3");
        Magazine magazine = (Magazine) open("magazine", "13", "Magazine");
        // HTMLOUT is the name under which the activity registered its bridge object on the web
        // view.
        Object htmlOut = shadowOf(magazine.webview).getJavascriptInterface("HTMLOUT");
        // the page script reaches only annotated methods
        Method setHtml = htmlOut.getClass().getMethod("setHtml", String.class);
        assertTrue(setHtml.isAnnotationPresent(JavascriptInterface.class));
        // Called as the page script would call it, with the HTML of the page now shown.
        setHtml.invoke(htmlOut, "<html><h1>Kept</h1></html>");
        // each page is kept under its own name
        magazine.forward.performClick();
        setHtml.invoke(htmlOut, "<html><h1>Two</h1></html>");
        magazine.forward.performClick();
        setHtml.invoke(htmlOut, "<html><h1>Three</h1></html>");
        assertEquals("<html><h1>Kept</h1></html>", saved(magazine, "page1.html"));
        assertEquals("<html><h1>Two</h1></html>", saved(magazine, "page2.html"));
        // Page 3's URL was made to end in page3 with no extension, yet its copy is still named
        // page3.html.
        assertEquals("<html><h1>Three</h1></html>", saved(magazine, "page3.html"));
    }

    static String saved(Activity activity, String name) throws Exception {
        // Reads a file from the app's private file directory; throws NoSuchFileException if it was
        // never written.
        return new String(Files.readAllBytes(activity.getFileStreamPath(name).toPath()), UTF_8);
    }

    @Test
    public void magazineLinksTurnItsPagesAndOpenOtherSitesOutside() throws Exception {
        Magazine magazine = (Magazine) open("magazine", "13", "Magazine");
        // what the view asks its client when a link on the page is tapped
        WebViewClient client = shadowOf(magazine.webview).getWebViewClient();
        // The client is called as the web view would call it for a tapped link; a link to another
        // magazine page turns to that page and loads it in the same view.
        client.shouldOverrideUrlLoading(magazine.webview, PAGE + "3.html");
        assertEquals("Page 3", magazine.page_number.getText().toString());
        assertEquals(PAGE + "3.html", shadowOf(magazine.webview).getLastLoadedUrl());

        // A link outside the magazine leaves the view on page 3 and is handed to another app with
        // ACTION_VIEW.
        client.shouldOverrideUrlLoading(magazine.webview, "https://www.example.com/");
        assertEquals(PAGE + "3.html", shadowOf(magazine.webview).getLastLoadedUrl());
        Intent browse = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://www.example.com/"), browse.getData());
    }

    /** The server's data with from replaced by to. */
    void change(String from, String to) throws Exception {
        // Every occurrence of from is replaced in the data file; if from is absent the file is
        // written back unchanged, and the edit only counts if made before the content is stored.
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), UTF_8).replace(from, to).getBytes(UTF_8));
    }

    /** Starts the app, opens the dashboard that the server names and picks that item of its options menu. */
    Activity fromDashboardMenu(int item) throws Exception {
        // The dashboard setting is changed before registration and the flash screen start, so the
        // app stores Center_List as the dashboard to open.
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), UTF_8)
                .replace("\"dashboard\": \"Left_Second\"", "\"dashboard\": \"Center_List\"").getBytes(UTF_8));
        registered();
        Activity dashboard = start(startFlash());
        assertTrue(dashboard instanceof DashBoard_Center_List);
        // clickMenuItem sends the item to the dashboard's onOptionsItemSelected, which starts the
        // screen launched below.
        shadowOf(dashboard).clickMenuItem(item);
        return start(nextStarted());
    }

    @Test
    public void aboutShowsTheInstalledVersion() throws Exception {
        About_Click about = (About_Click) fromDashboardMenu(R.id.action_about);
        assertEquals("V1.0", about.versiontext.getText().toString());
    }

    @Test
    public void disclaimerLoadsTheDisclaimerPage() throws Exception {
        Disclaimer_Click disclaimer = (Disclaimer_Click) fromDashboardMenu(R.id.action_disclaimer);
        assertEquals("https://sitebuilder.example/disclaimer", shadowOf(disclaimer.web).getLastLoadedUrl());
    }

    @Test
    public void displayErrorsGoesHomeToTheConfiguredDashboard() throws Exception {
        Activity errors = fromDashboardMenu(R.id.displayerror);
        assertTrue(errors instanceof Display_errors);
        shadowOf(errors).clickMenuItem(android.R.id.home);
        // Home goes to the dashboard stored from the server, Center_List here, not the Left_Second
        // fallback.
        assertEquals(DashBoard_Center_List.class.getName(), nextStarted().getComponent().getClassName());
    }
}
