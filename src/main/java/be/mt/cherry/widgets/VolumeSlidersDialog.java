/*
 * Builds, on construction, a dialog with two seek bars for the transmit (mic) and receive
 * (speaker) level fractions kept in the shared preferences. Each bar's position is the stored
 * fraction times ten. Every change is committed straight away and passed to the optional
 * OnVolumeChanged listener, so the new level applies while the dialog is open. The values read at
 * build time are kept, and the cancel button writes them back; the OK button adds no handler of
 * its own, so the last committed values stay.
 */
package be.mt.cherry.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.corelib.fragment.CherryDialogFragment;

public class VolumeSlidersDialog {

    private static final String CALLSETTINGS_TXLEVELADJUST = "callsettings.txleveladjust";
    private static final String CALLSETTINGS_RXLEVELADJUST = "callsettings.rxleveladjust";
    private static final String FRAGMENT_VOLUME_SLIDER_DIALOG = "fragmentVolumeSliderDialog";

    private SeekBar micVolumeBar = null;
    private SeekBar speakerVolumeBar = null;

    /**
     * The fractions read in initSeekbars, not bar positions; revertToOriginalValues restores them.
     */
    private float originalMicProgress = 0;
    private float originalSpeakerProgress = 0;

    private CherryDialogFragment dialog = null;
    private OnVolumeChanged mOnVolumeChanged;
    private final Context context;

    /**
     * Constructor
     */
    public VolumeSlidersDialog(Context context) {
        this.context = context;
        // Reading preferences here means the sliders show the values current at construction, not
        // at show() time.
        buildDialog();
    }

    private void buildDialog() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.volumeslidersdialog, null);

        initSeekbars(view);

        dialog = new CherryDialogFragment();

        // set title
        dialog.setTitle(context.getString(R.string.g3_3_dialog_volumecontrols));

        dialog.setPositiveButton(context.getString(android.R.string.ok), null);

        dialog.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Writes both saved fractions back and reports them, undoing every change made
                // while the dialog was open.
                revertToOriginalValues();
            }
        });

        dialog.setContentView(view);
    }

    private void initSeekbars(View view) {
        // mic seekbar...
        micVolumeBar = (SeekBar) view.findViewById(R.id.sb_mic_volume);
        float progress = Global.getPrefs(context).getFloat("callsettings.txleveladjust", 0.6f);
        originalMicProgress = progress;
        progress = progress * 10;
        // Truncates: a stored 0.65 becomes 6.5 and then position 6. The listener is attached only
        // after this, so placing the thumb commits nothing.
        micVolumeBar.setProgress((int) progress);
        micVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnVolumeChanged != null) {
                    // Position to fraction: 7 becomes 0.7. Preferences are written whether or not
                    // a listener is set.
                    mOnVolumeChanged.setTxVolume((float) (progress * 0.1));
                }
                Global.getPrefs(context).edit().putFloat(CALLSETTINGS_TXLEVELADJUST, (float) (progress * 0.1)).commit();
            }
        });

        // speaker seekbar...
        speakerVolumeBar = (SeekBar) view.findViewById(R.id.sb_speaker_volume);
        progress = Global.getPrefs(context).getFloat("callsettings.rxleveladjust", 0.5f);
        originalSpeakerProgress = progress;
        progress = progress * 10;
        speakerVolumeBar.setProgress((int) progress);
        speakerVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnVolumeChanged != null) {
                    mOnVolumeChanged.setRxVolume((float) (progress * 0.1));
                }
                Global.getPrefs(context).edit().putFloat(CALLSETTINGS_RXLEVELADJUST, (float) (progress * 0.1)).commit();
            }
        });
    }

    /**
     * OnCancel
     */
    protected void revertToOriginalValues() {
        // Restores the untruncated originals, so a stored 0.65 comes back as 0.65 even though the
        // bar showed 6.
        Global.getPrefs(context).edit().putFloat(CALLSETTINGS_TXLEVELADJUST, originalMicProgress).commit();
        if (mOnVolumeChanged != null) {
            mOnVolumeChanged.setTxVolume(originalMicProgress);
        }
        Global.getPrefs(context).edit().putFloat(CALLSETTINGS_RXLEVELADJUST, originalSpeakerProgress).commit();
        if (mOnVolumeChanged != null) {
            mOnVolumeChanged.setRxVolume(originalSpeakerProgress);
        }
    }

    /**
     * Show the dialog
     */
    public void show() {
        if (dialog != null) {
            // The context passed to the constructor must be a FragmentActivity; the cast fails
            // otherwise.
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), FRAGMENT_VOLUME_SLIDER_DIALOG);
        }
    }

    /**
     * Dismiss the dialog
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Receives each new level fraction as it is committed, and the original fractions again on
     * cancel.
     */
    public interface OnVolumeChanged {

        void setTxVolume(float value);

        void setRxVolume(float value);

    }

    public void setOnVolumeChanged(OnVolumeChanged onVolumeChanged) {
        // May be set or replaced at any time; with none set, changes are still committed but not
        // reported.
        mOnVolumeChanged = onVolumeChanged;
    }
}
