/*
 * Checks the articles screen: it lists nine articles in order, an .htm article shows as text with
 * its tags removed, a plain-text one shows as written, and back returns to the start screen.
 */
package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends AppTest {

    static String content(Intent intent) {
        return ((TextView) open(ArticleDetailActivity.class, intent).findViewById(R.id.txtContent)).getText().toString();
    }

    @Test
    public void articlesListAndShowTheirFiles() {
        // Menu id "9" is the start screen row that opens ArticleActivity.
        ArticleActivity articles = open(ArticleActivity.class, menu(start(), "9"));
        ListView list = list(articles);
        assertEquals(9, list.getCount());
        assertEquals("Starting a Conversation - Top Ten Questions", ((Article) list.getItemAtPosition(0)).Title);
        assertEquals("Tongue Twisters", ((Article) list.getItemAtPosition(8)).Title);

        Intent htm = tap(articles, 2);
        assertEquals("7 Tips for Speaking English fluently", htm.getStringExtra("Title"));
        String tips = content(htm);
        // Finding the article text but no "<p>" shows the file was parsed as HTML rather than
        // shown raw.
        assertTrue(tips.contains("Listen every day") && !tips.contains("<p>"));
        assertTrue(content(tap(articles, 8)).contains("She sells seashells"));

        articles.onBackPressed();
        // Back is expected to start ControllerActivity explicitly rather than only finishing.
        assertEquals(ControllerActivity.class.getName(), shadowOf(articles).getNextStartedActivity().getComponent().getClassName());
    }
}
