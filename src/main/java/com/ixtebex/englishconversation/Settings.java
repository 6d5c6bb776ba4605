/*
 * Lets the user switch between streaming and downloaded audio and clear the downloaded files. The
 * checkbox writes the shared General flag and saves it at once, so later screens and the next
 * start use the new mode. The delete button goes through the main audio folder and its slow100
 * folder.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.io.File;

/**
 * Sets the audio mode and deletes the downloaded audio.
 */
public class Settings extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);

		CheckBox chkStreaming = (CheckBox)findViewById(R.id.chkStreaming);
		// Shows the current mode before the listener is attached, so the initial setChecked does
		// not trigger a save.
		chkStreaming.setChecked(General.USING_STREAMING_AUDIO);
		chkStreaming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				General.USING_STREAMING_AUDIO = isChecked;
				// Saved on every change, so nothing is lost if the screen is closed without a
				// further step.
				General.saveConfig(Settings.this);
			}
		});
	}

	// Deletes the files in the audio folder and its slow100 folder, so they download again.
	public void deleteClick(View v)
	{
		String path = Environment.getExternalStorageDirectory() + "/" + General.EXTERNAL_PATH;
		int count = 0;
		for(String folder : new String[] { path, path + "/slow100" })
		{
			File[] files = new File(folder).listFiles();
			// listFiles gives null when the folder does not exist, which happens before any audio
			// was downloaded.
			if(files == null) continue;
			for(File f : files)
			{
				// Only plain files that were really deleted are counted; the slow100 folder itself
				// is skipped, so it survives the loop over the main folder.
				if(f.isFile() && f.delete()) count++;
			}
		}
		if(count > 0)
			Toast.makeText(this, count + " audio files deleted.", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, "No offline data to delete.", Toast.LENGTH_LONG).show();
	}
}
