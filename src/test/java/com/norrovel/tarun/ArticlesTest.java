/*
 * Drives MainActivity and ArticleView from end to end against the publisher service. Covered are
 * the first load, refresh, the newer and older buttons, offline and failing-service behaviour, the
 * advert slideshow and its cache, reading, sharing and notifications. Each test seeds the database
 * with storeArticles or edits the served data, builds the activity, and pumps the looper until the
 * list or the cache reaches the expected state. Stored rows are read by column index: 1 is the web
 * id, 5 the read flag and 6 the delete flag.
 */
package com.norrovel.tarun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.tarun.dbhelper.SQLController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

public class ArticlesTest extends WithPublisher {
    /**
     * Toast text the app shows when connectivity reports no network. Tests compare it verbatim.
     */
    static final String OFFLINE = "इंटरनेट कनेक्शन नाही..";
    /**
     * Toast text the app shows when a request to the service fails.
     */
    static final String FAILED = "इंटरनेट कनेक्शन तपासा..";

    /**
     * readFieldData returns a cursor already on the matching row, or an empty cursor when no row
     * has that web id.
     */
    static Cursor stored(int webpid) {
        return new SQLController(RuntimeEnvironment.getApplication()).readFieldData(webpid);
    }

    static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    static void goOffline() {
        // With no active network info, the app's connectivity check reports that it is offline.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    @Test
    public void firstLoadStoresTheTenNewestCachesTheirPhotosAndListsNewestFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        File cache = main.getCacheDir();
        // Waiting for photo3 and photo12 as well as the rows makes sure both ends of the range
        // have been downloaded into the cache.
        pumpUntil(() -> rows(list) == 10 && new File(cache, "photo3.jpg").exists()
                && new File(cache, "photo12.jpg").exists());

        Cursor all = new SQLController(main).readForAllData();
        assertEquals(10, all.getCount());
        // readForAllData starts at the smallest stored web id, so a 3 here means ids 3 through 12
        // were stored.
        assertEquals(3, all.getInt(1));
        assertEquals("Letters to the Editor", rowName(list, 0));
        assertEquals("मराठी भाषा दिन", rowName(list, 9));
    }

    @Test
    public void refreshUpdatesStoredArticlesKeepsReadFlagsAndDropsDeletedOnes() throws Exception {
        storeArticles(3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        SQLController db = new SQLController(RuntimeEnvironment.getApplication()).open();
        // Marks article 12 as read (column 5 becomes 1) so the test can check that a refresh keeps
        // the flag.
        db.updateData(stored(12).getLong(0), 12, "Article 12", "photo12.jpg", "About 12", 1, 0);
        db.close();
        // The service now reports article 11 as deleted, which the refresh must store rather than
        // show.
        editData("UPDATE products SET del = 1 WHERE pid = 11;");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        pumpUntil(() -> rowName(list, 0).equals("Letters to the Editor"));

        // Ten stored articles minus the deleted 11 gives 9 rows. Row 1 is article 10, which now
        // sits directly under 12.
        assertEquals(9, rows(list));
        assertEquals("Reading Habits", rowName(list, 1));
        assertEquals(1, stored(12).getInt(5));
        assertEquals(1, stored(11).getInt(6));
    }

    @Test
    public void newerButtonInsertsTheArticlesAboveTheLargestStoredWithinTen() throws Exception {
        storeArticles(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // While the request runs, the button hides and the progress bar shows. Both swap back once
        // the answer arrives.
        main.more.performClick();
        assertEquals(View.GONE, main.more.getVisibility());
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());

        pumpUntil(() -> rows(list) == 10 && main.more.getVisibility() == View.VISIBLE);
        // With only web id 1 stored, the newer request fills 2 through 10, so ten rows in all with
        // article 10 on top.
        assertEquals("Reading Habits", rowName(list, 0));
        assertEquals(View.GONE, main.progressBar.getVisibility());
        assertEquals(10, new SQLController(main).readForAllData().getCount());
    }

    @Test
    public void newerButtonWithNothingStoredStoresTheNewestTenOnce() throws Exception {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // Offline during startup, so nothing is stored before the button is pressed.
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        main.more.performClick();
        pumpUntil(() -> rows(main.findViewById(R.id.list)) >= 10);
        // settle waits out any late answers, so a count of exactly 10 shows that no second batch
        // was inserted.
        settle();
        assertEquals(10, new SQLController(main).readForAllData().getCount());
    }

    @Test
    public void olderButtonInsertsTheArticlesBelowTheSmallestStoredWithinTen() throws Exception {
        storeArticles(12);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        main.older.performClick();
        assertEquals(View.VISIBLE, main.pb.getVisibility());

        pumpUntil(() -> rows(list) == 10 && main.older.getVisibility() == View.VISIBLE);
        // From a stored 12, the older request brings 3 through 11, so the bottom row is article 3
        // and article 2 is never stored.
        assertEquals("मराठी भाषा दिन", rowName(list, 9));
        assertEquals(0, stored(2).getCount());
    }

    @Test
    public void offlineTheListComesFromTheDatabaseAndTheCachedAdvertShows() throws Exception {
        goOffline();
        storeArticles(5);
        // Builds the cache file in the same serialized ImageAndId form the app writes, so the
        // offline path has an advert to read.
        ImageAndId advert = new ImageAndId();
        advert.setImage(Files.readAllBytes(SAMPLE.resolve("Advts/1.jpg")));
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.jpg");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cached))) {
            out.writeObject(advert);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView ad = main.findViewById(R.id.ivAd);
        pumpUntil(() -> ad.getDrawable() != null);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertEquals("Article 5", rowName(main.findViewById(R.id.list), 0));
    }

    @Test
    public void aFailingServiceLeavesTheStoredListAndSaysSo() throws Exception {
        // An unparseable data file makes the service answer fail, while the row stored below stays
        // untouched.
        Files.write(data.resolve("products.sql"), "broken".getBytes());
        storeArticles(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pumpUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ListView list = main.findViewById(R.id.list);
        assertEquals(1, rows(list));
        assertEquals("Article 5", rowName(list, 0));
    }

    @Test
    public void theFirstAdvertIsShownAndCachedForOfflineAndTheShowEndsWithTheScreen() throws Exception {
        long slideshows = slideshows();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ImageView ad = main.findViewById(R.id.ivAd);
        File cached = new File(main.getCacheDir(), "1.jpg");
        pumpUntil(() -> ad.getDrawable() != null && cached.exists());
        assertEquals(View.VISIBLE, ad.getVisibility());
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cached))) {
            assertTrue(((ImageAndId) in.readObject()).getImage().length > 0);
        }

