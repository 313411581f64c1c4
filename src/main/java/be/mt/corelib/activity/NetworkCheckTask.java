/*
 * Checks internet connectivity off the main thread through NetworkUtil and reports a plain boolean
 * to an optional listener on the main thread.
 */
package be.mt.corelib.activity;

import android.content.Context;
import android.os.AsyncTask;

import be.mt.cherry.util.NetworkUtil;

public class NetworkCheckTask extends AsyncTask<String, Void, Boolean> {

	private boolean mCheckOnlyWifi = false;
	private Context mContext;
	private NetworkCheckListener mListener;

	public interface NetworkCheckListener {
		public void onResult(boolean hasNetwork);
	}

	public NetworkCheckTask(Context context, NetworkCheckListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * Must be set before execute, since doInBackground reads it.
	 */
	public void setCheckOnlyWifi(boolean checkWifi) {
		mCheckOnlyWifi = checkWifi;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		NetworkUtil.InternetConnectionState state = NetworkUtil.checkInternetConnection(mContext, mCheckOnlyWifi);
		// Only the CONNECTED state counts as having a network; every other state yields false.
		return state == NetworkUtil.InternetConnectionState.CONNECTED ? true : false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (mListener != null) {
			mListener.onResult(result);
		}
	}

}
