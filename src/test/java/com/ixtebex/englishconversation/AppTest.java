/*
 * Shared setup and helpers for the Robolectric tests. Before each test, Robolectric's MediaPlayer
 * is told every source lasts a second and a local HTTP server on port 8000 serves files from
 * stubs/audio, the host the sample data's audio URLs point to. Tests start the app at
 * ControllerActivity, choose start screen rows by menu id, open the started Intents as real
 * activities, read the private player field and poll the main looper until background work is
 * done. Each test stops the server afterwards, so the port is free for the next one.
 */
package com.ixtebex.englishconversation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does and serves the audio stand-in's files where the sample data points. */
abstract class AppTest {
    HttpServer audioServer;

    @Before
    public void serveAudio() throws Exception {
        // Called before each test because resetting MediaPlayer's static state clears the
        // provider.
        playAnySource();
        audioServer = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        audioServer.createContext("/", exchange -> {
            // The request path maps onto a file, so "/1_1_2.wav" serves "stubs/audio/1_1_2.wav"; a
            // missing file makes readAllBytes throw before any headers are sent.
            File file = new File("stubs/audio" + exchange.getRequestURI().getPath());
            byte[] body = Files.readAllBytes(file.toPath());
            // Sending the exact length lets the app's download see the whole body and finish.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        audioServer.start();
    }

    /** The host's part: Robolectric's MediaPlayer plays any source it is told about for a second. */
    static void playAnySource() {
        // MediaInfo takes the duration in milliseconds and the preparation delay, so every source
        // lasts 1000 ms and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopAudio() {
        // A delay of 0 stops at once and frees port 8000 before the next test binds it again.
        audioServer.stop(0);
    }

    static ControllerActivity start() {
        return Robolectric.setupActivity(ControllerActivity.class);
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lstList);
    }

    /** Chooses a row and returns the Intent that the choice started. */
    static Intent tap(Activity activity, int position) {
        // No row view is needed; the list's click listener receives the position, and the Intent
        // it started is then taken from the shadow, or null if nothing was started.
        list(activity).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Chooses the start screen row of a menu id. */
    static Intent menu(ControllerActivity main, String menuID) {
        ListView list = list(main);
        for (int i = 0; i < list.getCount(); i++) {
            // Assumes the start screen's adapter holds MyMenuItem rows.
            if (((MyMenuItem) list.getItemAtPosition(i)).menuID.equals(menuID))
                return tap(main, i);
        }
        // Fails the test at once instead of tapping a wrong row when a menu id is not on the start
        // screen.
        throw new AssertionError("no menu row " + menuID);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume, so onResume lists have already loaded.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first lesson of the first elementary category, opened through the menu. */
    static ViewDetail openLesson() {
        Category1Activity categories = open(Category1Activity.class, menu(start(), "0"));
        // Choosing the first category switches the same list to its lessons, and tapping lesson 0
        // then gives the ViewDetail Intent.
        list(categories).performItemClick(null, 0, 0);
        return open(ViewDetail.class, tap(categories, 0));
    }

    static MediaPlayer player(Activity activity) throws Exception {
        // Throws NoSuchFieldException if the screen has no field named "player", which fails the
        // test.
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds, without failing; the caller's
        // next assertion reports the timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs what background tasks posted to the main thread, such as a download's
            // completion.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static File external(String name) {
        // The same place the app saves downloads, so tests can check or pre-place files there.
        return new File(android.os.Environment.getExternalStorageDirectory() + "/" + General.EXTERNAL_PATH + "/" + name);
    }
}
