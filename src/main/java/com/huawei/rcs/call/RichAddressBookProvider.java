/*
 * Serves one SQLite table, eab_calllog in eab.db, through content URIs of two forms: calllog for
 * all rows and calllog/<id> for one row. A static UriMatcher turns each incoming URI into one of
 * two index codes, and query, update, delete and getType branch on that code and throw for any
 * other URI. onCreate must run before the data methods, because it creates the DatabaseHelper that
 * they all open the database through. Writes notify observers of the changed URI, and query
 * registers its cursor on the request URI. applyBatch runs each operation's own provider call
 * inside one shared transaction.
 */
package com.huawei.rcs.call;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RichAddressBookProvider extends ContentProvider {

    private static final String TAG = "RichAddressBookProvider";

    
    /**
     * Database Manager.
     */
    private DatabaseHelper openHelper;
    
    /**
     * access calllogs uri.
     */
    private static final int CALLLOGS_INDEX = 1;
    
    /**
     * access specifc calllog uri.
     */
    private static final int CALLLOG_ID_INDEX = 2;
    
    /**
     * table eab_calllog.
     */
    public static final String CALLLOG_TABLE = "eab_calllog";
    /**
     * The authority and its URI are static and mutable; setAuth replaces both, together with the
     * matcher, for every instance in the process.
     */
    private static String AUTHORITY = "com.huawei.rcs.eab";
    private static Uri AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);
    
    /**
     * Uri matcher.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    //add uri matcher.
    static {
        // Code 1 matches "calllog" and code 2 matches "calllog/" followed by a number. Any other
        // path gives NO_MATCH (-1), which every data method rejects.
        uriMatcher.addURI(AUTHORITY, "calllog", CALLLOGS_INDEX);
        uriMatcher.addURI(AUTHORITY, "calllog/#", CALLLOG_ID_INDEX);
    }
    
    
    protected static Uri getAuthrutyUri() {
        return AUTHORITY_URI;
    }

    /**
     * Changes only the URI that getAuthrutyUri returns; the matcher and AUTHORITY are left as they
     * are.
     */
    protected static void setAuthrutyUri(Uri authority_uri) {
        AUTHORITY_URI = authority_uri;
    }
    
    /**
     * Builds a new matcher instead of adding to the old one. After the call only URIs under the
     * new authority match, and URIs under the previous authority give NO_MATCH.
     */
    public static void setAuth(String auth) {
        AUTHORITY = auth;
        AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "calllog", CALLLOGS_INDEX);
        uriMatcher.addURI(AUTHORITY, "calllog/#", CALLLOG_ID_INDEX);
    }

   /**
    * Deletes rows from the call log table.
    * @return the count of rows deleted.
    */
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        // For the all-rows code, the caller's where clause and args go to SQLite unchanged, so a
        // null where deletes every row.
        if (CALLLOGS_INDEX == uriMatcher.match(uri)) {
            count = db.delete(CALLLOG_TABLE, where, whereArgs);
        } else if (CALLLOG_ID_INDEX == uriMatcher.match(uri)) {
            // For "calllog/7" with where "type = ?", this builds "_id = 7 AND (type = ?)". The id
            // is path segment 1, which the "#" pattern has already limited to digits. The caller's
            // args still bind to the caller's own placeholders.
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("_id");
            whereBuilder.append(" = ").append(uri.getPathSegments().get(1));
            whereBuilder.append(!TextUtils.isEmpty(where) ? (" AND (" + where + ")") : "");
            count = db.delete(CALLLOG_TABLE, whereBuilder.toString(), whereArgs);
        } else {
            throw new IllegalArgumentException("delete unsupportted uri : " + uri);
        }
        // Observers of the request URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    public boolean onCreate() {
        this.openHelper = new DatabaseHelper(getContext());
        return true;
    }


    /**
     * A directory MIME type for the table URI and an item type for the single-row URI; an
     * unmatched URI throws instead of returning the empty default.
     */
    public String getType(Uri uri) {
        String ret = "";
        if (CALLLOGS_INDEX == uriMatcher.match(uri)) {
            ret = "vnd.android.cursor.dir/com.huawei.rcs.calllog";
        } else if (CALLLOG_ID_INDEX == uriMatcher.match(uri)) {
            ret = "vnd.android.cursor.item/com.huawei.rcs.calllog";
        } else {
            throw new IllegalArgumentException("getType unsupported uri :  " + uri);
        }
        return ret;
    }


    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        
        int count = 0;
        int match = uriMatcher.match(uri);
        if (CALLLOGS_INDEX == match) {
            count = db.update(CALLLOG_TABLE, values, where, whereArgs);
        } else if (CALLLOG_ID_INDEX == match) {
            // Same id-plus-where composition as delete. The values reach only the addressed row,
            // and only if that row also meets the caller's condition.
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("_id");
            whereBuilder.append(" = ").append(uri.getPathSegments().get(1));
            whereBuilder.append(!TextUtils.isEmpty(where) ? (" AND (" + where + ")") : "");
            count = db.update(CALLLOG_TABLE, values, whereBuilder.toString(), whereArgs);
        } else {
            throw new IllegalArgumentException("update unsupported uri :  " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    /**
     * Delegates to openFileHelper. On failure it logs and throws a fresh FileNotFoundException
     * that carries no message from the original.
     */
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return super.openFileHelper(uri, mode);
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "openFile file not found exception");
            throw new FileNotFoundException();
        }
    }


    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase sqliteDatabase = openHelper.getWritableDatabase();
        Uri insertUri = null;
        int match = uriMatcher.match(uri);
        long rid = -1;

        // Both URI forms insert the same way. An id in the URI is ignored, because SQLite assigns
        // _id through autoincrement.
        if (CALLLOGS_INDEX == match || CALLLOG_ID_INDEX == match) {
            rid = sqliteDatabase.insert(CALLLOG_TABLE, null, initialValues);
            // insert returns -1 on failure, so only a positive row id counts as success. The
            // returned URI is built on RichCalllogData.CONTENT_URI with the new id, not on the
            // request URI.
            if (rid > 0) {
                insertUri = ContentUris.withAppendedId(RichCalllogData.CONTENT_URI, rid);
                getContext().getContentResolver().notifyChange(insertUri, null);
                return insertUri;
            }
        }
        // Reached for an unmatched URI or a failed insert, so callers get an exception rather than
        // a null URI.
        throw new SQLException("insert uri : " + uri);
    }


    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The operations applied by super.applyBatch call this provider's insert, update and
        // delete. Those methods get the database from the same helper, so they run inside this
        // transaction.
        SQLiteDatabase orchestraDatabase = this.openHelper.getWritableDatabase();
        ContentProviderResult[] results = null;
        orchestraDatabase.beginTransaction();
        try {
            results = super.applyBatch(operations);
            // Reached only if every operation returned normally. An exception skips this line, and
            // endTransaction in the finally block then rolls back the whole batch.
            orchestraDatabase.setTransactionSuccessful();
        } finally {
            orchestraDatabase.endTransaction();
        }
        return results;
    }


    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy = sortOrder;
        int match = uriMatcher.match(uri);
        if (CALLLOGS_INDEX == match) {
            qb.setTables(CALLLOG_TABLE);
            // Without a caller sort order, rows come back ordered by contact_number.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "contact_number";
            }
        } else if (CALLLOG_ID_INDEX == match) {
            qb.setTables(CALLLOG_TABLE);
            // The id restriction goes into the builder's own where clause, so it is ANDed with any
            // selection the caller passes.
            qb.appendWhere("_id = " + uri.getPathSegments().get(1));
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "contact_number";
            }
        } else {
            throw new IllegalArgumentException("query unknown uri :  " + uri);
        }
        
        SQLiteDatabase orChestraDatabase = this.openHelper.getWritableDatabase();
        Cursor cusor = qb.query(orChestraDatabase, projection, selection, selectionArgs, null, null, orderBy);
        if (cusor != null) {
            cusor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cusor;
    }

    
    /**
     * Owns the schema of eab.db at version 11. Opening a file that stores a lower version triggers
     * onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 11;
        private static final String DATABASE_NAME = "eab.db";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            createDb(db);
        }
        
        /**
         * Upgrading discards data: every table whose name starts with eab_calllog is dropped, then
         * createDb makes the table again empty. An error while listing or dropping is only logged.
         * CREATE TABLE IF NOT EXISTS then leaves any table that survived as it is.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Cursor cusor = null;
            try {
                cusor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
                while (cusor.moveToNext()) {
                    String tabName = cusor.getString(0);
                    if (tabName.startsWith(CALLLOG_TABLE)) {
                        db.execSQL("DROP TABLE " + tabName);
                    }
                }
            } catch (Exception e) {
                LogApi.e(TAG, "onUpgrade exception : " + e.getMessage());
            } finally {
                if (cusor != null) {
                    cusor.close();
                }
            }
            
            createDb(db);
        }
        
        /**
         * Columns are an autoincrement _id plus three TEXT columns: contact_number (the default
         * sort key in query), calls_id and type.
         */
        private void createDb(SQLiteDatabase db) {
            StringBuilder buf = new StringBuilder();
            buf.append("CREATE TABLE IF NOT EXISTS ");
            buf.append(CALLLOG_TABLE);
            buf.append(" (");
            buf.append("_id").append(" integer primary key autoincrement,").append(" ");
            buf.append("contact_number").append(" TEXT").append(", ");
            buf.append("calls_id").append(" TEXT").append(", ");
            buf.append("type").append(" TEXT").append(")");
            db.execSQL(buf.toString());
        }
    }


}
