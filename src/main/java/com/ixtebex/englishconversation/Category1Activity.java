/*
 * One screen serves as two lists: it starts with the categories of the level given in the "Level"
 * extra, and choosing a category swaps the same ListView over to that category's lessons. The
 * selectedCategory field holds the state that decides which list loadData builds. Back returns
 * from the lessons to the categories before it leaves the screen. The categories are read once in
 * onCreate; the lessons are read again on every loadData.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the categories of the "Level" extra; choosing one lists its lessons on the same screen.
 */
public class Category1Activity extends Activity
{
	private ListView lstList;
	private ArrayList<Category1> categories;
	// The category whose lessons are listed, or null while the categories are listed.
	private Category1 selectedCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lessons);

		lstList = (ListView)findViewById(R.id.lstList);
		// Read once, so onResume and back presses only rebuild the adapter from this list and
		// never query the categories again.
		categories = General.dbHelper.getCategories1(this.getIntent().getExtras().getInt("Level"));
	}

	// Lists again on return, so bookmarks changed in ViewDetail show.
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Both branches replace the adapter and the click listener together, so a click always goes to
	 * the handler that matches the rows shown.
	 */
	private void loadData()
	{
		if(selectedCategory == null)
		{
			ArrayList<String> names = new ArrayList<String>();
			for(Category1 c : categories)
			{
				names.add(c.Category1Name);
			}
			lstList.setAdapter(new ArrayAdapter<String>(this, R.layout.row_article, names));
			lstList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes categories directly, because the names were added in
					// the same order.
					selectedCategory = categories.get(position);
					loadData();
				}
			});
		}
		else
		{
			// The lessons are queried again on each call, so bookmark icons follow the database
			// when the screen resumes.
			Category2Adapter adapter = new Category2Adapter(this, General.dbHelper.getCategories2(selectedCategory.Category1ID));
			lstList.setAdapter(adapter);
			lstList.setOnItemClickListener(adapter);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from a category's lessons returns to the categories.
		if(selectedCategory != null)
		{
			selectedCategory = null;
			loadData();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
