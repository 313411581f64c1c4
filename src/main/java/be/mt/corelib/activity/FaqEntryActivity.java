package be.mt.corelib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.model.Entry;

import com.actionbarsherlock.view.MenuItem;

/**
 * Activity which displays the actual FAQ text. Implements a WebView
 * to display the HTML document of the FAQ item.
 */
public class FaqEntryActivity extends SherlockBaseActivity {

    /**
     * Key for the Bundle to retrieve the Entry instance from.
     */
    public static final String BUNDLE_KEY_ENTRY = "bundle_key_entry";
    /**
     * Key for the Bundle to retrieve the title from.
     */
    public static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    
    /**
     * Key for the Bundle to retrieve the int denoting the parent activity.
     */
    public static final String BUNDLE_KEY_CALLED_FROM_ACTIVITY = "bundle_key_called_from_activity";
    /**
     * Parent Activity FaqActivity.
     */
    public static final int CALLED_FROM_FAQ_ACTIVITY = 1;
    /**
     * Parent Activity FaqLevelActivity.
     */
    public static final int CALLED_FROM_FAQ_LEVEL_ACTIVITY = 2;

    /**
     * Stays 0 when the extra is missing, and then Up does nothing.
     */
    private int mCalledFromActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCalledFromActivity = getIntent().getIntExtra(BUNDLE_KEY_CALLED_FROM_ACTIVITY, 0);

        setContentView(R.layout.faq_entry);

        setTitleFromIntent();

        final Entry e = getEntryFromIntent();
        setGui(e);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        final int itemId = item.getItemId();
        Intent intent = null;
        if (itemId == android.R.id.home) {
        	if (mCalledFromActivity == CALLED_FROM_FAQ_ACTIVITY) {
        		intent = new Intent(FaqEntryActivity.this, FaqActivity.class);
        	} else if (mCalledFromActivity == CALLED_FROM_FAQ_LEVEL_ACTIVITY) {
        		finish();
        		return ret;
        	}
            // no known parent activity when the extra is missing
            if (intent != null) {
                // CLEAR_TOP returns to an existing parent instance and drops the activities above
                // it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
        } else {
            // Items other than Home go to the default handling, and its result is returned.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;

    }

    /**
     * Sets the title to the title that is provided by the calling Intent. If no
     * title is retrieved, the default title is used.
     */
    private void setTitleFromIntent() {
        final String title = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        if (title != null) {
            this.setTitle(title);
        }
    }

    /**
     * Tries to retrieve the Entry instance from bundle using
     * BUNDLE_KEY_ENTRY. In case there was an error a null instance is
     * provided which means the next call to setGui will result in an
     * unrecoverable error.
     * 
     * @return the Entry from the Intent, or null
     */
    private Entry getEntryFromIntent() {
        return (Entry) getIntent().getSerializableExtra(BUNDLE_KEY_ENTRY);
    }

    /**
     * Sets the GUI components and shows the FAQ content in the WebView.
     * 
     * @param e
     *            the Entry instance with the Faq data.
     */
    private void setGui(Entry e) {
        final WebView wv = (WebView) findViewById(R.id.webview);

        // getColor retrieves a 32 bit argb int, but to send it to the WebView
        // we need to create an Hex RGB instance. This is done via the following
        // bitmask: the format is 0x00RRGGBB, where
        // FF0000 is the red color mask, 00FF00 is the green mask and
        // 0000FF is the blue mask

        // Hence if we create a mask for our resource, this will create the
        // correct Hex representation (without the MSB's, which indicate the
        // transparency)

        final String hexColor =
            String
                .format(
                    "#%06X",
                    (0xFFFFFF & this.getResources().getColor(
                        R.color.faq_entry_text_color)));
        // Wrap the body in a font tag to apply the text color
        final String html =
            "<font color='" + hexColor + "'>" + e.body + "</font>";
        final String mime = "text/html";
        final String encoding = e.encoding;
        // No base URL is given. The text is decoded with the charset named by the entry.
        wv.loadDataWithBaseURL(null, html, mime, encoding, null);
        // A fixed white background is set so the configured text colour is drawn against a known
        // colour.
        wv.setBackgroundColor(Color.WHITE);
    }

}
