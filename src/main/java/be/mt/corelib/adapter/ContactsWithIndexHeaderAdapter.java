/*
 * Presents a contacts cursor as an alphabetical list with a letter header row before each group of
 * contacts, and serves as the list's section indexer for fast scrolling. Each changeCursor call
 * builds the section index on a worker thread and installs it, together with the cursor, on the
 * thread that created the adapter. Until that happens getCount reports zero. List positions are
 * turned into cursor rows by subtracting the number of headers before them. Every view, item and
 * section method reads the maps and arrays built in that one step.
 */
package be.mt.corelib.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.util.MultiThreadUriImageLoader;
import be.mt.corelib.widget.SimpleQuickContactBadge;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ContactsWithIndexHeaderAdapter extends SimpleCursorAdapter implements SectionIndexer {

    private static final int        TYPE_NORMAL                     = 0;
    private static final int        TYPE_HEADER                     = 1;
    private static final int        TYPE_COUNT                      = TYPE_HEADER + 1;
    private static final String     ALPHABET_INDEXER_SOURCE         = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Maps each used section to the list position of its header row. It starts as the section's
     * first cursor row and is then shifted by that section's offset.
     */
    private Map<Integer, Integer>   mSectionToPosition;
    /**
     * Maps each used section to the number of headers before it, which is how far that section's
     * rows sit from their cursor positions.
     */
    private Map<Integer, Integer>   mSectionToOffset;
    private AlphabetIndexer         mAlphaIndexer;
    /**
     * Sections that have at least one row, in ascending order; index i holds the section of the
     * i-th header.
     */
    private int[]                   mUsedSectionNumbers;
    private String                  mSortedColumn                   = Contacts.DISPLAY_NAME;
    /**
     * Bound to the looper of the thread that constructs the adapter, so the index swap in
     * changeCursor runs on that thread.
     */
    private Handler                 mHandler                        = new Handler();
    private LayoutInflater          mInflater;
    private Context                 mContext;
    /**
     * The cursor of the latest changeCursor call; an index finished for any other cursor is
     * discarded.
     */
    private Cursor                  mPendingCursor;

    /**
     * Static, so all adapters share one loader and each new adapter replaces it.
     */
    private static MultiThreadUriImageLoader mMultiThreadUriImageLoader;

    public ContactsWithIndexHeaderAdapter(final Context context, final int layout, final Cursor c, final String[] from,
            final int[] to, final int flags) {
        super(context, layout, c, from, to, flags);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMultiThreadUriImageLoader = new MultiThreadUriImageLoader(context
                .getContentResolver());
        // The superclass already holds c, but the section index exists only after this
        // asynchronous call completes; until then getCount returns 0.
        changeCursor(c);
    }


    @Override
    public void changeCursor(final Cursor newCursor) {
        // A null cursor is ignored, and the current cursor and index stay in place.
        if (newCursor != null) {
            // Build the section index off the UI thread, then swap it in on the handler's thread
            mPendingCursor = newCursor;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The alphabet is chosen from the first row, so rows starting with a
                    // non-letter can land in an extra section 0.
                    final AlphabetIndexer alphaIndexer = new CustomAlphabetIndexer(newCursor, newCursor
                            .getColumnIndex(mSortedColumn), prepareAlphabetIndexer(newCursor));

                    // TreeMap keeps sections ascending, so the second loop visits them in order
                    // and each offset equals the number of earlier sections.
                    Map<Integer, Integer> sectionToPosition = new TreeMap<Integer, Integer>();
                    Map<Integer, Integer> sectionToOffset = new HashMap<Integer, Integer>();
                    int i = 0;
                    int offset = 0;
                    // Iterating backwards leaves the first cursor position of each section
                    for (i = newCursor.getCount() - 1; i >= 0; --i) {
                        sectionToPosition.put(alphaIndexer.getSectionForPosition(i), i);
                    }
                    // Example with sections A=0 and C=2: rows 0 and 1 start with A and row 2 with
                    // C, so the map is {0:0, 2:2}.
                    int[] usedSectionNumbers = new int[sectionToPosition.keySet().size()];
                    // Shift each section's position by the number of headers before it
                    for (int section : sectionToPosition.keySet()) {
                        sectionToOffset.put(section, offset);
                        usedSectionNumbers[offset] = section;
                        ++offset;
                        int position = sectionToPosition.get(section);
                        // In the example, offsets become A→0 and C→1, and headers sit at 0 and 3.
                        // The list reads header A, row 0, row 1, header C, row 2.
                        sectionToPosition.put(section, position + sectionToOffset.get(section));
                    }

                    final Map<Integer, Integer> finalSectionToPosition = sectionToPosition;
                    final Map<Integer, Integer> finalSectionToOffset = sectionToOffset;
                    final int[] finalUsedSectionNumbers = usedSectionNumbers;

                    // All four fields and the cursor are replaced in one posted runnable, so code
                    // on that thread sees the new index and the new cursor together.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (newCursor != mPendingCursor) {
                                // A later changeCursor call replaced this cursor
                                if (newCursor != getCursor()) {
                                    // A cursor superseded before being installed is closed, unless
                                    // it is the adapter's current cursor.
                                    newCursor.close();
                                }
                                return;
                            }
                            mAlphaIndexer = alphaIndexer;
                            mSectionToPosition = finalSectionToPosition;
                            mSectionToOffset = finalSectionToOffset;
                            mUsedSectionNumbers = finalUsedSectionNumbers;
                            // The superclass changeCursor installs the cursor and closes the
                            // previous one.
                            ContactsWithIndexHeaderAdapter.super.changeCursor(newCursor);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Takes effect only from the next changeCursor call, because the indexer and its alphabet are
     * built there.
     */
    public void setSortedColumn(final String sortedColumn) {
        mSortedColumn = sortedColumn;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View returncv = convertView;
        // Headers and contacts use different layouts; the list recycles views per view type, so a
        // convertView matches this type.
        int type = getItemViewType(position);
        int itemPostion = -1;
        if (convertView == null) {
            switch (type) {
                case TYPE_HEADER:
                    returncv = mInflater.inflate(R.layout.favourite_header, parent, false);
                    returncv.setTag(new ContactHeaderHolder(returncv));
                    fillHeader((String) getSections()[getSectionForPosition(position)], returncv);
                    break;
                case TYPE_NORMAL:
                    returncv = mInflater.inflate(R.layout.favourite_item, parent, false);
                    returncv.setTag(new ContactHolder(returncv));
                    // Subtracting the headers before this position and the section's own header
                    // gives the cursor row. Example: position 4 in section C gives 4 - 1 - 1 = 2.
                    itemPostion = position - mSectionToOffset.get(getSectionForPosition(position)) - 1;
                    // Clamped so a result of -1 never reaches moveToPosition.
                    itemPostion = itemPostion <= 0 ? 0 : itemPostion;
                    getCursor().moveToPosition(itemPostion);
                    fillItem(getCursor(), returncv);
            }
        } else {
            switch (type) {
                case TYPE_HEADER:
                    fillHeader((String) getSections()[getSectionForPosition(position)], returncv);
                    break;
                case TYPE_NORMAL:
                    itemPostion = position - mSectionToOffset.get(getSectionForPosition(position)) - 1;
                    itemPostion = itemPostion <= 0 ? 0 : itemPostion;
                    getCursor().moveToPosition(itemPostion);
                    fillItem(getCursor(), returncv);
            }
        }
        return returncv;
    }

    /**
     * Every field is reset or set here because the view may be a recycled row that showed another
     * contact.
     */
    private void fillItem(final Cursor favouriteCur, final View rowView) {
        ContactHolder holder = ((ContactHolder) rowView.getTag());
        holder.badge.resetImage();
        holder.call_info_name.setText("");
        // The cursor must project Phone.DATA5, DISPLAY_NAME and _ID; getColumnIndex returns -1 for
        // a missing column.
        String enduserID = favouriteCur.getString(favouriteCur.getColumnIndex(Phone.DATA5));
        if (null != enduserID) {
            holder.call_icon.setImageResource(R.drawable.icon);
        } else {
            holder.call_icon.setImageResource(R.drawable.ic_dial_action_call);
        }
        final String name = favouriteCur.getString(favouriteCur.getColumnIndex(Contacts.DISPLAY_NAME));
        final String contactId = favouriteCur.getString(favouriteCur.getColumnIndex(Contacts._ID));
        if (null != name) {
            holder.call_info_name.setText(name);
        }
        if (null != contactId) {
            Uri u = Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
            // The badge is tagged with its contact URI before the photo is requested for it.
            holder.badge.setTag(u.toString());
            mMultiThreadUriImageLoader.loadImage(u, holder.badge);
        }

        if (mContext.getResources().getBoolean(R.bool.config_feature_contact_badge_enabled)) {
            // A new listener is attached on each bind so it captures this row's contact id.
            // FLAG_ACTIVITY_NEW_TASK is set because mContext need not be an Activity.
            holder.badge.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setData(Uri.withAppendedPath(Contacts.CONTENT_URI, contactId));
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.badge.setClickable(false);
        }
    }

    private void fillHeader(final String letter, final View convertView) {
        ContactHeaderHolder holder = ((ContactHeaderHolder) convertView.getTag());
        holder.header.setText(letter);
        holder.header.setVisibility(View.VISIBLE);
    }

    @Override
    public Object getItem(final int position) {
        // Maps a contact position to its cursor row the same way getView does, but without
        // clamping.
        return super.getItem(position - mSectionToOffset.get(getSectionForPosition(position)) - 1);
    }

    @Override
    public long getItemId(final int position) {
        // Same position-to-row mapping as getItem.
        return super.getItemId(position - mSectionToOffset.get(getSectionForPosition(position)) - 1);
    }

    public int getCount() {
        // Cursor rows plus one header per used section, 3 + 2 = 5 in the example. It is 0 when
        // there is no cursor, when the cursor is empty, or before its index is installed.
        return super.getCursor() != null && super.getCursor().getCount() != 0 && mUsedSectionNumbers != null
                && mSectionToPosition != null ? super.getCursor().getCount() + mUsedSectionNumbers.length : 0;
    }

    public int getItemViewType(final int position) {
        // A position is a header exactly when it equals a stored header position; containsValue
        // scans every section.
        return mSectionToPosition.containsValue(position) ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Returns a section's header position, which the list's fast scroller jumps to.
     */
    public int getPositionForSection(final int section) {
        int position = 0;
        if (!mSectionToOffset.containsKey(section)) {
            // Section has no entries: jump to the next used section, or to the end
            int i = 0;
            int maxLength = mUsedSectionNumbers.length;
            while (i < maxLength && section > mUsedSectionNumbers[i]) {
                ++i;
            }
            if (i == maxLength) {
                position = getCount();
            } else {
                // Example: section B (1) has no entries, so the loop stops at C and gives 2 + 1 =
                // 3, the C header.
                position = mAlphaIndexer.getPositionForSection(mUsedSectionNumbers[i]) + mSectionToOffset.get(mUsedSectionNumbers[i]);
            }
        } else {
            // The indexer's first cursor row for the section plus its offset is the header
            // position; for C that is 2 + 1 = 3.
            position = mAlphaIndexer.getPositionForSection(section) + mSectionToOffset.get(section);
        }
        return position;
    }

    /**
     * Returns the last used section whose header is at or before position; positions before the
     * first header count as the first section. In the example, positions 1 and 2 yield A and
     * position 4 yields C. The scan is linear and needs at least one used section, which holds
     * whenever getCount is non-zero.
     */
    public int getSectionForPosition(final int position) {
        int i = 1;
        int maxLength = mUsedSectionNumbers.length;
        while (i < maxLength && position >= mSectionToPosition.get(mUsedSectionNumbers[i])) {
            ++i;
        }
        if (i < 1) {
            i = 1;
        } else if (i > mUsedSectionNumbers.length) {
            i = mUsedSectionNumbers.length;
        }
        return mUsedSectionNumbers[i - 1];
    }

    public Object[] getSections() {
        // The indexer is null until the first index is installed. Its sections are the alphabet's
        // characters, which is why fillHeader can cast them to String.
        return mAlphaIndexer == null ? new Object[0] : mAlphaIndexer.getSections();
    }

    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Returning false makes the list ask isEnabled for each position, and that method disables
     * header rows.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        return getItemViewType(position) == TYPE_NORMAL ? true : false;
    }

    /**
     * Prepends a space section when the first row's value is null, empty or starts with a
     * non-letter, so such names get a section ahead of A. This shifts every letter section up by
     * one. Only the first row is checked.
     */
    private String prepareAlphabetIndexer(final Cursor cursor) {
        String indexerSource = ALPHABET_INDEXER_SOURCE;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String item = cursor.getString(cursor.getColumnIndex(mSortedColumn));
                if (item == null || item.equals("") || !Character.isLetter(item.charAt(0))) {
                    indexerSource = " " + ALPHABET_INDEXER_SOURCE;
                }
            }
        }
        return indexerSource;
    }

    /**
     * AlphabetIndexer variant that tolerates null values in the sort column.
     */
    private class CustomAlphabetIndexer extends AlphabetIndexer {

        public CustomAlphabetIndexer(final Cursor cursor, final int sortedColumnIndex, final CharSequence alphabet) {
            super(cursor, sortedColumnIndex, alphabet);
        }

        @Override
        public int getSectionForPosition(final int position) {
            String str = null;
            int pos = position;
            // Moves the indexed cursor away from its previous position.
            mDataCursor.moveToPosition(position);
            str = mDataCursor.getString(mColumnIndex);
            // Rows without a value take the section of the nearest preceding row
            while (str == null) {
                if (pos == 0) {
                    // A null row with no non-null row before it falls into section 0.
                    return 0;
                }
                pos--;
                mDataCursor.moveToPosition(pos);
                str = mDataCursor.getString(mColumnIndex);
            }
            return super.getSectionForPosition(pos);
        }
    }

    /**
     * Caches the header text view so that rebinding a recycled row skips findViewById.
     */
    class ContactHeaderHolder {

        private TextView header;

        public ContactHeaderHolder(final View listItem) {
            header = (TextView) listItem.findViewById(R.id.headertv);
        }
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    class ContactHolder {

        private SimpleQuickContactBadge badge;
        private TextView call_info_name;
        private ImageView call_icon;

        public ContactHolder(final View listItem) {
            badge = (SimpleQuickContactBadge) listItem.findViewById(R.id.quickContactBadge);
            call_info_name = (TextView) listItem.findViewById(R.id.call_info_name);
            call_icon = (ImageView) listItem.findViewById(R.id.call_icon);
        }
    }
}
