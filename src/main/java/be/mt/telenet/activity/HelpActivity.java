/*
 * Shows a help screen listing FAQ and support entries, each row opening an activity chosen by its
 * position in the list.
 */
package be.mt.telenet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.activity.FaqActivity;
import be.mt.corelib.adapter.HelpListAdapter;
import be.mt.telenet.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends SherlockBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setGui looks up the list view from this layout, so the content view must be set first.
		setContentView(R.layout.help_activity);

		setGui();
	}

	private void setGui() {
		ListView lv = (ListView) findViewById(R.id.list);

		List<Pair<String, Integer>> titles = new ArrayList<Pair<String, Integer>>();
		titles.add(new Pair<String, Integer>(getString(R.string.help_faq), R.drawable.ic_faq_help_list));
		titles.add(new Pair<String, Integer>(getString(R.string.help_support), R.drawable.ic_support_help_list));


		// Indexed by the clicked row position, so its order must follow titles: row 0 opens
		// FaqActivity and row 1 opens SupportActivity.
		final Class<?>[] classes = { FaqActivity.class, SupportActivity.class, SupportWizardActivity.class };

		HelpListAdapter helpListAdapter = new HelpListAdapter(getApplicationContext(), titles);
		lv.setAdapter(helpListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				startActivity(new Intent(HelpActivity.this, classes[pos]));
			}
		});
	}
}
