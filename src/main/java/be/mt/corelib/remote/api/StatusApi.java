/*
 * Contract for fetching the account status from username, password hash, flavor and country.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.Status;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

public interface StatusApi {

	Status getStatus(String username, String passHash, String flavor, String country) throws CredentialsException, IOException;

}
