/*
 * Tests phone registration: entering a number, confirming it in a dialog, the code sent by SMS,
 * and the waiting screen that times out after about 40 seconds. The tests also cover entering the
 * code by hand and the SMS reader filling the code in. registerScreen and codeScreen lead the app
 * to each screen, while registration reads the stored phone, code and status. Timeouts are reached
 * by advancing the main looper's clock, and deliverPdu builds the incoming SMS the reader parses.
 */
package com.raldetra.sans_key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestSupport {

    @Test
    public void emptyNumberIsRefused() throws Exception {
        Activity screen = registerScreen();
        // Sending with the field left empty shows a toast, with no confirmation dialog and no SMS.
        screen.findViewById(R.id.register_send).performClick();
        assertEquals("Enter valid mobile number!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(sentSms());
    }

    @Test
    public void confirmedNumberGetsTheCodeSmsAndWaits() throws Exception {
        Activity screen = registerScreen();
        enterAndConfirm(screen, PHONE, "Are you sure your phone number is " + PHONE);
        assertEquals(PHONE, sentSms().getDestinationAddress());
        // The code is six digits with no leading zero, and the SMS text carries that same code.
        assertTrue(registration()[1].matches("[1-9][0-9]{5}"));
        assertEquals("Your Mobile App Validation Code: " + registration()[1], sentSms().getText());
        assertEquals("SENT", registration()[2]);
        // After sending, the waiting layout replaces the entry layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.waiting_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.entering_layout).getVisibility());
    }

    @Test
    public void manualCodeEntryAcceptsOnlyTheSentCode() throws Exception {
        Activity screen = codeScreen();
        String code = registration()[1];
        // A six-digit code that surely differs from the one sent.
        String wrong = "111111".equals(code) ? "222222" : "111111";
        enterAndConfirm(screen, wrong, "Are you sure your code is " + wrong);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The wrong code leaves the status at SENT and starts nothing.
        assertEquals("SENT", registration()[2]);

        enterAndConfirm(screen, code, "Are you sure your code is " + code);
        assertEquals("SUCCESS", registration()[2]);
        assertEquals(PHONE, registration()[0]);
        Intent next = nextStarted();
        assertEquals(Flash.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsReaderFillsTheCode() throws Exception {
        Activity screen = codeScreen();
        String text = sentSms().getText();
        // The message is delivered as a raw GSM PDU array, with the format set to "3gpp" to match.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][] {deliverPdu("5550100", text)}).putExtra("format", "3gpp"));
        idle();
        assertEquals(registration()[1], ((EditText) screen.findViewById(R.id.numberonly)).getText().toString());
    }

    @Test
    public void leavingTheWaitingScreenStopsItsTimer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // The screen is kept as a controller so the test can take it through pause, stop and
        // destroy.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, startFlash()).setup();
        enterAndConfirm(screen.get(), PHONE, "Are you sure your phone number is " + PHONE);
        screen.pause().stop().destroy();
        // 41 seconds is past the waiting timer. After destroy, the failure alert must not appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertNotEquals(app.getString(R.string.verification_fail_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The number screen, reached as the launcher starts the app on a new phone. */
    private Activity registerScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // kept from earlier tests
        return start(startFlash());
    }

    /** The code screen, reached when no code came in time and the user chooses to enter it. */
    private Activity codeScreen() throws Exception {
        enterAndConfirm(registerScreen(), PHONE, null);
        // Advancing the clock 41 seconds fires the waiting timer, which shows the failure alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        AlertDialog late = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.verification_fail_msg), shadowOf(late).getMessage());
        // The positive button leads to the code screen, which is then built from the next started
        // intent.
        late.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return start(nextStarted());
    }

    private void enterAndConfirm(Activity screen, String text, String question) {
        ((EditText) screen.findViewById(R.id.numberonly)).setText(text);
        screen.findViewById(R.id.register_send).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A null question skips the message check; codeScreen passes null.
        if (question != null) {
            assertEquals(question, shadowOf(confirm).getMessage());
        }
        // Confirming is what sends the number or code. idle() then runs what the click queued.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static TextSmsParams sentSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The stored registration row: phone, code, status. */
    private String[] registration() {
        // The store is opened just for this read and closed before returning.
        MySQLiteHelper db = new MySQLiteHelper(app);
        db.open();
        String[] row = {db.getRegisteredMobileNo(), db.getRegCode(), db.getRegStatus()};
        db.close();
        return row;
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, 7-bit default alphabet) of text, which holds only ASCII letters, digits, ' ' and ':'. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81); // unknown type of number, ISDN numbering
        // An odd-length number is padded with F so the digits pair up.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped, so the pair 1,2 becomes 0x21 and a
            // trailing 0,F becomes 0xF0.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // data coding: 7-bit default alphabet
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00}); // 2024-01-01 12:00:00 UTC
        // The user data length counts characters, seven bits each, not bytes.
        pdu.write(text.length());
        // acc collects bits from the lowest up. Each character is shifted by the bits still
        // pending, and every full byte is written out and dropped.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            bits += 7;
            // With two characters, 14 bits are pending, so one byte is written and 6 bits stay.
            // Eight characters fill exactly 7 bytes and leave none.
            for (; bits >= 8; bits -= 8, acc >>>= 8) {
                pdu.write(acc & 0xFF);
            }
        }
        // Leftover bits, fewer than 8, go out as a last byte padded with zero bits above them.
        if (bits > 0) {
            pdu.write(acc);
        }
        return pdu.toByteArray();
    }
}
