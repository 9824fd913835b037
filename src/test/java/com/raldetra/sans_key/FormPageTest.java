/*
 * Tests the order form: it is opened the way a dashboard tap on menu 8 opens it, its inputs are
 * filled as a user would fill them, and the submit button is pressed. The tests check the
 * mandatory-field dialog, the exact fields the stub server records, and what happens when the
 * server answers with an error, cannot be reached or the device is offline. Each input is found by
 * its row position in content_linear, so the row order of the content decides which field each
 * helper call touches.
 */
package com.raldetra.sans_key;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** FormPage: the order form (menu 8) that the server keeps submissions of. */
public class FormPageTest extends AppTestSupport {

    /** Opens the form as a dashboard tap does. */
    FormPage openForm() throws Exception {
        loadContent();
        // The target string app_string + "form" together with id "8" makes Menu_Content_Handling
        // start FormPage. nextStarted takes that intent and start builds the screen from it.
        new Dashboard_CommonThings().Menu_Content_Handling(AppController.app_string + "form", "8", app, "Order form");
        return (FormPage) start(nextStarted());
    }

    /** The input of the form's row i: its last view. */
    static View input(FormPage form, int i) {
        // Each field is one LinearLayout row in content_linear. The input is taken as the row's
        // last child, so any views before it are skipped.
        LinearLayout row = (LinearLayout) form.content_linear.getChildAt(i);
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** Fills the fields as a user does; they stand in sortorder: name, size, delivery, extras, note. */
    static void fill(FormPage form, String note) {
        ((EditText) input(form, 0)).setText("Ann Lee");
        ((Spinner) input(form, 1)).setSelection(1);
        ((RadioGroup) input(form, 2)).getChildAt(1).performClick();
        // The extras field is a group of checkboxes. Clicking the first two gives "Gift
        // wrap,Card", the checked labels joined by a comma in row order.
        LinearLayout extras = (LinearLayout) input(form, 3);
        extras.getChildAt(0).performClick();
        extras.getChildAt(1).performClick();
        ((EditText) input(form, 4)).setText(note);
    }

    static String latestAlert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void everyFieldIsMandatoryAndTheFilledFormReachesTheServerAndCloses() throws Exception {
        FormPage form = openForm();
        // Five rows, one for each field of the content.
        assertEquals(5, form.content_linear.getChildCount());
        assertEquals("Your name", ((EditText) input(form, 0)).getHint().toString());
        assertEquals("Note", ((EditText) input(form, 4)).getHint().toString());

        // A note of a single space is refused just like an empty one, and the request never
        // reaches the server.
        fill(form, " ");
        form.submit_btn.performClick();
        assertEquals("All the fields are mandatory...", String.valueOf(shadowOf(dialog()).getMessage()));
        assertFalse(server.calls().contains("form_submit"));

        ((EditText) input(form, 4)).setText("Ring twice");
        form.submit_btn.performClick();
        // Finishing happens after the server has answered, so the test waits for it.
        waitFor(form::isFinishing);
        // The app adds appid, phone1 and menu_id to the five fields. Index 1 of the select is
        // "Large" and index 1 of the radio group is "Post".
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("appid", "1");
        expected.put("phone1", PHONE);
        expected.put("menu_id", "8");
        expected.put("name", "Ann Lee");
        expected.put("size", "Large");
        expected.put("delivery", "Post");
        expected.put("extras", "Gift wrap,Card");
        expected.put("note", "Ring twice");
        assertEquals(1, server.submissions().size());
        assertEquals(expected, new LinkedHashMap<>(server.submissions().get(0)));
        assertEquals(app.getString(R.string.detail_submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFieldOfAnotherTypeAndASelectWithoutOptionsLeaveTheFormOpen() throws Exception {
        // a date field first, and the size select has no options
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), UTF_8)
                .replace("\"fields\": [", "\"fields\": [{\"type\": \"date\", \"name\": \"day\", \"label\": \"Day\", \"sort\": 0},")
                .replace("[\"Small\", \"Large\"]", "[]").getBytes(UTF_8));
        FormPage form = openForm();
        assertEquals(6, form.content_linear.getChildCount());
        // Submitting with nothing filled still only shows the mandatory message, and the form
        // stays open.
        form.submit_btn.performClick();
        assertEquals("All the fields are mandatory...", String.valueOf(shadowOf(dialog()).getMessage()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRefusedFailedOrOfflineSubmitKeepsTheFormOpen() throws Exception {
        FormPage form = openForm();
        fill(form, "Ring twice");
        // the server no longer counts menu 8 as a form: it answers with an error status
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), UTF_8)
                .replace("\"target\": \"form\"", "\"target\": \"html\"").getBytes(UTF_8));
        form.submit_btn.performClick();
        String failure = app.getString(R.string.detail_submit_failure);
        waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // the request fails: nobody listens there
        System.setProperty(AppController.SERVER_PROPERTY, "http://127.0.0.1:1");
        form.submit_btn.performClick();
        String notConnected = app.getString(R.string.no_network_msg);
        waitFor(() -> notConnected.equals(latestAlert()));
        assertFalse(form.isFinishing());

        // offline: nothing is sent
        ShadowAlertDialog.reset();
        // A null active network counts as offline. The alert appears at once, and the server's
        // call count does not change.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int calls = server.calls().size();
        form.submit_btn.performClick();
        assertEquals(notConnected, latestAlert());
        assertEquals(calls, server.calls().size());
        assertTrue(server.submissions().isEmpty());
    }
}
