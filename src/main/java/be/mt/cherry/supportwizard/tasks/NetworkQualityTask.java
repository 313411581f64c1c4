/*
 * Wizard step that measures network quality with a UDP test to port 7 and grades the packet loss
 * and latency. A test exception gives a failed result with retry and support actions; otherwise
 * each measure is bucketed into LOW, MEDIUM or HIGH and the pair decides between SUCCEEDED,
 * SUCCEEDED_OK and FAILED. The activity is cached in onPreExecute, so the background step depends
 * on that hook having run first.
 */
package be.mt.cherry.supportwizard.tasks;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.cherry.supportwizard.WizardTask;
import be.mt.cherry.supportwizard.actions.ContactSupportAction;
import be.mt.cherry.supportwizard.actions.RetryWizardAction;
import be.mt.cherry.util.UdpTestResult;
import be.mt.cherry.util.UdpTestUtil;

import java.net.SocketTimeoutException;
import java.text.MessageFormat;

public class NetworkQualityTask extends WizardTask
{
	private static final int DESTINATION_PORT = 7;
	public enum PACKET_LOSS
	{
		LOW,
		MEDIUM,
		HIGH
	}
	public enum PACKET_LATENCY
	{
		LOW,
		MEDIUM,
		HIGH
	}

	/**
	 * Set in onPreExecute and read by both later steps; null before then.
	 */
	private SupportWizardActivity activity;

	@Override
	protected void onPreExecute()
	{
		getTaskExecutor().addWizardItem(getTaskLinker(), TaskState.IN_PROGRESS);
		this.activity = getActivity();
	}

	@Override
	protected TaskResult doInBackground(Void... params)
	{
		UdpTestResult testResult = UdpTestUtil.runTest(activity, 1000, DESTINATION_PORT);
		TaskResult result;

		if (testResult.exception == null)
		{
			result = getTaskResult(testResult);
		}
		else
		{
			String message = activity.getString(R.string.result_quality_error);
			// A timeout keeps the bare error text; any other exception appends its simple class
			// name, its message when non-empty, and a try-again hint, e.g. " [IOException: msg]"
			// followed by a blank line and the hint.
			if (!(testResult.exception instanceof SocketTimeoutException))
			{
				message += " [" + testResult.exception.getClass().getSimpleName();
				if (testResult.exception.getMessage() != null && !testResult.exception.getMessage().equals(""))
					message += ": " + testResult.exception.getMessage();
				message += "]\n\n" + activity.getString(R.string.result_try_again);
			}

			result = new TaskResult(getTaskLinker(), TaskState.FAILED);
			result.message = message;
			result.exception = testResult.exception;
			result.action = new RetryWizardAction(activity);
			result.secondaryAction = new ContactSupportAction(activity);
		}

		return result;
	}

	private TaskResult getTaskResult(UdpTestResult testResult)
	{
		// Builds a report such as "<loss text> (7.5%) & <latency text> (300 ms)." for loss 0.075
		// and latency 300, but attaches it only to a failed result.
		StringBuilder builder = new StringBuilder(getActivity().getString(R.string.result_quality_report));
		PACKET_LOSS packetLoss;
		PACKET_LATENCY packetLatency;

		// Loss is read as a fraction: 0.15 and up is HIGH, 0.05 up to 0.15 is MEDIUM, and both the
		// 0.01 band and anything lower map to LOW, differing only in the text appended.
		if (testResult.packetLoss >= 0.15)
		{
			builder.append(activity.getString(R.string.result_quality_loss_high));
			packetLoss = PACKET_LOSS.HIGH;
		}
		else if (testResult.packetLoss >= 0.05)
		{
			builder.append(activity.getString(R.string.result_quality_loss_medium));
			packetLoss = PACKET_LOSS.MEDIUM;
		}
		else if (testResult.packetLoss >= 0.01)
		{
			builder.append(activity.getString(R.string.result_quality_loss_low));
			packetLoss = PACKET_LOSS.LOW;
		}
		else
		{
			builder.append(activity.getString(R.string.result_quality_loss_none));
			packetLoss = PACKET_LOSS.LOW;
		}

		builder.append(" (" + MessageFormat.format("{0,number,#.##%}", testResult.packetLoss) + ")");

		builder.append(" & ");

		// Latency thresholds in milliseconds: 750 and up is HIGH, 250 up to 750 is MEDIUM, and
		// anything below 250 is LOW, with 150 only choosing which LOW text is appended.
		if (testResult.latency >= 750)
		{
			builder.append(activity.getString(R.string.result_quality_latency_high));
			packetLatency = PACKET_LATENCY.HIGH;
		}
		else if (testResult.latency >= 250)
		{
			builder.append(activity.getString(R.string.result_quality_latency_medium));
			packetLatency = PACKET_LATENCY.MEDIUM;
		}
		else if (testResult.latency >= 150)
		{
			builder.append(activity.getString(R.string.result_quality_latency_low));
			packetLatency = PACKET_LATENCY.LOW;
		}
		else
		{
			builder.append(activity.getString(R.string.result_quality_latency_none));
			packetLatency = PACKET_LATENCY.LOW;
		}

		builder.append(" (" + MessageFormat.format("{0,number,#.##}", testResult.latency) + " ms).");

		TaskResult result;

		// Only LOW/LOW succeeds, and any other pair without HIGH passes with SUCCEEDED_OK. Any HIGH
		// fails and shows the report, e.g. 20% loss with 300 ms latency (HIGH/MEDIUM).
		if (packetLoss == PACKET_LOSS.LOW && packetLatency == PACKET_LATENCY.LOW)
		{
			result = new TaskResult(getTaskLinker(), TaskState.SUCCEEDED);
		}
		else if (packetLoss != PACKET_LOSS.HIGH && packetLatency != PACKET_LATENCY.HIGH)
		{
			result = new TaskResult(getTaskLinker(), TaskState.SUCCEEDED_OK);
		}
		else
		{
			result = new TaskResult(getTaskLinker(), TaskState.FAILED);
			result.message = builder.toString();
		}

		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result)
	{
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(getTaskLinker(), NetworkQualityTask.class, result);
	}
}
