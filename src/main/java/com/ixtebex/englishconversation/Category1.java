/*
 * Plain holder for one first-level category's ID and name, read from Categories1.
 */
package com.ixtebex.englishconversation;

public class Category1 {
	public int Category1ID;
	public String Category1Name;
	
	public Category1(int pCategory1ID, String pCategory1Name)
	{
		Category1ID = pCategory1ID;
		Category1Name = pCategory1Name;
	}
}
