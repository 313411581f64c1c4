/*
 * Wizard step that checks whether the user's number is verified through the provisioning manager's
 * verification check. It marks its wizard item in progress before running, builds a TaskResult in
 * the background step and hands it to the executor to update the same item afterwards. An
 * unverified number, a provisioning error and an I/O error all yield the same failed result with a
 * contact-support action.
 */
package be.mt.cherry.supportwizard.tasks;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.cherry.supportwizard.WizardTask;
import be.mt.cherry.supportwizard.actions.ContactSupportAction;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.check.VerificationCheck;

import java.io.IOException;

public class ApiAuthenticationTask extends WizardTask {
	@Override
	protected void onPreExecute() {
		getTaskExecutor().addWizardItem(getTaskLinker(), TaskState.IN_PROGRESS);
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		SupportWizardActivity activity = getActivity();
		TaskLinker taskLinker = getTaskLinker();
		TaskResult result;

		try {
			VerificationCheck check = BaseApplication.App.ProvisioningManager.getCheck(VerificationCheck.class);

			if (!check.isNumberVerified()) {
				result = getFailedResult(taskLinker, activity, null);
			}
			else {
				result = new TaskResult(taskLinker, TaskState.SUCCEEDED);
			}
		}
		catch (ProvisioningException e) {
			result = getFailedResult(taskLinker, activity, e);
		}
		catch (IOException e) {
			result = getFailedResult(taskLinker, activity, e);
		}

		return result;
	}

	/**
	 * Shared failure builder: the exception is null for an unverified number and set for the two
	 * caught errors, while the message and the support action are the same in every case.
	 */
	private TaskResult getFailedResult(TaskLinker taskLinker, SupportWizardActivity activity, Exception e) {
		TaskResult result = new TaskResult(taskLinker, TaskState.FAILED);
		result.exception = e;
		result.message = activity.getString(R.string.result_api_general_failure);
		result.action = new ContactSupportAction(activity);
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(getTaskLinker(), ApiAuthenticationTask.class, result);
	}
}
