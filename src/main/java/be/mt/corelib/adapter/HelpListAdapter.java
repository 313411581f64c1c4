/*
 * Turns each title and icon pair into a row of the support list layout. getView inflates a row
 * only when none is recycled, then fills it from the pair at that position through a holder stored
 * as the row's tag, so findViewById runs once per row.
 */
package be.mt.corelib.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.R;

import java.util.List;

/**
 * Shows one row per help entry: the title (first) next to its icon (second, a drawable id).
 */
public class HelpListAdapter extends ArrayAdapter<Pair<String, Integer>> {

    private static final int LAYOUT_ID = R.layout.support_list_item;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The same list given to the superclass, so getView reads the elements whose count
     * ArrayAdapter reports.
     */
    private List<Pair<String, Integer>> list;

    public HelpListAdapter(Context context, List<Pair<String, Integer>> itemList) {
        super(context, LAYOUT_ID, itemList);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = itemList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View element = convertView;
        if (null == element) {
            // Every row comes from createNewViewGroup, so recycled rows already carry a holder tag
            // and the cast below holds.
            element = createNewViewGroup(parent);
        }
        HelpViewHolder holder = (HelpViewHolder) element.getTag();
        Pair<String, Integer> itemAtPos = list.get(position);
        // second must be a valid drawable resource id, or getDrawable throws.
        holder.icon.setImageDrawable(context.getResources().getDrawable(itemAtPos.second));
        holder.title.setText(itemAtPos.first);
        return element;
    }

    private View createNewViewGroup(ViewGroup parent) {
        View convertView = inflater.inflate(LAYOUT_ID, parent, false);
        HelpViewHolder holder = new HelpViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.img);
        holder.title = (TextView) convertView.findViewById(R.id.first_line);
        convertView.setTag(holder);
        return convertView;
    }

    private static class HelpViewHolder {
        private ImageView icon;
        private TextView title;
    }
}
