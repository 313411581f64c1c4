/*
 * Shows a contacts list with an add-contact button and an action-bar search box that narrows the
 * list as the user types. onCreateView builds the list through getContactsViewProvider, which
 * subclasses can replace, and keeps the provider in mProvider. The search listener set up in
 * onCreateOptionsMenu later calls filter, which passes the text to that same provider. isFiltered
 * records whether a non-empty filter is applied, so clearing the box resets the list once and
 * later empty queries are ignored. Text that arrives before the view exists is dropped, because
 * filter checks mProvider for null.
 */
package be.mt.corelib.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import be.mt.cherry.R;
import be.mt.cherry.contacts.AllContactsViewProvider;
import be.mt.cherry.contacts.ContactsCursorLoader;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

public class ContactsFragment extends SherlockFragment {

    /**
     * True once a non-empty query has been passed to the provider and false after an empty one;
     * onCreate starts it at false.
     */
    private boolean         isFiltered;
    private AllContactsViewProvider mProvider;
    private SearchView      searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the search box is
        // never built.
        setHasOptionsMenu(true);
        isFiltered = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactsbase, container, false);

        LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.layout_main);
        Button button = (Button)view.findViewById(R.id.button_add_contact);
        configureAddContactButton(button);

        mProvider = getContactsViewProvider();
        // The provider's view is inserted at index 0, so it sits before the children that
        // layout_main already declares.
        mainLayout.addView(mProvider.getView(getActivity(), getLoaderManager(), mainLayout, 0), 0);

        return view;
    }

    protected void configureAddContactButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // ACTION_INSERT on the contacts URI asks the system contacts app to open its
                // new-contact editor.
                Intent addContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                startActivity(addContactIntent);
            }
        });
    }

    /**
     * Subclasses are able to override this method and provide their own provider.
     * 
     * @return {@link AllContactsViewProvider} instance.
     */
    protected AllContactsViewProvider getContactsViewProvider() {
        return new AllContactsViewProvider(ContactsCursorLoader.ContactFilterType.FILTER_ALL);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_menu, menu);

        searchView = (SearchView) menu.findItem(R.id.search_contacts).getActionView();
        // Only set up the search if the action view exists.
        if (searchView != null) {
            SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
            // getSearchableInfo returns null when the host activity declares no searchable
            // configuration; the SearchView is then left without one but still filters through the
            // listener below.
            SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
            
            if(searchableInfo != null){
                searchView.setSearchableInfo(searchableInfo);
            }
            
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    // While the box is collapsed (iconified), leftover text is cleared without
                    // submitting instead of being used as a filter.
                    if (searchView.isIconified()) {
                        if (!TextUtils.isEmpty(searchView.getQuery())) {
                            searchView.setQuery("", false);
                        }
                    } else {
                        filter(newText);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard, because the list was already filtered by
                    // the per-keystroke change events.
                    hideSoftKeyboard();
                    return true;
                }
            });
        }
    }

    public void filter(String filter) {
        // Returns early when nothing is filtered and the new text is empty, such as the first
        // empty change event. Clearing after "ann" still goes through, because isFiltered is then
        // true and the provider must be reset.
        if (!(isFiltered || !TextUtils.isEmpty(filter))) {
            return;
        }

        // isFiltered is updated only when the provider received the text, so it mirrors what the
        // provider was last given.
        if (mProvider != null) {
            mProvider.filter(filter);

            if (TextUtils.isEmpty(filter)) {
                isFiltered = false;
            } else {
                isFiltered = true;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_contacts) {
            // The search item is handled by the activity's search request, and its boolean becomes
            // this method's result.
            return getSherlockActivity().onSearchRequested();
        }

        return super.onOptionsItemSelected(item);
    }
    
    private void hideSoftKeyboard() {
        // HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it explicitly; the decor view's
        // token targets the whole activity window.
        InputMethodManager im = (InputMethodManager)getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the soft keyboard if it's showing.
        im.hideSoftInputFromWindow(getSherlockActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
