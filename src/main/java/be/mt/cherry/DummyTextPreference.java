package be.mt.cherry;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A Preference that is displayed as a plain, padded text view showing its title.
 */
public class DummyTextPreference extends Preference {

    public DummyTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new TextView on every call and ignores convertView. The padding is in pixels.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        TextView result = new TextView(getContext());
        result.setText(getTitle());
        result.setPadding(10, 10, 10, 10);
        return result;
    }
    
}
