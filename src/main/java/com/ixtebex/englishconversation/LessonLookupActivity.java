/*
 * One screen with two modes picked by the "Favorite" extra: with 1 it lists the bookmarked
 * lessons, otherwise it shows a search field and lists the lessons whose titles contain the typed
 * text. Both modes end in loadData, which builds a fresh Category2Adapter that also handles
 * clicks. The list is rebuilt on every resume and, in search mode, after every edit of the field.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the bookmarked lessons ("Favorite" extra 1) or searches lessons by title ("Favorite" 0).
 */
public class LessonLookupActivity extends Activity
{
	private ListView lstList;
	private EditText txtSearch;
	private boolean favorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lessons);

		lstList = (ListView)findViewById(R.id.lstList);
		txtSearch = (EditText)findViewById(R.id.txtSearch);
		// Any value other than 1, or a missing extra read as 0, means search mode.
		favorite = this.getIntent().getExtras().getInt("Favorite") == 1;
		if(!favorite)
		{
			txtSearch.setVisibility(View.VISIBLE);
			// The watcher is added only in search mode, so the favorites list never reacts to the
			// hidden field.
			txtSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Runs after every change, typed or set in code, and queries all lessons again
					// each time.
					loadData();
				}
			});
		}
	}

	// Lists again on return, so bookmarks changed in ViewDetail show.
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData()
	{
		ArrayList<Category2> lessons;
		if(favorite)
		{
			// Read fresh from the database, so a bookmark removed in ViewDetail is gone after the
			// return.
			lessons = General.dbHelper.getFavorites();
		}
		else
		{
			// Titles that hold the typed text, ignoring case; an empty field keeps them all.
			String text = txtSearch.getText().toString().toLowerCase();
			lessons = new ArrayList<Category2>();
			for(Category2 lesson : General.dbHelper.getAllCategories2())
			{
				if(lesson.Category2Name.toLowerCase().contains(text))
				{
					lessons.add(lesson);
				}
			}
		}
		// A new adapter is installed on every call rather than updating the old one, so the click
		// listener always matches the rows shown.
		Category2Adapter adapter = new Category2Adapter(this, lessons);
		lstList.setAdapter(adapter);
		lstList.setOnItemClickListener(adapter);
	}
}
