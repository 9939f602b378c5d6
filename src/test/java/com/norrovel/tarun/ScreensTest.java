/*
 * Checks navigation between screens: the launcher splash, MainActivity's toolbar menu, the drawer,
 * the list header row and the info screens. Each opened screen is checked by resolving the started
 * intent through the package manager, so the manifest entries are tested along with the code.
 */
package com.norrovel.tarun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ScreensTest extends WithPublisher {

    /** The screen started, as the manifest declares it. */
    static void assertOpened(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Resolving rather than reading the component works for implicit intents too, and it fails
        // if the manifest lacks the activity.
        assertEquals(screen.getName(), from.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void splashIsTheLauncherItsButtonOpensTheListAndItFinishesOnPause() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norrovel.tarun");
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).setup();
        // The launch intent from the package manager names Splash, so Splash is declared as the
        // launcher.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        splash.get().findViewById(R.id.button).performClick();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(next, 0).activityInfo.name);
        splash.pause();
        // Pausing the splash finishes it, so Back from the list does not return to it.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void mainMenuOpensTheCreatorsAndSharesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar2);
        assertEquals("Share app", toolbar.getMenu().findItem(R.id.app_share).getTitle());

        shadowOf(main).clickMenuItem(R.id.creators);
        assertOpened(main, AboutCreators.class);
        shadowOf(main).clickMenuItem(R.id.app_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text links to the app's own package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.norrovel.tarun"));
    }

    @Test
    public void drawerAndTheHeaderRowOpenTheInfoScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.drawerList);
        assertEquals("संपर्क", nav.getMenu().findItem(R.id.nav_seven_fragment).getTitle());
        // false opens the drawer without animation, so the item actions below run on an open
        // drawer.
        drawer.openDrawer(nav, false);

        nav.getMenu().performIdentifierAction(R.id.nav_first_fragment, 0);
        assertOpened(main, AboutUs.class);
        nav.getMenu().performIdentifierAction(R.id.nav_seven_fragment, 0);
        assertOpened(main, Smpark.class);
        // The drawer's closing animation is driven by computeScroll between two looper passes.
        // Without this step the drawer would still report itself open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawing step that moves the drawer, which the host skips
        shadowOf(getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(nav));

        ListView list = main.findViewById(R.id.list);
        // Adapter position 0 is the header row, which opens AboutUs.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertOpened(main, AboutUs.class);

        // An article row clicked as a keyboard does (the list's item click) opens its article
        pumpUntil(() -> rows(list) == 10);
        // Adapter position 3 is article row 2, since row() and the adapter differ by the header.
        list.performItemClick(row(list, 2), 3, 0);
        assertFalse(main.isFinishing());
        assertOpened(main, ArticleView.class);
    }

    @Test
    public void infoScreensShowTheirTitleAndUpClosesThem() {
        assertInfoScreen(AboutCreators.class, "We Are The Creators");
        assertInfoScreen(Smpark.class, "संपर्क");
        assertInfoScreen(AboutUs.class, "आमच्याविषयी");
    }

    static void assertInfoScreen(Class<? extends MainActivity> screen, String title) {
        MainActivity info = Robolectric.buildActivity(screen).setup().get();
        assertEquals(title, ((Toolbar) info.findViewById(R.id.toolbar)).getTitle());
        // The info screen's own layout replaced MainActivity's, so there is no article list.
        assertNull(info.findViewById(R.id.list));
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }
}
