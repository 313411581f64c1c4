/*
 * Handles phone-number and identity verification over JSON-RPC: checking whether a number is
 * verified, submitting a code, and requesting verification SMS messages. Replies are plain strings
 * compared with the constants below. The identity code check can also parse an error object to
 * report how many attempts remain. Each method runs the ExceptionChecker calls for the remote
 * errors it declares, then falls back to the generic handler and a RuntimeException.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.remote.api.VerificationApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.IdentityExistsException;
import be.mt.corelib.remote.exception.IdentityNotFoundException;
import be.mt.corelib.remote.exception.IdentityVerificationExpiredException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxAttemptsException;
import be.mt.corelib.remote.exception.WrongCodeException;
import be.mt.corelib.remote.exception.WrongFixedCliException;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationRPC extends BaseRpcCaller implements VerificationApi {

    /**
     * VERIFIED is matched exactly by the number checks but as a substring in
     * verifyIdentityWithCode. MAX_ATTEMPTS is only matched exactly. OK and ERROR are only used as
     * substrings.
     */
    private final static String OK = "OK";
    private final static String VERIFIED = "VERIFIED";
    private final static String ERROR = "ERROR";
    private final static String MAX_ATTEMPTS = "MAX_ATTEMPTS";

    public VerificationRPC(JSONRPCClient mClient) {
        super(mClient);
    }

    @Override
    public boolean isNumberVerified(String username, String passHash) throws CredentialsException, IOException {
        try {
            String result = mClient.callString("whl.isNumberVerified", username, passHash);
            // Only an exact "VERIFIED" reply yields true. Any other string, including one with
            // different casing or extra text, yields false.
            return result.equals(VERIFIED);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("whl.isNumberVerified", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void verifyNumber(String username, String passHash, String code) throws CredentialsException, InvalidParametersException, IOException {
        try {
            String result = mClient.callString("whl.verifyNumber", username, passHash, code);
            // Any reply other than exactly VERIFIED goes to the invalid-response handler.
            // Otherwise the method returns normally.
            if (!result.equals(VERIFIED)) RemoteHelper.handleInvalidResponse("whl.verifyNumber");
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkInvalidParametersException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("whl.verifyNumber", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void verifyIdentityWithCode(String username, String passHash, String code, String identityType, String identityValue) throws CredentialsException, WrongCodeException, IdentityNotFoundException, IdentityAreadyVerifiedException, IdentityVerificationExpiredException, MaxAttemptsException, WrongFixedCliException, IOException {
        try {
            String result = mClient.callString("whl.verifyIdentityWithCode", username, passHash, code, identityType, identityValue);
            // The tests run in a fixed order. A reply containing VERIFIED anywhere is handled
            // first, then an exact MAX_ATTEMPTS, then an ERROR reply without OK. Any other reply,
            // such as one containing OK, returns normally as success. Reordering the tests changes
            // the outcome for replies that match several of them.
            if (result.contains(VERIFIED)) throw new IdentityAreadyVerifiedException();
            if (result.equals(MAX_ATTEMPTS)) throw new MaxAttemptsException();
            if (!result.contains(OK) && result.contains(ERROR)) {
                try {
                    // For example, the reply {"status":"ERROR","remaining":2} contains ERROR but
                    // not OK, so it is parsed and raises WrongCodeException with 2 remaining. If
                    // the text is not JSON or lacks "remaining", the inner JSONException branch
                    // reports 0 remaining instead.
                    JSONObject errorObject = new JSONObject(result);
                    int remaining = errorObject.getInt("remaining");
                    throw new WrongCodeException("Wrong code", remaining);
                } catch (JSONException e) {
                    throw new WrongCodeException("Wrong code", 0);
                }
            }
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            ExceptionChecker.checkIdentityNotFoundException(e);
            ExceptionChecker.checkIdentityAreadyVerifiedException(e);
            ExceptionChecker.checkIdentityVerificationExpiredException(e);
            ExceptionChecker.checkMaxAttemptsException(e);
            ExceptionChecker.checkWrongFixedCliException(e);
            RemoteHelper.handleUnexpectedException("whl.verifyIdentityWithCode", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void requestVerificationSms(String username, String passHash, boolean sequential, String alias) throws CredentialsException, IdentityAreadyVerifiedException, IOException {
        try {
            // The string reply is ignored, so success is signalled only by the absence of an
            // exception.
            mClient.callString("whl.requestVerificationSms", username, passHash, sequential, alias);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            ExceptionChecker.checkIdentityAreadyVerifiedException(e);
            RemoteHelper.handleUnexpectedException("whl.requestVerificationSms", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void requestVerificationSmsForIdentity(String username, String passHash, String identityType, String identityValue, boolean sequential, String alias) throws CredentialsException, IdentityNotFoundException, IdentityAreadyVerifiedException, IdentityExistsException, WrongFixedCliException, IOException {
        try {
            // The request sends "TEL" as the identity type, together with identityValue, the
            // sequential flag and the alias. As in requestVerificationSms, the reply string is
            // ignored and only the checker chain below distinguishes the failure cases.
            mClient.callString("whl.requestVerificationForIdentity", username, passHash, "TEL", identityValue, sequential, alias);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            ExceptionChecker.checkIdentityNotFoundException(e);
            ExceptionChecker.checkIdentityAreadyVerifiedException(e);
            ExceptionChecker.checkIdentityExistsException(e);
            ExceptionChecker.checkWrongFixedCliException(e);
            RemoteHelper.handleUnexpectedException("whl.requestVerificationSms", e);
            throw new RuntimeException(e);
        }
    }

}
