/*
 * Reads lesson data from a SQLite file and writes favorite flags back to it. Each method joins its
 * arguments into the SQL text, opens the database, turns cursor rows into model objects, and then
 * closes both the cursor and the database. Because of that, no connection stays open between
 * calls. Lists come back in cursor order and are empty when no row matches; getLessonDetail
 * instead returns null. onCreate and onUpgrade are empty, so the queries rely on tables already
 * present in the opened file.
 */
package com.ixtebex.englishconversation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade when the stored one is lower.
	 */
	public static final int DB_VERSION = 2;  
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) 
	{
		// The version parameter is ignored; every instance opens at DB_VERSION.
		super(context, name, factory, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}
	
	// GET CATEGORIES 1
		public ArrayList<Category1> getCategories1(int pLevel)
		{
			// pLevel is embedded in quotes, so for example 2 becomes Level='2'.
			String query = "SELECT Category1ID, Category1Name FROM Categories1 Where Level='" + pLevel + "'";
			SQLiteDatabase db = this.getReadableDatabase();
			
			ArrayList<Category1> categories = new ArrayList<Category1>();
			Cursor cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				categories.add(new Category1(cursor.getInt(0), cursor.getString(1)));
			}
			
			cursor.close();
			// Because the database is closed here, the next call reopens it through
			// getReadableDatabase.
			db.close();
			return categories;
		}
		
		// GET CATEGORIES 2
		public ArrayList<Category2> getCategories2(int pCat1ID)
		{
			String query = "SELECT Category1ID, Category2ID, Category2Name, Favorite FROM Categories2 Where Category1ID=" + pCat1ID;
			SQLiteDatabase db = this.getReadableDatabase();
			
			ArrayList<Category2> categories = new ArrayList<Category2>();
			Cursor cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				categories.add(new Category2(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
			}
			
			cursor.close();
			db.close();
			return categories;
		}
		
		// GET ALL CATEGORIES 2
		public ArrayList<Category2> getAllCategories2()
		{
			String query = "SELECT Category1ID, Category2ID, Category2Name, Favorite FROM Categories2";
			SQLiteDatabase db = this.getReadableDatabase();
			
			ArrayList<Category2> categories = new ArrayList<Category2>();
			Cursor cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				categories.add(new Category2(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
			}
			
			cursor.close();
			db.close();
			return categories;
		}
		
		// GET FAVORITES
		public ArrayList<Category2> getFavorites()
		{
			// Favorite is stored as text; only rows holding '1' count, the same value Category2
			// tests to pick the favorite icon.
			String query = "SELECT Category1ID, Category2ID, Category2Name, Favorite FROM Categories2 WHERE Favorite='1'";
			SQLiteDatabase db = this.getReadableDatabase();
			
			ArrayList<Category2> categories = new ArrayList<Category2>();
			Cursor cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				categories.add(new Category2(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
			}
			
			cursor.close();
			db.close();
			return categories;
		}

		// GET CONVERSATIONS
		public ArrayList<Conversation> getConversation(int pCat1ID, int pCat2ID)
		{
			String query = "SELECT Category1ID, Category2ID, Content, AudioURL FROM Conversations Where Category1ID=" + pCat1ID
					+ " AND Category2ID=" + pCat2ID;
			SQLiteDatabase db = this.getReadableDatabase();
			
			ArrayList<Conversation> conversations = new ArrayList<Conversation>();
			Cursor cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				conversations.add(new Conversation(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
			}
			
			cursor.close();
			db.close();
			return conversations;
		}
		
		// GET conversation100
		public ArrayList<Lesson> getConversations100()
		{
			// IFNULL makes a NULL Favorite read as 0 in the fifth column.
			String query = "SELECT ConID, Title, NormalAudio, SlowAudio, IFNULL(Favorite,0) FROM Conversations100";
			SQLiteDatabase db = this.getReadableDatabase();
			
			ArrayList<Lesson> lessons = new ArrayList<Lesson>();
			Cursor cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				lessons.add(new Lesson(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
			}
			
			cursor.close();
			db.close();
			return lessons;
		}
		
		// get lesson detail for Lesson 100
		public Lesson getLessonDetail(int pLessonID)
		{			
			String query = "SELECT ConID, Title, NormalAudio, SlowAudio, IFNULL(Favorite,0) FROM Conversations100 WHERE ConID = " + pLessonID;
			SQLiteDatabase db = this.getReadableDatabase();
			Lesson lesson = null;
			
			Cursor cursor = db.rawQuery(query, null);
			// Only the first matching row is used; with no match, lesson stays null and null is
			// returned.
			if(cursor.moveToFirst())
			{
				lesson = new Lesson(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4));
			}			
			cursor.close();
			db.close();
			return lesson;				
		}
		
		// BOOKMARK
		public void bookmark(int pCat1ID, int pCat2ID, boolean pBookmarked)
		{		
			// Writes '1' or '0' as text, the values getFavorites and Category2 test; for example,
			// (3, 7, true) sets Favorite='1' on the row with Category1ID 3 and Category2ID 7.
			String sql = "UPDATE Categories2 SET Favorite=" + (pBookmarked?"'1'":"'0'")
					+ " WHERE Category1ID=" + pCat1ID + " AND Category2ID=" + pCat2ID ;
			
			// No transaction is opened, so execSQL commits this single update on its own before
			// the database is closed.
			SQLiteDatabase db = this.getWritableDatabase();		
			db.execSQL(sql);		
			db.close();
		}
}
