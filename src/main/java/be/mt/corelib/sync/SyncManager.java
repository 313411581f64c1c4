/*
 * Hooks a list of Syncable workers into the Android sync framework for the account held by the
 * auth manager. Workers are added with addSyncable, and sync runs provisioning first, then hands
 * the auth manager to each worker in the order they were added. Once provisioning finishes, the
 * provisioning callbacks turn on automatic and periodic sync for the configured authority, and
 * onReset removes the periodic sync. requestSync asks the framework for an immediate run.
 */
package be.mt.corelib.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import be.mt.cherry.R;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.auth.AccountAuthManager;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SyncManager implements Provisionable {
    private final List<Syncable> mSyncables;
    private final AccountAuthManager mAuthManager;

    private final String mAuthority;

    /**
     * Period passed to addPeriodicSync, in seconds, read from an integer resource.
     */
    private final long mSyncInterval;

    public SyncManager(Context context, AccountAuthManager authManager){
        mAuthManager = authManager;
        mSyncables = new ArrayList<>();

        mAuthority = context.getString(R.string.config_sync_authority);
        mSyncInterval = context.getResources().getInteger(R.integer.config_sync_interval_seconds);
    }

    public void addSyncable(Syncable syncable){
        mSyncables.add(syncable);
    }

    void sync(){
        DebugLog.i(DebugLog.CATEGORY_TESTING, "----------------- Now syncincg!");
        try {
            // If provisioning throws, no syncable runs in this pass, and the outer catch swallows
            // the error.
            BaseApplication.App.ProvisioningManager.provision();

            for (Syncable syncable : mSyncables) {
                // An IOException from one syncable is skipped so the rest still run, but an
                // AuthException leaves the loop and ends the whole pass.
                try {
                    syncable.sync(mAuthManager);
                } catch (IOException e) {
                    // Ignore
                }
            }
        } catch (AuthException | ProvisioningException | IOException e) {
            // Ignore
        }
    }

    public void requestSync() throws ProvisioningException {
        try {
            Account account = mAuthManager.getAccount();
            ContentResolver.requestSync(account, mAuthority, new Bundle());
        } catch (AuthException e) {
            // Auth failures reach the caller as a ProvisioningException carrying the
            // AuthException's intent.
            throw new ProvisioningException(e.getIntent());
        }
    }

    @Override
    public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
        // Do nothing
    }

    @Override
    public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
        try {
            Account account = mAuthManager.getAccount();
            ContentResolver.setIsSyncable(account, mAuthority, 1);
            ContentResolver.setSyncAutomatically(account, mAuthority, true);
            // The framework keys periodic syncs on account, authority and extras, so onReset must
            // pass an equally empty Bundle to remove this one.
            ContentResolver.addPeriodicSync(account, mAuthority, new Bundle(), mSyncInterval);
        } catch (AuthException e) {
            throw new ProvisioningException(e.getIntent());
        }
    }

    @Override
    public void onReset(ProvisioningManager manager) {
        try {
            Account account = mAuthManager.getAccount();
            ContentResolver.removePeriodicSync(account, mAuthority, new Bundle());

        } catch (AuthException e) {
            // Ignore
        }
    }
}