        // One more Timer thread exists while the screen is up. Destroying the screen must end it,
        // bringing the count back to where it started.
        assertEquals(slideshows + 1, slideshows());
        screen.destroy();
        pumpUntil(() -> slideshows() == slideshows);
    }

    /** Live slideshow timers (java.util.Timer threads) in this JVM. */
    static long slideshows() {
        // java.util.Timer names its unnamed threads Timer-N, so any other live unnamed Timer would
        // be counted too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aMissingAdvertHidesTheViewAndTheCountStartsAgain() throws Exception {
        // Deleting the first advert makes its request fail, which hides the view and resets the
        // slide index.
        Files.delete(data.resolve("Advts/1.jpg"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pumpUntil(() -> main.findViewById(R.id.ivAd).getVisibility() == View.GONE);
        assertEquals(0, main.slideIndex[0]);
    }

    @Test
    public void tappingAnArticleMarksItReadAndOpensItWithPhotoAndText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        pumpUntil(() -> rows(list) == 10 && new File(main.getCacheDir(), "photo12.jpg").exists());

        row(list, 0).performClick();
        // The click alone sets the read flag in the database, before the article screen is built.
        assertEquals(1, stored(12).getInt(5));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // keyid carries the web id, which ArticleView uses to load the name, text and photo.
        assertEquals(12, opened.getIntExtra("keyid", 0));
        ArticleView article = Robolectric.buildActivity(ArticleView.class, opened).setup().get();
        assertEquals("Letters to the Editor", article.name.getText().toString());
        assertEquals("Readers write about last month's issue.", article.descrp.getText().toString());
        assertNotNull(article.img.getDrawable());
    }

    @Test
    public void shareSendsTheArticlesNameAndDescription() {
        storeArticles(7);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleView.class)
                .putExtra("keyid", 7).putExtra("img", "photo7.jpg");
        ArticleView article = Robolectric.buildActivity(ArticleView.class, open).setup().get();
        shadowOf(article).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject joins the name and the description with a blank line between them.
        assertEquals("Article 7\n\nAbout 7", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aNotificationFetchesNewArticles() throws Exception {
        goOffline();
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = offline.get().findViewById(R.id.list);
        // Even with connectivity reporting offline, a notification intent delivered to a running
        // screen loads the ten newest articles.
        offline.newIntent(new Intent().putExtra("isNotification", true));
        pumpUntil(() -> rows(list) == 10);

        // Appending a row with web id 13 makes it the newest, so a fresh notification launch must
        // put it at the top.
        editData("INSERT INTO products VALUES (13, 'New issue', 'photo1.jpg', 'Out now', 0);");
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isNotification", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, notified).setup().get();
        ListView newList = main.findViewById(R.id.list);
        pumpUntil(() -> rowName(newList, 0).equals("New issue"));
    }

    @Test
    public void aNotificationOnAFreshInstallStoresTheNewestTenOnce() throws Exception {
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isNotification", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, notified).setup().get();
        pumpUntil(() -> rows(main.findViewById(R.id.list)) >= 10);
        // Waits for stray answers, so that the exact count below would catch a duplicate insert.
        settle();
        assertEquals(10, new SQLController(main).readForAllData().getCount());
    }

    @Test
    public void backToTheListReadsItAgainFromTheDatabase() {
        goOffline();
        storeArticles(5, 6);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list);
        // Row 0 is article 6, and clicking it marks it read only in the database. The adapter
        // still holds the old data, so the row stays bold.
        row(list, 0).performClick();
        assertEquals(Typeface.BOLD, style(list));

        // Coming back through restart reloads the list from the database, so the now-read row is
        // drawn in normal style.
        controller.pause().stop().restart().start().resume();
        assertEquals(Typeface.NORMAL, style(list));
    }

    static int style(ListView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tvArtName)).getTypeface().getStyle();
    }
}
