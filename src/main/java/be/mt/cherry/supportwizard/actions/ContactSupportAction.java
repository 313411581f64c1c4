/*
 * Wizard action whose button label comes from the support string resource; its background step
 * does no work and returns true, and its post step opens the activity's contact-support dialog.
 */
package be.mt.cherry.supportwizard.actions;

import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.supportwizard.TaskAction;

public class ContactSupportAction extends TaskAction {
	public ContactSupportAction(SupportWizardActivity activity) {
		super(activity);
	}

	@Override
	public String getButtonText() {
		return activity.getString(R.string.action_support);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.showContactSupportDialog();
	}
}
