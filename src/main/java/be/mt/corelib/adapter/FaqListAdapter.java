/*
 * Lists FAQ entries as single text rows using a view holder. createNewViewGroup inflates a row and
 * tags it with its holder. getView reuses recycled rows and shows each entry's first non-null
 * value among topLevelChapter, chapter and title, with HTML and backslashes stripped.
 */
package be.mt.corelib.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.model.Entry;

import java.util.List;

public class FaqListAdapter extends ArrayAdapter<Entry> {

    private static final int        LAYOUTRESOURCE = R.layout.list_faq_item;
    private final LayoutInflater    inflater;
    /**
     * The same list handed to the superclass, so getView reads entries by position directly.
     */
    private List<Entry>             list;

    public FaqListAdapter(final Context context, final List<Entry> list) {
        super(context, LAYOUTRESOURCE, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View returnView = convertView;
        if (returnView == null) {
            returnView = createNewViewGroup(parent);
        }
        FaqViewHolder holder = (FaqViewHolder) returnView.getTag();
        Entry e = list.get(position);
        String title = e.topLevelChapter;
        if (title == null) {
            title = e.chapter;
        }
        // An entry whose three fields are all null shows an empty row.
        if (title == null) {
            title = e.title;
        }
        holder.title.setText(title != null ? stipEscape(title) : "");
        return returnView;
    }

    /**
     * Converts HTML to plain text and removes backslashes.
     */
    private String stipEscape(final String input) {

        // The regex "\\\\" matches one literal backslash. Example: "It\'s &amp; more" becomes
        // "It's & more".
        return Html.fromHtml(input).toString().replaceAll("\\\\", "");
    }

    /**
     * getView relies on the tag set here being a FaqViewHolder.
     */
    private View createNewViewGroup(final ViewGroup parent) {
        View returnView;
        returnView = inflater.inflate(LAYOUTRESOURCE, parent, false);
        FaqViewHolder holder = new FaqViewHolder();
        holder.title = (TextView) returnView.findViewById(R.id.title);
        returnView.setTag(holder);
        return returnView;
    }

    private static class FaqViewHolder {

        private TextView title;
    }
}
