/*
 * Shows an about screen with an "About" action bar, two text views that act as tappable web links,
 * and the installed package's version name prefixed with "V". The up/home button reads the stored
 * dashboard name from the database and starts whichever activity class DashBoard_Select returns
 * for it. The refresh item only shows a toast.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class About_Click extends AppCompatActivity {
    RelativeLayout about_layout;
    TextView trletz,ripples,versiontext;
    RelativeLayout rel_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_click);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        bar.setTitle("About");
        trletz=(TextView)findViewById(R.id.trletz);
        ripples=(TextView)findViewById(R.id.ripples);
        versiontext=(TextView)findViewById(R.id.versiontext);
        rel_main=(RelativeLayout)findViewById(R.id.layout);

        // LinkMovementMethod is what makes the anchor span from Html.fromHtml respond to taps.
        // Without it the link text is drawn but tapping does nothing.
        trletz.setClickable(true);
        trletz.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://maker-site.example'>http://maker-site.example</a>";
        trletz.setText(Html.fromHtml(text));

        ripples.setClickable(true);
        ripples.setMovementMethod(LinkMovementMethod.getInstance());
        String te = "<a href='http://www.app-studio.example'> http://app-studio.example </a>";
        ripples.setText(Html.fromHtml(te));

        // If the package lookup throws, the exception is swallowed and versiontext keeps whatever
        // text the layout gave it.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionname = pInfo.versionName;
            int verCode = pInfo.versionCode;
            System.out.println("Version Name:" + versionname + " Version Code:" + verCode);
            versiontext.setText("V"+versionname);
        } catch (Exception e) {
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                DashBoardItems();
            }
            break;
            case R.id.action_refresh:
                Toast.makeText(About_Click.this, "Action refresh selected", Toast.LENGTH_SHORT).show();
                break;


        }
        // Both handled items still fall through to the superclass, so the value returned is always
        // the superclass's result.
        return super.onOptionsItemSelected(item);
    }
    private void DashBoardItems() {

        // The helper is opened and closed around one read of the dashboard name. That string alone
        // picks the activity class that is started.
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
