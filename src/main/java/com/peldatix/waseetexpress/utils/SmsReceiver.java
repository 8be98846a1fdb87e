/*
 * Handles incoming SMS broadcasts by rebuilding each message part from the intent's PDUs. For the
 * first part whose body contains the verification phrase, it strips the body down to its digits.
 * It then pushes that code to four ad-posting screens through their static readSMS methods.
 */
package com.peldatix.waseetexpress.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.peldatix.waseetexpress.ui.Activity_Post_GraphicalAds;
import com.peldatix.waseetexpress.ui.Activity_Post_GraphicalAds_supplement;
import com.peldatix.waseetexpress.ui.Activity_Post_classified_ads;
import com.peldatix.waseetexpress.ui.Activity_Post_classified_ads_supplement;

public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsReceiver";
    /**
     * Matched as a case-insensitive substring, so text before or after the phrase still counts.
     */
    String SMS_Message = "For Mobile No Verification Please enter this Code";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                // Each entry is the raw byte form of one message part.
                Object[] pdus = (Object[]) extras.get("pdus");
                if (pdus != null) {
                    for (Object pdu : pdus) {
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                        String senderAddress = smsMessage.getDisplayOriginatingAddress();
                        String message = smsMessage.getDisplayMessageBody();

                        Log.e(TAG, "Received SMS, Sender: " + senderAddress);
                        try {
                            if (message.toLowerCase().contains(SMS_Message.toLowerCase())) {
                                // Example: a body ending '...enter this Code 4821' gives '4821'.
                                // Every digit in the body is kept, so 'Code 12-34' gives '1234'.
                                final String otpCode = getVerificationCode(message);
                                Log.e(TAG, "OTP received");

                                // pass the code to every screen that may be waiting for it
                                try {
                                    // Each call sits in its own try, so a failure in one screen
                                    // does not stop the code reaching the rest.
                                    Activity_Post_classified_ads.readSMS(otpCode);
                                } catch (Exception E) {
                                }
                                try {
                                    Activity_Post_classified_ads_supplement.readSMS(otpCode);
                                } catch (Exception E) {
                                }
                                try {
                                    Activity_Post_GraphicalAds.readSMS(otpCode);
                                } catch (Exception E) {
                                }
                                try {
                                    Activity_Post_GraphicalAds_supplement.readSMS(otpCode);
                                } catch (Exception E) {
                                }

                                // Stops after the first matching part; any later parts in the
                                // broadcast are not read.
                                break;
                            }
                        } catch (Exception E) {
                            // A failure on one part is printed and the loop moves on to the next
                            // part.
                            E.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private String getVerificationCode(String body) {
        return body.replaceAll("[^0-9]", "");
    }


}
