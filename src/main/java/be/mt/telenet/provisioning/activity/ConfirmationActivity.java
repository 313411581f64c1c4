/*
 * Shows the outcome of a sign-up step, picked from a ResultType name passed as an extra, together
 * with the chosen landline. Confirm runs ConfirmTask, which calls updateConfirmed on the app's
 * TelenetProvisioningManager behind a full-screen dialog. A returned intent, or an exception's
 * intent, is started and this screen closes. Cancel starts the intent returned by the manager's
 * reset().
 */
package be.mt.telenet.provisioning.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.mt.cherry.widgets.FullScreenDialog;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.telenet.R;
import be.mt.telenet.provisioning.TelenetProvisioningManager;
import be.mt.telenet.remote.api.TelenetApi.TelenetSignupResult.ResultType;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.IOException;

public class ConfirmationActivity extends SherlockFragmentActivity {

	public static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";
	public static final String EXTRA_SELECTED_LANDLINE = "EXTRA_SELECTED_LANDLINE";

	private ResultType type;
	private String landline;

	private FullScreenDialog mFullscreenDialog;
	private static final String DIALOG_FULLSCREEN = "DIALOG_FULLSCREEN";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.telenetconfirmationactivity);

		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);

		String typeString = getIntent().getStringExtra(EXTRA_RESULT_TYPE);
		// Enum.valueOf throws a NullPointerException if the extra is missing and an
		// IllegalArgumentException if the name matches no constant.
		type = ResultType.valueOf(typeString);
		landline = getIntent().getStringExtra(EXTRA_SELECTED_LANDLINE);

		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);
		TextView fixedLine = (TextView) findViewById(R.id.fixed_line);
		fixedLine.setText(landline);
		
		// Only OK sets the title. Result types other than these three keep the layout's message.
		if (type == ResultType.OK) {
			title.setText(R.string.key_1_12b_0_validation_title);

			message.setText(R.string.key_1_12b_1_validation_message);

			if (landline != null) {
				fixedLine.setText(landline);
			}
		} else if (type == ResultType.OK_MANY_FIXED) {
			message.setText(R.string.message_confirmation_multiple);

		} else if (type == ResultType.OK_FORCED_FIXED_LINE) {
			message.setText(R.string.message_confirmation_forced);
		}

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task each time: an AsyncTask instance can be executed only once, and the
				// user may confirm again after a failure.
				new ConfirmTask().execute();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent resetIntent = BaseApplication.getProvisioningManager()
						.reset();
				startActivity(resetIntent);
				finish();
			}
		});
	}

	private class ConfirmTask extends AsyncTask<Void, Void, Intent> {

		@Override
		protected void onPreExecute() {
			lockUI();
		}

		@Override
		protected Intent doInBackground(Void... params) {
			Intent next = null;
			try {
				// The cast requires the application's manager to be a TelenetProvisioningManager.
				TelenetProvisioningManager provisioningManager = (TelenetProvisioningManager) BaseApplication
						.getProvisioningManager();
				next = provisioningManager.updateConfirmed();
			} catch (ProvisioningException e) {
				// A ProvisioningException's intent is followed like a normal result. An
				// IOException leaves next null, so the user stays here and can confirm again.
				next = e.getIntent();
			} catch (IOException e) {

			}
			return next;
		}

		@Override
		protected void onPostExecute(Intent result) {
			unlockUI();
			if (result != null) {
				startActivity(result);
				finish();
			}
		}

	}
	
   private void lockUI(){
    	// The null check stops a second dialog from stacking up. unlockUI clears the field so the
    	// next lock shows a new dialog.
    	if(mFullscreenDialog == null){
    		mFullscreenDialog = new FullScreenDialog();
    		mFullscreenDialog.setTitle(getString(R.string.provisioning_title));
    		mFullscreenDialog.setMessage(getString(R.string.provisioning_msg));
    		mFullscreenDialog.showLogo(false);
    		mFullscreenDialog.show(getSupportFragmentManager(), DIALOG_FULLSCREEN);
    	}
    }
    
    private void unlockUI(){
    	if(mFullscreenDialog != null){
    		mFullscreenDialog.dismissAllowingStateLoss();
    		mFullscreenDialog = null;
    	}
    }
}
