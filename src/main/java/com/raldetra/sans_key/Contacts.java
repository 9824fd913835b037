/*
 * Lists the contacts stored for one entity, which is chosen by an "id" intent extra. It sets up
 * the action bar and a background image taken from preferences. getData reads the entity's rows as
 * parallel property and value lists, sorts the values by property name into image, name, relation
 * and phone lists, and zips those lists by position into ContactModel objects for ContactAdapter.
 * The up button returns to the activity chosen from the stored dashboard name.
 */
package com.raldetra.sans_key;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Contacts extends AppCompatActivity {

    ContactAdapter adapter;
    ArrayList<ContactModel> contacts;
    /**
     * Entity id taken from the intent. It stays 0 when no usable extra is present, and getData
     * then shows a toast and returns an empty list.
     */
    int id;
    ListView view = null;
    RelativeLayout outerLayout;
    boolean dashboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Contacts");
        bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(Contacts.this));
        bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        bar.setDisplayShowHomeEnabled(true);
        setContentView(R.layout.simple_list);
        view = (ListView) findViewById(android.R.id.list);
        outerLayout = (RelativeLayout) findViewById(R.id.outerlayout1);


        ImageView background=(ImageView)findViewById(R.id.background);
        SharedPreferences pref=getSharedPreferences("background",MODE_PRIVATE);
        // The literal "background" is both the default and a marker for the bundled drawable. Any
        // other stored value is handed to Glide as an image source and blurred.
        String restoredText=pref.getString("background","background");
        Log.d("BACKGROUND", "BACKGROUND " + restoredText);
        if(restoredText.equals("background"))
        {
            background.setBackgroundResource(R.drawable.bgimage);
        }
        else
        {
            // DiskCacheStrategy.ALL caches both the source image and the blurred result on disk.
            Glide.with(getApplicationContext())
                    .load(restoredText).bitmapTransform(new BlurTransformation(getApplicationContext(),25,1)).diskCacheStrategy(DiskCacheStrategy.ALL).into(background);
        }

        if (getIntent().hasExtra("id")) {
            // The id may arrive as either a string or an int extra. If it was put as an int,
            // getStringExtra returns null and parseInt(null) throws NumberFormatException, so the
            // catch reads it with getIntExtra. For example, "12" parses to 12, and an int 12
            // reaches 12 through the catch.
            try {
                id = Integer.parseInt(getIntent().getStringExtra("id"));
            } catch (NumberFormatException e) {
                id = getIntent().getIntExtra("id", 0);
                e.printStackTrace();
            }
        }
        if (getIntent().hasExtra("dashboard")) {
            dashboard = getIntent().getBooleanExtra("dashboard", false);
        }
        // getData runs only after id is set, because it reads that field.
        contacts = getData();
        adapter = new ContactAdapter(this, R.layout.splprofile_listitem, contacts);
        view.setAdapter(adapter);
    }

    //get the data of SplPcontact form db
    private ArrayList<ContactModel> getData() {


        ArrayList<String> properties, values;
        ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();
        ArrayList<String> imgs = null, names = null, descs = null, phnos = null;


        if (id != 0) {
            MySQLiteHelper db = new MySQLiteHelper(this);
            db.open();
            Cursor c = db.getEntityContents(id);
            // finish() does not return from this method. The code below still runs on the empty
            // cursor and yields an empty list.
            if (c.getCount() <= 0) {
                Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.context, "No items found");
                finish();
            }
            properties = EntityUtils.getProperties(c);
            values = EntityUtils.getValues(c);
            // The four lists are created only when at least one property exists. Otherwise names
            // stays null and no contacts are built.
            if (properties != null && properties.size() > 0) {
                imgs = new ArrayList<String>();
                names = new ArrayList<String>();
                descs = new ArrayList<String>();
                phnos = new ArrayList<String>();
            }
            for (int i = 0; i < (properties != null ? properties.size() : 0); i++) {
                String property = properties.get(i);

                // Property names match case-insensitively, and each value pairs with the property
                // at the same index. Rows with any other property name are ignored.
                if (property.equalsIgnoreCase("images")) {
                    assert imgs != null;
                    imgs.add(values.get(i));
                } else if (property.equalsIgnoreCase("names")) {
                    assert names != null;
                    names.add(values.get(i));
                } else if (property.equalsIgnoreCase("relations")) {
                    assert descs != null;
                    descs.add(values.get(i));
                } else if (property.equalsIgnoreCase("phones")) {
                    assert phnos != null;
                    phnos.add(values.get(i));

                }
            }

            // The number of names decides how many contacts are made; the size checks leave
            // shorter lists' fields unset. For example, names [A, B] with phones [p1] gives two
            // contacts, and B has no phone.
            if (names != null) {
                for (int j = 0; j < names.size(); j++) {
                    ContactModel contact = new ContactModel();
                    if (imgs.size() > j) {
                        contact.setImage_url(imgs.get(j));
                    }
                    if (names.size() > j) {
                        contact.setName(names.get(j));
                    }
                    if (descs.size() > j) {
                        contact.setDesc(descs.get(j));
                    }
                    if (phnos.size() > j) {
                        contact.setPhno(phnos.get(j));
                    }
                    contacts.add(contact);
                }
            }
            c.close();
            db.close();
        } else {
            // With id 0 the database is never opened.
            Toast.makeText(this, "details empty", Toast.LENGTH_LONG).show();
        }
        return contacts;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so only the up button reaches onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);

    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                DashBoardItems();
            }
            break;
            case R.id.action_refresh:
                Toast.makeText(Contacts.this, "Action refresh selected", Toast.LENGTH_SHORT).show();
                break;


        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void DashBoardItems() {

        // The helper is opened and closed around one read of the dashboard name, which alone picks
        // the activity class to start.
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
