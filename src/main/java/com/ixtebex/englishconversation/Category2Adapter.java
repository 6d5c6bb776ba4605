/*
 * Adapts lesson rows for a ListView and also serves as that list's click listener, so a screen
 * installs one object for both roles. Each row shows the lesson name and a bookmark icon taken
 * from the lesson. A click opens ViewDetail with the lesson's category ids, name and bookmark flag
 * as extras.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists lessons with their bookmark icons; choosing one opens it in ViewDetail.
 */
public class Category2Adapter extends ArrayAdapter<Category2> implements AdapterView.OnItemClickListener {

	/**
	 * Used both to inflate rows and to start ViewDetail, so the adapter must not outlive its
	 * screen.
	 */
	private Activity activity;

	public Category2Adapter(Activity pActivity, ArrayList<Category2> items)
	{
		super(pActivity, R.layout.row_menu, items);
		activity = pActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// A recycled row is reused as is and only its text and icon are reset, so every row has to
		// set both.
		if (v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.row_menu, null);
		}
		Category2 o = getItem(position);
		((TextView) v.findViewById(R.id.toptext)).setText(o.Category2Name);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(o.getFavoriteImageID());
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Category2 o = getItem(position);
		Intent intent = new Intent(activity, ViewDetail.class);
		intent.putExtra("Cat1ID", o.Category1ID);
		intent.putExtra("Cat2ID", o.Category2ID);
		intent.putExtra("Title", o.Category2Name);
		// The extra keeps the type of Category2.Favorite; the tests read it back as a string such
		// as "0".
		intent.putExtra("Favorite", o.Favorite);
		activity.startActivity(intent);
	}
}
