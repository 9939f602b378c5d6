/*
 * Checks both outcomes of MainActivity's Google Play services check. With the shadow in place, the
 * registration service is started and its completion broadcast hides the spinner. Without it, the
 * library's recoverable-error dialog is shown and no service starts.
 */
package com.norrovel.tarun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends WithPublisher {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = ShadowPlayServices.class)
    public void withPlayServicesTheServiceRegistersAndTheReceiverHidesTheSpinner() throws Exception {
        ArticlesTest.goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View spinner = main.findViewById(R.id.progressBar3);
        // The spinner is forced visible, so its hiding can only come from the completion
        // broadcast.
        spinner.setVisibility(View.VISIBLE);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Robolectric does not run started services, so the test runs the service itself, which
        // fetches the token and broadcasts.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        pumpUntil(() -> spinner.getVisibility() == View.GONE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void withoutPlayServicesTheRecoverableErrorShowsItsDialogAndNoServiceStarts() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without the shadow the library reports Play services as missing, so the activity shows
        // its error dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
