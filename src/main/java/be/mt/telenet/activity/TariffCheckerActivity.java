/*
 * Hosts a bundled tariff checker page: onCreate loads the HTML from the app's assets into a
 * WebView with JavaScript enabled, so the page's scripts run inside this screen.
 */
package be.mt.telenet.activity;

import android.os.Bundle;
import android.webkit.WebView;

import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.telenet.R;

public class TariffCheckerActivity extends SherlockBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tariff_checker_activity);
		WebView webView = (WebView) findViewById(R.id.tarif_checker_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/tariff_checker/index.html");
	}
}
