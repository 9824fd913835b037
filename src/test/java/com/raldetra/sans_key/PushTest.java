/*
 * Tests push handling by delivering broadcasts the way the push service delivers them. The push
 * helper sends an ordered broadcast, confirms that the receiver started GCMIntentService and then
 * runs that service in place. A registration stores its id under "gcmkey", and only when Flash is
 * the top activity is a loading broadcast sent too. A message becomes a notification whose intent
 * opens Flash with the update extras, and Flash then opens the updated menu or, for a menu it does
 * not open by itself, a plain Flash.
 */
package com.raldetra.sans_key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestSupport {

    @Test
    public void registrationIsStoredAndTheSplashInFrontToldToLoad() {
        inFront(Messages.class);
        // With Messages on top the key is stored, but no loading broadcast is sent.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        assertEquals("reg-1", app.getSharedPreferences("indigo", 0).getString("gcmkey", null));
        assertEquals(0, loadingBroadcasts());

        inFront(Flash.class);
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-2"));
        assertEquals("reg-2", app.getSharedPreferences("indigo", 0).getString("gcmkey", null));
        // Broadcasts are never cleared in this test, so the count is cumulative: the one here
        // comes from the Flash case.
        assertEquals(1, loadingBroadcasts());

        // no task of the app is running, as when it registers again after an update
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of());
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-3"));
        assertEquals("reg-3", app.getSharedPreferences("indigo", 0).getString("gcmkey", null));
        // The count stays at 1, so no task means no loading broadcast.
        assertEquals(1, loadingBroadcasts());
    }

    @Test
    public void messageBecomesANotificationThatOpensFlashWithItsUpdate() {
        push(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Explore has news").putExtra("update_type", "menu").putExtra("menu_id", "1"));
        // Exactly one notification is posted, titled with the app name and showing the message
        // text.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Explore has news", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Flash.class.getName(), open.getComponent().getClassName());
        assertEquals("menu", open.getStringExtra("update_type"));
        assertEquals("1", open.getStringExtra("menu_id"));
    }

    @Test
    public void afterTheUpdateFlashOpensTheUpdatedMenu() {
        registered();
        // Flash starts with the same extras the notification carries.
        Flash flash = start(Flash.class, new Intent().putExtra("update_type", "menu").putExtra("menu_id", "1"));
        Intent next = nextStarted();
        assertEquals(Menus.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        // Opening the menu goes through the server's "get_updates_2" call.
        assertTrue(server.calls().contains("get_updates_2"));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void anUpdatedMenuFlashCannotShowOpensFlashAgain() {
        registered();
        // menu 2 is an album, which the update does not open by itself
        Flash flash = start(Flash.class, new Intent().putExtra("update_type", "menu").putExtra("menu_id", "2"));
        Intent next = nextStarted();
        assertEquals(Flash.class.getName(), next.getComponent().getClassName());
        // The new Flash carries no extras at all, so it starts without an update to handle.
        assertNull(next.getExtras());
        assertTrue(flash.isFinishing());
    }

    /** The push service hands intent to the app's GCM receiver, which starts GCMIntentService with it. */
    private void push(Intent intent) {
        // The category must be the app's package for the broadcast to reach the app's receiver.
        // idle() then lets the receiver run.
        app.sendOrderedBroadcast(intent.addCategory(app.getPackageName()), null);
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so its effects can be checked
        // right after.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        idle();
    }

    /** Makes the running task report screen as its top activity, as a device does. */
    private void inFront(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // One running task whose top activity is screen.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    private long loadingBroadcasts() {
        // Only DISPLAY_MESSAGE broadcasts of this package that carry the "loading" extra are
        // counted.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals(app.getPackageName() + ".DISPLAY_MESSAGE") && i.hasExtra("loading")).count();
    }
}
