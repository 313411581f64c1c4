/*
 * Implements the Telenet remote API as JSON-RPC calls named whl.telenet.*, passing arguments by
 * position and parsing string replies with JacksonUtils into model objects. On a JSONRPCException
 * each method hands the error to the ExceptionChecker calls that match its declared exceptions,
 * then to RemoteHelper.handleUnexpectedException, and throws a RuntimeException if control gets
 * past them. The two credential methods share one path: the reply's result string either signals
 * too many devices or names a TelenetSignupResult type, and its credentials field is parsed into a
 * username and password pair.
 */
package be.mt.telenet.remote.jsonrpc;

import be.mt.corelib.model.FixedLine;
import be.mt.corelib.model.ServiceCredentials;
import be.mt.corelib.model.UsernamePasswordCombo;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxAttemptsException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.NotSupportedException;
import be.mt.corelib.remote.exception.TechErrorException;
import be.mt.corelib.remote.exception.UserSuspendedException;
import be.mt.corelib.remote.exception.WrongCodeException;
import be.mt.corelib.remote.jsonrpc.BaseRpcCaller;
import be.mt.corelib.remote.jsonrpc.ExceptionChecker;
import be.mt.corelib.remote.jsonrpc.RemoteHelper;
import be.mt.corelib.util.JacksonUtils;
import be.mt.telenet.remote.api.TelenetApi;

