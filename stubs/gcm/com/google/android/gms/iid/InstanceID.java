/*
 * Unlike Play services, getToken here never contacts a server and never throws.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * STAND-IN for the push-message (GCM) client's instance id, which can't be had here
 * (play-services-gcm is not served). It has only the members RegistrationIntentService calls and
 * talks to no server: each app instance gets a random token of its own.
 */
public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return id + ":" + authorizedEntity + ":" + scope;
    }
}
