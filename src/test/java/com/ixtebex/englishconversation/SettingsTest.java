/*
 * Robolectric tests of the settings screen, driven through helpers inherited from AppTest. One
 * test ticks the streaming box, starts the app afresh, and checks that the lesson list reads the
 * choice back and the lesson detail hides its download icon. The other deletes offline audio twice
 * and checks the toast after the first delete, which finds files, and after the second, which
 * finds none.
 */
package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void audioModeSurvivesANewStart() {
        Settings settings = open(Settings.class, menu(start(), "4"));
        CheckBox streaming = (CheckBox) settings.findViewById(R.id.chkStreaming);
        assertFalse(streaming.isChecked());
        streaming.performClick();

        // Clearing the static flag first means the assertion below can pass only if the fresh
        // start reads the saved setting back.
        General.USING_STREAMING_AUDIO = false;
        Conversations100Activity lessons = open(Conversations100Activity.class, menu(start(), "10"));
        assertTrue(General.USING_STREAMING_AUDIO);
        ViewDetail_Conversation100 detail = open(ViewDetail_Conversation100.class, tap(lessons, 0));
        // With streaming on, the detail screen for the first lesson shows no download icon.
        assertEquals(View.GONE, detail.findViewById(R.id.imgDownload).getVisibility());
    }

    @Test
    public void deleteRemovesDownloadedAudio() throws Exception {
        Settings settings = open(Settings.class, menu(start(), "4"));
        assertTrue(external("a.wav").createNewFile());
        // The second file sits in a subfolder, so the count of 2 below shows that deletion reaches
        // into slow100 as well.
        assertTrue(external("slow100/b.wav").createNewFile());

        settings.deleteClick(null);
        assertEquals("2 audio files deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(external("a.wav").exists());
        assertFalse(external("slow100/b.wav").exists());
        // Only the files go; the slow100 folder itself is kept.
        assertTrue(external("slow100").isDirectory());

        // A second delete finds no files and reports that, rather than a count of 0.
        settings.deleteClick(null);
        assertEquals("No offline data to delete.", ShadowToast.getTextOfLatestToast());
    }
}
