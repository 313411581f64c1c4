package be.mt.cherry.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

/**
 * Loads contacts. With {@link ContactFilterType#FILTER_CHERRY} only the address book contacts of
 * the known Cherry users are loaded; the other filters are part of the selection the caller
 * passes.
 */
public class ContactsCursorLoader extends CursorLoader {

	public enum ContactFilterType {
		FILTER_ALL, FILTER_CHERRY, FILTER_FAVOURITES
	}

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
		return super.loadInBackground();
	}
}
