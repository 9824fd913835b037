/*
 * Handles Google Cloud Messaging callbacks. On registration the ID is saved under "gcmkey" in the
 * "indigo" preferences and copied into AppController's static gcm_key and gcm_reg fields, and
 * unregistration clears all three. Incoming messages and deleted-message counts become a
 * status-bar notification through the static generateNotification. That notification opens Flash
 * and carries the message's update_type and menu_id as extras. Errors are logged, and
 * unrecoverable ones are also shown through AppController.displayMessage.
 */
package com.raldetra.sans_key;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Static copy of the latest registration ID, set in onRegistered; onUnregistered does not
	 * clear it.
	 */
	public static String regID;
	/**
	 * Reassigned by each registration callback before use, so no value carries over between
	 * callbacks.
	 */
	SharedPreferences prefs = null;
	 SharedPreferences.Editor edit;
	int i=0;
	private static final String TAG = "From GCMIntentService";
    public GCMIntentService() {
    	super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        regID = registrationId;
        AppController.displayMessage(context, "Your device is registred with GCM");
         // The ID is stored in the preferences and also in AppController's fields, so other code
         // can read it at once without opening the preferences.
         prefs = getSharedPreferences("indigo", Context.MODE_PRIVATE);
        edit = prefs.edit();
        	edit.putString("gcmkey", registrationId);
        	edit.commit();
        	AppController.gcm_key = registrationId;
        	AppController.gcm_reg = true;
        	ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        	// getRunningTasks(1) returns at most the top task. An empty list ends the method here,
        	// after the ID has already been stored.
        	List< ActivityManager.RunningTaskInfo > alltasks = am.getRunningTasks(1) ;
        	if (alltasks.isEmpty()) return;
        	ActivityManager.RunningTaskInfo aTask = alltasks.get(0);
        	// Fully qualified class name of the front activity. With package
        	// com.raldetra.sans_key, it must equal com.raldetra.sans_key.Flash to match below.
        	String current_app = aTask.topActivity.getClassName();
        	// tell the splash screen, if it is in front, that registration finished
        	if(current_app.equals(getApplicationContext().getPackageName()+".Flash")){
        		// The broadcast action is the package name followed by ".DISPLAY_MESSAGE", so only
        		// receivers registered for that exact action get the loading flag.
        		Intent intent = new Intent(getApplicationContext().getPackageName()+ ".DISPLAY_MESSAGE");
        		intent.putExtra("loading", true);
        		context.sendBroadcast(intent);
        	}
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
         prefs = getSharedPreferences("indigo", Context.MODE_PRIVATE);
        edit = prefs.edit();
        // Removing the key and resetting both static fields returns to the state that the next
        // onRegistered overwrites.
        edit.remove("gcmkey");
        	edit.commit();
        	AppController.gcm_key = null;
        	AppController.gcm_reg = false;
    }
    
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        // Each extra is read by key, and a key absent from the payload yields null, which is
        // passed unchanged into the notification intent.
        String message = intent.getExtras().getString("message");
        String update_type = intent.getExtras().getString("update_type");
        String menu_id = intent.getExtras().getString("menu_id");
        generateNotification(context, message, update_type, menu_id);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // Puts the server's dropped count into the text. For example, total 3 gives "gcm_deleted 3
        // message(s)", sent with empty update_type and menu_id.
        String message = "gcm_deleted " + total + " message(s)";
        // notifies user
        generateNotification(context, message, "", "");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        // The user sees only generic text; errorId goes to the log alone.
        AppController.displayMessage(context, "Something went wrong!");
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class's return value decides whether registration is retried, so this override
        // only adds logging.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    @SuppressWarnings("deprecation")
	public static void generateNotification(Context context, String message, String update_type, String menu_id) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        // NEW_TASK is needed because the context may be a service. CLEAR_TOP with SINGLE_TOP
        // reuses a running Flash, and NO_HISTORY keeps it off the back stack.
        Intent notificationIntent = new Intent(context, Flash.class);
        notificationIntent.putExtra("update_type", update_type);
        notificationIntent.putExtra("menu_id", menu_id);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Date d=new Date();
        // distinct request code so each notification keeps its own extras
        int requestCode=(int) (d.getTime()/1000);
        PendingIntent intent =
                PendingIntent.getActivity(context, requestCode, notificationIntent, 0);
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before comparing with
        // HONEYCOMB (11).
        int sdk=Integer.parseInt(Build.VERSION.SDK);
        if( sdk< Build.VERSION_CODES.HONEYCOMB){
        try {
        	// setLatestEventInfo is found by reflection. If any reflection step throws, the catch
        	// blocks only log and no notification is posted.
        	Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class,CharSequence.class, CharSequence.class, PendingIntent.class);
        	deprecatedMethod.invoke(notification, context, title,message, intent);
        	 notification.flags |= Notification.FLAG_AUTO_CANCEL;
             notification.defaults |= Notification.DEFAULT_SOUND;
             notification.defaults |= Notification.DEFAULT_VIBRATE;
             // Notification ID 0 is fixed, so each new notification replaces the one shown before.
             notificationManager.notify(0, notification); 
           
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Method not found", e);
        } catch (IllegalAccessException e) {
        	  Log.w(TAG, "Method not found", e);
		} catch (IllegalArgumentException e) {
			 Log.w(TAG, "Method not found", e);
		} catch (InvocationTargetException e) {
			 Log.w(TAG, "Method not found", e);
		}
        }else{
        	// On HONEYCOMB and later the builder's result replaces the constructor-made
        	// notification. It then gets the same auto-cancel, sound and vibrate settings as the
        	// older path.
        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        	notification  = builder.setContentIntent(intent)
                    .setSmallIcon(icon)
                    .setTicker(message)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message).build();
        	 notification.flags |= Notification.FLAG_AUTO_CANCEL;
             notification.defaults |= Notification.DEFAULT_SOUND;
             notification.defaults |= Notification.DEFAULT_VIBRATE;
        	       notificationManager.notify(0, notification); 
      
        }
    }
}
