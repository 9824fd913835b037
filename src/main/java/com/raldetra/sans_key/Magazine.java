/*
 * Shows a magazine as a sequence of web pages in a WebView, with wrapping back and forward buttons
 * and a page-list dialog. onCreate reads the item id from the intent, loads its page URLs from
 * MySQLiteHelper and shows the first page. Every navigation path goes through load_url_in_webview,
 * which keeps current_position and the neighbour indexes in step. After each page loads,
 * MyWebViewClient hands the page markup to the HTMLOUT JavaScript interface. When that interface
 * notifies this observer, onHtmlChanged writes the markup to a private file named after the page,
 * and with a "url" extra onCreate looks for that file before fetching the page.
 */
package com.raldetra.sans_key;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an Observer of the HTMLOUT interface; its own View.OnClickListener method is
 * empty, and the buttons use their own listeners.
 */
public class Magazine extends AppCompatActivity implements Observer,
        View.OnClickListener {
    WebView webview;
    Button back;
    Button forward;
    String url;
    String singleUrl;
    TextView page_number;
    List<String> page_numbers;
    Button pagess;
    PopupWindow popupWindow;
    RelativeLayout outer_layout;
    ActionBar bar1;
    ListView dialog_ListView;
    /**
     * Index into urls of the page on screen; onHtmlChanged uses it to name the saved file when no
     * "url" extra was given.
     */
    int current_position = 0;
    /**
     * urls and page_numbers_for_spinner are parallel: entry i of the second is the label "Page
     * i+1" for entry i of the first, and the page dialog's adapter shows the label list.
     */
    List<String> urls, page_numbers_for_spinner = new ArrayList<String>();
    ProgressBar prgbar;

    /**
     * Neighbour indexes set by load_url_in_webview for the back and forward buttons;
     * previous_position is -1 on the first page, which makes back wrap to the last page.
     */
    int next_position, previous_position;
    String action;
    private String html;
    ArrayList<String> items = new ArrayList<String>();

    /**
     * Shows the page at position and records it as current; position must lie within urls, since
     * both get calls index with it. Example with 3 pages: position 0 gives previous -1 and next 1,
     * and position 2 gives previous 1 and next 3, which the forward button treats as past the end.
     */
    public void load_url_in_webview(int position) {
        int max = urls.size();
        previous_position = position - 1;
        next_position = position + 1;
        if (position >= max) {
            next_position = -1;
        }

        page_number.setText(page_numbers_for_spinner.get(position));
        current_position = position;

        String item = urls.get(position);
        webview.loadUrl(item);
    }

    /**
     * JavaScript is enabled below because onPageFinished relies on a script calling the HTMLOUT
     * interface to capture each page's markup.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine);
        bar1 = getSupportActionBar();
        bar1.setDisplayShowTitleEnabled(true);
        bar1.setDisplayHomeAsUpEnabled(true);
        /******** Get the Intent Data *****/
        String title = "Magazine";
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        bar1.setTitle(title);
        bar1.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        back = (Button) findViewById(R.id.backword);
        forward = (Button) findViewById(R.id.forward);
        page_number = (TextView) findViewById(R.id.page_num);
        assert bar1 != null;
        bar1.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        outer_layout = (RelativeLayout) findViewById(R.id.outer_web_layout);
        outer_layout
                .setBackgroundDrawable(EntityUtils.getBlurredImage(this));
        webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);

        // Lays pages out at their wide-viewport width, zoomed out to fit the screen, with pinch
        // zoom available through the built-in controls.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setBuiltInZoomControls(true);
        /******** Fetching data from DB according to Item ID *****/
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        int itemId;
        // The "id" extra can arrive as a String or an int. MenuItemClickListener does not pass it
        // as a String, so getStringExtra yields null, Integer.parseInt(null) throws
        // NumberFormatException, and the catch reads the number with getIntExtra instead,
        // defaulting to 0.
        try {
            itemId = Integer.parseInt(getIntent().getStringExtra("id"));
        } catch (NumberFormatException e) {
            itemId = getIntent().getIntExtra("id", 0);
        }
        // The database is closed once the URL list has been read; everything below works from the
        // in-memory list.
        urls = db.getUrls(itemId);
        db.close();
        // Builds labels starting at 1; for example, three URLs give "Page 1", "Page 2" and "Page
        // 3".
        for (int i = 1; i <= urls.size(); i++) {
            page_numbers_for_spinner.add("Page " + i);
        }

        // With no pages the activity reports it through the context stored in
        // Dashboard_CommonThings.out_context and finishes; finish() does not return from onCreate,
        // so the setup below still runs.
        if (urls.isEmpty()) {
            // No Items
            Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.out_context,
                    "No items found");
            finish();
        } else {
            // Normal
            load_url_in_webview(current_position);
        }

        /******** Backward & Forward button functionality *****/
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // On the first page previous_position is -1, so back wraps to the last page; with
                // 4 pages, back from index 0 loads index 3.
                if (previous_position != -1) {
                    load_url_in_webview(previous_position);

                } else {
                    load_url_in_webview(urls.size() - 1);
                }

            }
        });

        forward.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // From the last page next_position equals urls.size(), so forward wraps to index
                // 0; with 4 pages, forward from index 3 loads index 0.
                if (next_position < urls.size()) {
                    System.out.println("Next position: " + next_position
                            + " url list size: " + urls.size());
                    load_url_in_webview(next_position);
                } else {
                    load_url_in_webview(0);
                }

            }
        });

        /******** Opening Page List PopUp when clicked on List Selection Button *****/
        ImageView btnOpenPopup = (ImageView) findViewById(R.id.openpopup);
        btnOpenPopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Uses the managed-dialog mechanism: onCreateDialog builds the page list for
                // CUSTOM_DIALOG_ID, and the activity reuses that dialog on later calls.
                showDialog(CUSTOM_DIALOG_ID);

            }

        });

        // Progress Bar
        prgbar = (ProgressBar) findViewById(R.id.progressBar1);
        // Hidden until the WebChromeClient reports progress.
        prgbar.setVisibility(View.INVISIBLE);

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        webview.setWebChromeClient(new WebChromeClient() {

            // Shows the bar while a load reports less than 100 percent and removes it from the
            // layout at 100.
            public void onProgressChanged(WebView view, int progress) {

                prgbar.setProgress(progress);
                if (progress == 100) {

                    prgbar.setVisibility(View.GONE);

                } else {

                    prgbar.setVisibility(View.VISIBLE);
                }

            }
        });
        // The client keeps in-magazine links inside this activity and captures the markup of each
        // finished page.
        webview.setWebViewClient(new MyWebViewClient());
        HtmlJSInterface htmlJSInterface = new HtmlJSInterface();
        // The name HTMLOUT must match window.HTMLOUT in the script that onPageFinished runs; the
        // activity is added as an observer so it receives the captured markup.
        webview.addJavascriptInterface(htmlJSInterface, "HTMLOUT");
        htmlJSInterface.addObserver(this);

        // Only a "url" extra triggers the cached-file lookup; pages reached from the URL list are
        // fetched normally.
        if (url != null) {

            Log.d("WebLINK Sam", "webfile url:" + url);
            // Derives the cache file name from the last path segment, dropping its final extension
            // and adding .html; for ".../issue.pdf" it is "issue.html", the same name
            // onHtmlChanged writes to.
            String filename = url.substring(url.lastIndexOf("/") + 1)
                    .replaceFirst("\\.[^.]*$", "").concat(".html");
            Log.d("WebLINK Sam", "webfile filename:" + filename);

            FileInputStream fis;
            try {
                fis = openFileInput(filename);
                try {
                    // Sizes the buffer from available() and keeps the decoded text of the final
                    // read as str.
                    byte[] receivedata = new byte[fis.available()];
                    String str = "<html><h1>Empty</h1></html>";
                    while (fis.read(receivedata) != -1) {

                        str = new String(receivedata);
                    }
                    Log.d("TestLink", "from file:" + str);
                    // A cached copy is shown from memory; if no cache file exists, the catch below
                    // fetches the remote page instead.
                    webview.loadData(str, "text/html", null);
                    fis.close();

                } catch (IOException e) {
                }

            } catch (FileNotFoundException fe) {

                webview.loadUrl(url);
            }

            Log.d("TestLink",
                    "read path:" + getFileStreamPath(filename).getAbsolutePath());

            // Afterwards the page is loaded by path: first the file URI of the cache file, then
            // the package content URI if that file exists, otherwise the remote url.
            File file = getFileStreamPath(filename);
            webview.loadUrl("file:///" + file);

            if (file.exists()) {
                webview.loadUrl("content://"
                        + getApplicationContext().getPackageName() + "/"
                        + filename);

            } else {
                webview.loadUrl(url);
            }

        }
    }

    /**
     * Id passed to showDialog and dismissDialog for the page-list dialog.
     */
    static final int CUSTOM_DIALOG_ID = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than CUSTOM_DIALOG_ID.
        Dialog dialog = null;

        switch (id) {
            case CUSTOM_DIALOG_ID:
                dialog = new Dialog(Magazine.this);

                // The dialog has no title and closes on back or on a touch outside it; its cancel
                // and dismiss listeners do nothing.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                if (getIntent().hasExtra("url")) {
                    url = getIntent().getStringExtra("url");
                }

                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);

                // The list shows page_numbers_for_spinner, so a row's position equals its index
                // into urls.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1,
                        page_numbers_for_spinner);

                dialog_ListView.setAdapter(adapter);
                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> adapter, final View v,
                                            int position, long id) {
                        // Loads the chosen page, then dismisses the dialog so the list button can
                        // show it again.
                        load_url_in_webview(position);
                        dismissDialog(CUSTOM_DIALOG_ID);

                    }
                });

                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home/up arrow opens the dashboard activity chosen from the stored dashboard
                // name rather than only finishing.
                DashBoardItems();
                break;
            // Refresh only shows a toast; it does not reload the WebView.
            case R.id.action_refresh:
                Toast.makeText(this, "Action refresh selected", Toast.LENGTH_SHORT).show();
                break;
        }

        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the dashboard name from the database, maps it to an activity class with
     * DashBoard_Select and starts that activity.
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

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // only the magazine's own pages open here, where HTMLOUT is; other links open outside
            if (urls.contains(url)) {
                // Known magazine pages go through load_url_in_webview so the page label and
                // neighbour indexes follow the link.
                load_url_in_webview(urls.indexOf(url));
            } else {
                try {
                    // Other links go to whichever app handles ACTION_VIEW; if none exists the
                    // click is dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }

            // Returning true in both cases stops the WebView from navigating on its own.
            return true;
        }

        public void onPageFinished(WebView view, String url) {

            // Runs a script in the page that wraps the html element's innerHTML in html tags and
            // passes it to HTMLOUT.setHtml; this starts the chain that ends with onHtmlChanged
            // saving the file.
            view.loadUrl("javascript:(function() { "
                    + "window.HTMLOUT.setHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');"
                    + "})();");
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

        }
    }

    /**
     * Called when the HTMLOUT interface notifies its observers; the observation is taken to be the
     * page markup as a String.
     */
    public void update(Observable observable, Object observation) {
        if (observable instanceof HtmlJSInterface) {

            html = (String) observation;

            onHtmlChanged();
        }
    }

    private void onHtmlChanged() {
        // The file name comes from the "url" extra when present and otherwise from the page at
        // current_position, so it matches the name onCreate looks up. For example, ".../news.html"
        // yields "news", which is saved as "news.html".
        String page = url == null ? urls.get(current_position) : url;
        String filename = page.substring(page.lastIndexOf("/") + 1)
                .replaceFirst("\\.[^.]*$", "");
        FileOutputStream fos;

        Log.d("Nzm", "file:" + filename);
        try {
            // MODE_PRIVATE replaces any earlier copy in the app's private files directory; the
            // stream is closed in finally even if the write throws.
            fos = openFileOutput(filename + ".html", Context.MODE_PRIVATE);
            try {
                fos.write(html.getBytes());
            } finally {
                fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }

}
