/*
 * On a locale change, clears the call rating cache timestamp and stores the new default locale in
 * the app-wide info.
 */
package be.mt.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.manager.CallRatingManager;

import java.util.Locale;

/**
 * This receiver takes care of refreshing the callrating cache
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		CallRatingManager callRatingManager = new CallRatingManager(context);
		// A timestamp of 0 marks the cache as never filled.
		callRatingManager.setLastCachedTimestamp(0L);

		// For a US English default this stores "en_US".
		BaseApplication.App.AppInfo.locale = Locale.getDefault().toString();

	}

}
