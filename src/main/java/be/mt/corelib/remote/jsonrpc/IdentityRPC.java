/*
 * Exposes the server's identity methods through IdentityApi, each as a single call on the
 * inherited mClient: listing identities, adding and verifying one, choosing the calling identity,
 * and adding an identity to or removing it from the callables. Each method catches
 * JSONRPCException and runs the ExceptionChecker checks that match its throws clause. It then
 * hands the failure to RemoteHelper.handleUnexpectedException, which throws IOException. Check
 * order matters, because the first check that throws decides the caller's exception and anything
 * left over is reported as IOException. The trailing RuntimeException throws are never reached,
 * because that helper does not return normally.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.jsonrpc.deserializer.ServiceIdentityJsonDeserializer;
import be.mt.corelib.model.Identity;
import be.mt.corelib.model.ServiceIdentity;
import be.mt.corelib.remote.api.IdentityApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.IdentityExistsException;
import be.mt.corelib.remote.exception.IdentityNotFoundException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.WrongFixedCliException;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;

public class IdentityRPC extends BaseRpcCaller implements IdentityApi {
    public IdentityRPC(JSONRPCClient client) {
        super(client);
    }

    @Override
    public ServiceIdentity myIdentities(String username, String passHash) throws CredentialsException, IOException {
        try {
            String identitiesString = mClient.callString("whl.myIdentities", username, passHash);
            // The JSON string is mapped with ServiceIdentityJsonDeserializer instead of default
            // mapping, and the result is returned as mapped, with no null check.
            return JacksonUtils.toObject(identitiesString, ServiceIdentity.class, new ServiceIdentityJsonDeserializer());
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("whl.myIdentities", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public boolean changeMyCallingIdentity(String username, String passHash, Identity identity) throws CredentialsException, InvalidParametersException, IOException {
        try {
            // The identity travels as one two-element array [type, value], not as two separate
            // parameters.
            return mClient.callBoolean("whl.changeMyCallingIdentity", username, passHash, new Object[]{identity.type, identity.value});
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            // Parameter errors are checked last, after the network and credential checks.
            ExceptionChecker.checkInvalidParametersException(e);

            RemoteHelper.handleUnexpectedException("whl.changeMyCallingIdentity", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public void addIdentity(String username, String passHash, String identityType, String identityValue, boolean useHttp,
                            String appName, String verificationMethod) throws CredentialsException, IdentityExistsException,
            IdentityAreadyVerifiedException, WrongFixedCliException, IOException {
        try {
            // Success is signalled only by the absence of an exception; the reply string is
            // ignored. useHttp, appName and verificationMethod are forwarded unchanged.
            mClient.callString("whl.addIdentity", username, passHash, identityType, identityValue, useHttp, appName, verificationMethod);
            return;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            // The three identity-specific checks follow the credential check, and each one
            // corresponds to an exception declared by this method.
            ExceptionChecker.checkIdentityExistsException(e);
            ExceptionChecker.checkIdentityAreadyVerifiedException(e);
            ExceptionChecker.checkWrongFixedCliException(e);

            RemoteHelper.handleUnexpectedException("whl.addIdentity", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public void requestVerificationForIdentity(String username, String passHash, String identityType, String identityValue,
                                               boolean useHttp, String appName)
            throws CredentialsException, IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException {
        try {
            // Sends the same arguments as addIdentity except verificationMethod, and again ignores
            // the reply string.
            mClient.callString("whl.requestVerificationForIdentity", username, passHash, identityType, identityValue, useHttp, appName);
            return;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            // Checks for a missing identity where addIdentity checks for one that is already
            // verified, matching this method's throws clause.
            ExceptionChecker.checkIdentityNotFoundException(e);
            ExceptionChecker.checkIdentityExistsException(e);
            ExceptionChecker.checkWrongFixedCliException(e);

            RemoteHelper.handleUnexpectedException("whl.requestVerificationForIdentity", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public boolean addIdentityToCallables(String username, String passHash, String identityType, String identityValue) throws CredentialsException, IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException {
        try {
            // The server's boolean is returned as is.
            return mClient.callBoolean("whl.addIdentityToCallables", username, passHash, identityType, identityValue);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            ExceptionChecker.checkIdentityNotFoundException(e);
            ExceptionChecker.checkIdentityExistsException(e);
            ExceptionChecker.checkWrongFixedCliException(e);

            RemoteHelper.handleUnexpectedException("whl.addIdentityToCallables", e);
        }

        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public boolean removeIdentityFromCallables(String username, String passHash, String identityType, String identityValue) throws CredentialsException, IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException {
        try {
            // Mirrors addIdentityToCallables with the same parameters and the same check order;
            // only the RPC name differs.
            return mClient.callBoolean("whl.removeIdentityFromCallables", username, passHash, identityType, identityValue);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            ExceptionChecker.checkIdentityNotFoundException(e);
            ExceptionChecker.checkIdentityExistsException(e);
            ExceptionChecker.checkWrongFixedCliException(e);

            RemoteHelper.handleUnexpectedException("whl.removeIdentityFromCallables", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }
}
