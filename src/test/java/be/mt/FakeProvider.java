/*
 * Serves any URI under the authorities it is installed for from one in-memory SQLite database per
 * provider instance. The path names a table that is created on first use; a trailing numeric id is
 * dropped from that name and instead narrows the selection to its row. Each operation retries
 * after adding a column SQLite reports as missing, so a table starts with only _id and gains one
 * untyped column per failed attempt.
 */
package be.mt;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's own call log and contacts, which the host doesn't have: each path of the authority
 * is a table, holding what the test or the app put there. Columns are made as they are named.
 */
public class FakeProvider extends ContentProvider {

    /**
     * Matches both SQLite messages for an unknown column, the one from a selection or projection
     * and the one from an insert; group 1 is the column name.
     */
    private static final Pattern NO_COLUMN = Pattern.compile("(?:no such column: |has no column named )(\\w+)");

    private SQLiteDatabase db;

    /** Puts the call log and the contacts provider in place for the app. */
    public static void install() {
        Robolectric.setupContentProvider(FakeProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every new provider instance starts with no
        // tables.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // Example: segments [calls, 5] name the table "calls" with row 5, while [contacts, phones]
        // name "contacts_phones"; the quotes let any segment text serve as a table name.
        int end = isId(uri) ? path.size() - 1 : path.size();
        String name = "\"" + TextUtils.join("_", path.subList(0, end)) + "\"";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        return name;
    }

    private static boolean isId(Uri uri) {
        // A lone numeric segment such as /5 is taken as a table name, not an id, because at least
        // two segments are required.
        return TextUtils.isDigitsOnly(uri.getLastPathSegment()) && uri.getPathSegments().size() > 1;
    }

    private static String where(Uri uri, String selection) {
        if (!isId(uri)) {
            return selection;
        }
        String id = "_id = " + uri.getLastPathSegment();
        // The selection is bracketed so an OR inside it can't escape the id filter: "a=1 OR b=2"
        // on row 5 becomes "(a=1 OR b=2) AND _id = 5".
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    /** Adds the column a statement named but the table lacks; false when the error is another. */
    private boolean addColumn(String table, SQLiteException e) {
        Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
        if (!m.find()) {
            return false;
        }
        // The new column gets no declared type, so values are kept as they were bound.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + m.group(1));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment())) {
            // PhoneLookup: the last segment is the number looked up, not a table or a row
            selection = ContactsContract.PhoneLookup.NUMBER + " = ?";
            args = new String[] { uri.getLastPathSegment() };
            // Replacing the URI makes table() use the lookup path alone as the table, and where()
            // adds no _id filter because only one segment remains.
            uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        }
        String table = table(uri);
        // Ends when the query succeeds or fails for another reason; each pass adds one column, so
        // a query naming three unknown columns takes four passes.
        while (true) {
            try {
                Cursor c = db.query(table, projection, where(uri, selection), args, null, null, order);
                // Forces the query to run inside the try, so a missing-column error is caught and
                // repaired here rather than surfacing when the caller first reads the cursor.
                c.getCount();
                return c;
            } catch (SQLiteException e) {
                if (!addColumn(table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        while (true) {
            try {
                // insertOrThrow is used because plain insert returns -1 instead of throwing, which
                // would skip the column repair; the returned URI is the given one with the new row
                // id appended.
                return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
            } catch (SQLiteException e) {
                if (!addColumn(table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        while (true) {
            try {
                return db.update(table, values, where(uri, selection), args);
            } catch (SQLiteException e) {
                if (!addColumn(table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        while (true) {
            try {
                return db.delete(table, where(uri, selection), args);
            } catch (SQLiteException e) {
                if (!addColumn(table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
