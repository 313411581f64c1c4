/*
 * Content provider over one SQLite table of handover numbers, each row holding an mcc, a number
 * and a weight, plus static code that refreshes that table and a dedicated phone contact from the
 * server. onCreate registers three URI patterns under the authority from HandoverNumbers: the
 * whole table, one row by id, and all rows of one mcc. delete, query and update turn the matched
 * pattern into a where clause on _id or mcc and AND it with the caller's clause; insert accepts
 * only the whole-table URI. fetchHandoverNumbersFromServer fetches the numbers through
 * GlobalManager, rebuilds the contact, replaces the table contents through the content resolver
 * and records the fetch time.
 */
package be.mt.cherry.provisioning;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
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
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.corelib.manager.GlobalManager;
import be.mt.corelib.model.ServiceHandoverNumber;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;

/**
 * The handover number content provider
 */
public class HandoverNumberProvider extends ContentProvider {

	/**
	 * Account name and type given to the raw contact created here. The refresh deletes by this
	 * account name, so the old contact is removed before a new one is made.
	 */
	private static final String HO_ACCOUNT_NAME = "mmccontact";
	private static final String HO_ACCOUNT_TYPE = "mmc";
	
    private static final String DATABASE_NAME = "cherry.provisioning";
    /**
     * Raising this version makes onUpgrade drop the table, so stored numbers are gone until the
     * next fetch.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String HANDOVERNUMBERS_TABLE_NAME = "handovernumbers";

    /**
     * Maps each column a query may name to itself. With a null projection, the query builder
     * returns exactly these columns, so weight is stored but not returned by default.
     */
    private static HashMap<String, String> sHandoverNumbersProjectionMap;

    /**
     * Match codes: "handovernumbers", "handovernumbers/#" for one row and "handovernumbers/mcc/#"
     * for one country code.
     */
    private static final int HANDOVERNUMBERS = 1;
    private static final int HANDOVERNUMBER_ID = 2;
    private static final int HANDOVERNUMBER_MCC = 3;

    /**
     * Static and built only in onCreate, so every URI-matching method depends on onCreate having
     * run first.
     */
    private static UriMatcher sUriMatcher;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
            db.execSQL("CREATE TABLE " + HANDOVERNUMBERS_TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY,"
                    + "mcc" + " INTEGER," + "number" + " TEXT, " + "weight" + " INTEGER "
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLog.w("Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + HANDOVERNUMBERS_TABLE_NAME);
            onCreate(db);
        }
    }

    private DatabaseHelper mOpenHelper;

