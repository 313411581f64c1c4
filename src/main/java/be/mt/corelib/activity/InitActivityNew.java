package be.mt.corelib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import be.mt.cherry.R;
import be.mt.cherry.activities.MainActivity;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.util.DialogFragmentUtil;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.IOException;

/**
 * This is the new version of the init activity. It can provision and will set
 * the combination of user-device-app. Once all is set the main activity is
 * launched. The supposition of the device is that it has internet connection.
 */
public class InitActivityNew extends SherlockFragmentActivity {
	
	private static final String FRAGMENT_UNEXPECTED_ERROR = "FRAGMENT_UNEXPECTED_ERROR";

	private Intent mProvisioningIntent;
	private CherryDialogFragment mUnexpectedErrorDialog;
	private boolean mTaskRestartNeeded = false;
	
	private CherryDialogFragment.OnDismissListener mDismissListener = new CherryDialogFragment.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		
		//Request the sync
		Intent i = new Intent();
		i.setAction("be.mt.cherry.syncrequest");
		i.putExtra("be.mt.cherry.syncinterval", 3);
		sendBroadcast(i);

		//Check whether the device is already provisioned.
		try {
			BaseApplication.App.ProvisioningManager.quickCheck();
		} catch(ProvisioningException e) {
			mProvisioningIntent = e.getIntent();
			return;
		}
        
		//Set a simple view with a logo while provisioning and start InitTask
		setContentView(R.layout.base_init);
        new InitTask().execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mProvisioningIntent != null) {
			startActivity(mProvisioningIntent);
			InitActivityNew.this.finish();
		}
	}
	
	/**
	 * Restarts the InitTask when a previous attempt failed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (mTaskRestartNeeded) {
			new InitTask().execute();
		}
	}
	
	/**
	 * This shows that an unexpected error occurred, since provisioning is done in background and
	 * data like username and password are not introduced by the user, there should not be an standard error, so an 
	 * unexpected error would be ocurring in this part of the application.
	 */
	private void showUnexpectedError() {
        String title 				= getString(R.string.dialog_unexpected_error_title);
    	String message 				= getString(R.string.dialog_unexpected_error_message);
    	String retry 				= getString(R.string.action_retry);
    	
		mUnexpectedErrorDialog = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(), title, message);
		mUnexpectedErrorDialog.setPositiveButton(retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				new InitTask().execute();
				mUnexpectedErrorDialog.setOnDismissListener(null);
				mUnexpectedErrorDialog.dismissAllowingStateLoss();
			}
		});
		mUnexpectedErrorDialog.setOnDismissListener(mDismissListener);
		mUnexpectedErrorDialog.show(getSupportFragmentManager(), FRAGMENT_UNEXPECTED_ERROR);
	}
	
	/**
	 * This task will provision the combination of user-device-app. If the provisioning fails
	 * a ProvisioningException will be launched with the correct Intent, which can be started using the Context, in this case
	 * it's an Activity.
	 */
	private class InitTask extends AsyncTask<Void, Void, Intent> {
		private long mStartMillis;
		private IOException mIOException;
		
		@Override
		protected void onPreExecute() {
			//This is for the extra display feature once the task finishes
			mStartMillis = System.currentTimeMillis();
			mTaskRestartNeeded = false;
		}

		@Override
		protected Intent doInBackground(Void... params) {
			Intent intent = null;
			try {
				BaseApplication.getProvisioningManager().provision();
				//If the provisioning is successful once it finishes you need to open the main activity
				intent = new Intent(InitActivityNew.this, MainActivity.class);
				
		      } catch (ProvisioningException e) {
		    	//If something goes wrong. You can obtain the Intent from the exception, which will open a new Activity
		    	//to ask for user information.
		    	intent = e.getIntent();
		      } catch (IOException e) {
		    	  mIOException = e;
		      }
			return intent;
		}

		@Override
		protected void onPostExecute(Intent result) {
			super.onPostExecute(result);

			if (result != null) {
				final Intent runIntent = result;
				long elapsedMills = System.currentTimeMillis() - mStartMillis;
				final int minDisplayMillis = getResources().getInteger(
						R.integer.config_min_splash_screen_display_time);
				if (elapsedMills < minDisplayMillis) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(runIntent);
							InitActivityNew.this.finish();
						}
					}, minDisplayMillis - elapsedMills);
				} else {
					startActivity(result);
					InitActivityNew.this.finish();
				}
			} else if (mIOException != null) {
				showUnexpectedError();
				mTaskRestartNeeded = true;
			}
		}

	}
	
}
