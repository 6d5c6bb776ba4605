/*
 * Holds one second-level category row; the constructor picks its icon from Favorite, where "1"
 * (any case) selects favorite and any other value infavorite, so Favorite must be non-null.
 */
package com.ixtebex.englishconversation;

public class Category2 {
	public int Category1ID;
	public int Category2ID;

	public String Category2Name;
	public String Favorite;
	/**
	 * Set once in the constructor; changing Favorite later does not update it.
	 */
	private int FavoriteImageID;
	
	public Category2(int pCat1ID, int pCat2ID, String pCat2Name, String pFavorite)
	{
		Category1ID = pCat1ID;
		Category2ID = pCat2ID;
		Category2Name = pCat2Name;
		Favorite = pFavorite;
		
		if(Favorite.equalsIgnoreCase("1")) FavoriteImageID = R.drawable.favorite;
		else FavoriteImageID = R.drawable.infavorite;
	}
	
	public int getFavoriteImageID()
	{
		return FavoriteImageID;
	}
}
