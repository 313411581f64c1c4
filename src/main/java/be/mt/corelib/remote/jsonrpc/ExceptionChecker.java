/*
 * Maps a JSONRPCException to this library's checked exceptions. Each check tests one condition and
 * either throws the matching exception or returns normally, so callers can chain several in a
 * catch block and treat whatever remains as unexpected. Server errors are recognized by an error
 * code inside the message of an exception with no cause. A transport failure is recognized by an
 * IOException cause.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.EmailExistsException;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.IdentityExistsException;
import be.mt.corelib.remote.exception.IdentityNotFoundException;
import be.mt.corelib.remote.exception.IdentityVerificationExpiredException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxAttemptsException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.NotSupportedException;
import be.mt.corelib.remote.exception.PhoneExistsException;
import be.mt.corelib.remote.exception.TechErrorException;
import be.mt.corelib.remote.exception.UnknownUserException;
import be.mt.corelib.remote.exception.WrongFixedCliException;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Holds no state; every member is a static check.
 */
public class ExceptionChecker {

    /**
     * An IOException cause is rethrown unwrapped, so callers see the original transport error
     * rather than the RPC wrapper.
     */
    public static final void checkIOException(JSONRPCException e) throws IOException {
        // ConnectTimeoutException is an IOException subclass, so a connect timeout is reported
        // through RemoteHelper first and then still rethrown by the check below.
        if (e.getCause() instanceof ConnectTimeoutException) {
            RemoteHelper.handleUnexpectedException(e);
        }

        if (e.getCause() instanceof IOException) {
            throw (IOException) e.getCause();
        }
    }

    /**
     * Matches by substring, so a message such as "call failed: ERROR_CREDENTIALS" also counts. The
     * cause must be null, so a wrapped transport failure is never taken for a server code. The
     * code checks below follow the same pattern, each using its own code as the new exception's
     * message.
     */
    public static final void checkCredentialsException(JSONRPCException e) throws CredentialsException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_CREDENTIALS")) {
            throw new CredentialsException("ERROR_CREDENTIALS", e);
        }
    }

    /**
     * No code checked here is a substring of another, so the order in which a caller chains these
     * checks does not change which one fires for a message holding a single code.
     */
    public static final void checkMaxDevicesException(JSONRPCException e) throws MaxDevicesException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_MAX_DEVICES")) {
            throw new MaxDevicesException("ERROR_MAX_DEVICES", e);
        }
    }

    public static final void checkUnknownUserException(JSONRPCException e) throws UnknownUserException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_UNK_USER")) {
            throw new UnknownUserException("ERROR_UNK_USER", e);
        }
    }

    public static final void checkInvalidParametersException(JSONRPCException e) throws InvalidParametersException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_INVALID_PARAMETERS")) {
            throw new InvalidParametersException("ERROR_INVALID_PARAMETERS", e);
        }
    }

    public static final void checkEmailExistsException(JSONRPCException e) throws EmailExistsException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_EMAIL_EXISTS")) {
            throw new EmailExistsException("ERROR_EMAIL_EXISTS", e);
        }
    }

    public static final void checkPhoneExistsException(JSONRPCException e) throws PhoneExistsException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_PHONE_EXISTS")) {
            throw new PhoneExistsException("ERROR_PHONE_EXISTS", e);
        }
    }

    public static final void checkIdentityNotFoundException(JSONRPCException e) throws IdentityNotFoundException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_IDENTITY_NOT_FOUND")) {
            throw new IdentityNotFoundException("ERROR_IDENTITY_NOT_FOUND", e);
        }
    }

    public static final void checkIdentityExistsException(JSONRPCException e) throws IdentityExistsException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_IDENTITY_EXISTS")) {
            throw new IdentityExistsException("ERROR_IDENTITY_EXISTS", e);
        }
    }

    public static final void checkIdentityAreadyVerifiedException(JSONRPCException e) throws IdentityAreadyVerifiedException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_IDENTITY_ALREADY_VERIFIED")) {
            throw new IdentityAreadyVerifiedException("ERROR_IDENTITY_ALREADY_VERIFIED", e);
        }
    }

    /**
     * Throws the same type as the method above but for ERROR_SUB_VERIFIED, so callers can tell the
     * two codes apart only by the message, not by the type.
     */
    public static final void checkIdentitySubAreadyVerifiedException(JSONRPCException e) throws IdentityAreadyVerifiedException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_SUB_VERIFIED")) {
            throw new IdentityAreadyVerifiedException("ERROR_SUB_VERIFIED", e);
        }
    }

    public static final void checkIdentityVerificationExpiredException(JSONRPCException e) throws IdentityVerificationExpiredException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_IDENTITY_VERIFICATION_EXPIRED")) {
            throw new IdentityVerificationExpiredException("ERROR_IDENTITY_VERIFICATION_EXPIRED", e);
        }
    }

    public static final void checkMaxAttemptsException(JSONRPCException e) throws MaxAttemptsException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_MAX_ATTEMPTS")) {
            throw new MaxAttemptsException("ERROR_MAX_ATTEMPTS", e);
        }
    }

    public static final void checkWrongFixedCliException(JSONRPCException e) throws WrongFixedCliException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_WRONG_FIXED_CLI")) {
            throw new WrongFixedCliException("ERROR_WRONG_FIXED_CLI", e);
        }
    }

    public static final void checkTechErrorException(JSONRPCException e) throws TechErrorException {
        if (e.getCause() == null && e.getMessage().contains("ERROR_TECH_ERROR")) {
            throw new TechErrorException("ERROR_TECH_ERROR", e);
        }
    }

    /**
     * Unlike the others, this check matches the free text "is not supported" rather than a code,
     * and gives the thrown exception the message ERROR_NOT_SUPPORTED.
     */
    public static final void checkNotSupportedException(JSONRPCException e) throws NotSupportedException {
        if (e.getCause() == null && e.getMessage().contains("is not supported")) {
            throw new NotSupportedException("ERROR_NOT_SUPPORTED", e);
        }
    }
}
