/*
 * Keeps local SQLite copies of two lists of numbers fetched from the server.
 * fetchAllowedDestinations pulls one Destination through GlobalManager and replaces the blacklist
 * table and then the whitelist table wholesale. getWhiteList and getBlackList read those tables
 * back as strings. Each operation opens the database through the inner helper and closes it before
 * returning. A JSON-RPC failure is logged before anything is written, so both tables keep their
 * previous contents.
 */
package be.mt.cherry.provisioning;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.mt.corelib.manager.GlobalManager;
import be.mt.corelib.model.Destination;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;

import org.alexd.jsonrpc.JSONRPCException;

public class DestinationNumbersProvider {

	private final DatabaseHelper dbHelper;
	private final Context context;
	
	public DestinationNumbersProvider(Context ctx)
	{
		dbHelper = new DatabaseHelper(ctx);
		context = ctx;
	}

	public void fetchAllowedDestinations() {
		try {
			GlobalManager mgr = new GlobalManager(context);
			Destination destination = mgr.getAllowedDestinations();
			// Each list is written in its own transaction, so if the whitelist write throws, the
			// new blacklist is kept alongside the old whitelist.
			addToBlacklist(destination.blacklisted_destinations);
			addToWhitelist(destination.destinations);
		} catch (JSONRPCException e) {
            DebugLog.e("error fetching destination whitelist/blacklist", e);
        }

	}

	private void addToBlacklist(int[] blacklist) {
		addToTable(blacklist, "numbers_blacklist");
	}

	private void addToWhitelist(int[] whitelist) {
		addToTable(whitelist, "numbers_whitelist");
	}
	
	/**
	 * The delete and all inserts sit in one transaction and commit together. An empty array
	 * commits an empty table.
	 */
	private void addToTable(int[] numbers, String tablename) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		db.execSQL("delete from "+tablename);
		// One ContentValues is reused, and put overwrites the "number" key each pass, so each
		// insert carries only the current number; {5, 7} becomes rows "5" and "7".
		ContentValues values = new ContentValues();
		for (int number:numbers) {
			values.put("number", String.valueOf(number));
			db.insert(tablename, null, values);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
		db.close();
	}
	
	/**
	 * Collects every row's number into a new list. An empty table gives an empty list, not null.
	 */
	public ArrayList<String> getWhiteList() {
		
		ArrayList<String> result = new ArrayList<String>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("numbers_whitelist", null,null,null,null,null,null);
		
		int numberId = c.getColumnIndex("number");
		
		if (c.moveToFirst()) {
			do {
				result.add(c.getString(numberId));
				
			} while (c.moveToNext());
		}
		
		c.close();
		db.close();
		
		return result;
		
	}
	
	/**
	 * Same read as getWhiteList, against the blacklist table.
	 */
	public ArrayList<String> getBlackList() {
		
		ArrayList<String> result = new ArrayList<String>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("numbers_blacklist", null,null,null,null,null,null);
		
		int numberId = c.getColumnIndex("number");
		
		if (c.moveToFirst()) {
			do {
				result.add(c.getString(numberId));
				
			} while (c.moveToNext());
		}
		
		c.close();
		db.close();
		
		return result;
		
	}
	
	/**
	 * Both tables are a single text column. Any version change drops them, so the stored lists
	 * stay empty until the next fetch.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{

		private static final int DATABASE_VERSION = 10;
		private static final String DATABASE_NAME = "cherry.blacklists";
	
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE numbers_blacklist ("
					+ "number TEXT);");
			db.execSQL("CREATE TABLE numbers_whitelist ("
					+ "number TEXT);");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLog.w("Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS numbers_blacklist");
            db.execSQL("DROP TABLE IF EXISTS numbers_whitelist");
            onCreate(db);
		}

	}
}
