/*
 * Manages the caller's identities. It can add one, list them, ask for an identity's verification,
 * choose the identity calls are made with, and move identities in and out of the callable set.
 * Every call is authenticated by username and password and declares a checked exception for each
 * refusal it can report.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.Identity;
import be.mt.corelib.model.ServiceIdentity;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.IdentityExistsException;
import be.mt.corelib.remote.exception.IdentityNotFoundException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.WrongFixedCliException;

import java.io.IOException;

public interface IdentityApi {

    /**
     * callable and usageCategory are passed at creation. An identity that already exists or is
     * already verified, or a rejected fixedCli, surfaces as the matching exception.
     */
    void addIdentity(String username, String password, String identity, String label,
                     boolean callable, String fixedCli, String usageCategory)
            throws CredentialsException, IdentityExistsException, IdentityAreadyVerifiedException, WrongFixedCliException, IOException;

    /**
     * Returns every identity of the account in one ServiceIdentity.
     */
    ServiceIdentity myIdentities(String username, String password) throws CredentialsException, IOException;

    void requestVerificationForIdentity(String username, String password, String identity, String fixedCli,
                                        boolean smsForCallable, String smsLanguage)
            throws CredentialsException, IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException;

    /**
     * Returns a boolean result and declares InvalidParametersException for an Identity the server
     * refuses.
     */
    boolean changeMyCallingIdentity(String username, String password, Identity identity) throws CredentialsException, InvalidParametersException, IOException;

    /**
     * This method and removeIdentityFromCallables below name the entry by label and fixedCli and
     * declare the same four checked exceptions besides IOException.
     */
    boolean addIdentityToCallables(String username, String password, String label, String fixedCli)
            throws CredentialsException, IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException;

    boolean removeIdentityFromCallables(String username, String password, String label, String fixedCli)
            throws CredentialsException, IdentityNotFoundException, IdentityExistsException, WrongFixedCliException, IOException;
}
