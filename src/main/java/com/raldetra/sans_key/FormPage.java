/*
 * Builds a form screen at run time from field rows stored in the local SQLite database for the
 * menu id in the launching intent, then posts the filled-in values to a remote endpoint. onCreate
 * copies the cursor into six parallel lists, sorts them together by sort order, and creates one
 * input widget per row, storing it in views_al at that row's index. The submit button's listener
 * reads each value back through the same index into formvalues_Map, keyed by field name.
 * Submit_FormDetails sends that map with Volley, but only when a network is available and no field
 * is blank. The lists, views_al and count must stay index-aligned, or the casts in the submit
 * handler fail.
 */
package com.raldetra.sans_key;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormPage extends AppCompatActivity {

    LinearLayout main_lin, content_linear;
    /**
     * count is the number of field rows loaded and bounds both the widget-building loop and the
     * submit loop; empty is a 0/1 flag that the submit handler sets to 1 when any field is blank
     * or null.
     */
    int count, empty;
    /**
     * Base submit URL; Submit_FormDetails appends the appid and phone1 query parameters to it.
     */
    String form_submit_url;
    /**
     * Menu id taken from the "Id" extra (0 when absent); it selects the field rows and is also
     * sent as the menu_id parameter.
     */
    int obtained_id;
    /**
     * Refilled on each submit click and keyed by field name, so two rows with the same name leave
     * only the later row's value (in sort order); values can be null.
     */
    HashMap<String, String> formvalues_Map = new HashMap<>();
    /**
     * Untyped because each entry is one of: an EditText, a Spinner, a RadioGroup, a CheckBox[]
     * array, or null for an unhandled input type.
     */
    ArrayList views_al;
    /**
     * Parallel lists with one entry per database row, where index i refers to the same field in
     * every list.
     */
    ArrayList<String> sortorder_al, name_al;
    ArrayList<String> inputtype_al, required_al, label_al, value_al;
    Button submit_btn;
    RelativeLayout form_parent;
    /**
     * Created in Submit_FormDetails and dismissed by the Volley response and error callbacks.
     */
    ProgressDialog progressDialog;
    ScrollView form_scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        empty = 0;
        views_al = new ArrayList();
        setContentView(R.layout.form_page);

        main_lin = (LinearLayout)findViewById(R.id.main_lin);
        content_linear = (LinearLayout)findViewById(R.id.content_lin);
        submit_btn = (Button)findViewById(R.id.submit_btn);
        form_parent = (RelativeLayout)findViewById(R.id.form_parent);
        form_scroll = (ScrollView)findViewById(R.id.form_scroll);

        ActionBar actionBar = getSupportActionBar();
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.translusant_dark_overlay);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(background);
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);

        String title = "Form";
        // The title defaults to "Form" unless the caller supplies a "title" extra.
        if(getIntent().hasExtra("title"))
        title = getIntent().getStringExtra("title");
        actionBar.setTitle(title);

        ImageView background1 = (ImageView)findViewById(R.id.background);
        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        // The stored value "background" (also the default) selects the built-in image; any other
        // value makes BlurredAsynctask set the background instead.
        String restoredText = prefs.getString("background", "background");

        main_lin.setBackgroundColor(Color.parseColor("#CFD8DC"));
        if (restoredText.equals("background")) {
            background1.setBackgroundResource(R.drawable.bgimage);
        } else {
            BlurredAsynctask.SetBg_Image(background1);
        }


        obtained_id = getIntent().getIntExtra("Id", 0);
        form_submit_url = "https://api.example/api.php?api=form_submit";

        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        // Cursor over every field row belonging to this menu id.
        Cursor c = db.getFormData(obtained_id);
        // The lists are created and count is set only when at least one row exists; otherwise
        // count stays 0 and the widget loop below builds nothing.
        if (c != null && c.moveToFirst()) {


            inputtype_al = new ArrayList<String>();
            name_al = new ArrayList<String>();
            label_al = new ArrayList<String>();
            value_al = new ArrayList<String>();
            required_al = new ArrayList<String>();
            sortorder_al = new ArrayList<String>();

            count = c.getCount();

            // Every column is read as a string, including sortorder, in cursor order; the
            // reordering happens afterwards.
            for (int i = 0; i < count; i++) {

                inputtype_al.add(c.getString(c.getColumnIndex("input_type")));
                name_al.add(c.getString(c.getColumnIndex("name")));
                label_al.add(c.getString(c.getColumnIndex("label")));
                value_al.add(c.getString(c.getColumnIndex("value")));
                required_al.add(c.getString(c.getColumnIndex("required")));
                sortorder_al.add(c.getString(c.getColumnIndex("sortorder")));
                c.moveToNext();
            }

            // Pairwise exchange sort, ascending by sortorder parsed as int, applying each swap to
            // all six lists so row i stays consistent. Example: sortorder ["3","1","2"]: d=0,e=1
            // swaps to [1,3,2]; d=0,e=2 leaves it; d=1,e=2 swaps to [1,2,3]. A non-numeric
            // sortorder makes parseInt throw NumberFormatException.
            for (int d = 0; d < count; d++) {
                for (int e = d + 1; e < count; e++) {
                    if (Integer.parseInt(sortorder_al.get(d)) > Integer.parseInt(sortorder_al.get(e))) {
                        Collections.swap(sortorder_al, d, e);
                        Collections.swap(inputtype_al, d, e);
                        Collections.swap(name_al, d, e);
                        Collections.swap(label_al, d, e);
                        Collections.swap(value_al, d, e);
                        Collections.swap(required_al, d, e);
                    }
                }
            }

            // The action is the package name plus ".DISPLAY_MESSAGE", with finishFlash set, for
            // any receiver registered for that action.
            final Intent intent = new Intent(getApplicationContext().getPackageName()
                    + ".DISPLAY_MESSAGE");
            intent.putExtra("finishFlash", true);
            sendBroadcast(intent);
        } else {
            // With no rows, a "No items found" message is shown and the activity finishes;
            // finish() does not end onCreate, so the code below still runs with count 0.
            String caller = getIntent().getStringExtra("caller");
            System.out.println("Parent is: "+ caller);

                Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.out_context, "No items found");
                finish();
        }
        // The cursor and database can be closed here because the widgets are built only from the
        // copied lists.
        c.close();
        db.close();



        // Each field gets its own horizontal row container, whose id is the field index i.
        for (int i = 0; i < count; i++) {

            LinearLayout hor_lin = new LinearLayout(this);
            hor_lin.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams horlin_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hor_lin.setLayoutParams(horlin_lp);
            hor_lin.setPadding(0, 10, 0, 0);
            hor_lin.setId(i);

            // "text" and "textarea" build identical EditTexts that show the label as a hint, with
            // no separate label view.
            if (inputtype_al.get(i).equals("text")) {
                EditText edit_v = new EditText(new ContextThemeWrapper(this, R.style.EditTextStyle));
                LinearLayout.LayoutParams editv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                edit_v.setLayoutParams(editv_lp);
                edit_v.setHint(label_al.get(i));
                edit_v.setHintTextColor(Color.parseColor("#808080"));
                edit_v.setTextColor(Color.parseColor("#000000"));
                edit_v.setId(i);
                hor_lin.addView(edit_v);
                // Each field adds exactly one entry to views_al (null for an input type not
                // handled here), so views_al.get(i) in the submit handler matches row i.
                views_al.add(i, edit_v);

            } else if (inputtype_al.get(i).equals("textarea")) {

                EditText edit_v = new EditText(new ContextThemeWrapper(this, R.style.EditTextStyle));
                LinearLayout.LayoutParams editv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                edit_v.setLayoutParams(editv_lp);
                edit_v.setHint(label_al.get(i));
                edit_v.setHintTextColor(Color.parseColor("#808080"));
                edit_v.setTextColor(Color.parseColor("#000000"));
                edit_v.setId(i);
                hor_lin.addView(edit_v);
                views_al.add(i, edit_v);

            } else if (inputtype_al.get(i).equals("select")) {

                TextView label = new TextView(this);
                label.setText(" " + label_al.get(i) + ": ");
                label.setTextColor(Color.parseColor("#000000"));
                label.setTextSize(18);
                label.setId(i);
                label.setPadding(0, 0, 10, 0);

                hor_lin.addView(label);
                ArrayList<String> spinnerArray = new ArrayList<String>();

                try {
                    JSONArray jArr = new JSONArray(value_al.get(i));
                    for (int k = 0; k < jArr.length(); k++) {
                        spinnerArray.add(k, jArr.getString(k));
                    }
                } catch (Exception e) {
                }

                Spinner spinner = new Spinner(this);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                spinner.setAdapter(spinnerArrayAdapter);
                // Preselecting the first option means a select that has options always yields a
                // non-null value on submit.
                spinner.setSelection(0);

                hor_lin.addView(spinner);
                views_al.add(i, spinner);

            } else if (inputtype_al.get(i).equals("radio")) {
                TextView label = new TextView(this);
                label.setText(" " + label_al.get(i) + ": ");
                label.setTextColor(Color.parseColor("#000000"));
                label.setTextSize(18);
                label.setPadding(0, 0, 10, 0);
                label.setId(i);
                hor_lin.addView(label);

                // len stays 0 when the JSON fails to parse, so the group gets no buttons and the
                // field can only submit as empty.
                int len = 0;

                ArrayList<String> radioArray = new ArrayList<String>();
                try {
                    JSONArray jsArr = new JSONArray(value_al.get(i));
                    len = jsArr.length();
                    for (int k = 0; k < jsArr.length(); k++) {
                        radioArray.add(k, jsArr.getString(k));
                    }

                } catch (Exception e) {
                }

                RadioButton[] buttons = new RadioButton[len];

                RadioGroup rg = new RadioGroup(this); // create the RadioGroup
                rg.setOrientation(LinearLayout.VERTICAL);
                rg.removeAllViews();

                for (int m = 0; m < len; m++) {
                    RadioButton rdbtn = new RadioButton(new ContextThemeWrapper(this, R.style.RadioStyle));
                    // Ids 0..len-1 are local to this group; the submit handler finds the chosen
                    // button through isChecked, not through its id.
                    rdbtn.setId((m));
                    rdbtn.setText(radioArray.get(m)); // the string that you want add
                    rdbtn.setTextColor(Color.parseColor("#000000"));
                    rg.addView(rdbtn); // you add the button
                }

                hor_lin.addView(rg);
                views_al.add(i, rg);

            } else if (inputtype_al.get(i).equals("checkbox")) {
                TextView label = new TextView(this);
                label.setText(" " + label_al.get(i) + ": ");
                label.setTextSize(18);
                label.setTextColor(Color.parseColor("#000000"));
                label.setPadding(0, 0, 10, 0);
                label.setId(i);
                hor_lin.addView(label);

                int len = 0;

                ArrayList<String> checkArray = new ArrayList<String>();
                try {
                    JSONArray jcheckArr = new JSONArray(value_al.get(i));
                    len = jcheckArr.length();
                    for (int k = 0; k < jcheckArr.length(); k++) {
                        checkArray.add(k, jcheckArr.getString(k));
                    }

                } catch (Exception e) {
                }

                // The checkboxes are stacked vertically inside their own layout, beside the label.
                LinearLayout ver_lin = new LinearLayout(this);
                ver_lin.setOrientation(LinearLayout.VERTICAL);
                CheckBox[] cb = new CheckBox[len];
                for (int p = 0; p < len; p++) {
                    cb[p] = new CheckBox(new ContextThemeWrapper(this, R.style.CheckboxStyle));
                    cb[p].setText(checkArray.get(p));
                    cb[p].setTextColor(Color.parseColor("#000000"));
                    ver_lin.addView(cb[p]);
                }

                hor_lin.addView(ver_lin);

                // The whole CheckBox array is the row's entry. It is appended rather than inserted
                // at i, which still lands at index i because every earlier row added exactly one
                // entry.
                views_al.add(cb);

            } else {
                // An unhandled input type stores null. The submit handler has no branch for it, so
                // text_str stays null and empty becomes 1, which blocks submission.
                views_al.add(i, null);
            }
            content_linear.addView(hor_lin);

        }

        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is reset on every click so that a blank field from an earlier attempt
                // no longer blocks submission.
                empty = 0;

                for (int i = 0; i < count; i++) {

                    String text_str = null;
                    if (inputtype_al.get(i).equals("text")) {
                        // This cast relies on views_al holding the EditText created for row i.
                        TextView tv = (TextView) views_al.get(i);
                        text_str = tv.getText().toString();

                    } else if (inputtype_al.get(i).equals("textarea")) {
                        TextView tv = (TextView) views_al.get(i);
                        text_str = tv.getText().toString();

                    } else if (inputtype_al.get(i).equals("select")) {

                        Spinner sp = (Spinner) views_al.get(i);
                        // A select without options has no selected item; text_str stays null.
                        if (sp.getSelectedItem() != null) {
                            text_str = sp.getSelectedItem().toString();
                        }

                    } else if (inputtype_al.get(i).equals("radio")) {
                        RadioGroup rGroup = (RadioGroup) views_al.get(i);
                        // This local count shadows the field count only inside the radio branch.
                        int count = rGroup.getChildCount();
                        ArrayList<RadioButton> listOfRadioButtons = new ArrayList<RadioButton>();
                        for (int m = 0; m < count; m++) {

                            View o = rGroup.getChildAt(m);
                            if (o instanceof RadioButton) {
                                listOfRadioButtons.add((RadioButton) o);
                            }
                        }
                        // Only the checked button's text is kept; RadioGroup lets at most one be
                        // checked, so none checked leaves text_str null.
                        for (int m = 0; m < count; m++) {
                            if (listOfRadioButtons.get(m).isChecked()) {
                                text_str = listOfRadioButtons.get(m).getText().toString();
                            }
                        }

                    } else if (inputtype_al.get(i).equals("checkbox")) {
                        // The texts of checked boxes are joined with commas in display order.
                        // Example: with A and C checked out of A, B, C this gives "A,C"; with none
                        // checked it gives null.
                        CheckBox[] cbb = (CheckBox[]) views_al.get(i);
                        String checked = null;
                        for (CheckBox aCbb : cbb) {
                            if (aCbb.isChecked()) {
                                if (checked == null) {
                                    checked = aCbb.getText().toString();
                                } else
                                    checked = checked + "," + aCbb.getText().toString();
                            }
                        }
                        text_str = checked;
                    }

                    System.out.println("The value at " + i + " is:" + text_str);

                    // Both a null value and a whitespace-only value count as empty; for example "
                    // " trims to length 0.
                    if (text_str != null) {
                        if (text_str.trim().length() <= 0) {
                            empty = 1;
                        }
                    } else {
                        empty = 1;
                    }

                    // Every value is stored, even a blank one, but the map is sent only when empty
                    // is still 0.
                    formvalues_Map.put(name_al.get(i), text_str);

                }

                // The network check comes first, so without a network the network dialog appears
                // even when fields are blank.
                if (NetworkInformation.isNetworkAvailable(FormPage.this)) {
                    if (empty == 0) {
                        Submit_FormDetails();
                    } else {

                        // The validation message treats every field as required; the required
                        // column is read but not consulted here.
                        AlertDialog alertDialog = new AlertDialog.Builder(FormPage.this)
                                .setMessage("All the fields are mandatory...").
                                        setNegativeButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setCancelable(false)
                                .show();
                    }
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(FormPage.this)
                            .setMessage(R.string.no_network_msg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }

        });
    }


    /**
     * Builds a POST request to the submit URL and shows a non-cancelable progress dialog while it
     * is in flight.
     */
    private void Submit_FormDetails() {
        try {
            // phone1 is AppController.phoneNumber1, or the device line number from
            // TelephonyManager when that field is null; Uri.encode escapes it for the query
            // string.
            String submit_url = form_submit_url + "&appid="+AppController.app_id + "&phone1="+ Uri.encode(
                    (( AppController.phoneNumber1==null) ?
                            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() : AppController.phoneNumber1));

            Log.d("Nzm", "check update url:" + submit_url);
            final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    submit_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers this callback on the main thread only after this method
                    // returns, by which point progressDialog has already been assigned.
                    progressDialog.dismiss();

                    System.out.println("The form details response obtained is " + response);
                    try {

                        JSONObject jObj = new JSONObject(response);
                        String status_str = jObj.getString("status");
                        // A status of "ok" (any case) shows the success toast and closes the form;
                        // any other status shows the failure toast and keeps the form open for
                        // another try.
                        if (status_str.equalsIgnoreCase("ok")) {
                            Toast.makeText(FormPage.this, R.string.detail_submit_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(FormPage.this, R.string.detail_submit_failure, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A non-JSON body or a missing "status" key lands here and broadcasts
                        // loadingfinish on the package-prefixed DISPLAY_MESSAGE action.
                        e.printStackTrace();
                        Log.e("Error", e.getMessage());
                        final Intent intent = new Intent(getApplicationContext()
                                .getPackageName() + ".DISPLAY_MESSAGE");
                        intent.putExtra("loadingfinish", true);
                        sendBroadcast(intent);
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Guarded because this callback may run after the dialog has already been
                    // dismissed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(FormPage.this)
                            .setMessage(R.string.no_network_msg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting the form values to the submit url
                    Map<String, String> params = new HashMap<String, String>();
                    // menu_id is put first, so a form field named "menu_id" would overwrite it in
                    // the loop below.
                    params.put("menu_id", String.valueOf(obtained_id));
                    for (Map.Entry<String, String> entry : formvalues_Map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        params.put(key, value);

                    }

                    return params;
                }

            };
            // Queued under the tag "tag_string_req"; the request runs asynchronously.
            AppController.getInstance().addToRequestQueue(stringRequest, "tag_string_req");
            progressDialog = new ProgressDialog(FormPage.this);

            progressDialog.setMessage("Saving details....");
            progressDialog.show();
            progressDialog.setCancelable(false);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button opens the dashboard activity and then falls through to the
            // superclass handling.
            case android.R.id.home:
                // app icon in action bar clicked; go to the dashboard.
                DashBoardItems();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the dashboard name from the database, maps it to an activity class through
     * DashBoard_Select, and starts that activity; this form is not finished.
     */
    private void DashBoardItems() {
        MySQLiteHelper db = new MySQLiteHelper(FormPage.this);
        db.open();
        String dashboard_name = db.getDashboardItems();
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);
    }

}
