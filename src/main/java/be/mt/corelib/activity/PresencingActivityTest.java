/*
 * Lists roster entries in a screen that wakes the device and shows over the lock screen. The
 * adapter reads mEntries directly and counts a null list as empty. The options menu adds two
 * items, refresh and add, which are dispatched by their titles to refresh and addRosterEntry.
 */
package be.mt.corelib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.jivesoftware.smack.RosterEntry;

public class PresencingActivityTest extends SherlockListActivity {

	private ArrayList<RosterEntry> mEntries;

	/**
	 * Returning false leaves every long press unconsumed.
	 */
	AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterview, View view,
				int i, long l) {
			return false;
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View result = null;

			// Each row uses the platform two-line item layout; only text1 is filled, with the
			// roster entry's user from getUser.
			result = getLayoutInflater().inflate(
					android.R.layout.simple_list_item_2, parent, false);
			TextView text1 = (TextView) result.findViewById(android.R.id.text1);
			TextView text2 = (TextView) result.findViewById(android.R.id.text2);

			RosterEntry entry = (RosterEntry) mEntries.get(position);
			text1.setText(entry.getUser());

			return result;
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mEntries.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view can be bound before any entries exist.
			return mEntries == null ? 0 : mEntries.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Release devices lock screen + wakeup devices to match the users
		// presence
		final Window appWindow = getWindow();
		// These three window flags dismiss the keyguard, show the window over the lock screen and
		// turn the screen on.
		appWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		appWindow
				.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		appWindow
				.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setListAdapter(mAdapter);
		getListView().setOnItemLongClickListener(mLongClickListener);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("refresh");
		menu.add("add");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		// The items carry no ids, so they are told apart by the titles given in
		// onCreateOptionsMenu.
		if (item.getTitle() == "refresh") {
			refresh();
		} else if (item.getTitle() == "add") {
			addRosterEntry();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void refresh() {

	}

	private void addRosterEntry() {

	}

}
