/*
 * Wizard step that tests SIP registration against the current server and waits up to ten seconds
 * for the outcome. onPreExecute registers on the event bus and marks the item in progress; the
 * background step initialises SipCore and requests registration, then polls the shared result
 * field, which the event handler fills on a registered state. If nothing arrives, a timeout
 * failure with retry and support actions is built; onPostExecute updates the item and unregisters.
 */
package be.mt.cherry.supportwizard.tasks;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.servers.ServerManager;
import be.mt.cherry.servers.ServerManagerImpl;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.cherry.supportwizard.WizardTask;
import be.mt.cherry.supportwizard.actions.ContactSupportAction;
import be.mt.cherry.supportwizard.actions.RetryWizardAction;
import be.mt.corelib.util.DebugLog;

import com.bw.sip.SipCore;
import com.bw.sip.SipSettings;
import com.bw.sip.SipSettingsFactory;

import de.greenrobot.event.EventBus;

public class RegistrationTask extends WizardTask
{
	private EventBus mEventBus = EventBus.getDefault();
	private SipCore sip;
	private SupportWizardActivity activity;
	private TaskLinker mTaskLinker;
	/**
	 * Written by the event handler on an event-bus background thread and read by the poll loop, so
	 * it is volatile.
	 */
	private volatile TaskResult result;

	@Override
	protected void onPreExecute()
	{
		activity = getActivity();
		// Sticky registration also delivers the last posted state at once, so an
		// already-registered state can complete the task immediately.
		mEventBus.registerSticky(this);
		mTaskLinker = getTaskLinker();
		getTaskExecutor().addWizardItem(mTaskLinker, TaskState.IN_PROGRESS);
	}

	@Override
	protected TaskResult doInBackground(Void... params)
	{
		registerOnSip();

		long timeout = 10000;
		long stopTime = System.currentTimeMillis() + timeout;

		// Wait until the registration event arrives or the timeout passes
		while (result == null && System.currentTimeMillis() < stopTime)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		if (result == null)
		{
			createFailedResult();
		}

		return result;
	}

	private void createFailedResult()
	{
		result = new TaskResult(mTaskLinker, TaskState.FAILED);
		result.message = activity.getString(R.string.result_register_timeout) + "\n\n" + activity.getString(R.string.result_try_again);
		result.action = new RetryWizardAction(activity);
		result.secondaryAction = new ContactSupportAction(activity);
	}

	@Override
	protected void onPostExecute(TaskResult result)
	{
		super.onPostExecute(result);
		getTaskExecutor().updateWizardItem(mTaskLinker, RegistrationTask.class, result);
		mEventBus.unregister(this);
	}

	public void registerOnSip()
	{
		sip = SipCore.getInstance();
		ServerManager serverManager = new ServerManagerImpl(activity);
		SipSettings settings = SipSettingsFactory.createSipSettings(activity);
		settings.setDomain(serverManager.getCurrentServer().url);

		// If init returns false no registration is requested, and the task ends through the
		// timeout path.
		if (sip.init(settings))
		{
			sip.register(true);
		}
	}

	public void onEventBackgroundThread(SipCore.ECallManagerState callManagerState)
	{
		switch (callManagerState)
		{
			case eSSRegistered:
				DebugLog.d(DebugLog.LogCategory.Testing, "Registration succeeded");
				result = new TaskResult(mTaskLinker, TaskState.SUCCEEDED);
				break;
			default:
				break;
		}
	}
}
