package be.mt.cherry.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import be.mt.cherry.R;
import be.mt.cherry.activities.MainActivity;
import be.mt.cherry.contacts.ContactsCursorLoader.ContactFilterType;
import be.mt.corelib.adapter.ContactsWithIndexHeaderAdapter;
import be.mt.corelib.adapter.PhoneNumberAdapter;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.util.DebugLog;

/**
 * Provider for a soft phone tab, showing a list of all available contacts.
 */
public class AllContactsViewProvider implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The click handler reads _ID and DISPLAY_NAME from rows in this projection, so both columns
     * must stay in it.
     */
    private final String[] CONTACTS_SUMMARY_PROJECTION = {
    	Contacts._ID,
    	Contacts.DISPLAY_NAME,
    	Contacts.CONTACT_STATUS,
    	Contacts.CONTACT_PRESENCE,
    	Contacts.PHOTO_ID,
    	Contacts.LOOKUP_KEY};

    private static final String FRAGMENT_PHONE_NUMBER_DIALOG = "fragmentPhoneNumberDialog";

    private ContactFilterType mFilter;
    private ContactsWithIndexHeaderAdapter adapter;
    private ListView list;
    private View emptyLabel;
    private ProgressBar mLoadingSpinner;
    private String mQuery;
    private LoaderManager lMgr;

    protected FragmentActivity context;

    /**
     * Constructor.
     */
    public AllContactsViewProvider(ContactFilterType mFilter) {
        this.mFilter = mFilter;
    }
    
    /**
     * Creates a view consisting of a single list view, 
     * which contains all available contacts. Clicking on a contact that has exactly one
     * number starts a call to that number; otherwise a dialog lets the user pick a number.
     * @param context Context.
     * @param lMgr Loader manager used to load the contacts.
     * @param container View to put the tab view into.
     * @param loaderId Loader id.
     */
    public View getView(FragmentActivity context, LoaderManager lMgr, ViewGroup container, int loaderId) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.contactsactivity, container, false);
        list = (ListView) view.findViewById(android.R.id.list);
        emptyLabel = view.findViewById(android.R.id.empty);
        mLoadingSpinner = (ProgressBar) view.findViewById(R.id.list_load);

        adapter = new ContactsWithIndexHeaderAdapter(context,
                android.R.layout.simple_list_item_1, null, CONTACTS_SUMMARY_PROJECTION, new int[]{android.R.id.text1}, 0);
        adapter.setSortedColumn("DISPLAY_NAME_WITHOUT_PREFIX");
        list.setFastScrollEnabled(true);
        list.setVerticalScrollBarEnabled(false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // This is the adapter's row cursor moved to the clicked position. Read it before
                // anything else moves it.
                Cursor cursor = (Cursor) adapter.getItem(position);
                if (cursor != null) {
                    // Check number of phone numbers this contact contains:
                    // If it contains 1 we use it, if it has more than 1 we must ask the user.
                    Cursor phones = getPhoneNumbers(cursor.getLong(cursor
                            .getColumnIndex(Contacts._ID)));

                    // With exactly one number, the call starts directly. With zero numbers or more
                    // than one, the dialog opens, and a contact with no numbers gets an empty
                    // list. The direct path closes phones itself. The dialog path hands phones to
                    // PhoneNumberAdapter.
                    if (phones.getCount() == 1) {
                    	phones.moveToFirst();
                        Intent intent = new Intent();
                        intent.setAction(AllContactsViewProvider.this.context.getString(R.string.config_outgoing_call_intent));
                        // The number is URI-encoded so characters such as '+', '#' or spaces stay
                        // intact through Uri.parse.
                        intent.setData(Uri.parse("tel://"
                                + Uri.encode(phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER)))));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Check if packetloss is too high. Give visual cue to user when it is.
                        try {
	                        // If the hosting activity is not a MainActivity, the cast throws. The
	                        // extra is then left out and the call still starts.
	                        int packetLossPercentage = ((MainActivity) AllContactsViewProvider.this.context).getPacketLossPercentage();
	                        // The flag is set only at 100 or more. A value of -1 never sets it.
	                        if (packetLossPercentage != -1 && packetLossPercentage >= 100) {
	                            intent.putExtra("EXTRA_BAD_VQ", true);
	                        }
                        } catch (ClassCastException exception) {
                        	DebugLog.e("ClassCastException", exception);
                        }
                        AllContactsViewProvider.this.context.startActivity(intent);
                        phones.close();
                    } else {
                        showPhoneNumberDialog(cursor.getLong(cursor.getColumnIndex(Contacts._ID)),
                                cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)),
                                phones);
                    }
                }
            }
        });

        // Start loading the data.
        this.lMgr = lMgr;
        // Loader id 0 is fixed here, and filter() restarts the same id, so the two must stay
        // equal.
        this.lMgr.initLoader(0, null, this);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Contacts with a null or empty name, or without any phone number, are left out.
        String selection = "((" + Contacts.DISPLAY_NAME + " NOTNULL) AND (" + Contacts.HAS_PHONE_NUMBER + "=1) AND ("
        + Contacts.DISPLAY_NAME + " != '' ))";

        if (mFilter == ContactFilterType.FILTER_FAVOURITES) {
            // Favourites replaces the whole clause, so starred contacts are not checked for a name
            // or a number.
            selection = Contacts.STARRED + " = 1";
        }

        // Append query selection, if any.
        if (!TextUtils.isEmpty(mQuery)) {
            // A local copy takes the wrapped, quoted form, so mQuery stays as given. For example,
            // "ann" becomes '%ann%' (with the quotes), and SQL LIKE then matches names containing "ann".
            String query = "%" + mQuery + "%";

            // sqlEscapeString adds the surrounding quotes and doubles inner quotes. For example,
            // "o'ne" ends up as '%o''ne%'.
            query = DatabaseUtils.sqlEscapeString(query);
            selection = selection + " AND (" + Contacts.DISPLAY_NAME + " like " + query + ")";
        }

        // The sort uses a locale-aware collation on the display name.
        return new ContactsCursorLoader(context, Contacts.CONTENT_URI, CONTACTS_SUMMARY_PROJECTION, selection, null,
                Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC", mFilter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        // Set empty label visible when no results.
        if (data.getCount() == 0) {
            emptyLabel.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            emptyLabel.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        // Remove loading spinner.
        mLoadingSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Per the LoaderCallbacks contract, the loader's cursor is about to become unavailable, so
        // the adapter must let go of it here.
        adapter.changeCursor(null);
        // Set visibility to loading (spinner).
        mLoadingSpinner.setVisibility(View.VISIBLE);
        emptyLabel.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
    }

    /**
     * Filters on the current query.
     * The actual filtering is done in the onCreateLoader method, since that method
     * creates the new selection clause for the database query, based on the current query string. 
     * We do, however, need to store the query string in the tab view provider as well, so that
     * repeated calls to the loaders will not invalidate it.
     * 
     * @param query Query string, filtering results on the name of the contact.
     */
    public void filter(String query) {
        // Before getView, lMgr is null, so the query is only stored. The first initLoader then
        // picks it up.
        mQuery = query;
        if (lMgr != null) {
            lMgr.restartLoader(0, null, this);
        }
    }

    /**
     * Get the phone numbers of the given contact id.
     * @param contactId Id of the contact to query on.
     * @return Cursor containing the phone numbers of the contact.
     * The caller should close it.
     */
    private Cursor getPhoneNumbers(long contactId) {
        String[] projection = { CommonDataKinds.Phone._ID,
                                CommonDataKinds.Phone.NUMBER,
                                CommonDataKinds.Phone.TYPE };
        
        // contactId is a long, so concatenating it cannot inject SQL. All phone rows of the
        // contact are returned, duplicates included.
        String selection = CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;
        Cursor phones = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                null,
                null);
        return phones;        
    }

    /**
     * Shows a custom Cherry dialog fragment, containing a list of phone numbers from the 
     * contact.
     * 
     * @param id Contact id.
     * @param name Contact name.
     * @param phones List of phone numbers of the contact (note that each phone number is not 
     * unique (yet).
     */
    private void showPhoneNumberDialog(long id, String name, Cursor phones) {
        final CherryDialogFragment dialog = new CherryDialogFragment();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_dialog, null);
        ListView list = (ListView) view.findViewById(R.id.list_dialog_list);
        final PhoneNumberAdapter adapter = new PhoneNumberAdapter(context, phones);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (dialog != null) {
                    // dismissAllowingStateLoss avoids the exception that dismiss() throws once the
                    // activity state is saved.
                    dialog.dismissAllowingStateLoss();
                }
                
                // PhoneNumberAdapter wraps the phones cursor passed in, so this reads the clicked
                // row's number.
                Cursor curse = (Cursor) adapter.getItem(position);
                String number = curse.getString(curse.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                Intent intent = new Intent();
                intent.setAction(context.getString(R.string.config_outgoing_call_intent));
                intent.setData(Uri.parse("tel://"
                        + Uri.encode(number)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Check if packetloss is too high. Give visual cue to user when it is.
                try {
	                int packetLossPercentage = ((MainActivity) AllContactsViewProvider.this.context).getPacketLossPercentage();
	                if (packetLossPercentage != -1 && packetLossPercentage >= 100) {
	                    intent.putExtra("EXTRA_BAD_VQ", true);
	                }
                } catch (ClassCastException exception) {
                	DebugLog.e("ClassCastException", exception);
                }
                AllContactsViewProvider.this.context.startActivity(intent);
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel), null);
        dialog.setTitle(name);
        dialog.setTitleImage(R.drawable.ic_contact_picture, Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(id)));
        dialog.setContentView(view);
        // The hook runs before show(), so a subclass's changes take effect in the displayed
        // dialog.
        customizeChildDialog(dialog);
        // The tag lets the fragment manager identify this dialog.
        dialog.show(context.getSupportFragmentManager(), FRAGMENT_PHONE_NUMBER_DIALOG);
    }
    
    
    /**
     * Override this method to further customize the CherryDialogFragment used for showing
     * a dialog of an (unknown) count of phone numbers for a contact.
     * @param dialog Dialog.
     */
    protected void customizeChildDialog(CherryDialogFragment dialog) {
    }
}
