/*
 * Runs on the IntentService worker thread and asks Instance ID for a token under the app's sender
 * id. It stores true or false in the SENT_TOKEN_TO_SERVER preference, then always broadcasts
 * REGISTRATION_COMPLETE locally so MainActivity's receiver can react.
 */
package com.norrovel.tarun;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * Registers this app instance for push messages, records whether it worked, and tells
 * MainActivity that registration is over.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), "GCM");
            Log.i(TAG, "GCM Registration Token: " + token);
            // apply() writes the flag in the background, so the broadcast below does not wait for
            // the disk.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any failure, including a network error, lands here, so a later check of the flag
            // reads false.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
