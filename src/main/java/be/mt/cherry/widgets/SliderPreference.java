/*
 * Preference row with a SeekBar under its title that edits the float stored under the preference's
 * own key. Progress 0–10 maps to 0.0–1.0 in tenths, and a missing value reads as 1.0, a full bar.
 */
package be.mt.cherry.widgets;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import be.mt.cherry.Global;

public class SliderPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekbar;

	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		// Passing null instead of convertView gives a fresh row, so a reused row never gets a
		// second SeekBar.
		View view = super.getView(null, parent);

		((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		seekbar = new SeekBar(getContext());
		seekbar.setMax(10);
		seekbar.setProgress(5);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		seekbar.setLayoutParams(params);
		seekbar.setPadding(70, 0, 70, 10);
		seekbar.setOnSeekBarChangeListener(this);
		((ViewGroup) view).addView(seekbar);

		// The listener is already attached, so if the stored value moves the thumb off 5,
		// onProgressChanged writes the value back truncated to a tenth; for example, 0.75 gives
		// progress 7 and is stored as 0.7.
		setValue();

		return view;
	}

	private void setValue() {
		float value = Global.getPrefs(getContext()).getFloat(getKey(), 1f);
		value *= 10;
		seekbar.setProgress((int)value);
	}

	/**
	 * Stores progress × 0.1, computed as a double and then narrowed to float; for example, 3 gives
	 * 0.3.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// set value
		Global.getPrefs(getContext()).edit().putFloat(getKey(), (float) (progress*0.1)).commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
