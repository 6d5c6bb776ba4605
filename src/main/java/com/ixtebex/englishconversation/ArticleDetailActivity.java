/*
 * Shows one article screen, reading the file named by the "FileName" extra from the app's articles
 * asset folder and putting the "Title" extra above it. The file's text is loaded whole through
 * General.readContentFile, so a missing or unreadable file gives an empty body rather than an
 * error.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the article file named by the "FileName" extra under its "Title": .htm files as HTML,
 * others as plain text.
 */
public class ArticleDetailActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_article_detail);

		String fileName = this.getIntent().getExtras().getString("FileName");
		String content = General.readContentFile(this, "articles/" + fileName);
		((TextView)findViewById(R.id.txtTitle)).setText(this.getIntent().getExtras().getString("Title"));
		TextView txtContent = (TextView)findViewById(R.id.txtContent);
		// The choice rests on the suffix alone: "tips.htm" is parsed as HTML so its tags are
		// dropped, while "twisters.txt" is shown exactly as read.
		if(fileName.endsWith(".htm"))
			txtContent.setText(Html.fromHtml(content));
		else
			txtContent.setText(content);
	}
}
