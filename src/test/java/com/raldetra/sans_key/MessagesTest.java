/*
 * Tests the messages screen against the stub server. It opens Messages as a dashboard tap does and
 * reads the list headings. It also opens a message's full image, changes the joined groups through
 * MessageFilter, and checks what the screen shows when the server rejects the app id. change edits
 * the content file with a regex before the content is loaded or fetched again, and MessageOps'
 * upload is driven straight through its task result.
 */
package com.raldetra.sans_key;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, its full image, the group filter and MessageOps' upload, against the stub server. */
public class MessagesTest extends AppTestSupport {

    /** Opens Messages as a dashboard tap does. */
    Messages openMessages() throws Exception {
        // The target app_string + "message" with id "14" makes Menu_Content_Handling start
        // Messages.
        new Dashboard_CommonThings().Menu_Content_Handling(AppController.app_string + "message", "14", app, "Messages");
        return (Messages) start(nextStarted());
    }

    static List<String> headings(Messages messages) {
        ListView list = messages.listView;
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, and only its heading text is
            // read.
            headings.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.message_heading)).getText().toString());
        }
        return headings;
    }

    void change(String from, String to) throws Exception {
        // from is a regular expression for replaceAll, so callers must escape brackets and other
        // special characters.
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), UTF_8).replaceAll(from, to).getBytes(UTF_8));
    }

    /** Waits for an alert (not a progress dialog) with that message. */
    static AlertDialog alert(String message) {
        // The wait polls until the latest alert carries this exact message. That skips any
        // progress dialog shown before it.
        waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void messagesListsTheJoinedGroupsMessagesAndOpensAnImage() throws Exception {
        loadContent();
        Messages messages = openMessages();
        // The list fills asynchronously: two messages come from the groups joined by default.
        waitFor(() -> messages.listView.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Welcome", "New hours"), headings(messages));

        ListView list = messages.listView;
        // Tapping the image of the second row opens the full-image screen on index 1 of the two
        // images.
        list.getAdapter().getView(1, null, list).findViewById(R.id.message_image).performClick();
        MessageFullImage full = (MessageFullImage) start(nextStarted());
        assertEquals(2, full.viewPager.getAdapter().getCount());
        assertEquals(1, full.viewPager.getCurrentItem());
        assertEquals("http://app-server.example/files/red.png", full.data[1]);
    }

    @Test
    public void messagesShowTheServersRemarkAndKeepTheStoredOnes() throws Exception {
        loadContent();
        Messages first = openMessages();
        waitFor(() -> first.listView.getAdapter().getCount() == 2);
        // The app id in the content becomes "2". The server then rejects the app's id 1, and its
        // remark is shown as a toast.
        change("\"appid\": \"1\"", "\"appid\": \"2\"");
        Messages again = openMessages();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("unknown app id: 1", ShadowToast.getTextOfLatestToast());
        // The list still shows the two messages stored by the first visit.
        assertEquals(Arrays.asList("Welcome", "New hours"), headings(again));
    }

    @Test
    public void filterListsTheGroupsAndKeepsTheChoice() throws Exception {
        loadContent();
        Messages messages = openMessages();
        shadowOf(messages).clickMenuItem(R.id.join_groups);
        MessageFilter filter = (MessageFilter) start(nextStarted());
        LinearLayout groups = (LinearLayout) filter.findViewById(R.id.filterrootlayout);
        // The group checkboxes are added after loading. News is checked as already joined, and
        // Offers is not.
        waitFor(() -> groups.getChildCount() == 2);
        CheckBox news = (CheckBox) groups.getChildAt(0), offers = (CheckBox) groups.getChildAt(1);
        assertEquals("News", news.getText().toString());
        assertTrue(news.isChecked());
        assertEquals("Offers", offers.getText().toString());
        assertFalse(offers.isChecked());

        offers.performClick();
        // The content view's first child is the screen's root, and its child at index 1 is the
        // button that ends the filter.
        ViewGroup screen = (ViewGroup) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertTrue(filter.isFinishing());
        Messages again = (Messages) start(next);
        // After joining Offers, a third message, "Sale", joins the list.
        waitFor(() -> again.listView.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Welcome", "New hours", "Sale"), headings(again));
    }

    @Test
    public void filterWithoutGroupsSaysSoAndCloses() throws Exception {
        // The regex matches "groups": [ and everything up to the first closing bracket, replacing
        // that array with an empty one.
        change("\"groups\": \\[[^\\]]*\\]", "\"groups\": []");
        loadContent();
        shadowOf(openMessages()).clickMenuItem(R.id.join_groups);
        MessageFilter filter = (MessageFilter) start(nextStarted());
        // The expected text ends in a space. Clicking OK makes the filter finish.
        alert("You have no groups ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(filter::isFinishing);
    }

    @Test
    public void uploadPostsTheMessageAndReportsTheServersAnswer() throws Exception {
        // phoneNumber1 is set because the upload sends it as phone1.
        AppController.phoneNumber1 = PHONE;
        MessageOps ops = new MessageOps(app, MessageOps.MESSAGE_UPLOAD);
        // The params are form-encoded, so "+" arrives as a space, as the expected map shows.
        ops.setParams("heading=Lost+key&description=Found+at+desk");
        // get() waits at most 20 seconds for the task's Boolean result.
        assertTrue(ops.execute().get(20, TimeUnit.SECONDS));
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("appid", "1");
        expected.put("phone1", PHONE);
        expected.put("heading", "Lost key");
        expected.put("description", "Found at desk");
        assertEquals(Arrays.asList(expected), server.sentMessages());

        // the server refuses an empty message
        MessageOps empty = new MessageOps(app, MessageOps.MESSAGE_UPLOAD);
        empty.setParams("");
        // Empty params are refused, so the task yields false and the server still holds only one
        // message.
        assertFalse(empty.execute().get(20, TimeUnit.SECONDS));
        assertEquals(1, server.sentMessages().size());
    }
}
