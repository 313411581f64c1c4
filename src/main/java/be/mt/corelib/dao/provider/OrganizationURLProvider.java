/*
 * Keeps a single OrganizationUrls record for the app flavour and locale. refresh fetches it from
 * the global API and replaces the stored row, and getData serves it from memory, loading from the
 * database on first use. Provisioning always refreshes and records a first pull, while sync
 * refreshes only when the DataPullHelper for PULL_ID says a pull is due.
 */
package be.mt.corelib.dao.provider;

import android.content.Context;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.dao.BaseDataProvider;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.sync.Syncable;
import be.mt.corelib.util.DataPullHelper;

import java.io.IOException;
import java.util.List;

public class OrganizationURLProvider extends BaseDataProvider<OrganizationUrls> implements Provisionable, Syncable {

	private static final long PULL_INTERVAL = 48000000L;
	private static final String PULL_ID = "OrganizationURLProvider";

	private final Context mContext;
	private final RemoteApiProvider mRemote;
	private final AppInfo mAppInfo;

	private OrganizationUrls mUrls;
	private final DataPullHelper mPullHelper;

	public OrganizationURLProvider(Context context, RemoteApiProvider remote, AppInfo appInfo) {
		super(OrganizationUrls.class);
		mContext = context;
		mRemote = remote;
		mAppInfo = appInfo;
		mPullHelper = new DataPullHelper(context, PULL_ID, PULL_INTERVAL);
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
	public OrganizationUrls getData() {
		// While the table is empty, getUrlsFromDB returns null, so each getData call queries again
		// until a row exists.
		if (mUrls == null) {
			mUrls = getUrlsFromDB();
		}
		return mUrls;
	}

	@Override
	public void refresh() throws IOException {
		String flavor = mAppInfo.flavour;
		String locale = mAppInfo.locale;
		mUrls = mRemote.getGlobalApi().getOrganizationUrls(flavor, locale);
		saveUrlsToDB(mUrls);
	}

	public OrganizationUrls getUrlsFromDB() {
		DatabaseAccess<OrganizationUrls> urlAccess = new DatabaseAccess<OrganizationUrls>(mContext, OrganizationUrls.class);

		List<OrganizationUrls> all = urlAccess.getAll();
		// Returns the first row, or null for an empty table.
		return all.size() < 1 ? null : urlAccess.getAll().get(0);
	}

	public void saveUrlsToDB(OrganizationUrls urls) {
		DatabaseAccess<OrganizationUrls> urlAccess = new DatabaseAccess<OrganizationUrls>(mContext, OrganizationUrls.class);
		// Deleting before create keeps at most one row when writes go through this method.
		urlAccess.deleteAll();
		urlAccess.create(urls);
	}

	@Override
	public void sync(AuthManager authManager) throws AuthException, IOException {
		if (mPullHelper.shouldPull()) {
			refresh();
			mPullHelper.notifyPulled();
		}
	}

}
