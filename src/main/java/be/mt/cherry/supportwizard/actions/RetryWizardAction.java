/*
 * Wizard action that restarts the support wizard: its background step does nothing and returns
 * true, and its post step closes the current activity and launches a fresh SupportWizardActivity.
 */
package be.mt.cherry.supportwizard.actions;

import android.content.Intent;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskAction;

public class RetryWizardAction extends TaskAction
{
	public RetryWizardAction(SupportWizardActivity activity)
	{
		super(activity);
	}

	@Override
	public String getButtonText()
	{
		return activity.getString(R.string.action_retry);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		activity.finish();
		activity.startActivity(new Intent(activity, SupportWizardActivity.class));
	}
}
