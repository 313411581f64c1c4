package be.mt.cherry.supportwizard.actions;

import android.content.Intent;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskAction;

/**
 * Opens the browser, so the user can sign in on the captive portal of the network.
 */
public class OpenBrowserAction extends TaskAction
{
	public OpenBrowserAction(SupportWizardActivity activity)
	{
		super(activity);
	}

	@Override
	public String getButtonText()
	{
		return activity.getString(R.string.action_open_browser);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		activity.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
	}
}
