/*
 * Shows a one-row support list whose row opens the organization's online help URL in a browser.
 * onCreate inflates the layout and calls setGui. setGui builds the row from a string resource and
 * the URL that getUrlFromCache reads from the local database, hands it to SupportAdapter and
 * attaches a click handler.
 */
package be.mt.telenet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.telenet.R;
import be.mt.telenet.adapter.SupportAdapter;
import be.mt.telenet.model.SupportItem;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends SherlockBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supportactivity);
		setGui();
	}
	
	private void setGui()
	{
		ListView lv = (ListView) this.findViewById(R.id.list);
		List<SupportItem> items = new ArrayList<SupportItem>();
		final SupportItem item = new SupportItem();
		item.imgId = R.drawable.ic_online_support_icon;
		item.firstLine = getResources().getString(R.string.support_online_1);
		// Read once while building the list, and the click listener captures this item, so a URL
		// cached after the screen opened is not seen until setGui runs again. The adapter shows
		// only the icon and first line, so this value is kept for the click alone.
		item.secondLine = getUrlFromCache();
		items.add(item);
		SupportAdapter adapter = new SupportAdapter(SupportActivity.this, items);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// no cached help url yet
				if (item.secondLine == null)
				{
					return;
				}
				// ACTION_VIEW lets the system choose an installed app that can show the parsed
				// URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.secondLine));
		        startActivity(browserIntent);
			}
		});
	}
	
	private String getUrlFromCache()
	{
		// Looks up the OrganizationUrls row with id 1. When that row is absent the method returns
		// null, and the click handler then does nothing.
		OrganizationUrls ret =
				(OrganizationUrls)new DatabaseAccess<OrganizationUrls>(getApplicationContext(),
																	   OrganizationUrls.class).getById(1);
		return (ret != null) ? ret.ONLINE_HELP : null;
	}
}