    public HandoverNumberProvider() {
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String finalWhere;

        int count;

        switch (sUriMatcher.match(uri)) {
        case HANDOVERNUMBERS:
            count = db.delete(HANDOVERNUMBERS_TABLE_NAME, where, whereArgs);
            break;

        case HANDOVERNUMBER_ID:
            // For ".../handovernumbers/17", segment 1 is "17". The "#" pattern only matches
            // digits, so the id goes into the clause as a number, and the caller's clause is
            // parenthesised so an OR in it cannot widen the match beyond that row.
            String id = uri.getPathSegments().get(1);
            finalWhere = "_id" + "=" + id;

            if (!TextUtils.isEmpty(where)) {
                finalWhere = finalWhere + " AND (" + where + ')';
            }

            count = db.delete(HANDOVERNUMBERS_TABLE_NAME, finalWhere, whereArgs);
            break;

        case HANDOVERNUMBER_MCC:
            // For ".../handovernumbers/mcc/206", segment 2 is "206", and every row with that mcc
            // is deleted.
            String mcc = uri.getPathSegments().get(2);
            finalWhere = "mcc" + "=" + mcc;

            if (!TextUtils.isEmpty(where)) {
                finalWhere = finalWhere + " AND (" + where + ')';
            }

            count = db.delete(HANDOVERNUMBERS_TABLE_NAME, finalWhere, whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the request URI are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        db.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case HANDOVERNUMBERS:
            return "vnd.android.cursor.dir/vnd.be.mt.cherry.handovernumber";
        case HANDOVERNUMBER_ID:
            return "vnd.android.cursor.item/vnd.be.mt.cherry.handovernumber";
        // An mcc can have many rows, so it reports the directory type, like the whole table.
        case HANDOVERNUMBER_MCC:
            return "vnd.android.cursor.dir/vnd.be.mt.cherry.handovernumber";

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        // Validate the requested uri
        if (sUriMatcher.match(uri) != HANDOVERNUMBERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // The caller's values are copied into a new instance before validation.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // All three columns are required, and a missing one throws before the database is opened.
        if (values.containsKey("mcc") == false) {
            throw new SQLException(
                    "Handovernumber not valid: MCC field missing");
        }
        if (values.containsKey("weight") == false) {
            throw new SQLException(
                    "Handovernumber not valid: WEIGHT field missing");
        }
        if (values.containsKey("number") == false) {
            throw new SQLException(
                    "Handovernumber not valid: NUMBER field missing");

        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // values always hold the three required keys here, so the "number" null-column hack never
        // applies.
        long rowId = db.insert(HANDOVERNUMBERS_TABLE_NAME,
                "number", values);
        // insert returns -1 on failure. A positive id, say 5, is appended to the HandoverNumbers
        // content URI, and that row URI is notified and returned.
        if (rowId > 0) {
            Uri numberUri = ContentUris.withAppendedId(
                    HandoverNumbers.getContentUri(getContext()), rowId);
            getContext().getContentResolver().notifyChange(numberUri, null);
            db.close();
            return numberUri;
        }

        db.close();
        throw new SQLException("Failed to insert row into " + uri);

    }

    @Override
    public boolean onCreate() {

        // Each provider onCreate replaces the static matcher and projection map.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(HandoverNumbers.getAuthority(getContext()),
                HANDOVERNUMBERS_TABLE_NAME, HANDOVERNUMBERS);
        sUriMatcher.addURI(HandoverNumbers.getAuthority(getContext()),
                HANDOVERNUMBERS_TABLE_NAME + "/#", HANDOVERNUMBER_ID);
        sUriMatcher.addURI(HandoverNumbers.getAuthority(getContext()),
                HANDOVERNUMBERS_TABLE_NAME + "/mcc/#", HANDOVERNUMBER_MCC);

        sHandoverNumbersProjectionMap = new HashMap<String, String>();
        sHandoverNumbersProjectionMap.put("_id",
                "_id");
        sHandoverNumbersProjectionMap.put("mcc",
                "mcc");
        sHandoverNumbersProjectionMap.put("number",
                "number");

        mOpenHelper = new DatabaseHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(HANDOVERNUMBERS_TABLE_NAME);

        switch (sUriMatcher.match(uri)) {
        case HANDOVERNUMBERS:
            qb.setProjectionMap(sHandoverNumbersProjectionMap);
            break;

        case HANDOVERNUMBER_ID:
            qb.setProjectionMap(sHandoverNumbersProjectionMap);
            // The builder ANDs this fragment with any selection passed to the query.
            qb.appendWhere("_id" + "="
                    + uri.getPathSegments().get(1));
            break;

        case HANDOVERNUMBER_MCC:
            qb.setProjectionMap(sHandoverNumbersProjectionMap);
            qb.appendWhere("mcc" + "="
                    + uri.getPathSegments().get(2));
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order is specified use the default
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Without a caller order, rows come back by ascending mcc; rows sharing an mcc have no
            // set order.
            orderBy = "mcc ASC";
        } else {
            orderBy = sortOrder;
        }

        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // The database is left open because the returned cursor still reads from it.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source
        // data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
        case HANDOVERNUMBERS:
            count = db.update(HANDOVERNUMBERS_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case HANDOVERNUMBER_ID:
            String numberId = uri.getPathSegments().get(1);
            // Same composition as delete: the id from segment 1, plus the caller's clause in
            // parentheses when present.
            count = db.update(HANDOVERNUMBERS_TABLE_NAME, values,
                    "_id"
                            + "="
                            + numberId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where
                                    + ')' : ""), whereArgs);
            break;
        case HANDOVERNUMBER_MCC:
            // Updates every row of the mcc taken from segment 2.
            String mcc = uri.getPathSegments().get(2);
            count = db.update(HANDOVERNUMBERS_TABLE_NAME, values,
                    "mcc"
                            + "="
                            + mcc
                            + (!TextUtils.isEmpty(where) ? " AND (" + where
                                    + ')' : ""), whereArgs);
            break;

        default:
            // An unmatched URI closes the database before the exception leaves.
            db.close();
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        db.close();
        return count;
    }

    /**
     * Steps run in this order: fetch the list, delete the old contact and its phone rows, create a
     * new contact, clear the table and bulk insert, add the phone rows, then store the time. The
     * fetch comes before any deletion, so a JSON-RPC error changes nothing. Every exception is
     * caught and logged or printed, and lastfetch is then left as it was.
     */
    public static void fetchHandoverNumbersFromServer(Context context) {
        // This empty default stays in place when the server returns null, so the table is cleared
        // and nothing is inserted.
        ContentValues[] values = new ContentValues[0];
        try {
        	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            GlobalManager mgr = new GlobalManager(context);
            List<ServiceHandoverNumber> hoNumbers = mgr
                    .getHandoverNumbers();
            
            // delete previous contacts
            ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
            			.withSelection(RawContacts.ACCOUNT_NAME+"=?", new String[]{HO_ACCOUNT_NAME})
            		.build());
            // Also removes phone data rows tagged with the contact name in DATA3, which the
            // inserts below set.
            ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
		    			.withSelection(Data.DATA3+"=?", new String[]{context.getString(R.string.ho_contact_name)})
            		.build());
            // Applied before addNewHOContact so the account-name delete cannot remove the new
            // contact. The list is then cleared for reuse with the inserts.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            ops.clear();
            
            // add HO contact back
			long id = addNewHOContact(context);
            
            if (hoNumbers != null) {
                // Each server entry yields one table row and one phone data row.
                values = new ContentValues[hoNumbers.size()];
                for (int i = 0; i < hoNumbers.size(); i++) {
                    ServiceHandoverNumber hon = hoNumbers.get(i);
                    values[i] = new ContentValues();
                    values[i].put("mcc", hon.mcc);
                    values[i].put("weight", hon.weight);
                    values[i].put("number", hon.number);
                    
                    // Each phone row is attached to the new raw contact and tagged with the
                    // contact name in DATA3, so the next refresh's DATA3 delete finds it.
                    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                		  .withValue(Data.RAW_CONTACT_ID, id)
                		  .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                		  .withValue(Phone.NUMBER, hon.number)
                		  .withValue(Phone.TYPE, Phone.TYPE_MAIN)
                		  .withValue(Data.DATA3, context.getString(R.string.ho_contact_name)) 
                		.build());
                }      
            }
            
            // INSERT INTO HANDOVERNUMBERS TABLE 
            
            context.getContentResolver().delete(
                    HandoverNumbers.getContentUri(context), null, null);
            // The table is emptied just before this call, outside any transaction, so a reader in
            // between can see no rows.
            context.getContentResolver().bulkInsert(
                    HandoverNumbers.getContentUri(context), values);

            // APPLY CONTACT BATCH
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            
            // STORE WHEN THIS HAS BEEN LAST FETCHED
            long time = System.currentTimeMillis();
            // The time is stored in milliseconds, and only after the table and contact writes have
            // both completed.
            Global.getPrefs(context).edit()
                    .putLong("handovernumbers.lastfetch", time)
                    .commit();

        } catch (JSONRPCException e) {
            DebugLog.e("JSONRPCException while fetching handovernumbers", e);
        } catch (RemoteException e) {
        	DebugLog.e("RemoteException while fetching handovernumbers", e);
        } catch (OperationApplicationException e) {
        	DebugLog.e("OperationApplicationException while fetching handovernumbers", e);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Creates a raw contact under the handover account, takes its id from the returned URI and
     * adds a display-name row for it. The id is returned so the phone rows can attach to it.
     */
    public static long addNewHOContact(Context context) {
	    ContentValues values = new ContentValues();
	    values.put(RawContacts.ACCOUNT_NAME, HO_ACCOUNT_NAME);
	    values.put(RawContacts.ACCOUNT_TYPE, HO_ACCOUNT_TYPE);
	    Uri result = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
	    long id = ContentUris.parseId(result);
	    // values is reused, so it is cleared to keep the account keys out of the data row.
	    values.clear();
	    values.put(Data.RAW_CONTACT_ID, id);
	    values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
	    values.put(StructuredName.DISPLAY_NAME, context.getString(R.string.ho_contact_name));
	    context.getContentResolver().insert(Data.CONTENT_URI, values);
		return id;
	}

}
