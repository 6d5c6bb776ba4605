/*
 * Holds process-wide state that the screens share: the audio mode flag, the database helper and
 * the folder name for downloaded audio. The audio flag is loaded by readConfig and written back by
 * saveConfig through one private preferences file. createDBHelper must run before any screen uses
 * dbHelper. The helpers turn URLs and lesson ids into file names and read asset text.
 */
package com.ixtebex.englishconversation;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings and helpers shared by the screens.
 */
public class General {
	// Folder under external storage for downloaded audio; slow audio goes in its slow100 folder.
	public static final String EXTERNAL_PATH = "EnglishConversation";
	// Plays audio from its URL instead of downloading it first.
	public static boolean USING_STREAMING_AUDIO = false;
	/**
	 * Stays null until createDBHelper runs; every screen calls it without checking.
	 */
	public static DBHelper dbHelper;

	private static final String CONFIG = "config";

	// Reads the settings kept by saveConfig; download mode when nothing was saved.
	public static void readConfig(Context context)
	{
		USING_STREAMING_AUDIO = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getBoolean("StreamingAudio", false);
	}

	public static void saveConfig(Context context)
	{
		// apply writes in the background, but the value in memory is already changed, so screens
		// opened right after see the new mode.
		context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putBoolean("StreamingAudio", USING_STREAMING_AUDIO).apply();
	}

	// Opens the database file that ControllerActivity copies from assets.
	public static void createDBHelper(Context context)
	{
		// The database is opened from the app's private files folder under this fixed name, with
		// version 1.
		dbHelper = new DBHelper(context, context.getFilesDir().getPath() + File.separator + "data8.db", null, 1);
	}

	// The part of a URL after its last '/'.
	public static String getFileName(String url)
	{
		return url.substring(url.lastIndexOf('/') + 1);
	}

	// The text of an asset file; empty when it cannot be read.
	public static String readContentFile(Context context, String path)
	{
		try
		{
			InputStream input = context.getAssets().open(path);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// Copies in 4096-byte blocks until read returns -1, so files of any length are read in
			// full.
			while((length = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, length);
			}
			input.close();
			// The bytes are decoded as UTF-8 only after the whole file is read, so a multi-byte
			// character split across two blocks still decodes correctly.
			return output.toString("UTF-8");
		}
		catch(IOException e)
		{
			return "";
		}
	}

	// The asset file, under conversations/, that holds a 100-conversation lesson's text.
	public static String toFileName(int pLessonID)
	{
		// For lesson 12 this gives "12.txt".
		return pLessonID + ".txt";
	}
}
