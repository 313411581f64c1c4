/*
 * Feeds a single-choice list for one string preference: each row shows a label from values and a
 * radio button that is checked when the matching entry in keys equals the stored preference.
 * values and keys are parallel arrays indexed by position, so keys needs at least as many entries
 * as values. The checked state is read from preferences on every getView call, so redrawn rows
 * reflect the current setting.
 */
package be.mt.cherry.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import be.mt.cherry.Global;
import be.mt.cherry.R;

public class CherryListPreferenceAdapter extends BaseAdapter {

  private final Context context;
  private final String[] values;
  private final String[] keys;
  private final String preferenceKey;

  private final String defaultValue;


  public CherryListPreferenceAdapter(Context context, String key, String defValue, String[] values, String[] keys) {
    super();
    this.context = context;
    this.preferenceKey = key;
    this.defaultValue = defValue;
    this.values = values;
    this.keys = keys;
  }

  @Override
  public int getCount() {
    return values.length;
  }

  @Override
  public Object getItem(int position) {
    return values[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;

    // Reuses convertView when one is given and inflates list_dialog_item otherwise.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.list_dialog_item, parent, false);
    } else {
      view = convertView;
    }

    TextView tv = (TextView) view.findViewById(R.id.textview);
    RadioButton rb = (RadioButton) view.findViewById(R.id.radiobutton);
    tv.setText(values[position]);

    String current = Global.getPrefs(context).getString(preferenceKey, null);
    // A missing preference falls back to defaultValue; if that is null too, no row is checked.
    if (current == null) {
      current = defaultValue;
    }

    // Example: keys {"a","b"} with "b" stored checks only row 1.
    rb.setChecked(keys[position].equals(current));

    return view;
  }
}
