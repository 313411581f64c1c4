package be.mt.corelib.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import be.mt.corelib.auth.token.AuthToken;

import java.io.IOException;

public class AccountAuthManager extends SupportAuthManager {

	private final AccountManager mAccountManager;
	private final String mAccountType;
	private final String mAccountName;

	public AccountAuthManager(Context context, Class<?> logini, String accountType, String accountName) {
		super(context, logini);

		mAccountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		mAccountType = accountType;
		mAccountName = accountName;
	}

	/**
	 * Gets the single Account of the configured type
	 * If none is found AuthException is thrown
	 * If several are found AuthException is thrown
	 */
	public Account getAccount() throws AuthException {
		Account[] accounts = mAccountManager.getAccountsByType(mAccountType);

		if (accounts.length != 1) {
			throw new AuthException(getIntent());
		}

		return accounts[0];
	}

	/**
	 * Gets the specified token type
	 * If no account of the configured type is present an AuthException is thrown
	 */
	@Override
	public <T extends AuthToken> T getAuthToken(Class<T> tokenClass) throws AuthException, IOException {
		if (mAccountManager.getAccountsByType(mAccountType).length < 1) {
			throw new AuthException(getIntent());
		}

		return super.getAuthToken(tokenClass);
	}

	/**
	 * Checks if an account is present
	 * This method checks if an account of the configured type is present
	 * If the account is missing an exception is thrown with a login activity intent to be launched by the caller
	 */
	@Override
	public void check() throws AuthException {
		super.check();

		if (mAccountManager.getAccountsByType(mAccountType).length < 1) {
			throw new AuthException(getIntent());
		}
	}

	/**
	 * Removes credentials completely
	 * Removes the credentials stored at SupportAuthManager level and also removes all account of configured type from the Android Account Manager
	 */
	@Override
	public void clearCredentials() {
		super.clearCredentials();

		for (Account a : mAccountManager.getAccountsByType(mAccountType)) {
			mAccountManager.removeAccount(a, null, null);
		}
	}

	/**
	 * Updates the credential values
	 */
	@Override
	public void updateCredentials(Bundle credentials) {
		if (mAccountManager.getAccountsByType(mAccountType).length < 1) {
			addAccount();
		}

		super.updateCredentials(credentials);
	}

	/**
	 * Adds a default account using the account type and name provided for this instance
	 */
	protected Account addAccount() {
		Account account = new Account(mAccountName, mAccountType);
		mAccountManager.addAccountExplicitly(account, null, null);
		return account;
	}
}
