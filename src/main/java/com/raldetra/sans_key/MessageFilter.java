/*
 * Lets the user pick which message groups to join. The screen asks the server for the group list
 * and adds one checkbox per group, checking the ones the server marks as selected. The ids of
 * checked groups are kept in selectedlist, and every checkbox toggle updates it. On submit, those
 * ids are sent back as a comma-separated string, and on an "ok" reply the Messages screen opens.
 * Both requests are built on a new thread and added to the app's Volley queue. Each request shows
 * the shared progress dialog, and every response or error path dismisses it.
 */
package com.raldetra.sans_key;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * Endpoint URLs. In fetchGroups the query parameters are appended to msgGet itself, while
     * submitOnclick builds a separate url string from msgSet.
     */
    private String msgSet, msgGet;
    /**
     * Ids of the checked groups as decimal strings, in the order they were checked. It is filled
     * from the server's selected flags and from checkbox toggles, and read by submitOnclick.
     */
    private ArrayList<String> selectedlist;
    private String selected;
    private LinearLayout filterrootlayout;
    private CheckBox checkBox;
    /**
     * One dialog field is reused by both loads, so each callback dismisses whichever dialog was
     * shown last.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_filter);

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Join Groups");
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);

        msgGet = "https://indigo.example/api.php?api=list_groups";
        msgSet = "https://indigo.example/api.php?api=select_groups";

        filterrootlayout = (LinearLayout) findViewById(R.id.filterrootlayout);

        selectedlist = new ArrayList<>();

        // Runs last because its response listener uses filterrootlayout and selectedlist, which
        // must already be set.
        fetchGroups();
    }


    private void fetchGroups() {
        // Indeterminate dialog that stays up until the response, a JSON error or a network error
        // dismisses it.
        progress = ProgressDialog.show(this, "Loading Data",
                "Please wait while we load your data", true);

        Thread mThread = new Thread() {
            @Override
            public void run() {

                msgGet += "&appid=" + AppController.app_id + "&phone1=" + AppController.phoneNumber1;
                StringRequest strReq = new StringRequest(Request.Method.GET, msgGet, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // The list is built only when status is "ok", in any letter case. Any
                            // other status only dismisses the dialog.
                            if (obj.getString("status").equalsIgnoreCase("ok")) {
                                JSONArray result = obj.getJSONObject("result").getJSONArray("groups");

                                if (result.length() > 0) {
                                    // Local array that shadows the checkBox field; the field
                                    // itself is not touched here.
                                    final CheckBox[] checkBox = new CheckBox[result.length()];
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject model_obj = result.getJSONObject(i);
                                        String id = model_obj.getString("id");
                                        String name = model_obj.getString("name");
                                        int status = model_obj.getInt("selected");
                                        checkBox[i] = new CheckBox(MessageFilter.this);
                                        // The group id becomes the view id, so it must be decimal
                                        // text for parseInt. The listener below reads it back
                                        // through getId.
                                        checkBox[i].setId(Integer.parseInt(id));

                                        if (status == 1) {
                                            checkBox[i].setChecked(true);
                                            // Example: groups [{id "4", selected 1}, {id "7",
                                            // selected 0}] leave selectedlist as ["4"], with only
                                            // the first box checked.
                                            selectedlist.add(Integer.toString(checkBox[i].getId()));
                                        } else
                                            checkBox[i].setChecked(false);

                                        checkBox[i].setTextColor(getResources().getColor(R.color.black));
                                        // Looks up the platform's holo checkbox drawable by name
                                        // at run time instead of using a compiled resource
                                        // constant.
                                        int idRes = Resources.getSystem()
                                                .getIdentifier("btn_check_holo_light", "drawable", "android");
                                        checkBox[i].setButtonDrawable(idRes);

                                        // Attached after setChecked, so the initial state does not
                                        // fire this listener and add the preselected id a second
                                        // time.
                                        checkBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                                if (isChecked) {

                                                    selectedlist.add(Integer.toString(buttonView.getId()));
                                                } else {
                                                    // remove(Object) drops the first entry equal to this
                                                    // id string, which undoes the add made when the box
                                                    // was checked.
                                                    selectedlist.remove(Integer.toString(buttonView.getId()));

                                                }
                                            }
                                        });
                                        checkBox[i].setText(name);
                                        filterrootlayout.addView(checkBox[i]);
                                    }
                                    progress.dismiss();

                                    // Only a notice: the activity stays open so the user can check
                                    // groups and submit.
                                    if (selectedlist.isEmpty())
                                        new AlertDialog.Builder(MessageFilter.this)
                                                .setMessage("You have no groups selected")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                } else {
                                    progress.dismiss();
                                    // The server returned an empty groups array. Pressing OK
                                    // dismisses the dialog and closes the screen, since there is
                                    // nothing to choose.
                                    new AlertDialog.Builder(MessageFilter.this)
                                            .setMessage("You have no groups ")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }


                            } else progress.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Nzm", "Error: " + error.getMessage());
                        progress.dismiss();
                    }
                });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, "tag_string_req");
            }
        };

        mThread.start();
    }

    public void submitOnclick(View v) {
        // Joins selectedlist with commas. For example, ["4","9"] gives "4,9", and an empty list
        // gives "", so an empty selected_group_ids is sent.
        selected = "";
        for (int i = 0; i < selectedlist.size(); i++) {
            if (i == 0)
                selected += selectedlist.get(i);
            else
                selected += "," + selectedlist.get(i);
        }
        progress = ProgressDialog.show(this, "Sending Data",
                "Please wait while we set your preferences", true);

        Thread mThread = new Thread() {
            @Override
            public void run() {

                String url = msgSet + "&appid=" + AppController.app_id + "&phone1=" + AppController.phoneNumber1 + "&selected_group_ids=" + selected;
                StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getString("status").equalsIgnoreCase("ok")) {
                                Intent i = new Intent(getApplicationContext(), Messages.class);
                                // If a Messages activity is already in the task, the activities
                                // above it are cleared and it is brought to the front. This screen
                                // then finishes.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                progress.dismiss();
                                finish();
                            } else progress.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Nzm", "Error: " + error.getMessage());
                        progress.dismiss();
                    }
                });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, "tag_string_req");
            }
        };

        mThread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                DashBoardItems();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the saved dashboard name from the local database, closing the db before moving on. It
     * then asks DashBoard_Select for the matching activity class and starts it. This is used as
     * the target of the Up button.
     */
    private void DashBoardItems() {

        MySQLiteHelper db = new MySQLiteHelper(this);

        //open the db.
        db.open();
        String dashboard_name =  db.getDashboardItems();
        //close the db.
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();

        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);

        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);

    }
}
