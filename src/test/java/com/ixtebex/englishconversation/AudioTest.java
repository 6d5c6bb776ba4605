/*
 * Covers audio playback on the lesson and 100-conversation screens: downloading a line before
 * playing it, marking downloaded lines, pausing and seeking, sizing the seek bar per source, a
 * download cut off midway, streaming, failed stream preparation and slow audio. Downloads go to
 * the local server from AppTest, and waitFor lets the background tasks finish. Files are placed in
 * external storage beforehand when a test needs a line to count as downloaded.
 */
package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

    /**
     * Turns reflection errors into an AssertionError so the check can be used inside a
     * BooleanSupplier lambda.
     */
    static boolean playing(Activity activity) {
        try {
            return player(activity).isPlaying();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listenDownloadsMarksAndPlaysTheLine() throws Exception {
        ViewDetail detail = openLesson();
        ListView lines = list(detail);
        // No line is downloaded yet, so its mark is hidden before the press.
        assertEquals(View.GONE, lines.getChildAt(1).findViewById(R.id.imgDownloaded).getVisibility());
        android.media.MediaPlayer first = player(detail);
        lines.getChildAt(1).findViewById(R.id.cmdListen).performClick();
        waitFor(() -> playing(detail));

        assertTrue(playing(detail));
        // Playing another line releases the player that was in use and makes a new one, so the
        // first reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The saved file must have the exact length of the served file, which shows the whole body
        // was written.
        assertEquals(2400 + 44, external("1_1_2.wav").length());
        assertEquals(100, ((TextProgressBar) detail.findViewById(R.id.progressBar1)).getProgress());
        // The mark is set by a later update of the row, so it is polled for.
        waitFor(() -> lines.getChildAt(1).findViewById(R.id.imgDownloaded).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(R.id.imgDownloaded).getVisibility());
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.imgDownloaded).getVisibility());

        // A second press of the play button on the playing line pauses it.
        detail.findViewById(R.id.imgPlay).performClick();
        assertFalse(playing(detail));
        SeekBar seek = (SeekBar) detail.findViewById(R.id.seekBar1);
        // Calls the listener as if the user dragged the bar to 500 ms; fromUser true is what makes
        // the screen seek.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        // Runs the seek that the listener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, player(detail).getCurrentPosition());
    }

    @Test
    public void aDownloadCutOffMidwaySaysSoAndLeavesNoFile() throws Exception {
        // The server now sends headers with length 0, which HttpServer treats as chunked, writes
        // 1000 bytes and then throws, so the client's read fails partway through.
        audioServer.removeContext("/");
        audioServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        ViewDetail detail = openLesson();
        detail.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> "Audio Download Error! Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Audio Download Error! Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(playing(detail));
        // The partly written file has to be removed, or a later press would play a broken file as
        // if it were downloaded.
        assertFalse(external("1_1_1.wav").exists());

        // The conversation screen starts its download when it opens, so the same error toast must
        // appear without a press.
        open(ViewDetail_Conversation100.class, tap(open(Conversations100Activity.class, menu(start(), "10")), 0));
        waitFor(() -> "Audio Download Error! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Audio Download Error! Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(external("c100_1.wav").exists());
    }

    @Test
    public void firstPressPlaysADownloadedLineAndEachLineSizesTheSeekBar() throws Exception {
        ViewDetail detail = openLesson();
        // Placing the file first makes the line count as downloaded, so the press plays at once
        // with no download.
        Files.copy(new File("stubs/audio/1_1_1.wav").toPath(), external("1_1_1.wav").toPath());
        // A duration of 600 ms is set for this path only, so the seek bar's maximum shows which
        // source was loaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(external("1_1_1.wav").getPath()), new ShadowMediaPlayer.MediaInfo(600, 0));
        SeekBar seek = (SeekBar) detail.findViewById(R.id.seekBar1);
        detail.findViewById(R.id.imgPlay).performClick();
        assertTrue(playing(detail));
        assertEquals(600, seek.getMax());

        // The second line is downloaded first, then plays, and the play button pauses it.
        list(detail).getChildAt(1).findViewById(R.id.cmdListen).performClick();
        waitFor(() -> external("1_1_2.wav").isFile() && playing(detail));
        // The downloaded second line falls back to the 1000 ms default, so the bar was resized for
        // the new source.
        assertEquals(1000, seek.getMax());
        detail.findViewById(R.id.imgPlay).performClick();
        assertFalse(playing(detail));
    }

    @Test
    public void switchingSpeedWhilePlayingSizesTheSeekBarAndStillPauses() throws Exception {
        Conversations100Activity lessons = open(Conversations100Activity.class, menu(start(), "10"));
        // The slow file is placed first, so switching speed plays it without a download.
        Files.copy(new File("stubs/audio/c100_1_slow.wav").toPath(), external("slow100/c100_1_slow.wav").toPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(external("slow100/c100_1_slow.wav").getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ViewDetail_Conversation100 detail = open(ViewDetail_Conversation100.class, tap(lessons, 0));
        waitFor(() -> playing(detail));

        // The slow audio is switched to while the normal audio is playing.
        detail.playClick_Slow(null);
        assertTrue(playing(detail));
        // The maximum must follow the slow source's 2000 ms, not the normal audio's default of
        // 1000.
        assertEquals(2000, ((SeekBar) detail.findViewById(R.id.seekBar1)).getMax());
        detail.findViewById(R.id.imgPlay).performClick();
        assertFalse(playing(detail));
    }

    @Test
    public void aStreamThatFailsToPrepareIsPreparedAgainOnTheNextPress() throws Exception {
        // Saved as well as set, so screens that read the preferences on opening also get streaming
        // mode.
        General.USING_STREAMING_AUDIO = true;
        General.saveConfig(RuntimeEnvironment.getApplication());
        Activity[] screens = {openLesson(), open(ViewDetail_Conversation100.class, tap(open(Conversations100Activity.class, menu(start(), "10")), 0))};
        // Preparing either stream URL now throws, as an unreachable network would.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8000/1_1_1.wav"), new IOException("network is unreachable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8000/c100_1.wav"), new IOException("network is unreachable"));
        for (Activity screen : screens) {
            screen.findViewById(R.id.imgPlay).performClick();
            // Waits until the screen's progress dialog closes, which marks the failed preparation
            // as handled.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(playing(screen));
        }

        // Clears the stored exceptions, which also clears the media info provider, so
        // playAnySource is set again.
        ShadowMediaPlayer.resetStaticState();
        playAnySource();
        for (Activity screen : screens) {
            screen.findViewById(R.id.imgPlay).performClick();
            // A second press has to prepare the stream again and play, rather than keep the failed
            // player.
            waitFor(() -> playing(screen));
            assertTrue(playing(screen));
        }
    }

    @Test
    public void streamingPlaysWithoutDownloading() throws Exception {
        General.USING_STREAMING_AUDIO = true;
        General.saveConfig(RuntimeEnvironment.getApplication());
        ViewDetail detail = openLesson();
        detail.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> playing(detail));

        assertTrue(playing(detail));
        // In streaming mode nothing is saved to external storage.
        assertFalse(external("1_1_1.wav").exists());
    }

    @Test
    public void slowAudioDownloadsIntoSlow100AndPlays() throws Exception {
        Conversations100Activity lessons = open(Conversations100Activity.class, menu(start(), "10"));
        ViewDetail_Conversation100 detail = open(ViewDetail_Conversation100.class, tap(lessons, 0));
        // Opening the screen downloads the normal audio and plays it.
        waitFor(() -> playing(detail));
        assertTrue(external("c100_1.wav").isFile());

        detail.playClick_Slow(null);
        // Slow audio is downloaded into the slow100 folder and played once it arrives.
        waitFor(() -> external("slow100/c100_1_slow.wav").isFile() && playing(detail));
        assertTrue(playing(detail));
        // The exact length shows the whole slow file was received and written.
        assertEquals(4800 + 44, external("slow100/c100_1_slow.wav").length());
    }
}
