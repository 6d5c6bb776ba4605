/*
 * Holds one conversation row as read by DBHelper.getConversation: its two category IDs, text
 * content and audio location.
 */
package com.ixtebex.englishconversation;

public class Conversation {
	public int Category1ID;
	public int Category2ID;
	public String Content;
	public String AudioURL;
	
	public Conversation(int pCat1ID, int pCat2ID, String pContent, String pAudioURL)
	{
		Category1ID = pCat1ID;
		Category2ID = pCat2ID;
		Content = pContent;
		AudioURL = pAudioURL;
	}
}
