/*
 * Background task that either uploads one message or fetches the message list, depending on the
 * option given to the constructor. Upload writes the form body set with setParams as a POST
 * request. doInBackground returns true only when the reply's status is "ok". Download queues a
 * Volley GET and, on an "ok" reply, replaces the stored messages with the parsed list. It then
 * calls the listener, so initServiceFinishListener must run before the reply arrives, and context
 * must be a Messages activity.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOps extends AsyncTask<Integer, Integer, Boolean> {

    /**
     * Values for option. MESSAGE_DOWNLOAD selects getMessages, and any other value selects the
     * upload path.
     */
    public static final int MESSAGE_UPLOAD = 0;
    public static final int MESSAGE_DOWNLOAD = 1;

    Context context;
    int option;
    OnServiceFinishListener listener;
    String msgGet = "https://indigo.example/api.php?api=get_messages";
    String msgUpload = "https://indigo.example/api.php?api=send_message";
    /**
     * URL-encoded form body written unchanged as the POST content. Set it before executing an
     * upload.
     */
    String getParams;

    public MessageOps(Context context, int option) {
        this.context = context;
        this.option = option;
    }

    public void setParams(String nvp) {
        getParams = nvp;
    }

    public String getParams() {
        return getParams;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // A download always returns false here, because its outcome comes later through the
        // listener, not through the task result.
        Boolean success = false;

        if (option == MESSAGE_DOWNLOAD)
            getMessages();
        else
            success = putMessage();

        return success;
    }

    private boolean putMessage() {

        msgUpload += "&appid=" + AppController.app_id
                + "&phone1=" + AppController.phoneNumber1;

        boolean success = false;

        try {
            URL url;
            // The request URL is passed through AppController.serverUrl before it is opened.
            url = new URL(AppController.serverUrl(msgUpload));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "HTTP");
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The body is written before connect(); getOutputStream already opens the connection,
            // so the later connect() call does nothing extra.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getParams);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            String line;

            InputStream in = new BufferedInputStream(conn.getInputStream());

            BufferedReader r = new BufferedReader(new InputStreamReader(in));

            StringBuilder stringbuilder = new StringBuilder();

            // readLine drops line breaks, so a reply spread over several lines is joined into one
            // string before JSON parsing.
            while ((line = r.readLine()) != null) {
                stringbuilder.append(line);
            }
            r.close();
            conn.disconnect();

            String response = stringbuilder.toString();

            JSONObject jObjectA = new JSONObject(response);
            String status = jObjectA.getString("status");

            if (status.equalsIgnoreCase("ok")) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    private void getMessages() {
        msgGet += "&appid=" + AppController.app_id
                + "&gcmid=" + AppController.gcm_key
                + "&phone1=" + AppController.phoneNumber1
                + "&phone2=" + AppController.phoneNumber2
                + "&time=" + AppController.last_update_time;
        StringRequest strReq = new StringRequest(Request.Method.GET, msgGet, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Nzm", "message get response:\n" + response);

                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getString("status").equalsIgnoreCase("ok")) {
                        JSONArray result = obj.getJSONArray("result");
                        ArrayList<MessageModel> list = new ArrayList<MessageModel>();

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject model_obj = result.getJSONObject(i);

                            // The "image" field is passed for both of the last two constructor
                            // arguments. The id arrives as text and is parsed to an int.
                            MessageModel model = new MessageModel(Integer.parseInt(model_obj.getString("id")), model_obj.getString("heading"),
                                    model_obj.getString("description"), model_obj.getString("date"),
                                    model_obj.getString("image"), model_obj.getString("image"));
                            list.add(model);
                        }

                        MySQLiteHelper db = new MySQLiteHelper(context);
                        db.open();
                        // Clearing before inserting makes the stored messages match this reply
                        // instead of merging with older rows.
                        db.clearMessages();
                        db.insertMessages(list);
                        db.close();
                    } else {
                        String error = obj.getString("remark");
                        // When the status is not "ok", the server's "remark" text is shown to the
                        // user.
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called after both the success and JSON-failure paths, so the caller is notified
                // whatever the outcome.
                listener.onServiceFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Nzm", "Error: " + error.getMessage());
                listener.onServiceFinish();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "tag_string_req");

    }

    public void initServiceFinishListener() {
        // The cast throws ClassCastException unless the context passed to the constructor is a
        // Messages activity.
        listener = (Messages) context;
    }
}
