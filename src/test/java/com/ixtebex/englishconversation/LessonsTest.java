/*
 * Covers the lesson screens: choosing a level, a category and a lesson, the extras passed to
 * ViewDetail, the lines shown there, toggling a bookmark, the favorites list following bookmark
 * changes, and search narrowing lessons by title without regard to case.
 */
package com.ixtebex.englishconversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends AppTest {

    static String name(ListView list, int position) {
        return ((Category2) list.getItemAtPosition(position)).Category2Name;
    }

    @Test
    public void levelCategoryLessonThenBookmark() {
        Category1Activity categories = open(Category1Activity.class, menu(start(), "0"));
        // Menu id "0" opens the categories of the first level, of which the sample data holds two.
        assertEquals(2, list(categories).getCount());
        // Choosing the second category turns the same list into its lessons.
        list(categories).performItemClick(null, 1, 1);
        assertEquals("At the Market", name(list(categories), 0));
        assertEquals(2, list(categories).getCount());

        // The second lesson of the second category has category id 2 and lesson id 2.
        Intent lesson = tap(categories, 1);
        assertEquals(2, lesson.getIntExtra("Cat1ID", 0));
        assertEquals(2, lesson.getIntExtra("Cat2ID", 0));
        assertEquals("Buying Clothes", lesson.getStringExtra("Title"));
        // The bookmark flag travels as a string, so it is read with getStringExtra.
        assertEquals("0", lesson.getStringExtra("Favorite"));

        ViewDetail detail = open(ViewDetail.class, lesson);
        ListView lines = list(detail);
        assertEquals(2, lines.getCount());
        // getView is called directly because rows are not laid out in the test, so getChildAt
        // would not give them.
        TextView line = (TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.bottomtext);
        assertEquals("Ben: Do you have this shirt in blue?", line.getText().toString());

        View bookmark = detail.findViewById(R.id.imgFavorite);
        // Each press flips the bookmark in the database at once, so getFavorites sees it without
        // leaving the screen.
        bookmark.performClick();
        assertEquals(1, General.dbHelper.getFavorites().size());
        assertEquals("Buying Clothes", General.dbHelper.getFavorites().get(0).Category2Name);
        bookmark.performClick();
        assertEquals(0, General.dbHelper.getFavorites().size());

        // The main button is expected to start ControllerActivity.
        detail.goMainClick(null);
        assertEquals(ControllerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoritesShowTheCurrentBookmarks() {
        // Bookmarks the first lesson, "Saying Hello", before the favorites list is opened.
        openLesson().findViewById(R.id.imgFavorite).performClick();
        ActivityController<LessonLookupActivity> favorites =
                Robolectric.buildActivity(LessonLookupActivity.class, menu(start(), "2")).setup();
        ListView list = list(favorites.get());
        assertEquals(1, list.getCount());
        assertEquals("Saying Hello", name(list, 0));

        ViewDetail detail = open(ViewDetail.class, tap(favorites.get(), 0));
        detail.findViewById(R.id.imgFavorite).performClick();
        // Resuming reruns loadData, which must drop the lesson whose bookmark was just removed.
        favorites.pause().resume();
        assertEquals(0, list(favorites.get()).getCount());
    }

    @Test
    public void searchNarrowsByTitle() {
        LessonLookupActivity search = open(LessonLookupActivity.class, menu(start(), "3"));
        ListView list = list(search);
        EditText text = (EditText) search.findViewById(R.id.txtSearch);
        // An empty search field keeps all eight lessons.
        assertEquals(8, list.getCount());
        // Upper-case input matches because both the text and the titles are lower-cased.
        text.setText("AT THE");
        // setText fires the watcher at once, so the list is already rebuilt when it is read back.
        assertEquals(2, list(search).getCount());
        text.setText("airport");
        assertEquals(1, list(search).getCount());
        text.setText("nothing like this");
        assertEquals(0, list(search).getCount());
        text.setText("");
        assertEquals(8, list(search).getCount());

        // Only one lesson title holds "hotel", so row 0 is that lesson.
        text.setText("hotel");
        Intent lesson = tap(search, 0);
        assertEquals(ViewDetail.class.getName(), lesson.getComponent().getClassName());
        assertEquals(4, lesson.getIntExtra("Cat1ID", 0));
        assertEquals(2, lesson.getIntExtra("Cat2ID", 0));
        assertEquals("Booking a Hotel", lesson.getStringExtra("Title"));
        assertEquals("0", lesson.getStringExtra("Favorite"));
    }
}
