package com.ixtebex.englishconversation;

/**
 * FileName is the asset file that holds the article text, such as 7Tips.htm.
 */
public class Article {
	public int ID;
	public String Title;
	
	public String FileName;
	
	public Article (int pID, String pTitle, String pFileName)
	{
		ID = pID;
		Title = pTitle;
		FileName = pFileName;
	}
}
