/*
 * Keeps at most one partial wake lock for the process in a static field, replaced by each acquire
 * and dropped by release.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // Releasing first stops a second acquire from leaving the earlier lock held with no
        // reference to it.
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sans_key:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        // Releasing a lock that is not held throws, hence the isHeld check.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
