package be.mt.cherry.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads contacts. With {@link ContactFilterType#FILTER_CHERRY} only the address book contacts of
 * the known Cherry users are loaded; the other filters are part of the selection the caller
 * passes. Each row also carries the columns the list adapter reads: the sort name
 * ({@link #SORTED_NAME}) and, for a Cherry user, its end user id as {@link Phone#DATA5}.
 */
public class ContactsCursorLoader extends CursorLoader {

	public enum ContactFilterType {
		FILTER_ALL, FILTER_CHERRY, FILTER_FAVOURITES
	}

	private static final String SORTED_NAME = "DISPLAY_NAME_WITHOUT_PREFIX";

	private final ContactFilterType mFilter;
	private final String mSelection;
	private final String[] mSelectionArgs;

	public ContactsCursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, ContactFilterType filter) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		mFilter = filter;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
	}

	@Override
	public Cursor loadInBackground() {
		if (mFilter == ContactFilterType.FILTER_CHERRY) {
			// Built again on each load from the caller's selection, so the list stays current.
			ArrayList<String> args = new ArrayList<String>();
			if (mSelectionArgs != null) {
				for (String arg : mSelectionArgs) {
					args.add(arg);
				}
			}
			StringBuilder ids = new StringBuilder();
			for (CherryContact contact : ContactPresenceAdapter.getInstance(getContext()).getAllCherryUsersList()) {
				if (contact.getContactId() != -1) {
					ids.append(ids.length() == 0 ? "?" : ",?");
					args.add(String.valueOf(contact.getContactId()));
				}
			}
			String cherry = Contacts._ID + " IN (" + ids + ")";
			setSelection(mSelection == null ? cherry : "(" + mSelection + ") AND " + cherry);
			setSelectionArgs(args.toArray(new String[args.size()]));
		}
		Cursor cursor = super.loadInBackground();
		Map<Long, Long> enduserIds = new HashMap<Long, Long>();
		for (CherryContact contact : ContactPresenceAdapter.getInstance(getContext()).getAllCherryUsersList()) {
			enduserIds.put(contact.getContactId(), contact.getEnduserId());
		}
		return cursor == null ? null : new ListCursor(cursor, enduserIds);
	}

	/**
	 * The loaded rows with two columns added after the loaded ones: the display name as sort
	 * name, and the end user id of the Cherry user with the row's contact id (else null).
	 */
	private static class ListCursor extends CursorWrapper {

		private final int mSortedName;
		private final Map<Long, Long> mEnduserIds;

		ListCursor(Cursor cursor, Map<Long, Long> enduserIds) {
			super(cursor);
			mSortedName = cursor.getColumnCount();
			mEnduserIds = enduserIds;
		}

		@Override
		public int getColumnCount() {
			return mSortedName + 2;
		}

		@Override
		public int getColumnIndex(String columnName) {
			if (SORTED_NAME.equals(columnName)) {
				return mSortedName;
			}
			return Phone.DATA5.equals(columnName) ? mSortedName + 1 : super.getColumnIndex(columnName);
		}

		@Override
		public String getString(int columnIndex) {
			if (columnIndex == mSortedName) {
				return super.getString(super.getColumnIndex(Contacts.DISPLAY_NAME));
			}
			if (columnIndex == mSortedName + 1) {
				Long enduserId = mEnduserIds.get(super.getLong(super.getColumnIndex(Contacts._ID)));
				return enduserId == null ? null : String.valueOf(enduserId);
			}
			return super.getString(columnIndex);
		}
	}
}
