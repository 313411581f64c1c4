/*
 * Contract for fetching two server lists with identical arguments; implementations throw
 * CredentialsException when the server rejects the username and password hash.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;
import java.util.List;

/**
 * Both calls return the server addresses as plain strings.
 */
public interface ServerListApi {

	List<String> getSpearServers(String username, String passHash, String clientVersion, boolean debug) throws CredentialsException, IOException;

	List<String> getKeyholeServers(String username, String passHash, String clientVersion, boolean debug) throws CredentialsException, IOException;

}
