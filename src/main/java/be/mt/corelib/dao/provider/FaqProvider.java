/*
 * Serves a Faq held in memory and backed by FaqItem and Entry tables plus a timestamp kept in
 * default shared preferences. getData loads from the database on first use. refresh asks the
 * remote FAQ API with the stored timestamp and, on an answer, replaces the tables and the cached
 * object. Provisioning always refreshes and records a first pull, while sync refreshes only when
 * the DataPullHelper says a pull is due.
 */
package be.mt.corelib.dao.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.dao.BaseDataProvider;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.Entry;
import be.mt.corelib.model.Faq;
import be.mt.corelib.model.FaqItem;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.exception.FaqUpToDateException;
import be.mt.corelib.sync.Syncable;
import be.mt.corelib.util.DataPullHelper;

import java.io.IOException;

public class FaqProvider extends BaseDataProvider<Faq> implements Provisionable, Syncable {

	private static final long PULL_INTERVAL = 0;
	private static final String PULL_ID = "FaqProvider";

	private final Context mContext;
	private final RemoteApiProvider mRemote;
	private final AppInfo mAppInfo;

	private Faq mFaq;
	private final DataPullHelper mPullHelper;

	public FaqProvider(Context context, RemoteApiProvider remote, AppInfo appInfo) {
		super(Faq.class);
		mContext = context;
		mRemote = remote;
		mAppInfo = appInfo;
		mPullHelper = new DataPullHelper(context, PULL_ID, PULL_INTERVAL);
	}

	@Override
	public Faq getData() {
		// Read from the database only while null; after a refresh this holds the fetched object
		// instead.
		if (mFaq == null) {
			mFaq = getFaqFromDB();
		}
		return mFaq;
	}

	@Override
	public void refresh() throws IOException {
		String flavor = mAppInfo.flavour;
		String clientPlatform = mAppInfo.platform;
		String clientVersion = mAppInfo.versionNumber;
		String locale = mAppInfo.locale;
		// The timestamp is 0 until one has been saved. When the call throws FaqUpToDateException,
		// its trace is printed and both mFaq and the tables keep their previous contents.
		long timestamp = getLastCachedTimestamp();
		try {
			mFaq = mRemote.getFaqApi().getFaq(flavor, clientPlatform, clientVersion, locale, timestamp);
			saveFaqToDB(mFaq);
		} catch (FaqUpToDateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request without the timestamp, so the stored FAQ is always replaced by the answer.
	 */
	public void refreshHard() throws IOException {
		String flavor = mAppInfo.flavour;
		String clientPlatform = mAppInfo.platform;
		String clientVersion = mAppInfo.versionNumber;
		String locale = mAppInfo.locale;
		mFaq = mRemote.getFaqApi().getFaq(flavor, clientPlatform, clientVersion, locale);
		saveFaqToDB(mFaq);

	}

	public Faq getFaqFromDB() {
		DatabaseAccess<FaqItem> mDatabaseFaq = new DatabaseAccess(mContext, FaqItem.class);

		Faq result = new Faq();
		result.faq = mDatabaseFaq.getAll();
		// The timestamp comes from preferences, not from the tables.
		result.timestamp = getLastCachedTimestamp();
		return result;
	}

	public void saveFaqToDB(Faq faq) {
		DatabaseAccess<Entry> mDatabaseEntry = new DatabaseAccess(mContext, Entry.class);
		DatabaseAccess<FaqItem> mDatabaseFaq = new DatabaseAccess(mContext, FaqItem.class);

		// Both tables are cleared before faq.faq is checked, so a Faq with a null list empties the
		// database but leaves the stored timestamp unchanged.
		mDatabaseFaq.deleteAll();
		mDatabaseEntry.deleteAll();

		if (faq.faq != null) {
			setLastCachedTimestamp(faq.timestamp);
			for (FaqItem item : faq.faq) {
				// Items with no entries are not stored at all, and entries are written only after
				// their item's create returned 1.
				if (!(item.entries == null || item.entries.isEmpty())) {
					if (mDatabaseFaq.create(item) == 1) {
						saveEntries(item, mDatabaseEntry);
					}
				}
			}
		}
	}

	/**
	 * Sets faqItem or parent on each entry before create, so rows link to their owner. Only two
	 * levels are written: children are written only after their parent was created, and deeper
	 * entries are dropped.
	 */
	private static void saveEntries(FaqItem item, DatabaseAccess<Entry> dbAccess) {
		for (Entry entry : item.entries) {
			entry.faqItem = item;
			if (dbAccess.create(entry) == 1) {
				if (entry.entries != null && !entry.entries.isEmpty()) {
					for (Entry ent : entry.entries) {
						ent.parent = entry;
						dbAccess.create(ent);
					}
				}
			}
		}
	}

	private long getLastCachedTimestamp() {
		// Same key as setLastCachedTimestamp, with 0 when nothing was saved.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong("FaqManager.lastCachedTimestamp", 0);
	}

	private void setLastCachedTimestamp(long timestamp) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// commit writes synchronously, so the timestamp is stored before the items are written.
		pref.edit().putLong("FaqManager.lastCachedTimestamp", timestamp).commit();
	}

	@Override
	public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
		refresh();
		mPullHelper.notifyFirstPull();
	}

	@Override
	public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
	}

	@Override
	public void onReset(ProvisioningManager manager) {
	}

	@Override
	public void sync(AuthManager authManager) throws AuthException, IOException {
		if (mPullHelper.shouldPull()) {
			refresh();
			mPullHelper.notifyPulled();
		}
	}

}
