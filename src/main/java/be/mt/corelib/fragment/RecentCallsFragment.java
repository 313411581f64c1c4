/*
 * Lists the device call log and places a call when an entry is tapped. onResume destroys and
 * re-creates the loader, and onCreateLoader hides the list and shows a spinner while a
 * CursorLoader queries the call log. onLoadFinished hands the cursor to the adapter and shows
 * either the list or the empty label. onLoaderReset detaches the cursor and returns to the loading
 * state. The tap handler builds the same outgoing-call intent as the dialer, including the
 * packet-loss extra.
 */
package be.mt.corelib.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import be.mt.cherry.R;
import be.mt.cherry.activities.MainActivity;
import be.mt.cherry.devices.Device;
import be.mt.corelib.adapter.RecentCallAdapter;
import be.mt.corelib.util.DebugLog;

import com.actionbarsherlock.app.SherlockFragment;

public class RecentCallsFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The single loader id, used for both destroy and init in onResume.
     */
    private static final int LOADER_LOAD = 1;

    /**
     * Columns queried from the call log and passed to the adapter; the cursor adapter requires the
     * _ID column.
     */
    private String[] strFields = { Calls._ID, Calls.NUMBER, Calls.TYPE, Calls.CACHED_NAME, Calls.CACHED_NUMBER_TYPE,
            Calls.DATE, Calls.DURATION };
    private ListView list;
    private View emptyLabel;
    private ProgressBar mLoadingSpinner;
    private RecentCallAdapter adapter;
    private CursorLoader mCursorLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recentcallsbase, container, false);
        list = (ListView)view.findViewById(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is read as a cursor on the tapped row, so NUMBER comes from
                // that entry.
                Cursor cursor = (Cursor)adapter.getItem(position);
                String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
                // Check that it is a valid number
                if (!number.equals("-1") && !number.equals("-2")) {
                    Intent intent = new Intent();
                    intent.setAction(getString(R.string.config_outgoing_call_intent));
                    intent.setData(Uri.parse("tel://" + (Uri.encode(number))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    try {
                        // As in the dialer, a host other than MainActivity only logs the failed
                        // cast and the call goes ahead without EXTRA_BAD_VQ.
                        int packetLossPercentage = ((MainActivity)getActivity()).getPacketLossPercentage();
                        if (packetLossPercentage != -1 && packetLossPercentage >= 100) {
                            intent.putExtra("EXTRA_BAD_VQ", true);
                        }
                    } catch (ClassCastException e) {
                        DebugLog.e("ClassCastException", e);
                    }

                    startActivity(intent);
                }
            }
        });
        emptyLabel = view.findViewById(android.R.id.empty);
        mLoadingSpinner = (ProgressBar)view.findViewById(R.id.list_load);

        // The adapter starts with no cursor, and rows appear once onLoadFinished swaps one in.
        // Flags 0 turn off the adapter's own requery, since the loader handles reloading.
        adapter = new RecentCallAdapter(getActivity(), android.R.layout.simple_list_item_1, null, strFields,
                new int[] { android.R.id.text1 }, 0);

        list.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Destroy and re-create the loader so the call log is reloaded on every resume.
        getLoaderManager().destroyLoader(LOADER_LOAD);
        getLoaderManager().initLoader(LOADER_LOAD, null, this);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each load starts by showing only the spinner, so a stale list is not visible while the
        // call log is read again.
        list.setVisibility(View.GONE);
        emptyLabel.setVisibility(View.GONE);
        mLoadingSpinner.setVisibility(View.VISIBLE);

        // On TouchWiz devices only show call log entries with logtype 100
        String customFilterParams = null;
        String[] customFilterArgs = null;
        if (Device.hasTouchWiz(getActivity())) {
            customFilterParams = "logtype = ?";
            customFilterArgs = new String[] { "100" };
        }

        // Uses the application context so the loader does not hold on to the activity;
        // DEFAULT_SORT_ORDER puts the newest calls first.
        mCursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                        Calls.CONTENT_URI, strFields,
                        customFilterParams, customFilterArgs,
                        android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
        return mCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the cursor it replaces.
        adapter.changeCursor(data);

        // With no rows, the list stays hidden from onCreateLoader and only the empty label is
        // shown.
        if (data.getCount() == 0) {
            emptyLabel.setVisibility(View.VISIBLE);
        } else {
            emptyLabel.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        mLoadingSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here stops the adapter from reading one that the loader is about to
        // close.
        adapter.changeCursor(null);
        mLoadingSpinner.setVisibility(View.VISIBLE);
        emptyLabel.setVisibility(View.GONE);
        list.setVisibility(View.GONE);

    }
}
