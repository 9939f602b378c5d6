/*
 * Replaces GooglePlayServicesUtil's availability check so that it always reports success, letting
 * MainActivity start registration in the tests that list this shadow in their Config.
 */
package com.norrovel.tarun;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's word that Google Play services are present on this device; without this shadow the
 * real library answers that they are not.
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServices {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
