/*
 * Wizard step that checks for a network usable for calls and, when there is none, picks a fix from
 * the Wi-Fi state. Disabled Wi-Fi offers to enable it; enabled Wi-Fi with networks in range gives
 * a SUCCEEDED_OK result with a connect action; enabled Wi-Fi with none in range fails with a
 * settings action. The item is marked in progress before the check and updated with the result
 * after it.
 */
package be.mt.cherry.supportwizard.tasks;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.cherry.supportwizard.WizardTask;
import be.mt.cherry.supportwizard.actions.EnableWifiAction;
import be.mt.cherry.supportwizard.actions.WifiSettingsAction;
import be.mt.cherry.util.NetworkUtil;

public class NetworkConnectionTask extends WizardTask
{
	@Override
	protected void onPreExecute()
	{
		getTaskExecutor().addWizardItem(getTaskLinker(), TaskState.IN_PROGRESS);
	}

	@Override
	protected TaskResult doInBackground(Void... params)
	{
		SupportWizardActivity activity = getActivity();
		TaskLinker taskLinker = getTaskLinker();
		TaskResult result;

		if (NetworkUtil.hasIpNetworkForCalls(activity))
		{
			result = new TaskResult(taskLinker, TaskState.SUCCEEDED);
		}
		else
		{
			result = new TaskResult(taskLinker, TaskState.FAILED);

			if (!NetworkUtil.isWifiEnabled(activity))
			{
				// Wi-Fi is disabled. We can enable it for the user.
				result.action = new EnableWifiAction(activity);
				result.message = activity.getString(R.string.result_network_wifi_disabled);
			}
			else
			{
				if (NetworkUtil.hasWifiNetworksInRange(activity))
				{
					// Replaces the FAILED result made above, so this case is not reported as a
					// failure even though no usable network was found.
					result = new TaskResult(taskLinker, TaskState.SUCCEEDED_OK);
					result.action = new WifiSettingsAction(activity, activity.getString(R.string.action_connect_to_ap));
					result.message = activity.getString(R.string.result_network_wifi_not_connected_but_available);
				}
				else
				{
					result.action = new WifiSettingsAction(activity, activity.getString(R.string.action_wifi_settings));
					result.message = activity.getString(R.string.result_network_wifi_not_connected);
				}
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result)
	{
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(getTaskLinker(), NetworkConnectionTask.class, result);
	}
}
