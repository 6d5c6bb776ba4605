/*
 * Lists a fixed set of articles and opens the chosen one in ArticleDetailActivity, passing its ID,
 * title and file name as intent extras. onCreate builds the list in initArticleList and binds it
 * through ArticleAdapter in loadData. Only then does it wire the click handler, so each click
 * reads an Article back from the adapter. A banner ad is added to the layout, and its pause,
 * resume and destroy calls follow the activity's lifecycle. Back does not close this screen; it
 * starts ControllerActivity instead.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ArticleActivity extends Activity 
{
	/**
	 * Kept in display order; the same list backs the adapter, so a clicked position indexes
	 * straight into it.
	 */
	private ArrayList<Article> data;
	private ListView lstList;
	private AdView adView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_articles);
        
        lstList = (ListView)findViewById(R.id.lstList);
        
        // The list has to exist before loadData hands it to the adapter, so these two calls keep
        // this order.
        this.initArticleList();
        this.loadData();
        
        lstList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The cast holds because ArticleAdapter, whose items are Articles, is the only
        		// adapter set on this list.
        		Article o = (Article)lstList.getItemAtPosition(position);
        		showArticleDetail(o);
        	}
        });	
        this.loadAd();
    }
	
	private void initArticleList()
	{
		// IDs are not contiguous, since there is no 3, and are passed on unchanged; file names end
		// in .htm or .txt.
		data = new ArrayList<Article>();
		data.add(new Article(0, "Starting a Conversation - Top Ten Questions", "Top_10_Questions.htm"));
		
		data.add(new Article(1, "Ask and Answer Questions - 50 Basic English Questions", "50_questions.htm"));
		data.add(new Article(2, "7 Tips for Speaking English fluently", "7Tips.htm"));
		
		data.add(new Article(4, "Improve Spoken English", "improve_spoken_en.txt"));
		data.add(new Article(5, "Learn English Pronunciation", "learn_pronunciation.txt"));
		data.add(new Article(6, "Silent Letters", "silent_letters.txt"));
		data.add(new Article(7, "Spoken English Exercises", "spoken_ex.txt"));
		data.add(new Article(8, "Intonation and Stress", "intonation.txt"));
		data.add(new Article(9, "Tongue Twisters", "tongue.txt"));
	}
	
	private void loadData()
	{
		try
		{
			ArticleAdapter adapter = new ArticleAdapter(this, R.layout.row_article, data);
			lstList.setAdapter(adapter);
		}
		catch(Exception ex)
		{
			// If building or setting the adapter throws, the list stays empty but the screen still
			// opens.
			return;
		}
	}
	
	// Show article detail
	private void showArticleDetail(Article pArticle)
	{
		Intent intent = new Intent(this, ArticleDetailActivity.class);
		intent.putExtra("ArticleID", pArticle.ID);
		intent.putExtra("Title", pArticle.Title);
		intent.putExtra("FileName", pArticle.FileName);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
	   // Back never finishes this activity; it starts ControllerActivity on top, and null is fine
	   // because returnMain_Click never reads its View.
	   returnMain_Click(null);
	}
	
	public void returnMain_Click(View v)
	{
		Intent intent = new Intent(this, ControllerActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Renders each article as one row that shows only its title, in the toptext view of
	 * row_article.
	 */
	private class ArticleAdapter extends ArrayAdapter<Article> {

		private ArrayList<Article> items;

	   public ArticleAdapter(Context context, int textViewResourceId, ArrayList<Article> items) {
	           super(context, textViewResourceId, items);
	           this.items = items;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	           View v = convertView;
	           // Only a null convertView inflates a new row; a recycled row is reused and its
	           // title is overwritten below.
	           if (v == null) {
	               LayoutInflater vi = 
	            	   (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	               v = vi.inflate(R.layout.row_article, null);
	           }
	           Article o = items.get(position);
	           // A null entry leaves a recycled row showing whatever title it held before.
	           if (o != null) 
	           {
                   TextView tt = (TextView) v.findViewById(R.id.toptext);
	               tt.setText(o.Title);
	           }
	           return v;
	   }
	}
	
	// ======================================================================
	// BANNER
	private void loadAd()
	{
		LinearLayout adViewContainer = (LinearLayout)findViewById(R.id.adViewContainerMain);
		// Create the adView.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        adView.setAdListener(new AdListener() {
        	@Override
          public void onAdLoaded() {
        		  // Code to be executed when an ad finishes loading.
        		adView.setVisibility(View.VISIBLE);	
        	}
        	@Override
        	public void onAdFailedToLoad(int errorCode) {
        		adView.setVisibility(View.GONE);
        	  }
        	});

        // Visible before any ad arrives; the listener shows it again on load and sets GONE on
        // failure so the container gives up the space.
        adView.setVisibility(View.VISIBLE);
        adViewContainer.addView(adView);

        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);			
	}
	
	@Override
	  public void onResume() {
	    super.onResume();
	    // adView is assigned by loadAd in onCreate; the null checks cover lifecycle calls that
	    // arrive without it.
	    if (adView != null) {
	      adView.resume();
	    }
	  }

	  @Override
	  public void onPause() {
	    // The ad is paused before super.onPause and destroyed before super.onDestroy, while the
	    // activity is still active; on resume it restarts after super.onResume.
	    if (adView != null) {
	      adView.pause();
	    }
	    super.onPause();
	  }

	  /** Called before the activity is destroyed. */
	  @Override
	  public void onDestroy() {
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }
}
