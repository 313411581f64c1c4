/*
 * Stores call-log rows in a per-user SQLite file and serves them through three URI forms: calls
 * (the whole table), calls/<id> (one row) and calls/filter/<number> (rows with that number).
 * onCreate sets the static mDbHelper from a singleton DatabaseHelper under a default file name.
 * setDatabaseName later swaps that helper and carries an older database file over to the user's
 * file name. Every read and write opens the database while holding the lock on the provider class,
 * the same lock the static synchronized methods take, so a helper swap cannot interleave with
 * them. Each write then notifies both the request URI and the shared call-log URI.
 */
package com.huawei.rcs.call.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.FileUtils;

import java.io.File;

public class CallLogsProvider extends ContentProvider {

    private static final String TAG = "CallLogsProvider";
    
    // DB names
    private static final String OLD_DATABASE_NAME = "caas_calllog.db";
    private static final String DATABASE_NAME = "new_caas_calllog.db";

    // Uri matching info
    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;
    private static final int CALLS_FILTER = 3;

    //call logs table defination
    public static final String TABLE_CALLS = "calls";
    
    /**
     * Authority and URI are static, so setAuth changes them for every instance in the process.
     */
    private static String AUTHORITY = "com.huawei.rcs.call.provider";
    private static Uri AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);
    
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    //add uri matcher
    static {
        sURIMatcher.addURI(AUTHORITY, "calls", CALLS);
        sURIMatcher.addURI(AUTHORITY, "calls/#", CALLS_ID);
        sURIMatcher.addURI(AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    public static String getAuthority(){
        return AUTHORITY;
    }

    /**
     * Adds the three patterns under the new authority to the existing matcher, so URIs under both
     * the previous and the new authority keep matching.
     */
    public static void setAuth(String auth){
        AUTHORITY = auth;
        AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);
        sURIMatcher.addURI(AUTHORITY, "calls", CALLS);
        sURIMatcher.addURI(AUTHORITY, "calls/#", CALLS_ID);
        sURIMatcher.addURI(AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Version 3 schema. Files at version 1 or 2 are brought up through onUpgrade, while a new
         * file gets every column from createDb.
         */
        private static final int DATABASE_VERSION = 3;

        /**
         * One helper per process. getInstance ignores dbName once this is set, so clearInstance
         * must run before a different file name can take effect.
         */
        private static DatabaseHelper instance = null;

        public DatabaseHelper(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            createDb(db);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogApi.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");

            // The cases fall through: from version 1 the version 2 step runs, then control drops
            // into case 2 for the version 3 step, so going from 1 to 3 applies both steps in
            // order. Each step runs in its own transaction.
            switch(oldVersion) {
            case 1:
                if (newVersion > 1) {
                    db.beginTransaction();

                    try {
                        upgradeDbToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable e) {
                        LogApi.e(TAG, e.getMessage());
                        // This break leaves the switch after the finally block ends the
                        // transaction without success. That rolls back this step and skips any
                        // later step.
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    break;
                }
            case 2:
                if (newVersion > 2) {
                    db.beginTransaction();

                    try {
                        upgradeDbToVersion3(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable e) {
                        LogApi.e(TAG, e.getMessage());
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    break;
                }
            }
        }
        
        private void upgradeDbToVersion3(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE calls ADD COLUMN pai_uri TEXT;");
            db.execSQL("ALTER TABLE calls ADD COLUMN pai_sip_uri TEXT;");
        }

        private void upgradeDbToVersion2(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE calls ADD COLUMN information TEXT;");
        }
        
        /**
         * Already includes information, pai_uri and pai_sip_uri, the columns the upgrade steps add
         * to older files, so a new file matches version 3 directly.
         */
        private void createDb(SQLiteDatabase db) {
            // create call log table
            db.execSQL("CREATE TABLE " + TABLE_CALLS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "number TEXT,date INTEGER,duration INTEGER,"
                    + "type INTEGER,new INTEGER,name TEXT,"
                    + "numbertype INTEGER,numberlabel TEXT,"
                    + "countryiso TEXT,voicemail_uri TEXT,is_read INTEGER,"
                    + "geocoded_location TEXT,lookup_uri TEXT,"
                    + "matched_number TEXT,normalized_number TEXT,"
                    + "photo_id INTEGER NOT NULL DEFAULT 0,"
                    + "sip_uri TEXT,"
                    + "formatted_number TEXT,"
                    + "information TEXT,"
                    + "pai_uri TEXT,"
                    + "pai_sip_uri TEXT"
                    + ");");
        }

        public static synchronized DatabaseHelper getInstance(Context context, String dbName) {
            if(instance == null)
            {
                instance = new DatabaseHelper(context, dbName);
            }
            return instance;
        }

        public static void clearInstance() {
            instance = null;
        }

        /**
         * Clears the outer provider's mDbHelper field, not the singleton instance, so the next
         * getInstance still returns the old helper.
         */
        public static void clearDbHelper() {
            mDbHelper = null;
        }
    }

    /**
     * Shared by all provider instances; the data methods read it under the class lock.
     */
    private static DatabaseHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // get db open helper and open database
        mDbHelper = DatabaseHelper.getInstance(getContext(), DATABASE_NAME);
        return true;
    }
    
    public static synchronized void clearDatabaseHelper() {
        DatabaseHelper.clearDbHelper();
    }

    /**
     * Closes the current helper, then renames caas_calllog.db, if it exists, to
     * "<username>_calllog.db" in the same databases folder. For username "user1" that is
     * databases/user1_calllog.db. The singleton is cleared and reopened on the per-user name only
     * when the old file is absent or the rename succeeds. A failed rename is logged and the helper
     * is not replaced.
     */
    public static synchronized void setDatabaseName(Context context, String username) {
        if(mDbHelper != null) {
            mDbHelper.close();
        }

        String appPath = FileUtils.getAppPath(context);

        String oldDbName = appPath + "/databases/" + OLD_DATABASE_NAME;
        String newDbName = appPath + "/databases/" + username + "_calllog.db";

        File oldDb = new File(oldDbName);

        if (oldDb.exists() && !oldDb.renameTo(new File(newDbName))) {
            LogApi.d(TAG, "database upgrade failed!");
        } else {
            DatabaseHelper.clearInstance();
            String dbName = username + "_calllog.db";
            mDbHelper = DatabaseHelper.getInstance(context, dbName);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int uriType = sURIMatcher.match(uri);

        // An item URI limits the rows to its id, and a filter URI to its number, beside the
        // caller's selection.
        switch (uriType) {
            case CALLS:
                break;
            case CALLS_ID:
                // For calls/5 with selection "type = ?" and args ["2"], this gives "(type = ?) AND
                // (_id = ?)" with args ["2", "5"]. With no selection it is just "_id = ?".
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { String.valueOf(ContentUris.parseId(uri)) });
                break;
            case CALLS_FILTER:
                selection = DatabaseUtils.concatenateWhere(selection, "number = ?");
                // The last path segment is bound as an argument, not spliced into the SQL, so the
                // number is compared as a plain string value.
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // limit stays null, so all matching rows are returned.
        String limit = null;
        Cursor c;
        // Opened under the class lock, so setDatabaseName cannot close or replace the helper while
        // this read is in progress.
        synchronized (CallLogsProvider.class) {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            c = db.query(TABLE_CALLS, projection, selection, selectionArgs, null, null, sortOrder, limit);
        }
        
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case CALLS:
                return "vnd.android.cursor.dir/calls";
            case CALLS_ID:
                return "vnd.android.cursor.item/calls";
            case CALLS_FILTER:
                // A filter URI can match several rows, so it shares the directory type with the
                // table URI.
                return "vnd.android.cursor.dir/calls";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Rows always go to the calls table whatever the URI form. The returned URI appends the new
     * row id to the request URI, so calls with id 12 gives calls/12.
     */
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        values = new ContentValues(initialValues);
        long rowId;
        synchronized (CallLogsProvider.class) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            rowId = db.insert(TABLE_CALLS, null, values);
        }

        Uri newUri = null;

        // db.insert returns -1 on failure. Observers are notified either way, and a failure yields
        // a null URI rather than an exception.
        if (rowId > 0) {
            notifyChange(uri); // notify data set change
            newUri = ContentUris.withAppendedId(uri, rowId);
        } else {
            notifyChange(uri);
        }

        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] selectionArgs) {
        synchronized (CallLogsProvider.class) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            int count = 0;
            switch (sURIMatcher.match(uri)) {
                // The id form narrows the where clause to the row id, then falls through to the
                // update below, so both forms share one update and notify path.
                case CALLS_ID:
                    whereClause = DatabaseUtils.concatenateWhere(whereClause, "_id = ?");
                    selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { String.valueOf(ContentUris.parseId(uri)) });
                    // fall through
                case CALLS:
                    count = db.update(TABLE_CALLS, values, whereClause, selectionArgs);
                    notifyChange(uri);
                    break;

                default:
                    throw new UnsupportedOperationException("Cannot update URL: " + uri);
            }

            return count;
        }
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] selectionArgs) {
        synchronized (CallLogsProvider.class) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            int rowsAffected;
            // Only the table URI deletes; item and filter URIs throw. To remove a single row, pass
            // its condition with the calls URI.
            switch (sURIMatcher.match(uri)) {
                case CALLS:
                    rowsAffected = db.delete(CallLogsProvider.TABLE_CALLS, whereClause, selectionArgs);
                    notifyChange(uri);
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot delete that URL: " + uri);
            }
            return rowsAffected;
        }
    }

    /**
     * Returns the context of this provider.
     *
     * @return the provider's context
     */
    protected Context context() {
        return this.getContext();
    }

    /**
     * Notify a change to the provided uri and the list of calls.
     *
     * @param uri
     */
    private void notifyChange(Uri uri) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri, null); // notify data set change to which ever
                                    // observers are listening to the provided
                                    // uri
        cr.notifyChange(CallLogConsts.Calls.CONTENT_URI, null); // notify data set change to
                                                                // which ever observers are
                                                                // listening to the call log
                                                                // table
    }
}
