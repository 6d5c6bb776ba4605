/*
 * Acts as the main menu and runs app start-up. onCreate reads the config, creates the external
 * storage folders and copies the bundled database out of the assets on first run. It then stores a
 * DBHelper for that file in General.dbHelper, where other screens reach it. Next it builds the
 * fixed menu, binds it to the list and loads a banner and an interstitial ad. A click records
 * selectedMenu and then either shows the interstitial, whose close callback opens the screen, or
 * calls showMenuDetail at once, so both paths share that field. Back goes to the home screen.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ControllerActivity extends Activity 
{
	private ArrayList<MyMenuItem> data;
	private ListView lstList;
	private AdView adView;
	/**
	 * Set on every click before the interstitial is shown, because onAdClosed reads it later to
	 * pick the screen; null until the first click.
	 */
	private MyMenuItem selectedMenu;
	
	/**
	 * Created by initInterstitialAds at the end of onCreate; the click handler calls isLoaded on
	 * it.
	 */
	private InterstitialAd mInterstitialAd;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_controller);
        
        // Init config structure
        General.readConfig(this);
        // Create folder to sdcard
        File dir = new File (Environment.getExternalStorageDirectory() + "/" + General.EXTERNAL_PATH);
        // mkdirs also creates missing parent folders; the slow100 folder below sits inside this
        // one.
        if(!dir.exists())
        {
        	dir.mkdirs();
        }    
        
        File dSlow100 = new File (Environment.getExternalStorageDirectory() + "/" + General.EXTERNAL_PATH + "/slow100");
        if(!dSlow100.exists())
        {
        	dSlow100.mkdirs();
        }
       
        Context Context1 = this.getApplicationContext();
        // Kept in app-private files; existence of this file is the only first-run test, so a file
        // already present is kept even if the asset changes.
        String DestinationFile = Context1.getFilesDir().getPath() + File.separator + "data8.db";

        if(!(new File(DestinationFile)).exists())
        {
            try
            {
                // Copies the asset byte for byte into the path that DBHelper opens next.
                CopyFromAssetsToStorage(Context1,"db/data8.db", DestinationFile);
            }
            catch(IOException IOE)
            {
                // A failed copy is logged and its partial file deleted, so the next start copies
                // again; DBHelper is still created on the same path.
                IOE.printStackTrace();
                new File(DestinationFile).delete();
            }
        }            
        
        // DBHelper ignores the version argument 1 and uses its own DB_VERSION; the instance goes
        // into a shared static so other screens query through it.
        General.dbHelper = new DBHelper(this, DestinationFile, null, 1);        
        
        // createMenu fills data before loadData builds the adapter from it.
        this.createMenu();
        
        lstList = (ListView)findViewById(R.id.lstList);
        this.loadData();
                
        lstList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) {
        		selectedMenu = (MyMenuItem)lstList.getItemAtPosition(position);
        		
        		// When an interstitial is ready, the screen opens from its onAdClosed callback;
        		// otherwise it opens at once, so a click never waits for an ad to load.
        		if(mInterstitialAd.isLoaded())
            	{
            		mInterstitialAd.show();
            	}
            	else 
	            {
            		showMenuDetail();
	            }
        	}
        });
        
        this.loadAd();
        initInterstitialAds();
    }
	
	private void initInterstitialAds()
	{
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	    
	    AdRequest.Builder builder = new AdRequest.Builder();
	    	
	    // Set the AdListener.
	    mInterstitialAd.setAdListener(new AdListener() {
	      // Nothing is done on load; readiness is checked with isLoaded at click time.
	      @Override
	      public void onAdLoaded() {
	      }
	      
	      @Override
	      public void onAdClosed() {
	    	  // Opens the screen saved in selectedMenu once the user dismisses the ad.
	    	  showMenuDetail();
	      }
	    });

	    mInterstitialAd.loadAd(builder.build());
	}
	
	private void createMenu()
	{
		// menuID is the key that showMenuDetail dispatches on; list order (10, 0, 1, 2, ...) sets
		// the on-screen order and is independent of the IDs.
		data = new ArrayList<MyMenuItem>();
		data.add(new MyMenuItem("10", "Necessary Conversations for Beginners", "The list of 100 most necessary conversations for beginners.",  R.drawable.newbie));
		data.add(new MyMenuItem("0", "Elementary Conversations", "The conversations for elementary levels.",  R.drawable.practice));
		data.add(new MyMenuItem("1", "Advanced Conversations", "The conversations for intermediate and advanced levels.", R.drawable.review));		
		data.add(new MyMenuItem("2", "Favorite Conversations", "Manage your favorite lessons.", R.drawable.like));
		data.add(new MyMenuItem("3", "Conversation Search", "Search conversations by title.",  R.drawable.search));
		data.add(new MyMenuItem("4", "Configurations", "Set up audio mode and manage offline data.", R.drawable.settings));
		data.add(new MyMenuItem("9", "Articles", "Tips and lessons for speaking English.", R.drawable.article));
		data.add(new MyMenuItem("6", "Rate This App", "If you like this app, rate it 5 stars on Google Play.",  R.drawable.favorite));
		
		data.add(new MyMenuItem("5", "More Free English Apps", "Download more helpful apps and rate them 5 stars to encourage our work :)",  R.drawable.freeapps));
	}
		
	private void loadData()
	{
		try
		{
			MenuAdapter adapter = new MenuAdapter(this, R.layout.row_menu, data);
			lstList.setAdapter(adapter);
		}
		catch(Exception ex)
		{
			return;
		}
	}
	
	
	// Open the screen for the selected menu item
	private void showMenuDetail()
	{
		if(selectedMenu != null)
		{
			// Each ID opens one screen. 10 opens Conversations100Activity. 0 and 1 open
			// Category1Activity with Level 1 or 2. 2 and 3 open LessonLookupActivity with Favorite
			// 1 or 0. 4 opens Settings and 9 opens articles. 5 and 6 open store pages. An ID that
			// matches none does nothing.
			if(selectedMenu.menuID == "10")
			{
				Intent intent = new Intent(this, Conversations100Activity.class);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "0")
			{
				Intent intent = new Intent(this, Category1Activity.class);
				intent.putExtra("Level", 1);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "1")
			{
				Intent intent = new Intent(this, Category1Activity.class);
				intent.putExtra("Level", 2);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "2")
			{
				Intent intent = new Intent(this, LessonLookupActivity.class);
				intent.putExtra("Favorite", 1);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "3")
			{
				Intent intent = new Intent(this, LessonLookupActivity.class);
				intent.putExtra("Favorite", 0);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "4")
			{
				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "9") // Article
			{
				Intent intent = new Intent(this, ArticleActivity.class);
				startActivity(intent);
			}
			else if(selectedMenu.menuID == "5")
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
				startActivity(intent);
			}
			else if (selectedMenu.menuID == "6") // rate
			{
				String url = "market://details?id=com.ixtebex.englishconversation";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			
		}
	}
	
	/**
	 * Both streams are opened in try-with-resources, so they close even when the copy throws; the
	 * IOException then reaches onCreate, which deletes the partial file.
	 */
	private void CopyFromAssetsToStorage(Context Context1, String SourceFile, String DestinationFile) throws IOException
    {
        // Reading the InputStream
        try (InputStream IS = Context1.getAssets().open(SourceFile);
             // Copy the InputSteam to OutputStream to convert the InputStream to OutputStream
             OutputStream OS = new FileOutputStream(DestinationFile))
        {
            // Calling the Copy function to prevent the Anything Left behind
            CopyStream(IS, OS);
 
            // Release the Last Resources left behind; the try closes both streams, on failure too
            OS.flush();
        }
    }
 
    private void CopyStream(InputStream Input, OutputStream Output) throws IOException
    {
        // Copies in 5120-byte chunks; for example, a 12000-byte asset is read as 5120, 5120 and
        // 1760 bytes, then read returns -1 and the loop stops.
        byte[] buffer = new byte[5120];
        int length = Input.read(buffer);
        while(length > 0)
        {
            Output.write(buffer, 0, length);
            length = Input.read(buffer);
        }
    }
		
	// CLASS
	private class MenuAdapter extends ArrayAdapter<MyMenuItem> {

		/**
		 * Same list that was given to super, so positions match the adapter's count.
		 */
		private ArrayList<MyMenuItem> items;

	   public MenuAdapter(Context context, int textViewResourceId, ArrayList<MyMenuItem> items) {
	           super(context, textViewResourceId, items);
	           this.items = items;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	           View v = convertView;
	           // Only a null convertView inflates row_menu; a recycled row gets its text,
	           // description and icon overwritten below.
	           if (v == null) {
	               LayoutInflater vi = 
	            	   (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	               v = vi.inflate(R.layout.row_menu, null);
	           }
	           MyMenuItem o = items.get(position);
	           // All three views are set together, so a reused row keeps no leftover text or icon
	           // from its previous item.
	           if (o != null) 
	           {
                   TextView tt = (TextView) v.findViewById(R.id.toptext);
	               tt.setText(o.text);
	               TextView bt = (TextView) v.findViewById(R.id.bottomtext);
	               bt.setText(o.desc);

	               ImageView img = (ImageView) v.findViewById(R.id.icon);
	               img.setImageResource(o.iconResourceID);
	           }
	           return v;
	   }
	}
	
	@Override
	public void onBackPressed() {
	    
		// Starting the home screen sends the user out of the app while this activity stays in its
		// task instead of finishing.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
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

        // Visible until the listener sets GONE on a failed load, which also frees its space in the
        // container.
        adView.setVisibility(View.VISIBLE);
        adViewContainer.addView(adView);

        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);			
	}
	
	/**
	 * Shares the store link as plain text through a system chooser, with a subject line filled in.
	 */
	public void share_click(View v)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "https://play.google.com/store/apps/details?id=com.ixtebex.englishconversation";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Improve English Conversation ability on Android with this powerful app from Example Studio");
		startActivity(Intent.createChooser(sharingIntent, "Share with your friends"));		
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
	    // activity is still active.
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
