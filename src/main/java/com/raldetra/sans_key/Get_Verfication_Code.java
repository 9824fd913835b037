/*
 * Lets the user enter and confirm the verification code sent during registration, reusing the
 * registration layout with new texts. An SMS receiver is registered in onCreate with the input
 * field and unregistered in onDestroy. After the user confirms in a dialog, verifyOtp compares the
 * code with the one stored in the database. On a match it records a successful registration and
 * restarts Flash.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Get_Verfication_Code extends Activity{
	TextView heading,phonetxtview,carriercharges;
	EditText numberonly;
	Button register_send,resend_otp;
	String message;
	private TextView progress_text;
	private CountDownTimer mCountDownTimer;
	/**
	 * Progress value reset to 0 by both editOnclick and tryagainOnclick before the bar is redrawn.
	 */
	private int counter = 0;
	LinearLayout waiting_layout,entering_layout;
	private ProgressBar mProgressBar;
	ProgressDialog d;
	SMSReaderService smsReader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_register);
		 heading = (TextView)findViewById(R.id.heading);
		 phonetxtview = (TextView)findViewById(R.id.phonetxtview);
		 numberonly = (EditText)findViewById(R.id.numberonly);
		 register_send = (Button)findViewById(R.id.register_send);
		 resend_otp = (Button)findViewById(R.id.resend_otp);
		 waiting_layout = (LinearLayout)findViewById(R.id.waiting_layout);
		 entering_layout = (LinearLayout)findViewById(R.id.entering_layout);
		 mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		 progress_text = (TextView)findViewById(R.id.progress_text);
		 carriercharges = (TextView)findViewById(R.id.carriercharges);
		 carriercharges.setVisibility(View.GONE);
		 heading.setText("Please enter your verification code");
		 numberonly.setHint("Please enter the verification code");
		 register_send.setText("Confirm");
		 // Watches incoming SMS broadcasts and receives the input field. onDestroy's
		 // unregisterReceiver relies on this reference.
		 registerReceiver(smsReader = new SMSReaderService(numberonly), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}
	public void doOnclick(View v){ 
		// An empty field only shows a toast; no dialog opens.
		if(numberonly.getText().toString().length()==0){
			Toast.makeText(getApplicationContext(), "Enter the verification code: ", Toast.LENGTH_LONG).show();
		}
		else{
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		 	// The dialog repeats the typed code, and only "Ok" goes on to verifyOtp.
		 	dlgAlert.setMessage("Are you sure your code is "+numberonly.getText().toString());
		 	dlgAlert.setTitle("Confirmation:");
		 	dlgAlert.setPositiveButton("Ok", 
		 			new DialogInterface.OnClickListener() {
		 				public void onClick(DialogInterface dialog, int which) {
		 					verifyOtp(numberonly.getText().toString());
		 				}
		 			});
		 	// "Edit" has an empty handler, so the dialog just closes and the entered text stays
		 	// for editing.
		 	dlgAlert.setNegativeButton("Edit",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
		 	});
		 	dlgAlert.create().show();
        }
	}
	
	public void editOnclick(View v){
		// Cancels the countdown if one exists, swaps the waiting layout for the entry layout, and
		// clears progress and the resend button.
		if (mCountDownTimer != null) mCountDownTimer.cancel();
		waiting_layout.setVisibility(View.GONE);
		entering_layout.setVisibility(View.VISIBLE);
		counter = 0;
		mProgressBar.setProgress(counter);
		resend_otp.setVisibility(View.GONE);
	}
	
	public void tryagainOnclick(View v){
		resend_otp.setVisibility(View.GONE);
		counter = 0;
		mProgressBar.setProgress(counter);
		// After resetting progress, re-runs the same empty check and confirmation as the confirm
		// button.
		doOnclick(v);
	}

	
	
	@SuppressWarnings("deprecation")
	private void verifyOtp(String code){
	
		MySQLiteHelper db = new MySQLiteHelper(getApplicationContext());
		db.open();
		String regStoredCode = db.getRegCode(); 
		// The comparison ignores case, so "ab12" matches "AB12". A non-matching code does nothing
		// visible and leaves the user on this screen.
		if(code.equalsIgnoreCase(regStoredCode)){
			// Records the phone number from AppController with the stored code and "SUCCESS".
			// Flash is then started in a new task and this activity finishes.
			db.insertRegDetails(AppController.phoneNumber1, regStoredCode, "SUCCESS");
			Intent in=new Intent(getApplicationContext(),Flash.class);  
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(in);  
			finish();
		}
		// Reached on both the match and mismatch paths, so the database is closed either way.
		db.close();

	}
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate; a receiver still registered when the
		// activity is destroyed would leak.
		unregisterReceiver(smsReader);
		super.onDestroy();
	}


	
}
