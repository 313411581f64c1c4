/*
 * Wizard step that asks a ServerPingChecker for usable RTP and SIP ports and succeeds only when
 * both lists are non-empty. On success both lists travel as extras on the result under the two
 * keys declared here; on failure the message names which list was empty and a contact-support
 * action is attached. The item is marked in progress first and updated afterwards.
 */
package be.mt.cherry.supportwizard.tasks;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.servers.ServerPingChecker;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.cherry.supportwizard.WizardTask;
import be.mt.cherry.supportwizard.actions.ContactSupportAction;

import java.util.ArrayList;

public class OpenPortsTask extends WizardTask
{
	/**
	 * Extra keys for the found port lists; readers of the result must use these to find the
	 * ArrayList values.
	 */
	public static final String SIP_PORTS = "sipPorts";
	public static final String RTP_PORTS = "rtpPorts";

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
		ServerPingChecker serverPingChecker = new ServerPingChecker(activity);

		ArrayList<Integer> rtpPorts = serverPingChecker.findRtpPorts();
		ArrayList<Integer> sipPorts = serverPingChecker.findSipPorts();

		if (rtpPorts.isEmpty() || sipPorts.isEmpty())
		{
			result = new TaskResult(taskLinker, TaskState.FAILED);

			// Both-empty is tested first, so each later branch means exactly one list is empty.
			if (rtpPorts.isEmpty() && sipPorts.isEmpty())
			{
				result.message = activity.getString(R.string.result_ports_none);
			}
			else if (rtpPorts.isEmpty())
			{
				result.message = activity.getString(R.string.result_ports_no_rtp);
			}
			else
			{
				result.message = activity.getString(R.string.result_ports_no_sip);
			}

			result.action = new ContactSupportAction(activity);
		}
		else
		{
			result = new TaskResult(taskLinker, TaskState.SUCCEEDED);
			result.putExtra(RTP_PORTS, rtpPorts);
			result.putExtra(SIP_PORTS, sipPorts);
		}

		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result)
	{
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(getTaskLinker(), OpenPortsTask.class, result);
	}
}
