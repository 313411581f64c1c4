/*
 * Shows a preference row with a seek bar underneath that sets the stored received-level fraction
 * under PREF_VOLUME_KEY. The bar's range is the voice-call stream's maximum volume index, read
 * once in the constructor. getView places the thumb from the stored fraction, and each later move
 * divides the position by that index, clamps the result through levelValue and commits it.
 */
package be.mt.cherry.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import be.mt.cherry.Global;

public class VolumeSliderPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Bounds and default for the stored fraction; any value below PREF_VOLUME_MIN is raised to it.
     */
    public static final float PREF_VOLUME_MIN = 0.15f;
    public static final float PREF_VOLUME_MAX = 1.0f;
    public static final float PREF_VOLUME_DEFAULT = 0.5f;
    public static final String PREF_VOLUME_KEY = "callsettings.rxleveladjust";

    private Context mContext;
    private int mStreamMaxVolumeIndex;
    private SeekBar mSeekbar;

    public VolumeSliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Cached once; it becomes the bar's maximum and the divisor that turns a position back
        // into a fraction.
        mStreamMaxVolumeIndex = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Passing null rather than convertView has the superclass build a new row each time, so
        // the seek bar added below never lands on a recycled row that already holds one.
        View view = super.getView(null, parent);
        ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);


        float rxLevelAdjust = Global.getPrefs(mContext).getFloat("callsettings.rxleveladjust", PREF_VOLUME_DEFAULT);

        mSeekbar = new SeekBar(getContext());
        mSeekbar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSeekbar.setPadding(70, 0, 70, 10);
        // this is dependent on the Stream Type of preference
        mSeekbar.setMax(mStreamMaxVolumeIndex);


        // Truncates: with a maximum index of 5 and a stored 0.5, 2.5 becomes position 2.
        mSeekbar.setProgress((int) (mStreamMaxVolumeIndex * rxLevelAdjust));
        levelValue(rxLevelAdjust);
        // Set only now, so placing the thumb on the stored fraction writes nothing back.
        mSeekbar.setOnSeekBarChangeListener(this);

        ((ViewGroup) view).addView(mSeekbar);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Position over maximum: position 0 of 5 gives 0.0, which levelValue raises to 0.15 while
        // moving the thumb to 1.
        float rxLevelAdjust = (float) progress / mStreamMaxVolumeIndex;

        rxLevelAdjust = levelValue(rxLevelAdjust);
        Global.getPrefs(getContext()).edit().putFloat("callsettings.rxleveladjust", rxLevelAdjust).commit();

    }

    /**
     * Clamps to PREF_VOLUME_MIN..PREF_VOLUME_MAX. Below the minimum the thumb goes to 1, not 0.
     * Once the listener is set, any setProgress that changes the value calls onProgressChanged again.
     */
    private float levelValue(float rxLevelAdjust) {
        if (rxLevelAdjust < PREF_VOLUME_MIN) {
            rxLevelAdjust = PREF_VOLUME_MIN;
            mSeekbar.setProgress(1);
        }
        if (rxLevelAdjust > PREF_VOLUME_MAX) {
            rxLevelAdjust = PREF_VOLUME_MAX;
            mSeekbar.setProgress((int) (mStreamMaxVolumeIndex * rxLevelAdjust));
        }
        return rxLevelAdjust;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
