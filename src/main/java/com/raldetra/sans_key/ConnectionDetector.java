/*
 * Keeps a context so callers can ask NetworkInformation.isNetworkAvailable without passing one
 * each time.
 */
package com.raldetra.sans_key;

import android.content.Context;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return NetworkInformation.isNetworkAvailable(context);
    }
}
