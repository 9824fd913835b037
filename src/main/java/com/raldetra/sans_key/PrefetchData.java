/*
 * Runs a two-step sync with the app server. The first GET asks whether new content exists since
 * AppController.last_update_time. Only when the server answers status "ok" with result.update
 * "true" does a second GET fetch menus, dashboard tiles, gallery items, entities and form fields;
 * these are parsed into model lists, written to the local SQLite helper, and the update time is
 * stamped in memory and in preferences. Each handled branch of both response listeners, and each
 * JSON or network failure, ends by broadcasting an intent whose action is the package name plus
 * ".DISPLAY_MESSAGE", so the listening screen can stop waiting. The updateType and menuID passed
 * to the constructor decide which extras the final success broadcast carries.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefetchData extends AsyncTask<Void, Void, Void> {
    /**
     * The make methods append the device query string to these fields in place, so after a call
     * the field holds the full request URL.
     */
    String update_check_url;
    String get_data_url;

    Context context;
    /**
     * When non-empty, a successful data update broadcasts it as the updatedType extra instead of
     * loadingfinish.
     */
    String updateType;
    String menuID;

    /**
     * Keeps the context for telephony lookup, database access, preferences and broadcasts, and
     * fixes both endpoints.
     */
    public PrefetchData(final Context context,String updateType,String menuID,String density){
        this.context =context;
        update_check_url="https://app-server.example/api.php?api=update";
        get_data_url="https://app-server.example/api.php?api=get_updates_2";
        this.updateType=updateType;
        this.menuID=menuID;
    }


    @Override
    protected Void doInBackground(Void... arg0) {

        // Only builds and enqueues the check request; everything after that happens in the Volley
        // listeners, not in this method.
        makeStringUpdateCheck();

        return null;
    }

    /**
     * Builds the check URL from app id, GCM id, phone1, phone2 and last update time. Only phone1
     * is URL-encoded, whichever source it comes from; the other values are appended as they are.
     */
    private void makeStringUpdateCheck() {

                // falls back to the SIM's own number when none was registered
                update_check_url+="&appid="+AppController.app_id+"&gcmid="+AppController.gcm_key+"&phone1="+Uri.encode(AppController.phoneNumber1==null? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number():AppController.phoneNumber1)+"&phone2="+AppController.phoneNumber2+"&time="+AppController.last_update_time;

        // Logs only the text before the first '&', which is the base endpoint, so the ids and
        // phone numbers in the query stay out of the log.
        Log.d("Nzm", "check update url:"+update_check_url.split("&")[0]);

        // Tag used to cancel the request
        String tag_string_req = "tag_string_req";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                update_check_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Nzm", "update check response:\n"+response);
                    try {
                        // A missing status, result, update or remark key raises JSONException,
                        // which the catch below turns into a loadingfinish broadcast.
                        JSONObject jsonObj = new JSONObject(response);
                        // 	Success
                        String status = jsonObj.getString("status");
                        // Only "ok", in any letter case, counts as success; any other status is
                        // treated as a server error that carries a remark.
                        if(status.equalsIgnoreCase("ok")){
                            // Mark the GCM id as registered on the server
                            GCMRegistrar.setRegisteredOnServer(context, true);
                            JSONObject result = jsonObj.getJSONObject("result");
                            String update = result.getString("update");
                            // On a match no broadcast is sent here, because makeUpdateRequest
                            // sends the final one on every path it handles.
                            if(update.equalsIgnoreCase("true")){
                                    // update Data
                                makeUpdateRequest();
                                } else {			// no new update from server
                                // No new content: the screen is told loading is done, and the
                                // database is left untouched.
                                Intent i = new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE");
                                // Data you need to pass to activity
                                i.putExtra("loadingfinish", true);
                                context.sendBroadcast(i);
                            }


                        } else {			// error by server (Server error)
                            // Server-side failure: the remark text is forwarded as the message
                            // extra, and this broadcast carries no loadingfinish extra.
                            String error = jsonObj.getString("remark");
                            Intent intent = new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE");
                            // Data you need to pass to activity
                            intent.putExtra("message", error);
                            context.sendBroadcast(intent);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Error", e.getMessage());
                        // A malformed response still ends loading, so the screen does not keep
                        // waiting.
                        Intent intent = new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE");
                        // Data you need to pass to activity
                        intent.putExtra("loadingfinish", true);
                        context.sendBroadcast(intent);
                    }



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Nzm", "Error: " + error.getMessage());
                // A transport failure reverts the registered-on-server flag that a successful
                // check sets.
                GCMRegistrar.setRegisteredOnServer(context, false);
                context.sendBroadcast(new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE").putExtra("loadingfinish", true));
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Called only from the check's success path when the server reports an update. It sends the
     * same device query as the check, but to the data endpoint.
     */
    private void makeUpdateRequest() {

                get_data_url+="&appid="+AppController.app_id+"&gcmid="+AppController.gcm_key+"&phone1="+Uri.encode(AppController.phoneNumber1==null? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number():AppController.phoneNumber1)+"&phone2="+AppController.phoneNumber2+"&time="+AppController.last_update_time;

        Log.d("Nzm", "update url:"+get_data_url.split("&")[0]);

        // Tag used to cancel the request
        String tag_string_req = "tag_string_req";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                get_data_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Showing Echoed Response Message for debug
                Log.d("Nzm", "update string response:\n"+response);
                    try{
                        // Any missing required key in the payload throws before the database code
                        // is reached, so a partial payload never gets written.
                        JSONObject jsonObj = new JSONObject(response);

                        // 	Success
                        String status = jsonObj.getString("status");
                        // On "ok", all five arrays (menu, dashboard, galleries, entities,
                        // formfields) must be present, because getJSONArray throws for a missing
                        // key.
                        if(status.equalsIgnoreCase("ok")) {
                            JSONObject result = jsonObj.getJSONObject("result");

                            ArrayList<MenuModel> menulist = new ArrayList<MenuModel>();
                            JSONArray menus = result.getJSONArray("menu");
                            for(int i=0; i<menus.length();i++){
                                JSONObject menu = menus.getJSONObject(i);
                                // Text fields have the two-character sequence backslash plus
                                // apostrophe replaced by a plain apostrophe; for example, Don\'t
                                // becomes Don't.
                                MenuModel m = new MenuModel(menu.getString("text").replace("\\'", "'"));
                                // optInt returns 0 when a key is missing or not numeric, so an
                                // absent id, parentid or sortorder is stored as 0.
                                m.setId(menu.optInt("id"));
                                m.setParent_id(menu.optInt("parentid"));
                                // Each target is stored with AppController.app_string in front of
                                // the server value.
                                m.setTarget(AppController.app_string+menu.getString("target"));
                                m.setSort_order(menu.optInt("sortorder"));
                                menulist.add(m);
                            }

                            ArrayList<DashboardModel> dashboard = new ArrayList<DashboardModel>();
                            JSONArray dashboards = result.getJSONArray("dashboard");
                            for(int i=0; i<dashboards.length();i++){
                                // In dashboard items, text, target, icon, button_bg_image and
                                // text_color are read with getString, so any one of them missing
                                // aborts the whole update.
                                JSONObject menu = dashboards.getJSONObject(i);
                                DashboardModel m = new DashboardModel();
                                m.setId(menu.optInt("id"));
                                m.setText(menu.getString("text").replace("\\'", "'"));
                                m.setTarget(AppController.app_string+menu.getString("target"));
                                m.setSort_order(menu.optInt("sortorder"));
                                m.setIcon(menu.getString("icon"));
                                m.setButton_bg_image(menu.getString("button_bg_image"));
                                m.setText_color(menu.getString("text_color"));

                                Log.d("DashboardBg", "DashboardBg " +menu.getString("button_bg_image"));
                                dashboard.add(m);
                            }

                            ArrayList<Gallery_Model> galleryModelArrayList = new ArrayList<Gallery_Model>();
                            JSONArray galleries = result.getJSONArray("galleries");
                            Log.d("Gallery", "Gallery " + galleries);
                            // Gallery entries require image, caption, added_on and thumbnail;
                            // menu_id falls back to 0.
                            for(int i=0; i<galleries.length();i++){
                                JSONObject gallery = galleries.getJSONObject(i);
                                Gallery_Model m = new Gallery_Model();
                                m.setId(gallery.optInt("id"));
                                m.setImage(gallery.getString("image"));
                                m.setCaption(gallery.getString("caption").replace("\\'", "'"));
                                m.setAdded_on(gallery.getString("added_on"));
                                m.setThumbnail(gallery.getString("thumbnail"));
                                m.setMenu_id(gallery.optInt("menu_id"));
                                Log.d("GALLERYIMAGE", "GALLERYIMAGE " +gallery.getString("image"));
                                galleryModelArrayList.add(m);
                            }

                            ArrayList<EntityModel> entities = new ArrayList<EntityModel>();
                            JSONArray entityModels = result.getJSONArray("entities");
                            // Only property and tail are unescaped; value is stored exactly as
                            // received.
                            for(int i=0; i<entityModels.length();i++){
                                JSONObject entityM = entityModels.getJSONObject(i);
                                EntityModel m = new EntityModel();
                                m.setId(entityM.optInt("id"));
                                m.setMenu_id(entityM.optInt("menu_id"));
                                m.setProperty(entityM.getString("property").replace("\\'", "'"));
                                m.setValue(entityM.getString("value"));
                                m.setTail(entityM.getString("tail").replace("\\'", "'"));

                                entities.add(m);
                            }

                            ArrayList<Form_Model> forms = new ArrayList<Form_Model>();
                            JSONArray formfields = result.getJSONArray("formfields");
                            // Form fields are read with optString, so a missing string key becomes
                            // an empty string instead of aborting the update.
                            for(int i=0; i<formfields.length();i++){
                                JSONObject formfield = formfields.getJSONObject(i);
                                Form_Model m = new Form_Model();
                                m.setId(formfield.optInt("id"));
                                m.setinput_type(formfield.optString("input_type"));
                                m.set_name(formfield.optString("name"));
                                m.set_label(formfield.optString("label").replace("\\'","'"));
                                m.set_value(formfield.optString("value").replace("\\'","'"));
                                m.set_required(formfield.optString("required"));
                                m.set_sort(formfield.optInt("sort"));
                                m.setMenu_id(formfield.optInt("menu_id"));
                                forms.add(m);
                            }

                            // update db
                            MySQLiteHelper db = new MySQLiteHelper(context);
                            // Every array has been parsed before this point, so the database work
                            // starts only after the whole payload was read successfully.
                            db.open();
                            // cleartables runs before the five inserts, all on one open helper
                            // that is closed once they finish.
                            db.cleartables();
                            db.insertMenus(menulist);
                            db.insertDashboard(dashboard);
                            db.insertEntities(entities);
                            db.insertGallery(galleryModelArrayList);
                            db.insertForm(forms);

                            db.close();

                            // Epoch milliseconds as a decimal string, which becomes the time
                            // parameter of the next request. The stored "updatetime" comes from a
                            // second clock read, so the two values can differ by a few
                            // milliseconds.
                            AppController.last_update_time = ""+Calendar.getInstance().getTimeInMillis();
                            SharedPreferences sp = context.getSharedPreferences("indigo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor e = sp.edit();
                            e.putString("updatetime", ""+Calendar.getInstance().getTimeInMillis());
                            // commit writes the preference synchronously, on whatever thread the
                            // listener runs.
                            e.commit();

                            // broadcast message
                            Intent intent = new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE");
                            // Data you need to pass to activity
                            if(updateType!=null && updateType.length()>0){
                                // A targeted refresh sends updatedType (plus menu_id when one was
                                // given) and no loadingfinish; a plain refresh sends only
                                // loadingfinish true.
                                intent.putExtra("updatedType", updateType);
                                if(menuID!=null && menuID.length()>0)
                                intent.putExtra("menu_id",menuID);
                            } else {
                                intent.putExtra("loadingfinish", true);
                            }
                            context.sendBroadcast(intent);

                        } else {
                            String error = jsonObj.getString("remark");
                            // The server remark is shown as a toast, and then loading is ended the
                            // same way as on the other failure paths.
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                            context.sendBroadcast(new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE").putExtra("loadingfinish", true));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        context.sendBroadcast(new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE").putExtra("loadingfinish", true));
                    }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Nzm", "Error: " + error.getMessage());
                // Same handling as the check's error listener: the registration flag is reverted
                // and loading is ended.
                GCMRegistrar.setRegisteredOnServer(context, false);
                context.sendBroadcast(new Intent(context.getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE").putExtra("loadingfinish", true));
            }
        }) ;

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
