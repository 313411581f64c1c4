/*
 * Favourites variant of the contacts list: it keeps the base fragment's behaviour, hiding the
 * add-contact button and supplying a view provider built with the favourites filter.
 */
package be.mt.corelib.fragment;

import android.view.View;
import android.widget.Button;

import be.mt.cherry.contacts.AllContactsViewProvider;
import be.mt.cherry.contacts.ContactsCursorLoader;

public class FavouritesFragment extends ContactsFragment {

    @Override
    protected void configureAddContactButton(Button button) {
        // GONE, not INVISIBLE, so the button also gives up its space.
        button.setVisibility(View.GONE);
    }

    @Override
    protected AllContactsViewProvider getContactsViewProvider() {
        // Builds a new provider filtered to starred contacts on every call.
        return new AllContactsViewProvider(ContactsCursorLoader.ContactFilterType.FILTER_FAVOURITES);
    }
}
