/*
 * Shows a terms-and-conditions dialog as soon as the activity is created, and acts on the user's
 * answer. Accepting dismisses the dialog and runs a background task that asks the provisioning
 * manager's terms check to accept, then starts the intent that comes back and finishes. Declining
 * resets provisioning, starts the intent the reset returns and finishes. The listeners and the
 * task are fields of this activity.
 */
package be.mt.telenet.provisioning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.fragment.TCDialogFragment;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.provisioning.check.TermsAndConditionsCheck;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.telenet.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.IOException;

public class TermsAndConditionsActivity extends SherlockFragmentActivity {

	private static final String FRAGMENT_TERMS_AND_CONDITIONS = "FRAGMENT_TERMS_AND_CONDITIONS";
	private TCDialogFragment termsAndConditionsDialog;

	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (termsAndConditionsDialog != null) {
				termsAndConditionsDialog.dismissAllowingStateLoss();
			}

			// The task field is a single AsyncTask instance, which Android lets execute only once;
			// it finishes the activity when done.
			updateCredentialsTask.execute();

		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (termsAndConditionsDialog != null) {
				termsAndConditionsDialog.dismissAllowingStateLoss();
			}

			// reset() returns the intent to go on with; finish() takes this screen off the back
			// stack.
			Intent intent = BaseApplication.getProvisioningManager().reset();
			startActivity(intent);

			finish();
		}
	};

	private AsyncTask<Void, Void, Intent> updateCredentialsTask = new AsyncTask<Void, Void, Intent>() {

		private IOException ioException;

		@Override
		protected Intent doInBackground(Void... params) {

			// The next screen is the intent from accept or the one a ProvisioningException
			// carries; an IOException leaves it null and is kept for onPostExecute.
			Intent intent = null;

			try {

				ProvisioningManager pm = BaseApplication.getProvisioningManager();
				TermsAndConditionsCheck check = pm.getCheck(TermsAndConditionsCheck.class);

				intent = check.accept(pm);

			} catch (ProvisioningException e) {
				intent = e.getIntent();
			} catch (IOException e) {
				ioException = e;
			}

			return intent;
		}

		@Override
		protected void onPostExecute(Intent result) {

			// With a null result the activity finishes without starting anything; after an I/O
			// error the user is told first, and the next start goes on with provisioning.
			if (result != null) {
				startActivity(result);
			} else if (ioException != null) {
				Toast.makeText(getApplicationContext(), R.string.dialog_unexpected_error_message, Toast.LENGTH_LONG).show();
			}

			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TERMS_AND_CONDITIONS);
		if (restoredDialog != null) {
			// After recreation the fragment manager brings back the old dialog; removing it keeps
			// one copy on screen, the new one wired to this instance's listeners.
			getSupportFragmentManager().beginTransaction().remove(restoredDialog).commit();
		}
		showTermsAndConditionsDialog();
	}

	private void showTermsAndConditionsDialog() {
		termsAndConditionsDialog = DialogFragmentUtil.createTermsAndConditionsDialog(this, okListener, true);
		termsAndConditionsDialog.setNegativeButton(getString(R.string.t1_5_termsandconditions_decline), cancelListener);
		// Back or an outside tap cannot close it, so the user must choose either button.
		termsAndConditionsDialog.setCancelable(false);
		termsAndConditionsDialog.show(getSupportFragmentManager(), FRAGMENT_TERMS_AND_CONDITIONS);
	}
}
