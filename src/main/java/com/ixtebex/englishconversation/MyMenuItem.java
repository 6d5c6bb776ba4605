/*
 * Describes one row of the start screen: its text, description, icon and the menu id that picks
 * the screen to open.
 */
package com.ixtebex.englishconversation;

/**
 * One start screen row; menuID picks the screen it opens.
 */
public class MyMenuItem {
	/**
	 * Matched with equals, as in the tests' "0", "2", "3", "9" and "10".
	 */
	public String menuID;
	public String text;
	public String desc;
	public int iconResourceID;

	public MyMenuItem(String pMenuID, String pText, String pDesc, int pIconResourceID)
	{
		menuID = pMenuID;
		text = pText;
		desc = pDesc;
		iconResourceID = pIconResourceID;
	}
}
