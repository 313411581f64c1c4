/*
 * Shows one level of a FAQ tree, taking its entries from the launching intent as a string parsed
 * with Jackson and listing them in reversed order. onCreate reads the caller marker, the title and
 * the entries, and setGui closes the screen when no entries arrive. Tapping an entry with no
 * sub-entries, or an empty list of them, opens FaqEntryActivity for it. An entry with sub-entries
 * starts another FaqLevelActivity marked as called from a level, so its Up button just finishes it
 * and returns here.
 */
package be.mt.corelib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.adapter.FaqListAdapter;
import be.mt.corelib.model.Entry;
import be.mt.corelib.util.JacksonUtils;

import com.actionbarsherlock.view.MenuItem;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;
import java.util.List;

public class FaqLevelActivity extends SherlockBaseActivity {

	/**
	 * Intent extra key for the action bar title; when it is absent the default title stays and
	 * leaf screens fall back to the entry's chapter.
	 */
	public static final String BUNDLE_KEY_TITLE = "bundle_key_title";

	/**
	 * Intent extra key holding the serialized entry list that getEntriesFromIntent parses into a
	 * List of Entry.
	 */
	public static final String BUNDLE_KEY_ENTRIES = "bundle_key_entries";

	/** represents FaqActivity as the previous activity */
	public static final int CALLED_FROM_FAQ_ACTIVITY = 0x01;

	/** represents FaqLevelActivity as the previous activity */
	public static final int CALLED_FROM_FAQ_LEVEL_ACTIVITY = 0x02;

	/**
	 * Creator should indicate, which activity class named this activity
	 */
	public static final String BUNDLE_KEY_CALLED_FROM_ACTIVITY = "bundle_key_called_from_activity";

	/**
	 * Caller marker read from the intent, with 0 as the default; it decides what the Up button
	 * does.
	 */
	private int mCalledFromActivity;

	/**
	 * Kept as a field so the click handler can pass it on to leaf screens.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mCalledFromActivity = getIntent().getIntExtra(
				BUNDLE_KEY_CALLED_FROM_ACTIVITY, 0);

		// The layout must be set before setGui, because setGui looks up the list view in it.
		setContentView(R.layout.faq);

		setTitleFromIntent();
		List<Entry> entries = getEntriesFromIntent();
		setGui(entries);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:

			Intent intent = null;

			// From FaqActivity, Up starts FaqActivity with FLAG_ACTIVITY_CLEAR_TOP, so the
			// activities stacked above it are closed.
			if (mCalledFromActivity == CALLED_FROM_FAQ_ACTIVITY) {
				intent = new Intent(this, FaqActivity.class);
			} else if (mCalledFromActivity == CALLED_FROM_FAQ_LEVEL_ACTIVITY) {
				// From another level, finishing pops back to that parent level on the back stack.
				finish();
				return handled;
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	private void setTitleFromIntent() {
		title = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
		if (title != null) {
			setTitle(title);
		}
	}

	/**
	 * Returns null when the extra is missing, which makes setGui finish the activity.
	 */
	private List<Entry> getEntriesFromIntent() {
		String itemString = getIntent().getStringExtra(BUNDLE_KEY_ENTRIES);
		List<Entry> entries = null;
		if (itemString != null) {
			entries = JacksonUtils.toList(itemString,
					new TypeReference<List<Entry>>() {
					});
		}
		return entries;
	}

	private void setGui(final List<Entry> entries) {
		if (entries == null) {
			finish();
		} else {
			ListView list = (ListView) findViewById(R.id.list);

			// Reverses in place the same list the click listener holds, so positions match the
			// display order; parsed A, B, C shows as C, B, A and tapping position 0 gets C.
			Collections.reverse(entries);
			FaqListAdapter adapter = new FaqListAdapter(this, entries);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					Entry entry = entries.get(pos);

					boolean noSubLevels = entry.entries == null ? true
							: false;

					// entries without sub levels open the entry itself
					if (noSubLevels
							|| (entry.entries != null && entry.entries
									.isEmpty())) {
						Intent intent = new Intent(FaqLevelActivity.this,
								FaqEntryActivity.class);
						intent.putExtra("bundle_key_entry", entry);
						intent.putExtra(BUNDLE_KEY_TITLE,
								(title == null ? entry.chapter : title));
						intent.putExtra(BUNDLE_KEY_CALLED_FROM_ACTIVITY,
								CALLED_FROM_FAQ_LEVEL_ACTIVITY);
						startActivity(intent);
					} else {
						Intent intent = new Intent(FaqLevelActivity.this,
								FaqLevelActivity.class);
						// Sub-entries go to the child as their toString text, which the child
						// parses again; no title extra is added, so the child keeps its default
						// title.
						intent.putExtra(BUNDLE_KEY_ENTRIES,
								entry.entries.toString());
						intent.putExtra(BUNDLE_KEY_CALLED_FROM_ACTIVITY,
								CALLED_FROM_FAQ_LEVEL_ACTIVITY);
						startActivity(intent);
					}
				}

			});

		}

	}

}
