/*
 * Collects the user's phone number, sends a random six-digit code to it by SMS after a
 * confirmation dialog, and shows a 40-second waiting screen with a progress bar. On a successful
 * send, the code and number go into AppController.validationCode and phoneNumber1, and into the
 * local database with status "SENT". On API 23 and above, the Verify action goes through the
 * SEND_SMS runtime permission check. The confirm-and-send flow then starts either at once or from
 * onRequestPermissionsResult once permission is granted. Below 23, doOnclick runs its own copy of
 * the same flow. When the countdown ends, a non-cancelable dialog offers manual verification in
 * Get_Verfication_Code or a restart of this activity.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

public class RegisterActivity extends Activity {

    TextView heading,phonetxtview;
    EditText numberonly;
    private TextView progress_text;
    /**
     * Number of ticks shown as counter/40. It is reset to 0 whenever a send starts or the user
     * returns to editing.
     */
    private int counter = 0;
    /**
     * Assigned a new timer on each successful send; it stays null until the first one.
     */
    private CountDownTimer mCountDownTimer;
    private ProgressBar mProgressBar;
    Button register_send;
    Button resend_otp;
    LinearLayout waiting_layout, entering_layout;
    String pendingNumber;
    /**
     * The last code sent as a decimal string, or "" when sending failed.
     */
    String validateCode = "";
    String TextValueCode,regCode,regStoredCode;
    String message;
    SMSReaderService smsReader;
    /**
     * Request codes that onRequestPermissionsResult switches on.
     */
    final int MY_PERMISSIONS_REQUEST_READ_SMS = 1;
    final int MY_PERMISSIONS_REQUEST_SEND_SMS = 2;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        heading= (TextView) findViewById(R.id.heading);
        phonetxtview= (TextView) findViewById(R.id.phonetxtview);
        numberonly= (EditText) findViewById(R.id.numberonly);
        register_send= (Button) findViewById(R.id.register_send);
        resend_otp= (Button) findViewById(R.id.resend_otp);

        waiting_layout= (LinearLayout) findViewById(R.id.waiting_layout);
        entering_layout= (LinearLayout) findViewById(R.id.entering_layout);
        mProgressBar   = (ProgressBar) findViewById(R.id.progressbar);
        progress_text   = (TextView) findViewById(R.id.progress_text);

        // Sets the send button's label in code, so it overrides any text given in the layout.
        register_send.setText("Verify");
    }

    /**
     * On API 23 and above, this only starts the permission check, which goes on into
     * getnum_and_submit when permission is already granted. Below 23, the else branch runs the
     * confirm-and-send flow directly.
     */
    public void doOnclick(View v){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            isSMSSendPermissionGranted();
        } else {

            // Only an empty field is rejected; any other text is taken as the number.
            if(numberonly.getText().toString().length() == 0){
                Toast.makeText(getApplicationContext(),"Enter valid mobile number!",Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
                dlgAlert.setMessage("Are you sure your phone number is " + numberonly.getText().toString());
                dlgAlert.setTitle("Number Confirmation:");

                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // sendSmsByManager returns "" on failure, so the early return
                                // keeps the entry layout visible and stores nothing.
                                validateCode = sendSmsByManager();
                                if (validateCode.length() == 0) return;
                                // PrefetchData later reads AppController.phoneNumber1 for its
                                // phone1 query parameter.
                                AppController.validationCode = validateCode;
                                String phone_number = numberonly.getText().toString();
                                AppController.phoneNumber1 = phone_number;

                                phonetxtview.setText(phone_number);
                                MySQLiteHelper db = new MySQLiteHelper(RegisterActivity.this);
                                db.open();
                                db.insertRegDetails(phone_number, validateCode, "SENT");
                                db.close();
                                entering_layout.setVisibility(View.GONE);
                                waiting_layout.setVisibility(View.VISIBLE);
                                progress_text.setVisibility(View.VISIBLE);
                                counter = 0;
                                mProgressBar.setProgress(counter);
                                progress_text.setText(counter + "/40 Sec");
                                // 40000 ms in total, with ticks every 1000 ms: each tick advances
                                // counter and the label, and onFinish adds one more step to the
                                // bar before the dialog.
                                mCountDownTimer = new CountDownTimer(40000,1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        counter++;
                                        mProgressBar.setProgress(counter);
                                        progress_text.setText(counter + "/40 Sec");
                                    }

                                    @Override
                                    public void onFinish() {
                                        counter++;
                                        mProgressBar.setProgress(counter);

                                        // setCancelable(false) blocks back and outside taps, so
                                        // the user has to choose manual verification or retry.
                                        new AlertDialog.Builder(RegisterActivity.this)
                                                .setMessage(R.string.verification_fail_msg)

                                                .setPositiveButton("Manual Verification", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Intent in = new Intent(RegisterActivity.this, Get_Verfication_Code.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                })

                                                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        // Retry starts a fresh instance and finishes this
                                                        // one, so every field, the layout and the counter
                                                        // begin from scratch.
                                                        Intent in = new Intent(RegisterActivity.this, RegisterActivity.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();

                                    }
                                };
                                mCountDownTimer.start();
                            }});

                // Edit only closes the dialog, leaving the number field for correction.
                dlgAlert.setNegativeButton("Edit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                dlgAlert.create().show();
            }

        }
    }
    /**
     * Stops the running countdown and brings back the entry layout, with the progress reset and
     * the resend button hidden.
     */
    public void editOnclick(View v){
        mCountDownTimer.cancel();

        waiting_layout.setVisibility(View.GONE);
        entering_layout.setVisibility(View.VISIBLE);
        counter = 0;
        mProgressBar.setProgress(counter);
        resend_otp.setVisibility(View.GONE);
    }
    /**
     * Runs the whole flow again, including the permission check and confirmation, so confirming
     * sends a new random code.
     */
    public void tryagainOnclick(View v){
        resend_otp.setVisibility(View.GONE);
        counter = 0;
        mProgressBar.setProgress(counter);
        doOnclick(v);
    }

    /**
     * Draws the code with SecureRandom: nextInt(900000) gives 0..899999, so 0 maps to 100000 and
     * 899999 maps to 999999. It returns the code as a string once the send call returns, or ""
     * after any exception.
     */
    public String sendSmsByManager() {
        // Send sms via SmsManager

        String s;
        // six-digit code in 100000..999999
        int validation_code = 100000 + new SecureRandom().nextInt(900000);

        // Any exception from sending, such as a SecurityException when SEND_SMS is not held, ends
        // in the toast and an empty result.
        try {
            String msg_content = "Your Mobile App Validation Code: "+validation_code+"";
            // Get the default instance of the SmsManager
            SmsManager smsManager = SmsManager.getDefault();

            // No sent or delivery PendingIntents are passed, so success here only means the call
            // returned without throwing, not that the message arrived.
            smsManager.sendTextMessage(numberonly.getText().toString(), null, msg_content, null, null);
            s = "" + validation_code;
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),"Your sms has failed...",Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            s = "";
        }

        return s;
    }

    /**
     * Returns true at once when READ_SMS is granted or below API 23. Otherwise it requests the
     * permission and returns false, and the answer arrives in onRequestPermissionsResult, whose
     * READ_SMS case takes no action.
     */
    public boolean isSMSReadPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("p","Permission is granted");
                return true;
            } else {

                Log.v("p","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_SMS}, MY_PERMISSIONS_REQUEST_READ_SMS);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("p","Permission is granted");
            return true;
        }
    }

    /**
     * When permission is already granted, this continues straight into getnum_and_submit. Below
     * API 23 it only returns true, because doOnclick handles that case with its own branch.
     */
    public boolean isSMSSendPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.SEND_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("p","Permission is granted");
                getnum_and_submit();
                return true;
            } else {

                Log.v("p","Permission is revoked");
                // The user's answer comes back through onRequestPermissionsResult with request
                // code 2.
                requestPermissions(new String[]{android.Manifest.permission.SEND_SMS},MY_PERMISSIONS_REQUEST_SEND_SMS);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("p","Permission is granted");
            return true;
        }
    }






    @Override
    protected void onDestroy() {
        // Cancels the countdown so onFinish cannot build a dialog on a destroyed activity. The
        // null check covers the case where no send ever succeeded.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;

            }
            // A denial of SEND_SMS leaves the screen as it was and shows no message.
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //resume tasks needing this permission
                    getnum_and_submit();
                }
                break;

            }
        }
    }

    /**
     * Runs the same confirm, send, store and countdown steps as the pre-23 branch of doOnclick, so
     * a change to one has to be copied into the other.
     */
    public void getnum_and_submit(){
        if(numberonly.getText().toString().length() == 0){
            Toast.makeText(getApplicationContext(),"Enter valid mobile number!",Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage("Are you sure your phone number is " + numberonly.getText().toString());
            dlgAlert.setTitle("Number Confirmation:");

            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            validateCode = sendSmsByManager();
                            // A failed send leaves the earlier validateCode state behind only as
                            // the empty string, and no timer is started.
                            if (validateCode.length() == 0) return;
                            AppController.validationCode = validateCode;
                            String phone_number = numberonly.getText().toString();
                            AppController.phoneNumber1 = phone_number;
                            phonetxtview.setText(phone_number);
                            MySQLiteHelper db = new MySQLiteHelper(RegisterActivity.this);
                            db.open();
                            db.insertRegDetails(phone_number, validateCode, "SENT");
                            db.close();
                            entering_layout.setVisibility(View.GONE);
                            waiting_layout.setVisibility(View.VISIBLE);
                            progress_text.setVisibility(View.VISIBLE);
                            counter = 0;
                            mProgressBar.setProgress(counter);
                            progress_text.setText(counter + "/40 Sec");
                            // Same 40-second countdown as in doOnclick; its onFinish shows the
                            // same two-choice dialog.
                            mCountDownTimer = new CountDownTimer(40000,1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    counter++;
                                    mProgressBar.setProgress(counter);
                                    progress_text.setText(counter + "/40 Sec");

                                }

                                @Override
                                public void onFinish() {
                                    counter++;
                                    mProgressBar.setProgress(counter);
                                    new AlertDialog.Builder(RegisterActivity.this)
                                            .setMessage(R.string.verification_fail_msg)
                                            .setPositiveButton("Manual Verification", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent in = new Intent(RegisterActivity.this, Get_Verfication_Code.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            })

                                            .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    Intent in = new Intent(RegisterActivity.this, RegisterActivity.class);
                                                    startActivity(in);
                                                    finish();

                                                }
                                            })
                                            .setCancelable(false)
                                            .show();

                                }
                            };
                            mCountDownTimer.start();
                        }});

            dlgAlert.setNegativeButton("Edit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            dlgAlert.create().show();
        }

    }
}
