/*
 * Reads an end user's credit: its duration as a long, a detailed Credit, and the list of account
 * limits, each call authenticated by username and password.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.Credit;
import be.mt.corelib.model.CreditLimit;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;
import java.util.List;

public interface CreditApi {

    long getCreditDuration(String username, String password) throws CredentialsException, IOException;

    Credit getDetailedCredit(String username, String password) throws CredentialsException, IOException;

    List<CreditLimit> getAccountLimits(String username, String password) throws CredentialsException, IOException;

}
