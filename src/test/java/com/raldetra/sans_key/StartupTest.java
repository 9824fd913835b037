/*
 * Robolectric tests of the Flash start screen against the test server: each edits the served data
 * or the network state, registers, starts Flash and checks which dashboard it opens, which calls
 * the server logged and what was stored. startFlash returns the intent Flash started, and later
 * tests slice server.calls from a size saved earlier to see only the calls of one start.
 */
package com.raldetra.sans_key;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTestSupport {

    @Test
    public void registeredStartStoresContentAndOpensConfiguredDashboard() throws Exception {
        edit("\"Left_Second\"", "\"Center_List\""); // a dashboard other than the fallback
        registered();
        Intent next = startFlash();
        assertEquals(DashBoard_Center_List.class.getName(), next.getComponent().getClassName());
        assertTrue(server.calls().containsAll(List.of("get_settings_2", "update", "get_updates_2")));
        MySQLiteHelper db = new MySQLiteHelper(app);
        db.open();
        Cursor dashboard = db.getDashboard();
        // Fourteen dashboard rows are stored, and menu 1's first button is Welcome, the same data
        // the screen tests use.
        assertEquals(14, dashboard.getCount());
        dashboard.close();
        assertEquals("Welcome", db.getButtons(1).get(0).getText());
        db.close();
    }

    @Test
    public void offlineStartAsksForNetworkSettingsUnlessContentIsStored() {
        registered();
        // The network is marked offline before Flash is created, with nothing stored yet, so Flash
        // asks instead of starting a dashboard.
        offline(true);
        Robolectric.buildActivity(Flash.class).setup();
        AlertDialog ask = dialog();
        assertEquals("You are not connected to internet. Go to network settings?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing was requested while offline.
        assertTrue(server.calls().isEmpty());

        offline(false);
        // One online start stores the content; after that an offline start opens the stored
        // dashboard without asking for an update.
        startFlash();
        offline(true);
        int before = server.calls().size();
        assertEquals(DashBoard_Left_Second.class.getName(), startFlash().getComponent().getClassName());
        assertFalse(server.calls().subList(before, server.calls().size()).contains("update"));
    }

    @Test
    public void restartSendsTheStoredUpdateTimeAndSkipsUnchangedContent() {
        registered();
        startFlash();
        // The update time is kept in the indigo preferences under updatetime.
        String stored = app.getSharedPreferences("indigo", 0).getString("updatetime", null);
        // a new process: the static state is gone and the application is created again
        AppController.last_update_time = null;
        AppController.first_time = 1;
        AppController restarted = new AppController();
        // callAttach gives the new application its base context before onCreate, which then reads
        // the stored time back into the static field.
        shadowOf(restarted).callAttach(app.getBaseContext());
        restarted.onCreate();
        assertEquals(stored, AppController.last_update_time);
        int before = server.calls().size();
        assertEquals(DashBoard_Left_Second.class.getName(), startFlash().getComponent().getClassName());
        List<String> calls = server.calls().subList(before, server.calls().size());
        assertTrue(calls.contains("update"));
        // With the stored time sent, the update check runs but the unchanged content is not
        // fetched again.
        assertFalse(calls.contains("get_updates_2"));
    }

    @Test
    public void serverErrorRemarksAreShown() throws Exception {
        registered();
        // The static id is put back in finally so a failed wait cannot leave 99 for the later
        // steps or other tests.
        AppController.app_id = "99";
        try {
            TextView info = Robolectric.buildActivity(Flash.class).setup().get().findViewById(R.id.infoText);
            // The server's remark for the unknown id is shown in the info text.
            waitFor(() -> info.getText().toString().equals("unknown app id: 99"));
        } finally {
            AppController.app_id = "1";
        }
        // the update check passes but the content cannot be made: its remark comes as a toast
        // and the dashboard opens with what is stored
        edit("\"menus\"", "\"no_menus\"");
        assertEquals(DashBoard_Left_Second.class.getName(), startFlash().getComponent().getClassName());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error: "));
    }

    @Test
    public void unreachableServerStillOpensTheDashboard() {
        registered();
        // The server is stopped before Flash starts, so nothing at all gets stored.
        server.stop();
        Flash flash = Robolectric.buildActivity(Flash.class).setup().get();
        // nothing stored yet, not even which dashboard: the fallback one
        assertEquals(DashBoard_Left_Second.class.getName(), nextStarted().getComponent().getClassName());
        // Flash itself stays open after starting the dashboard.
        assertFalse(flash.isFinishing());
    }

    private void offline(boolean off) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The last two arguments are available and connected; only connected follows the off flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                off ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, !off));
    }

    private void edit(String from, String to) throws Exception {
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), UTF_8).replace(from, to).getBytes(UTF_8));
    }
}
