/*
 * The start command: a stand-in for a phone's launcher. It starts the stub server, points the
 * app's server setting at it and starts Flash under Robolectric as a launcher does, then follows
 * the screens the app opens (through the registration screens when the app asks for them) and
 * prints each screen and what it shows, until the dashboard is reached.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetra.sans_key.AppController;
import com.raldetra.sans_key.Flash;
import com.raldetra.sans_key.Get_Verfication_Code;
import com.raldetra.sans_key.R;
import com.raldetra.sans_key.RegisterActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final String PHONE = "9876543210";

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/server/data.json"));
        System.setProperty(AppController.SERVER_PROPERTY, server.baseUrl());
        System.out.println("Stub server at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // A real phone grants SEND_SMS, READ_SMS, RECEIVE_SMS and READ_PHONE_STATE only after the
        // user allows them at run time (Android 6 and later), but here all four are granted before
        // the app starts, so no permission prompt ever appears.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE);

        // A phone's launcher also adds FLAG_ACTIVITY_NEW_TASK when it starts an app, and this
        // intent carries no flags.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Flash.class.getName());
        Activity screen = Robolectric.buildActivity(Flash.class, launch).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            show(screen);
            Intent next;
            if (screen instanceof RegisterActivity) {
                ((EditText) screen.findViewById(R.id.numberonly)).setText(PHONE);
                System.out.println("-> enters " + PHONE + " and taps " + click(screen, R.id.register_send));
                confirm();
                System.out.println("-> SMS sent: " + lastSms());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
                confirm();
                next = waitForNextScreen(end);
            } else if (screen instanceof Get_Verfication_Code) {
                String sms = lastSms();
                // On a phone the user types the code; here it is read back from the last SMS the
                // app sent, as the text that starts two characters after the last colon.
                String code = sms.substring(sms.lastIndexOf(':') + 2);
                ((EditText) screen.findViewById(R.id.numberonly)).setText(code);
                System.out.println("-> enters " + code + " and taps " + click(screen, R.id.register_send));
                confirm();
                next = waitForNextScreen(end);
            } else if (screen instanceof Flash) {
                next = waitForNextScreen(end);
            } else {
                break;
            }
            if (next == null) {
                System.out.println("No further screen opened.");
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            idle(2000);
        }
        server.stop();
    }

    private static String click(Activity screen, int id) {
        Button button = (Button) screen.findViewById(id);
        button.performClick();
        idle(200);
        return "\"" + button.getText() + "\"";
    }

    /** Taps the positive button of the dialog on screen and says what it asked. */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            System.out.println("   dialog: " + shadowOf(dialog).getMessage() + " -> \"" + ok.getText() + "\"");
            ok.performClick();
            idle(200);
        }
    }

    private static String lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    private static Intent waitForNextScreen(long end) {
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(50);
            if (showDialog()) {
                return null;
            }
        }
        return null;
    }

    private static AlertDialog shownDialog;

    /** Prints a dialog the app shows by itself; true when it waits for the user. */
    private static boolean showDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("   dialog: " + shadowOf(dialog).getMessage());
            return true;
        }
        return false;
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        for (String line : shown(screen.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("   " + line);
        }
    }

    /** The texts, fields, buttons and list items that view shows. */
    private static List<String> shown(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return lines;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : text.getHint().toString();
            if (shown.trim().length() > 0) {
                String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
                lines.add(kind + ": " + shown.replace('\n', ' '));
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                List<String> item = shown(list.getAdapter().getView(i, null, list), new ArrayList<String>());
                lines.add("item " + (i + 1) + ": " + String.join(", ", item));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shown(group.getChildAt(i), lines);
            }
        }
        return lines;
    }
}
