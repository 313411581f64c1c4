package be.mt.telenet.remote.api;

import be.mt.corelib.model.FixedLine;
import be.mt.corelib.model.UsernamePasswordCombo;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxAttemptsException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.NotSupportedException;
import be.mt.corelib.remote.exception.TechErrorException;
import be.mt.corelib.remote.exception.UserSuspendedException;
import be.mt.corelib.remote.exception.WrongCodeException;

import java.io.IOException;
import java.util.List;

/**
 * Calls to the Telenet backend. Server-reported failures surface as the declared checked
 * exceptions, and connection problems as IOException.
 */
public interface TelenetApi {

	/**
	 * @return A list of fixed lines that are linked with a mobile number
	 * @throws MaxDevicesException
	 * @throws UserSuspendedException
	 * @throws InvalidParametersException
	 * @throws IOException
	 */
	public List<FixedLine> getFixedLines(String msisdn, String sessionId) throws MaxDevicesException,
			UserSuspendedException, InvalidParametersException, IOException;
	/**
	 * @return A list of fixed lines that are linked with a mobile number
	 * @throws MaxDevicesException
	 * @throws UserSuspendedException
	 * @throws InvalidParametersException
	 * @throws IOException
	 */
	public List<FixedLine> getFixedLinesNew(String msisdn, String sessionId, String deviceId, Object ssoLogin) throws MaxDevicesException,
			UserSuspendedException, TechErrorException, InvalidParametersException, IOException;

	/**
	 * Requests a verification SMS.
	 *
	 * @param username
	 * @param passHash
	 * @throws IdentityAreadyVerifiedException
	 * @throws IOException
	 */
	public void requestVerificationSms(String username, String passHash) throws IdentityAreadyVerifiedException, IOException;

	/**
	 * Verify an identity
	 *
	 * @param username
	 * @param password
	 * @param code
	 * @throws WrongCodeException
	 * @throws IdentityAreadyVerifiedException
	 * @throws MaxAttemptsException
	 * @throws IOException
	 * @throws MaxDevicesException
	 */
	public void verifyIdentityWithCode(String username, String password, String code) throws WrongCodeException, IdentityAreadyVerifiedException, MaxAttemptsException, IOException, MaxDevicesException;

	/**
	 * @param fixedCli
	 * @param deviceId
	 * @param platform
	 * @param locale
	 * @param sessionId
	 * @return On success returns a result holding a usable UsernamePasswordCombo
	 * @throws MaxDevicesException
	 * @throws IOException
	 */
	public TelenetSignupResult requestCredentialsEx(String fixedCli, String deviceId, String platform, String locale, String sessionId)
			throws MaxDevicesException, IOException;

	/**
	 * @param fixedCli
	 * @param sessionId
	 * @param platform
	 * @param clientVersion
	 * @param manufacturer
	 * @param model
	 * @param osVersion
	 * @param locale
	 * @return On success returns a result holding a usable UsernamePasswordCombo
	 * @throws MaxDevicesException
	 * @throws TechErrorException
	 * @throws IOException
	 * @throws NotSupportedException
	 */
	public TelenetSignupResult requestCredentials(String fixedCli, String sessionId, String platform, String clientVersion,
			String manufacturer, String model, String osVersion, String locale)
			throws MaxDevicesException, TechErrorException, IOException, NotSupportedException;

	/**
	 * Result of a credential request: the server's result string as a type, plus the parsed
	 * username and password.
	 */
	public static class TelenetSignupResult {

		/**
		 * The RPC implementation maps server result strings onto these names with valueOf.
		 * Renaming a constant therefore changes which responses are accepted, and an unknown
		 * string throws IllegalArgumentException.
		 */
		public static enum ResultType {
			OK,
			OK_MANY_FIXED,
			OK_FORCED_FIXED_LINE
		}

		/**
		 * Both fields are final and set only by the constructor.
		 */
		public final ResultType type;
		public final UsernamePasswordCombo combo;

		public TelenetSignupResult(ResultType type, UsernamePasswordCombo combo) {
			this.type = type;
			this.combo = combo;

		}

	}

}
