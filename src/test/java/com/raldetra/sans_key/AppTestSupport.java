package com.raldetra.sans_key;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Runs the app against the stub server, on a copy of its data file that a test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static final String PHONE = "9876543210";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    StubServer server;
    File data;
    Application app;

    @Before
    public void startServer() throws Exception {
        data = folder.newFile("data.json");
        Files.copy(StubServer.DATA.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = StubServer.start(0, data);
        System.setProperty(AppController.SERVER_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // state the app keeps in static fields lives as long as the process
        AppController.first_time = 1;
        AppController.phoneNumber1 = null;
        BlurredAsynctask.blurred = null;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AppController.SERVER_PROPERTY);
    }

    /** The registration is done, as after the SMS code was confirmed. */
    void registered() {
        MySQLiteHelper db = new MySQLiteHelper(app);
        db.open();
        db.insertRegDetails(PHONE, "123456", "SUCCESS");
        db.close();
    }

    /** Starts Flash as the launcher does and waits for the screen it opens. */
    Intent startFlash() {
        Robolectric.buildActivity(Flash.class).setup();
        return nextStarted();
    }

    /** Stores the server's content through PrefetchData, as Flash has it done. */
    void loadContent() {
        AppController.phoneNumber1 = PHONE;
        new PrefetchData(app, null, null, "480").execute();
        waitFor(() -> {
            MySQLiteHelper db = new MySQLiteHelper(app);
            db.open();
            android.database.Cursor dashboard = db.getDashboard();
            boolean stored = dashboard.getCount() > 0;
            dashboard.close();
            db.close();
            return stored;
        });
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    /** Starts the screen that intent names, as Android does when an activity starts it. */
    Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the app started, waiting for it. */
    Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley, Glide and AsyncTask deliver, until done holds. */
    static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    static <T> T found(T view) {
        assertNotNull(view);
        return view;
    }
}
