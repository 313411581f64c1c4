/*
 * Wizard step that pings every stored sonar server and succeeds if at least one answers quickly
 * enough. Servers are loaded from the database, each is tested on port 7 and the lowest round-trip
 * time decides reachability; a failure carries try-again text plus support and retry actions. The
 * item is marked in progress first and updated afterwards.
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
import be.mt.cherry.supportwizard.actions.RetryWizardAction;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.model.SonarServer;

import java.util.ArrayList;

public class ServerConnectionTask extends WizardTask {
	@Override
	protected void onPreExecute() {
		getTaskExecutor().addWizardItem(getTaskLinker(), TaskState.IN_PROGRESS);
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		SupportWizardActivity activity = getActivity();
		TaskLinker taskLinker = getTaskLinker();
		TaskResult result;
		ServerPingChecker serverPingChecker = new ServerPingChecker(activity);

		DatabaseAccess<SonarServer> sonarRepo = new DatabaseAccess<SonarServer>(activity, SonarServer.class);
		boolean sonarReachable = serversReachable(serverPingChecker, (ArrayList<? extends SipServer>) sonarRepo.getAll());

		if (sonarReachable) {
			result = new TaskResult(taskLinker, TaskState.SUCCEEDED);
		} else {
			result = new TaskResult(taskLinker, TaskState.FAILED);
			result.message = result.message + " \n\n" + activity.getString(R.string.result_try_again);
			result.action = new ContactSupportAction(activity);
			result.secondaryAction = new RetryWizardAction(activity);
		}

		return result;
	}

	// Reachable if at least one server answers within 500 ms
	private boolean serversReachable(ServerPingChecker serverPingChecker, ArrayList<? extends SipServer> servers) {
		// Starts at the 500 ms limit, so an empty server list or only slow replies leave it at 500
		// and report unreachable; e.g. replies of 620 and 140 give 140 and pass.
		int minRtt = 500;

		for (SipServer server : servers) {
			int latestRtt = serverPingChecker.testServer(server.url, 7);
			if (latestRtt < minRtt) {
				minRtt = latestRtt;
			}
		}

		return minRtt < 500;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(getTaskLinker(), ServerConnectionTask.class, result);
	}
}
