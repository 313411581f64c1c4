package be.mt.corelib.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.model.Entry;
import be.mt.corelib.model.FaqItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every FAQ chapter as a header row followed by one row per entry of that chapter. Header
 * rows can't be clicked and have no item.
 */
public class FaqWithHeadersAdapter extends BaseAdapter {

    private static final int        TYPE_ENTRY   = 0;
    private static final int        TYPE_HEADER  = 1;
    private static final int        TYPE_COUNT   = TYPE_HEADER + 1;

    private final LayoutInflater    inflater;
    /**
     * One element per row: the chapter title (String) for a header, the Entry otherwise.
     */
    private final List<Object>      rows = new ArrayList<Object>();

    public FaqWithHeadersAdapter(final Context context, final List<FaqItem> faq) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final FaqItem item : faq) {
            rows.add(item.chapter != null ? item.chapter : "");
            rows.addAll(item.entries);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * @return the entry at this row, or null for a header row.
     */
    @Override
    public Entry getItem(final int position) {
        final Object row = rows.get(position);
        return row instanceof Entry ? (Entry) row : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return rows.get(position) instanceof Entry ? TYPE_ENTRY : TYPE_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        return getItemViewType(position) == TYPE_ENTRY;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View returnView = convertView;
        // Recycled views only arrive for the same view type.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (returnView == null) {
                returnView = inflater.inflate(R.layout.favourite_header, parent, false);
            }
            final TextView header = (TextView) returnView.findViewById(R.id.headertv);
            header.setText(stipEscape((String) rows.get(position)));
        } else {
            if (returnView == null) {
                returnView = inflater.inflate(R.layout.list_faq_item, parent, false);
            }
            final String title = getItem(position).title;
            final TextView text = (TextView) returnView.findViewById(R.id.title);
            text.setText(title != null ? stipEscape(title) : "");
        }
        return returnView;
    }

    /**
     * Converts HTML to plain text and removes backslashes, as FaqListAdapter does.
     */
    private String stipEscape(final String input) {
        return Html.fromHtml(input).toString().replaceAll("\\\\", "");
    }
}
