package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

    static boolean playing(android.app.Activity activity) {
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
        assertEquals(View.GONE, lines.getChildAt(1).findViewById(R.id.imgDownloaded).getVisibility());
        lines.getChildAt(1).findViewById(R.id.cmdListen).performClick();
        waitFor(() -> playing(detail));

        assertTrue(playing(detail));
        assertEquals(2400 + 44, external("1_1_2.wav").length());
        assertEquals(100, ((TextProgressBar) detail.findViewById(R.id.progressBar1)).getProgress());
        waitFor(() -> lines.getChildAt(1).findViewById(R.id.imgDownloaded).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(R.id.imgDownloaded).getVisibility());
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.imgDownloaded).getVisibility());

        detail.findViewById(R.id.imgPlay).performClick();
        assertFalse(playing(detail));
        SeekBar seek = (SeekBar) detail.findViewById(R.id.seekBar1);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, player(detail).getCurrentPosition());
    }

    @Test
    public void failedDownloadSaysSoAndPlaysNothing() throws Exception {
        audioServer.stop(0);
        ViewDetail detail = openLesson();
        detail.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> "Audio Download Error! Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Audio Download Error! Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(playing(detail));
        assertFalse(external("1_1_1.wav").exists());
    }

    @Test
    public void streamingPlaysWithoutDownloading() throws Exception {
        General.USING_STREAMING_AUDIO = true;
        General.saveConfig(RuntimeEnvironment.getApplication());
        ViewDetail detail = openLesson();
        detail.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> playing(detail));

        assertTrue(playing(detail));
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
        waitFor(() -> external("slow100/c100_1_slow.wav").isFile() && playing(detail));
        assertTrue(playing(detail));
        assertEquals(4800 + 44, external("slow100/c100_1_slow.wav").length());
    }
}
