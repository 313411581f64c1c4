/*
 * Deprecated wizard step that reads a URL's whole response and passes only if the text is exactly
 * one dotted IPv4-style address. Any other text counts as a captive portal and offers a browser
 * action; a malformed URL fails with a plain message, and an I/O error fails with a support action
 * and a retry action. Like the other tasks, it marks its item in progress first and updates it
 * with the result afterwards.
 */
package be.mt.cherry.supportwizard.tasks;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.cherry.supportwizard.WizardTask;
import be.mt.cherry.supportwizard.actions.ContactSupportAction;
import be.mt.cherry.supportwizard.actions.OpenBrowserAction;
import be.mt.cherry.supportwizard.actions.RetryWizardAction;
import be.mt.corelib.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class InternetAccessTask extends WizardTask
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

		try
		{
			URL url = new URL("");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			Pattern pattern = Pattern.compile("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b");

			StringBuilder builder = new StringBuilder();
			// Lines are joined without separators, so a multi-line body is tested as one string.
			while ((line = in.readLine()) != null)
				builder.append(line);

			in.close();
			// A response that isn't just an IP address suggests a captive portal
			Matcher matcher = pattern.matcher(builder.toString());
			if (matcher.matches())
			{
				result = new TaskResult(taskLinker, TaskState.SUCCEEDED);
			}
			else
			{
				result = new TaskResult(taskLinker, TaskState.FAILED);
				result.message = activity.getString(R.string.result_internet_captive_portal);
				result.action = new OpenBrowserAction(activity);
			}
		}
		catch (MalformedURLException e)
		{
			DebugLog.d("Exception during InternetAccessCheck", e);
			result = new TaskResult(taskLinker, TaskState.FAILED);
			result.message = activity.getString(R.string.result_internet_failure);
			result.exception = e;
		}
		catch (IOException e)
		{
			DebugLog.d("Exception during InternetAccessCheck", e);
			result = new TaskResult(taskLinker, TaskState.FAILED);
			result.message = activity.getString(R.string.result_internet_general_failure) + "\n\n" + activity.getString(R.string.result_try_again);
			result.exception = e;
			result.action = new ContactSupportAction(activity);
			result.secondaryAction = new RetryWizardAction(activity);
		}

		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result)
	{
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(getTaskLinker(), InternetAccessTask.class, result);
	}
}
