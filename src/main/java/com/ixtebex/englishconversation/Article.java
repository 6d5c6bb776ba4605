package com.ixtebex.englishconversation;

/**
 * Content holds an asset file name such as 7Tips.htm, not the article text.
 */
public class Article {
	public int ID;
	public String Title;
	
	public String Content;
	
	public Article (int pID, String pTitle, String pContent)
	{
		ID = pID;
		Title = pTitle;
		Content = pContent;
	}
}
