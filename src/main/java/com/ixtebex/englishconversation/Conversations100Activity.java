/*
 * Lists the 100-conversation lessons by title and opens ViewDetail_Conversation100 for the chosen
 * one. The lessons are read from the database once, when the screen is created. The titles shown
 * and the lessons kept in data share one order, which lets a row position be turned back into a
 * lesson id.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the 100 conversations; choosing one opens ViewDetail_Conversation100 with its "LessonID".
 */
public class Conversations100Activity extends Activity
{
	private ArrayList<Lesson> data;
	private ListView lstList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lessons);

		// Kept in a field because the click handler needs each lesson's ID, not just its title.
		data = General.dbHelper.getConversations100();
		ArrayList<String> titles = new ArrayList<String>();
		for(Lesson lesson : data)
		{
			titles.add(lesson.Title);
		}
		lstList = (ListView)findViewById(R.id.lstList);
		lstList.setAdapter(new ArrayAdapter<String>(this, R.layout.row_article, titles));
		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Conversations100Activity.this, ViewDetail_Conversation100.class);
				// Only the id is passed; the detail screen uses it to look up the lesson itself.
				intent.putExtra("LessonID", data.get(position).ID);
				startActivity(intent);
			}
		});
	}
}
