/*
 * Sets up the process-wide state at application start: crash reporting, debug logging, resetting
 * two monitoring call counters, building AppInfo, then handing off to the subclass's initManagers
 * and finally creating an empty SIP code list. The nested App class holds shared static managers
 * that other code reads without a Context. The getter methods are factory hooks: each default
 * returns a new instance, and subclasses override them to swap in their own strategies, database
 * helper or model classes.
 */
package be.mt.corelib.application;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import be.mt.cherry.R;
import be.mt.cherry.supportwizard.Task;
import be.mt.cherry.supportwizard.TaskProvider;
import be.mt.corelib.dao.DAO;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.model.Entry;
import be.mt.corelib.model.FaqItem;
import be.mt.corelib.model.KeyholeServer;
import be.mt.corelib.model.MonitoringData;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.model.OspreyServer;
import be.mt.corelib.model.RatingReason;
import be.mt.corelib.model.SapperServer;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.model.SonarServer;
import be.mt.corelib.model.SpecialNumber;
import be.mt.corelib.notification.vqi.VqiNotification;
import be.mt.corelib.notification.vqi.VqiNotificationLoop;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.strategy.DialerNumberDefaultStategy;
import be.mt.corelib.strategy.DialerNumberStategy;
import be.mt.corelib.strategy.DialogDefaultStrategy;
import be.mt.corelib.strategy.DialogStrategy;
import be.mt.corelib.strategy.InCallVqiDefaultStrategy;
import be.mt.corelib.strategy.InCallVqiStrategy;
import be.mt.corelib.strategy.SipErrorDefaultStrategy;
import be.mt.corelib.strategy.SipErrorStrategy;
import be.mt.corelib.sync.SyncManager;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public abstract class BaseApplication extends Application {
	/**
	 * Application-wide static managers and data
	 */
	public static class App {
		/**
		 * Static holders start as null; getProvisioningManager and others see null until something
		 * assigns them.
		 */
		public static ProvisioningManager ProvisioningManager;
		public static DAO Data;
		public static SyncManager SyncManager;
		public static AppInfo AppInfo;
	}

	/**
	 * NOTE: in-memory data
	 */
	public static List<String> mLastSipCodes;

	/**
	 * Casts the application context; if the manifest names an application class that is not a
	 * BaseApplication subclass, the ClassCastException is rewrapped as a RuntimeException with a
	 * setup message.
	 */
	public static final BaseApplication getInstance(Context c) {
		try {
			return (BaseApplication) c.getApplicationContext();
		} catch (Exception e) {
			throw new RuntimeException("A custom class of type BaseApplication must be sepecified in AndroidManifest.xml");
		}
	}

	public static ProvisioningManager getProvisioningManager() {
		return App.ProvisioningManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		checkForCrashes();
		DebugLog.initialize(getApplicationContext());

		// Both counters go back to zero on every process start; commit writes synchronously, so
		// the zero values are stored before the managers are created.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(MonitoringData.PREF_CALL_COUNT_ALL, 0).commit();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(MonitoringData.PREF_CALL_COUNT_CONNECTED, 0).commit();
		
		// Built before initManagers, so subclass managers can use App.AppInfo while they are set
		// up.
		App.AppInfo = new AppInfo(this);

		initManagers();

		// Created only after initManagers returns, and replaced by a new empty list on each
		// onCreate.
		mLastSipCodes = new ArrayList<String>();
	}

	private void checkForCrashes() {
		final String appID = getString(R.string.config_hockeyapp_appid);
		// Registration is skipped when the configured id is "0" or empty, so builds can turn crash
		// reporting off through the resource alone.
		if(!appID.equals("0") && !TextUtils.isEmpty(appID)) {
			CrashManager.register(this, appID, new CrashManagerListener() {
				@Override
				public Boolean onCrashesFound() {
					// Returning true lets the crash manager send found reports without asking the
					// user first.
					return true;
				}
			});
		}
	}

	/**
	 * Subclasses create their managers here; it runs after logging and AppInfo are ready.
	 */
	protected abstract void initManagers();

	public Class<? extends DatabaseAccess.DatabaseHelper> getDatabaseHelperClass() {
		return DatabaseAccess.DatabaseHelper.class;
	}

	/**
	 * Returns a new array on each call; overriding subclasses can add or drop model types.
	 */
	public Class<?>[] getDatabaseClasses() {
		Class<?>[] classes = {RatingReason.class, FaqItem.class, Entry.class, SipServer.class, SonarServer.class,
								SapperServer.class, AccessPointConfiguration.class, OspreyServer.class, 
								KeyholeServer.class, OrganizationUrls.class, SpecialNumber.class, CallSummary.class};
		return classes;
	}

	/**
	 * Each of these strategy getters returns a new default instance per call, so callers should
	 * not rely on shared state between calls.
	 */
	public DialerNumberStategy getDialerNumberStategy() {
		return new DialerNumberDefaultStategy();
	}

	public SipErrorStrategy getSipErrorStrategy() {
		return new SipErrorDefaultStrategy();
	}

	public DialogStrategy getDialogStrategy() {
		return new DialogDefaultStrategy();
	}

	public TaskProvider getTask() {
		return new Task();
	}

	public VqiNotification getVqiNotification() {
		return new VqiNotificationLoop(getApplicationContext());
	}

	public InCallVqiStrategy getInCallVqiStrategy() {
		return new InCallVqiDefaultStrategy();
	}
}
