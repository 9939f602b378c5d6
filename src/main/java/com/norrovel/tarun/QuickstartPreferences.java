/*
 * Two shared string constants used as registration status keys.
 */
package com.norrovel.tarun;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
