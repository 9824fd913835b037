/*
 * Broadcast receiver that handles each SMS PDU in the received intent. It keeps the text after the
 * body's last colon, trimmed, puts it into the TextView given at construction when there is one,
 * and logs and toasts it with the sender. For a body like "Your Mobile App Validation Code:
 * 123456", the extracted text is "123456", which matches the format RegisterActivity sends.
 */
package com.raldetra.sans_key;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class SMSReaderService extends BroadcastReceiver { 

	
	final SmsManager sms = SmsManager.getDefault();
		 
	TextView text;
	/**
	 * text may be null; then messages are only logged and toasted.
	 */
	public SMSReaderService(TextView text) { 
		this.text = text;
	} 
	
	@Override 
	public void onReceive(Context context, Intent intent) { 
	     // Retrieves a map of extended data from the intent. 
	    final Bundle bundle = intent.getExtras(); 
	       try { 
	               if (bundle != null) { 
	                      // If the "pdus" extra is absent, pdusObj is null, and the resulting
	                      // exception is caught below.
	                      final Object[] pdusObj = (Object[]) bundle.get("pdus"); 
	                      for (int i = 0; i < pdusObj.length; i++) { 
	                    	  SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]); 
	                    	  
	                           String message = currentMessage.getDisplayMessageBody();
	                           // keep only the text after the last ":", without the spaces around it
	                           message = message.substring(message.lastIndexOf(":")+1,message.length()).trim();
	                           if (text != null) {
	                        	   text.setText(message);
	                           }

	                           Log.i("SmsReceiver", "senderNum: "+ currentMessage.getDisplayOriginatingAddress() + "; message: " + message);
	                            // Show alert
	                            int duration = Toast.LENGTH_LONG;
	                            Toast toast = Toast.makeText(context, "senderNum: "+ currentMessage.getDisplayOriginatingAddress() + ", message: " + message, duration);
	                            
	                    	  
	              
	                      
	                            toast.show();
	                      
	                      } // end for
	                }
	  
	        } catch (Exception e) { 
	                    // Any failure while reading PDUs is only printed, and the broadcast ends
	                    // with no further effect.
	                    e.printStackTrace();
	          
	        } 
	} 
}
