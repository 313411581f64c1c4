/*
 * Wizard action with a caller-supplied button label that opens the system Wi-Fi settings screen,
 * started for a result with request code 1337, and then reports true.
 */
package be.mt.cherry.supportwizard.actions;

import android.content.Intent;
import android.provider.Settings;

import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskAction;

public class WifiSettingsAction extends TaskAction
{
	private final String displayText;

	public WifiSettingsAction(SupportWizardActivity activity, String displayText)
	{
		super(activity);
		this.displayText = displayText;
	}

	@Override
	public String getButtonText()
	{
		return displayText;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1337);
		return true;
	}
}
