package be.mt.telenet.activity;

import be.mt.corelib.activity.WebViewActivity;

/**
 * {@link WebViewActivity} that takes its URL from the {@link #EXTRA_URL} extra.
 */
public class BrowserActivity extends WebViewActivity {

	public static final String EXTRA_URL = "be.mt.telenet.activity.BrowserActivity.extra_url";

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra(EXTRA_URL);
	}
}