import java.io.IOException;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class TelenetRPC extends BaseRpcCaller implements TelenetApi {

	public TelenetRPC(JSONRPCClient client) {
		super(client);
	}

	@Override
	public List<FixedLine> getFixedLines(String msisdn, String sessionId) throws MaxDevicesException,
			UserSuspendedException, InvalidParametersException, IOException {

		String fixedLinesString;

		try {
			
			// Sent as two positional parameters; getFixedLinesNew calls the same remote method
			// with four.
			fixedLinesString = mClient.callString("whl.telenet.getFixedLines", msisdn, sessionId);

			return JacksonUtils.toList(fixedLinesString, FixedLine.class);

		} catch (JSONException e) {
			// A JSONException means the reply could not be read; it is reported, then wrapped
			// unchecked since it is not declared.
			RemoteHelper.handleUnexpectedException("whl.telenet.getFixedLines", e);
			throw new RuntimeException(e);
		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkMaxDevicesException(e);
			ExceptionChecker.checkInvalidParametersException(e);
			RemoteHelper.handleUnexpectedException("whl.telenet.getFixedLines", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<FixedLine> getFixedLinesNew(String msisdn, String sessionId,  String deviceId, Object ssoLogin) throws MaxDevicesException,
			UserSuspendedException, TechErrorException, InvalidParametersException, IOException {

		String fixedLinesString;

		try {
			
			// Same remote method name as getFixedLines, with a device id and an SSO login object
			// added.
			fixedLinesString = mClient.callString("whl.telenet.getFixedLines", msisdn, sessionId, deviceId, ssoLogin);

			return JacksonUtils.toList(fixedLinesString, FixedLine.class);

		} catch (JSONException e) {
			RemoteHelper.handleUnexpectedException("whl.telenet.getFixedLines", e);
			throw new RuntimeException(e);
		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkMaxDevicesException(e);
			ExceptionChecker.checkInvalidParametersException(e);
			// This tech-error check is what sets this method's error handling apart from
			// getFixedLines.
			ExceptionChecker.checkTechErrorException(e);
			RemoteHelper.handleUnexpectedException("whl.telenet.getFixedLines", e);
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public TelenetSignupResult requestCredentialsEx(String fixedCli, String deviceId, String platform, String locale, String sessionId) throws MaxDevicesException,
			IOException {

		try {
			
			// Parameters are positional, so this order, which differs from requestCredentials, is
			// part of the call.
			Object[] params = {fixedCli, deviceId, platform, locale, sessionId};

			String credentialsString = mClient.callString("whl.telenet.requestCredentialsEx", params);

			ServiceCredentials sc = JacksonUtils.toObject(credentialsString, ServiceCredentials.class);
			
			if(sc == null || sc.result == null){
				//invalid response
				RemoteHelper.handleUnexpectedException(new Exception("Invalid response"));
			}

			// Tested before valueOf, since ERROR_MAX_DEVICES is not a ResultType constant.
			if (sc.result.equals("ERROR_MAX_DEVICES")) throw new MaxDevicesException();
			
			UsernamePasswordCombo combo = RemoteHelper.parseUsernamePassword(sc.credentials);

			// Enum.valueOf needs an exact match: "OK_MANY_FIXED" gives OK_MANY_FIXED, while any
			// string outside the three constants throws IllegalArgumentException, which is not
			// caught here.
			TelenetSignupResult.ResultType type = TelenetSignupResult.ResultType.valueOf(sc.result); 
			
			return new TelenetSignupResult(type,combo);

		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkMaxDevicesException(e);
			RemoteHelper.handleUnexpectedException("whl.telenet.requestCredentialsEx", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public TelenetSignupResult requestCredentials(String fixedCli, String sessionId, String platform, String clientVersion, 
			String manufacturer, String model, String osVersion, String locale)
			throws MaxDevicesException, TechErrorException, IOException, NotSupportedException {

		try {
			
			// Eight positional parameters, with sessionId second rather than last as in
			// requestCredentialsEx.
			Object[] params = {fixedCli, sessionId, platform, clientVersion, manufacturer, model, osVersion, locale};

			String credentialsString = mClient.callString("whl.telenet.requestCredentials", params);

			ServiceCredentials sc = JacksonUtils.toObject(credentialsString, ServiceCredentials.class);
			
			if(sc == null || sc.result == null){
				//invalid response
				RemoteHelper.handleUnexpectedException(new Exception("Invalid response"));
			}

			// Same mapping as requestCredentialsEx: max devices first, then the result string is
			// turned into a ResultType.
			if (sc.result.equals("ERROR_MAX_DEVICES")) throw new MaxDevicesException();

			UsernamePasswordCombo combo = RemoteHelper.parseUsernamePassword(sc.credentials);

			TelenetSignupResult.ResultType type = TelenetSignupResult.ResultType.valueOf(sc.result); 

			return new TelenetSignupResult(type,combo);

		} catch (JSONRPCException e) {
			// Unlike requestCredentialsEx, unsupported requests and tech errors are also checked
			// here.
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkMaxDevicesException(e);
			ExceptionChecker.checkNotSupportedException(e);
			ExceptionChecker.checkTechErrorException(e);
			RemoteHelper.handleUnexpectedException("whl.telenet.requestCredentials", e);
			throw new RuntimeException(e);
		}
	}
	
	
	@Override
	public void requestVerificationSms(String username, String passHash) 
			throws IdentityAreadyVerifiedException, IOException {

		try {
			
			// The reply string is ignored; success means that no exception was thrown.
			mClient.callString("whl.telenet.requestVerificationSms", username , passHash);
			
		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkIdentityAreadyVerifiedException(e);
			ExceptionChecker.checkIdentitySubAreadyVerifiedException(e);
			RemoteHelper.handleUnexpectedException("whl.telenet.requestVerificationSms", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void verifyIdentityWithCode(String username, String password,
			String code) throws WrongCodeException,
			IdentityAreadyVerifiedException, MaxAttemptsException, IOException, MaxDevicesException {

		try {
			JSONObject response = mClient.callJSONObject("whl.telenet.verifyIdentityWithCode", username, password, code);

			// A reply whose result is not "OK" is a wrong code: with remaining 1 this throws
			// WrongCodeException(1), which the verification check reports as WRONG_CODE; remaining
			// 0 becomes MAX_ATTEMPTS there.
			if (!response.getString("result").equals("OK")) {
				// getInt throws JSONException when remaining is missing, and that is handled below
				// as an invalid response.
				int remaining = response.getInt("remaining");
				throw new WrongCodeException(remaining);
			}

		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkIdentityAreadyVerifiedException(e);
			ExceptionChecker.checkMaxAttemptsException(e);
			ExceptionChecker.checkMaxDevicesException(e);
			RemoteHelper.handleUnexpectedException("whl.telenet.verifyIdentityWithCode", e);
		} catch (JSONException e) {
			// Reached when result or remaining cannot be read from the reply.
			RemoteHelper.handleInvalidResponse("whl.telenet.verifyIdentityWithCode");
		}

	}

}
