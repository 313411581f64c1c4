/*
 * Wizard action that turns Wi-Fi on and waits for a connection: a progress dialog is shown first,
 * the background step enables Wi-Fi and polls for a Wi-Fi connection, and the post step closes the
 * dialog and shows the retry dialog only when the connection came up.
 */
package be.mt.cherry.supportwizard.actions;

import android.app.ProgressDialog;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskAction;
import be.mt.cherry.util.NetworkUtil;

public class EnableWifiAction extends TaskAction {
	/**
	 * Upper bound in milliseconds on the poll loop; with the 1000 ms interval this allows about
	 * ten checks after enabling.
	 */
	private static long WIFI_ACTIVE_TIMEOUT = 10000;
	private static long WIFI_CHECK_INTERVAL = 1000;
	private ProgressDialog progressDialog;

	public EnableWifiAction(SupportWizardActivity activity) {
		super(activity);
	}

	@Override
	public String getButtonText() {
		return activity.getString(R.string.action_enable_wifi);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.dialog_progress_enabling_wifi_message), true);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		NetworkUtil.enableWifi(activity);

		long endTime = System.currentTimeMillis() + WIFI_ACTIVE_TIMEOUT;
		Boolean connected = false;

		// The check runs before each sleep, so a connection that is already up returns true
		// without waiting; an interrupted sleep is only logged and the loop keeps going until the
		// deadline.
		while (System.currentTimeMillis() <= endTime) {
			if (NetworkUtil.hasWifi(activity)) {
				connected = true;
				break;
			}

			try {
				Thread.sleep(WIFI_CHECK_INTERVAL);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return connected;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog is dismissed on both outcomes; on failure nothing else is shown.
		progressDialog.dismiss();

		if (result) {
			activity.showRetryDialog();
		}
	}
}
