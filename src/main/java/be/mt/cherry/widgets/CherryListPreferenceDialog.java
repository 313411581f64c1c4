package be.mt.cherry.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import be.mt.cherry.Global;

/**
 * {@link CherryDialog} showing the radio list of a {@link CherryListPreferenceAdapter}.
 * Picking a row stores its key under the preference key and closes the dialog.
 */
public class CherryListPreferenceDialog extends CherryDialog {

  public CherryListPreferenceDialog(final Context context, final String key, String defValue, String[] values, final String[] keys) {
    super(context);

    ListView list = new ListView(context);
    list.setAdapter(new CherryListPreferenceAdapter(context, key, defValue, values, keys));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Written to the file the preference screens listen on, so their change listeners run.
        Global.getPrefs(context).edit().putString(key, keys[position]).commit();
        dismiss();
      }
    });
    setView(list);
  }
}
