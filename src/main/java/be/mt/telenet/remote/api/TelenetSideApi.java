package be.mt.telenet.remote.api;

import be.mt.telenet.remote.exception.SessionException;

import java.io.IOException;

/**
 * The Api on the Telenet side
 */
public interface TelenetSideApi {


	/**
	 * Performs the Telenet login
	 * @param partnerId The partner identifier (partner id)
	 * @param user The user identifier
	 * @param password The password associated with the user
	 * @return The session ID needed for other API calls
	 * @throws SessionException The session exception, which contains the login status
	 * @throws IOException Input/Output exception
	 */
	public String login(String partnerId,String user,String password)  throws SessionException, IOException;
}
