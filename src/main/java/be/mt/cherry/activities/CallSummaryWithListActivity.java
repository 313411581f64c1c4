/*
 * Shows a five-row rating list on the call summary screen and turns a tap into a star rating.
 * onCreate fills the list from a fixed adapter whose row labels come from a string array. When the
 * feature flag is set, it also shows a switch that stores the call-rating preference. A tap sets
 * the rating, then either calls startCommentActivityForResult, when the comment feature is on and
 * reasons exist for that level, or calls updateCallSummaryAsync and finishes.
 */
package be.mt.cherry.activities;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.model.RatingReason;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * The activity shows, through its inner adapter, a fixed list of STARS_COUNT rows. Row 0 is the highest
 * rating and the last row is one star.
 */
public class CallSummaryWithListActivity extends CallSummaryBaseActivity {

	/**
	 * Also the number of rows: a row at position p shows STARS_COUNT - p stars, so position 0 is
	 * five stars and position 4 is one.
	 */
	private static final int STARS_COUNT = 5;
	/**
	 * Row labels indexed by list position; the array must hold at least STARS_COUNT entries or
	 * getView fails with an index error.
	 */
	private String[] mRatingComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callsummary_with_list);

		if(getResources().getBoolean(R.bool.config_feature_call_summary)) {
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_switch);
			Switch switchBtn = (Switch)findViewById(R.id.call_summary_switch);
			
			// The switch starts on when the preference was never written, because the default is
			// true; each toggle writes the value back synchronously with commit.
			switchBtn.setChecked(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("integration.showcallrating", true));
			switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("integration.showcallrating", isChecked).commit();
				}
			});
		}
		
		mRatingComments = getResources().getStringArray(R.array.callsummary_rating_descriptions);

		final ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new RatingListAdapter());
		listView.setOnItemClickListener(mItemClickListener);

		// Posted to the list so it runs after layout, when row positions and heights are known. It
		// enables the vertical scrollbar unless the last row is the final item and fits fully
		// inside the list's height.
		Runnable fitsOnScreen = new Runnable() {
			public void run() {
				int last = listView.getLastVisiblePosition();
				View view = listView.getChildAt(last);
				if (last == -1 || view == null)
					return; //Not visible.
				if (last == listView.getCount() - 1 && view.getBottom() <= listView.getHeight()) {
					// Scrollbar not needed
					listView.setScrollbarFadingEnabled(false);
				}else{
					listView.setVerticalScrollBarEnabled(true);	
				}
			}
		};
		listView.post(fitsOnScreen);		

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
			
			// Maps the tapped row to a star count: tapping position 1 sets a rating of 4.
			setRating(STARS_COUNT - pos);

			// With no reason data loaded, the rating is submitted straight away and the screen
			// closes.
			if(ratingReasons == null) {
				updateCallSummaryAsync();
				finish();
			}
			else {
				final RatingReason [] reasonArray = ratingReasons.getCommentsForLevel(getRating());
					// The comment step opens only when the feature flag is on and at least one
					// reason exists for the chosen level; otherwise it submits and closes as
					// above.
					if(getResources().getBoolean(R.bool.config_feature_callrating_with_comment) && reasonArray.length > 0 ) {
						startCommentActivityForResult(reasonArray);
					} else {
						updateCallSummaryAsync();
						finish();
					}
			}
		}
	};

	/**
	 * Fixed-size adapter: the data never changes, so observer registration is ignored, items are
	 * reported as null and each row's id equals its position.
	 */
	private class RatingListAdapter implements ListAdapter {
	@Override
	public int getCount() {
		return STARS_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = getLayoutInflater().inflate(R.layout.callsummary_list_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		if(textView != null ) {
			textView.setText(mRatingComments[position]);
		}
		int starsAtPosition = STARS_COUNT - position;
		ViewGroup mStarLayout = (ViewGroup) view.findViewById(R.id.stars_layout);
		// Shows the first starsAtPosition star views and hides any later ones; for example,
		// position 2 keeps children 0 to 2 visible and takes 3 and 4 out of the layout.
		for (int i = 0; i < mStarLayout.getChildCount(); i++) {
			mStarLayout.getChildAt(i).setVisibility(i < starsAtPosition ? View.VISIBLE : View.GONE);
		}
		return view;
	}
	}


}
