/*
 * Robolectric tests of the start screen, the app's entry activity. Starting it must create the
 * local database and the slow100 audio folder, and must list nine menu rows, each with an icon.
 * Each row key must lead to its screen or store page, which the tests check by reading the intents
 * that AppTest's menu helper returns. The share button is checked separately, by taking its
 * chooser intent from Robolectric's record of started activities.
 */
package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends AppTest {

    /** Also the README's start command: prints the rows that the start screen shows. */
    @Test
    public void startScreenPreparesStorageAndListsTheMenu() {
        ControllerActivity main = start();
        // Starting the screen alone is enough to put the database file in internal storage and
        // create the slow100 folder on external storage.
        assertTrue(new File(main.getFilesDir(), "data8.db").isFile());
        assertTrue(external("slow100").isDirectory());

        ListView list = list(main);
        // Nine rows, one for each key tried in eachRowOpensItsScreen: 0 to 6, 9 and 10.
        assertEquals(9, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build each row from scratch, so
            // every row's icon and texts are checked as freshly bound.
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
            // The row texts are only printed, not asserted, so they can change without breaking
            // the test.
            System.out.println(((TextView) row.findViewById(R.id.toptext)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.bottomtext)).getText());
        }
        // The ads stand-in never loads an ad, so the banner hides.
        assertEquals(View.GONE, ((android.view.ViewGroup) main.findViewById(R.id.adViewContainerMain)).getChildAt(0).getVisibility());
    }

    @Test
    public void eachRowOpensItsScreen() {
        ControllerActivity main = start();
        // Keys are passed as strings and are not list positions: 9 and 10 exist although the list
        // has nine rows.
        assertEquals(Conversations100Activity.class.getName(), menu(main, "10").getComponent().getClassName());
        // Key 0 passes Level 1 and key 1 passes Level 2; the default of 0 would show up a missing
        // extra.
        assertEquals(1, menu(main, "0").getIntExtra("Level", 0));
        Intent advanced = menu(main, "1");
        assertEquals(Category1Activity.class.getName(), advanced.getComponent().getClassName());
        assertEquals(2, advanced.getIntExtra("Level", 0));
        // The default of -1 tells a missing Favorite extra apart from the 0 that the search row
        // passes.
        assertEquals(1, menu(main, "2").getIntExtra("Favorite", -1));
        Intent search = menu(main, "3");
        assertEquals(LessonLookupActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("Favorite", -1));
        assertEquals(Settings.class.getName(), menu(main, "4").getComponent().getClassName());
        assertEquals(ArticleActivity.class.getName(), menu(main, "9").getComponent().getClassName());

        // Keys 5 and 6 leave the app: one opens a store search, the other the store page of this
        // package.
        Intent more = menu(main, "5");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search"));
        assertEquals("market://details?id=com.ixtebex.englishconversation", menu(main, "6").getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        ControllerActivity main = start();
        main.share_click(null);
        // share_click starts a chooser, so the next recorded activity is the chooser itself, with
        // the actual send intent wrapped inside as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.ixtebex.englishconversation"));
    }
}
