/*
 * Verifies numbers and identities by SMS code. It checks the verified state, requests an SMS for
 * the account or for a given identity, and submits the received code.
 */
package be.mt.corelib.remote.api;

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

public interface VerificationApi {

    boolean isNumberVerified(String username, String password) throws CredentialsException, IOException;

    /**
     * Declares InvalidParametersException, where verifyIdentityWithCode declares
     * WrongCodeException and more specific failures.
     */
    void verifyNumber(String username, String password, String smsCode)
            throws CredentialsException, InvalidParametersException, IOException;

    /**
     * smsForCallable and smsLanguage go to the server with the request; an already verified
     * account is declared as IdentityAreadyVerifiedException.
     */
    void requestVerificationSms(String username, String password, boolean smsForCallable, String smsLanguage)
            throws CredentialsException, IdentityAreadyVerifiedException, IOException;

    /**
     * The identity is named by identity and fixedCli, as in
     * IdentityApi.requestVerificationForIdentity.
     */
    void requestVerificationSmsForIdentity(String username, String password, String identity, String fixedCli,
                                           boolean smsForCallable, String smsLanguage)
            throws CredentialsException, IdentityAreadyVerifiedException,
            IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException;

    /**
     * Declares the widest set of failures here, from a wrong code to an expired verification or
     * too many attempts, so callers can tell each case apart.
     */
    void verifyIdentityWithCode(String username, String password, String identity, String fixedCli, String code)
            throws CredentialsException, WrongCodeException, IdentityNotFoundException, IdentityAreadyVerifiedException,
            IdentityVerificationExpiredException, MaxAttemptsException,WrongFixedCliException, IOException;
}
