/*
 * Walks the app as a user would: from the launcher splash through the loaded article list to the
 * newest article. Each screen is saved as a PNG through screen() and the list's rows are printed.
 */
package com.norrovel.tarun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start, not a test (README: its command). Does the Android host's part: runs the stand-in
 * publisher's service on the sample data, launches the app from its launcher activity, taps its
 * button, lets MainActivity load, opens the newest article, and writes a PNG of each screen
 * reached to target/screens, printing the list's rows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPlayServices.class)
public class StartApp extends WithPublisher {
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norrovel.tarun");
        // The launch intent is the one the manifest's launcher entry resolves to, so this starts
        // where a device would.
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        screen(splash, "1-splash");
        splash.findViewById(R.id.button).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The registration intent is null when no service was started, and then this step is
        // skipped.
        if (registration != null) {
            Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        }
        ListView list = main.findViewById(R.id.list);
        ImageView ad = main.findViewById(R.id.ivAd);
        // Waits for all ten rows, the first advert and the newest article's photo, so the
        // screenshot shows a fully loaded list.
        pumpUntil(() -> rows(list) == 10 && ad.getDrawable() != null
                && new File(main.getCacheDir(), "photo12.jpg").exists());
        for (int i = 0; i < rows(list); i++) {
            System.out.println("row " + i + ": " + rowName(list, i));
        }
        screen(main, "2-list");

        row(list, 0).performClick();
        screen(Robolectric.buildActivity(ArticleView.class, shadowOf(main).getNextStartedActivity())
                .setup().get(), "3-article");
    }

    static void screen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Decor view size after setup is the window size, so the bitmap covers the whole screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
