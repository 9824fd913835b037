/*
 * Points the GCM library's base receiver at the service named by the app package plus
 * ".GCMIntentService".
 */
package com.raldetra.sans_key;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver{
	
	 @Override
	    protected String getGCMIntentServiceClassName(Context context) {
	        return context.getApplicationContext().getPackageName() +
	                ".GCMIntentService";
	    }

}
