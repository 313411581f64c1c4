/*
 * Preference row with a SeekBar under its title that edits the microphone gain, stored as a float
 * under PREF_MICROPHONE_KEY. The bar runs from 0 to 10 and maps to gain by dividing by 5, so each
 * step is 0.2. levelValue clamps the gain to PREF_MICROPHONE_MIN..PREF_MICROPHONE_MAX and moves
 * the thumb to match. Every change is committed to preferences at once.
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

public class MicrophoneSliderPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    public static final float PREF_MICROPHONE_DEFAULT = 1.5f;
    public static final String PREF_MICROPHONE_KEY = "callsettings.txleveladjust";
    public static final float PREF_MICROPHONE_MAX = 2.0f;
    public static final float PREF_MICROPHONE_MIN = 0.3f;

    private SeekBar mSeekbar;
    private Context mContext;

    public MicrophoneSliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Passing null instead of convertView gives a fresh row each time, so a reused row never
        // gets a second SeekBar.
        View view = super.getView(null, parent);

        ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);

        float txLevelAdjust = Global.getPrefs(mContext).getFloat(PREF_MICROPHONE_KEY, PREF_MICROPHONE_DEFAULT);

        mSeekbar = new SeekBar(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mSeekbar.setLayoutParams(params);
        mSeekbar.setPadding(70, 0, 70, 10);

        mSeekbar.setMax(10);
        // Example: the default 1.5 gives (int)7.5 = 7, so the thumb shows a gain of 1.4.
        mSeekbar.setProgress((int)(5.0f * txLevelAdjust));

				// Only the thumb correction matters here; the clamped value it returns is not
				// stored.
				levelValue(txLevelAdjust);
        // Set only now, so placing the thumb on the stored gain writes nothing back.
        mSeekbar.setOnSeekBarChangeListener(this);

        ((ViewGroup) view).addView(mSeekbar);
        return view;
    }


    @Override
    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    		// set value

    		float txLevelAdjust = ((float)progress) / 5.0f;
				// Example: progress 0 (0.0) and progress 1 (0.2) both fall below 0.3, so 0.3 is
				// stored and the thumb ends at 1; progress 10 gives 2.0, the top of the range.
				txLevelAdjust = levelValue(txLevelAdjust);
    		// commit writes synchronously on every move, whether the change came from the user or
    		// from levelValue.
    		Global.getPrefs(getContext()).edit().putFloat(PREF_MICROPHONE_KEY, txLevelAdjust).commit();
    	}

			private float levelValue(float txLevelAdjust) {

					if(txLevelAdjust < PREF_MICROPHONE_MIN) {
						txLevelAdjust = PREF_MICROPHONE_MIN;
						mSeekbar.setProgress(1);
					}

					// The slider tops out at exactly 2.0, so this only catches a stored value
					// above the maximum, as read in getView.
					if(txLevelAdjust > PREF_MICROPHONE_MAX) {
						txLevelAdjust = PREF_MICROPHONE_MAX;
						mSeekbar.setProgress((int)(5.0f * txLevelAdjust));
					}
				return txLevelAdjust;
			}

    	@Override
    	public void onStartTrackingTouch(SeekBar seekBar) {
    	}

    	@Override
    	public void onStopTrackingTouch(SeekBar seekBar) {
    	}
}
