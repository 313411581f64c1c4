/*
 * Keeps SupportWizardSummary objects in a local SQLite database opened once per process through
 * get(), storing each one as a Java-serialized blob keyed by its timestamp as text.
 * addSupportWizardSummary writes a row, getCachedSupportWizardSummaries reads all rows back, and
 * removeSupportWizardSummary deletes a row by the same key; LogUploader reads, uploads and then
 * removes each one. The cs table is created alongside, but these methods never touch it.
 */
package be.mt.cherry.logging;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import be.mt.corelib.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * LogDBHelper is a singleton that caches SupportWizardSummaries in a local database.
 */
public class LogDBHelper {
	private static final String DBNAME = "cherry.logging";
	
	private static final String CREATE_TABLE_SWS = "create table sws (timestamp text primary key, serialized blob);";
	private static final String CREATE_TABLE_CS = "create table cs (timestamp text primary key, serialized blob, user blob);";
	
	private static LogDBHelper instance;
	
	/**
	 * The instance is built on the first call with whichever context is passed then; contexts
	 * given on later calls are ignored.
	 */
	public static LogDBHelper get(Context ctx) {
		if(instance == null) {
			instance = new LogDBHelper(ctx);
		}
		return instance;
	}
	
	private final SQLiteDatabase db;
	
	private LogDBHelper(Context context) {
		db = context.openOrCreateDatabase(DBNAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		
		// Creating a table that already exists throws, so each create is wrapped to let a reopened
		// database keep its existing tables.
		try {
			db.execSQL(CREATE_TABLE_SWS);
		} catch(Exception e) {
			// table already added
			DebugLog.d("sws table already added");
		}
		
		try {
			db.execSQL(CREATE_TABLE_CS);
		} catch(Exception e) {
			// table already added
			DebugLog.d("cs table already added");
		}
	}
	
	public void addSupportWizardSummary(SupportWizardSummary sws) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(sws);
		} catch (IOException e) {
			DebugLog.e("Error serializing SupportWizardSummary");
		}
		byte[] buf = bos.toByteArray();
			
		
		SQLiteStatement s = db.compileStatement("insert into sws values (?,?);");
		try {
			// The key is the millisecond timestamp as decimal text, so adding a second summary
			// with the same timestamp breaks the primary key and execute throws.
			s.bindString(1, Long.toString(sws.timestamp));
			s.bindBlob(2, buf);
			s.execute();
		} finally {
			s.close();
		}
	}
	
	public ArrayList<SupportWizardSummary> getCachedSupportWizardSummaries() {
		ArrayList<SupportWizardSummary> result = new ArrayList<SupportWizardSummary>();
		
		// The sort is on a text column, so it is lexicographic; this matches numeric order only
		// while all timestamps have the same digit count.
		Cursor c = db.query("sws", null, null, null, null, null, "timestamp");
		if(c.moveToFirst()) {
			int serializedColumn = c.getColumnIndex("serialized");
			
			while(!c.isAfterLast()) {
				ByteArrayInputStream bis = new ByteArrayInputStream(c.getBlob(serializedColumn));
				// A row whose blob fails to deserialize is skipped for this result but stays in
				// the table.
				try {
					ObjectInput in = new ObjectInputStream(bis);
					SupportWizardSummary sws = (SupportWizardSummary) in.readObject();
					result.add(sws);
				} catch (StreamCorruptedException e) {
					//ignore
				} catch (IOException e) {
					//ignore
				} catch (ClassNotFoundException e) {
					//ignore
				}
				c.moveToNext();
			}
		}
		c.close();
		return result;
	}
	
	public void removeSupportWizardSummary(SupportWizardSummary sws) {
		String key = Long.toString(sws.timestamp);
		
		SQLiteStatement s = db.compileStatement("delete from sws where timestamp = ?");
		try {
			s.bindString(1, key);
			s.execute();
		} finally {
			s.close();
		}
	}
}
