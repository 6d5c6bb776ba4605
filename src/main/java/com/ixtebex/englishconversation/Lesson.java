/*
 * Holds one 100-conversation lesson as read from the database, with public fields set once by the
 * constructor.
 */
package com.ixtebex.englishconversation;

/**
 * One row of Conversations100, with its normal and slow audio URLs.
 */
public class Lesson {
	public int ID;
	public String Title;
	public String NormalAudioURL;
	public String SlowAudioURL;
	/**
	 * Bookmark flag kept as an int, unlike the lesson rows of Category2.
	 */
	public int Favorite;

	public Lesson(int pID, String pTitle, String pNormalAudioURL, String pSlowAudioURL, int pFavorite)
	{
		ID = pID;
		Title = pTitle;
		NormalAudioURL = pNormalAudioURL;
		SlowAudioURL = pSlowAudioURL;
		Favorite = pFavorite;
	}
}
