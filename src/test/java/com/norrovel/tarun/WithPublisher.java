/*
 * Base for the app's tests. Once per class it starts the publisher service in a separate JVM on a
 * temp copy of the sample data and routes the app's HTTP through it as a proxy. Before each test
 * it restores the data and clears the image singleton. Tests then seed the database with
 * storeArticles, change served data with editData, and drive the looper with pumpUntil and settle,
 * using row, rowName and rows to read the list.
 */
package com.norrovel.tarun;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.tarun.dbhelper.SQLController;
import com.norrovel.tarun.model.MySingleton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Test helper: runs the stand-in publisher's service (stubs/publisher) on a fresh copy of the
 * sample data before each test, points the app at it through the JVM proxy properties, and
 * pumps the main looper while the app's requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithPublisher {
    static final Path SAMPLE = Paths.get("stubs/publisher/sample");
    /**
     * The temp copy the service serves. Tests edit or delete files here, and freshStart restores
     * them.
     */
    static Path data;
    private static Process service;

    @BeforeClass
    public static void startService() throws IOException {
        data = Files.createTempDirectory("publisher");
        copySample();
        // The child JVM uses this JVM's java binary and classpath, so it finds
        // publisher.PublisherService. Its stderr goes to the test output.
        service = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "publisher.PublisherService",
                data.resolve("products.sql").toString(), data.resolve("photos").toString(),
                data.resolve("Advts").toString(), "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The service's first line of output is the port it listens on, and readLine blocks until
        // that line arrives.
        String port = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Every plain HTTP request from this JVM, Volley's and Retrofit's included, now goes to
        // the service whatever host it names.
        System.setProperty("http.proxyPort", port);
    }

    @AfterClass
    public static void stopService() {
        service.destroy();
    }

    /** Each test starts as a new install would: sample data served, and a new app process. */
    @Before
    public void freshStart() throws Exception {
        // REPLACE_EXISTING restores edited and deleted sample files, but files that a test added
        // are left in place.
        copySample();
        Field instance = MySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the singleton gives each test a new request queue and an empty bitmap cache.
        instance.set(null, null);
    }

    static void copySample() throws IOException {
        try (Stream<Path> files = Files.walk(SAMPLE)) {
            // Files.walk visits a directory before its contents, so each directory exists before
            // its files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(SAMPLE.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Changes what the service answers from the next request on. */
    static void editData(String sql) throws IOException {
        Files.write(data.resolve("products.sql"), sql.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
    }

    static void storeArticles(int... webpids) {
        SQLController db = new SQLController(RuntimeEnvironment.getApplication()).open();
        for (int webpid : webpids) {
            // For example, webpid 5 gives "Article 5", "photo5.jpg" and "About 5", unread and not
            // deleted.
            db.insertData(webpid, "Article " + webpid, "photo" + webpid + ".jpg", "About " + webpid, 0, 0);
        }
        db.close();
    }

    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // 15 s of wall time, after which the test fails instead of hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Runs posted main-thread work, then moves the looper clock 10 ms so delayed tasks
            // come due. The real sleep lets network threads deliver their answers.
            shadowOf(getMainLooper()).idle();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Pumps a while longer, so that every answer already asked for has come. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        pumpUntil(() -> System.currentTimeMillis() > end);
    }

    /** The row the list shows at position i (0 is the first article, below the header). */
    static View row(ListView list, int i) {
        // Adapter position 0 is the header, so article i is at i + 1. Passing a null convertView
        // builds a fresh view from the adapter's current data.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String rowName(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tvArtName)).getText().toString();
    }

    /** Articles in the list, header and footer aside. */
    static int rows(ListView list) {
        // For example, a count of 12 means 10 articles.
        return list.getAdapter().getCount() - 2;
    }
}
