/*
 * Obtains account credentials from the server through ProvisioningApi in one of three ways: by
 * logging in, by an external partner id, or by creating a new end user. Each method sends a
 * positional parameter array ending with the device id. The colon-separated reply goes through
 * RemoteHelper.parseUsernamePassword, which returns null when the reply has no colon, so callers
 * can receive null. Failures pass through the ExceptionChecker checks that match each throws
 * clause and then through RemoteHelper.handleUnexpectedException, which throws IOException.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.UsernamePasswordCombo;
import be.mt.corelib.remote.api.ProvisioningApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.EmailExistsException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.PhoneExistsException;
import be.mt.corelib.remote.exception.UnknownUserException;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;

public class ProvisioningRPC extends BaseRpcCaller implements ProvisioningApi {

    public ProvisioningRPC(JSONRPCClient client) {
        super(client);
    }

    @Override
    public UsernamePasswordCombo requestUsernameAndPasswordWithLogin(String user, String pass, String deviceId)
            throws UnknownUserException, CredentialsException, MaxDevicesException, IOException {
        try {
            Object[] params = {user, pass, deviceId};
            // The reply is parsed as username:password, optionally followed by :enduserId.
            String result = mClient.callString("whl.requestCredentialsWithLogin", params);
            return RemoteHelper.parseUsernamePassword(result);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkUnknownUserException(e);
            ExceptionChecker.checkCredentialsException(e);
            // Max-devices is checked last, after the unknown-user and credential checks.
            ExceptionChecker.checkMaxDevicesException(e);

            RemoteHelper.handleUnexpectedException("whl.requestCredentialsWithLogin", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }


    @Override
    public UsernamePasswordCombo requestUsernameAndPasswordWithExternalId(String externalId, String externalHash, ExternalPartnerType externalType, String deviceId)
            throws UnknownUserException, CredentialsException, IOException {
        try {
            // The partner type is sent as its string field, not as the enum value itself.
            Object[] params = {externalId, externalHash, externalType.string, deviceId};
            String result = mClient.callString("whl.requestCredentialsWithExternalID", params);
            return RemoteHelper.parseUsernamePassword(result);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkUnknownUserException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("whl.requestCredentialsWithExternalID", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public UsernamePasswordCombo createEnduser(String user, String pass, String number, String deviceId)
            throws InvalidParametersException, EmailExistsException, PhoneExistsException, IOException {
        try {
            Object[] params = {user, pass, number, deviceId};
            String result = mClient.callString("whl.createEnduser", params);
            return RemoteHelper.parseUsernamePassword(result);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            // Account creation sends no existing credentials, so parameter and duplicate email or
            // phone checks take the place of the credential check.
            ExceptionChecker.checkInvalidParametersException(e);
            ExceptionChecker.checkEmailExistsException(e);
            ExceptionChecker.checkPhoneExistsException(e);

            RemoteHelper.handleUnexpectedException("whl.createEnduser", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }
}
