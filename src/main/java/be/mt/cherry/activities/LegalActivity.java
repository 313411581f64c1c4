/*
 * Lists third-party notices and opens the matching web page when a row is tapped. TITLES, TEXTS
 * and URLS are parallel arrays read at the same list position, so they must keep equal lengths.
 * The adapter counts rows by TITLES alone.
 */
package be.mt.cherry.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;

public class LegalActivity extends SherlockBaseActivity {

  private static final String[] TITLES = new String[] {
      "Font Awesome"};

  private static final int[] TEXTS = new int[] {
      R.string.legal_font_awesome
  };

  private static final String[] URLS = new String[] {
      "http://fortawesome.github.com/Font-Awesome"
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.about_legal);
    setContentView(R.layout.legal);
    ListView list = (ListView) findViewById(R.id.list);
    list.setAdapter(new LegalAdapter());
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // ACTION_VIEW with a web URI is handed to whichever installed app handles such links.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(URLS[position]));
        startActivity(i);
      }
    });
  }

  private class LegalAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
      return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.legal_list_item, parent, false);
      }

      TextView title = (TextView) convertView.findViewById(R.id.title);
      TextView text = (TextView) convertView.findViewById(R.id.text);

      title.setText(TITLES[position]);
      // The body is the notice string resource, a blank line, then the URL.
      text.setText(getResources().getString(TEXTS[position]) + "\n\n" + URLS[position]);
      Linkify.addLinks(text, Linkify.WEB_URLS);
      // Linkify installs a link movement method that would consume taps on the text. Clearing it
      // keeps the URL styled as a link while letting taps reach the list's item click listener.
      text.setMovementMethod(null);

      return convertView;
    }

  }
}
