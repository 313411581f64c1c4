/*
 * Runs a sequence of diagnostic test fragments and reports the outcome to support. onCreate reads
 * the fragment ids from a resource array. Each resume starts a DoctorTask, which initializes every
 * fragment on the UI thread and then runs their tests one by one in the background, stopping at
 * the first DoctorException. The failing test's title and message, or the last test's when all
 * pass, go to a SendSummaryTask. That task uploads a summary and stores it in the log database if
 * the upload throws.
 */
package be.mt.corelib.doctor;

import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.logging.LogDBHelper;
import be.mt.cherry.logging.LogUploader;
import be.mt.cherry.logging.SupportWizardSummary;
import be.mt.cherry.logging.SupportWizardSummaryFactory;

public class DoctorActivity extends SherlockBaseActivity {

	private DoctorTask mDoctorTask;
	private int[] mFragmentIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor);
		TypedArray typedIds = getResources().obtainTypedArray(R.array.doctor_test_ids);
		mFragmentIds = new int[typedIds.length()];
		for (int i = 0; i < mFragmentIds.length; i++) {
			// An entry that is not a resource reference yields 0.
			mFragmentIds[i] = typedIds.getResourceId(i, 0);
		}
		typedIds.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDoctorTask = new DoctorTask();
		mDoctorTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels with interruption; doInBackground also checks isCancelled before each test.
		mDoctorTask.cancel(true);
	}

	private void initializeTasks() {
		FragmentManager fm = getSupportFragmentManager();
		for (int id : mFragmentIds) {
			DoctorTestFragment task = (DoctorTestFragment) fm.findFragmentById(id);
			task.initialize();
		}
	}

	class DoctorTask extends AsyncTask<Void, Void, Boolean> implements DoctorTestFragment.TestDelegate {

		DoctorTestFragment mCurrentTask;
		private Handler mHandler;

		@Override
		public Handler getHandler() {
			return mHandler;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the thread that called execute, which here is the UI thread in
			// onResume, so tests can post UI work through getHandler.
			mHandler = new Handler();
			initializeTasks();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			FragmentManager fm = getSupportFragmentManager();
			for (int id : mFragmentIds) {
				try {
					if (isCancelled()) {
						return false;
					}
					mCurrentTask = (DoctorTestFragment) fm.findFragmentById(id);
					mCurrentTask.runTest(this);
				} catch (DoctorException e) {
					new SendSummaryTask().execute(mCurrentTask.getTitle(), mCurrentTask.getMessage());
					return false;
				}
			}
			// On success, the last fragment's title and message are reported.
			new SendSummaryTask().execute(mCurrentTask.getTitle(), mCurrentTask.getMessage());
			return true;
		}

	}

	class SendSummaryTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			SupportWizardSummary summary = SupportWizardSummaryFactory.createSupportWizardSummary(DoctorActivity.this);
			summary.failedTestName = params[0];
			// A null message is sent as an empty string.
			summary.extraFailedInfo = params[1] == null ? "" : params[1];
			try {
				LogUploader.sendSupportWizardSummaryToServer(DoctorActivity.this, summary);
			} catch (Exception e) {
				LogDBHelper.get(DoctorActivity.this).addSupportWizardSummary(summary);
			}
			return null;
		}

	}

}
