/*
 * Checks the 100-conversation flow: the list shows three lessons, a chosen row passes its lesson
 * id, and the detail screen shows that lesson's title and text, downloads its audio and shares
 * through a chooser.
 */
package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Conversations100Test extends AppTest {

    @Test
    public void chosenConversationShowsItsTitleAndTextAndShares() throws Exception {
        Conversations100Activity lessons = open(Conversations100Activity.class, menu(start(), "10"));
        assertEquals(3, list(lessons).getCount());
        Intent chosen = tap(lessons, 1);
        // The second row must carry lesson id 2, which shows rows map to lessons in list order.
        assertEquals(2, chosen.getIntExtra("LessonID", 0));

        ViewDetail_Conversation100 detail = open(ViewDetail_Conversation100.class, chosen);
        assertEquals("Asking for Directions", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.txtContent)).getText().toString().startsWith("Mia: Excuse me"));
        // Waits for the download started on opening, so the test does not end while that task is
        // still writing.
        waitFor(() -> external("c100_2.wav").isFile());

        // Sharing is expected to start a chooser that wraps the real send Intent.
        detail.share_click(null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the app's store page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }
}
