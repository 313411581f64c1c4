/*
 * Inserts three calls through the SDK's call-log provider, two of them sharing a number. It checks
 * that the item URI returned by insert selects one row, that a filter URI selects the calls of its
 * number, and that an update through the item URI changes exactly one row.
 */
package com.huawei.rcs.call.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import be.mt.AppTestRunner;

/** The SDK's own call log: an item URI reads or updates its call, a filter URI reads the calls of its number. */
@RunWith(AppTestRunner.class)
public class CallLogsProviderTest {

    @Test
    public void anItemOrFilterUriReadsOnlyItsCalls() {
        CallLogsProvider provider = Robolectric.buildContentProvider(CallLogsProvider.class)
                .create(CallLogsProvider.getAuthority()).get();
        Uri calls = CallLogConsts.Calls.CONTENT_URI;
        ContentValues call = new ContentValues();
        call.put("number", "+3215123456");
        // Only the first URI is kept; the same ContentValues is reused with a new number for the
        // other two inserts.
        Uri first = provider.insert(calls, call);
        call.put("number", "+3216234567");
        provider.insert(calls, call);
        provider.insert(calls, call);

        assertEquals("+3215123456", onlyNumber(provider.query(first, null, null, null, null)));
        Cursor filtered = provider.query(Uri.withAppendedPath(calls, "filter/+3216234567"), null, null, null, null);
        // Two rows, because the second and third inserts share the filtered number.
        assertEquals(2, filtered.getCount());
        filtered.close();
        assertEquals(1, provider.update(first, call, null, null));
    }

    /**
     * Closes the cursor before returning, so each caller must pass a fresh query.
     */
    private static String onlyNumber(Cursor cursor) {
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String number = cursor.getString(cursor.getColumnIndex("number"));
        cursor.close();
        return number;
    }
}
