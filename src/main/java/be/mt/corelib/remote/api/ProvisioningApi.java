/*
 * Obtains service credentials as a UsernamePasswordCombo in one of three ways: from an existing
 * login, from a partner's external id, or by creating a new end user from an email and a mobile
 * number.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.UsernamePasswordCombo;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.EmailExistsException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.PhoneExistsException;
import be.mt.corelib.remote.exception.UnknownUserException;

import java.io.IOException;

public interface ProvisioningApi {

    /**
     * Partner types accepted by requestUsernameAndPasswordWithExternalId, each constant keeping
     * its text in string.
     */
    enum ExternalPartnerType {

        MV("MV");

        ExternalPartnerType(String type) {
            this.string = type;
        }

        /**
         * Holds the text given to the constant, e.g. MV holds "MV".
         */
        public String string;
    }

    /**
     * Besides credential and unknown-user failures, this path can report MaxDevicesException.
     */
    UsernamePasswordCombo requestUsernameAndPasswordWithLogin(String username, String password, String login)
            throws UnknownUserException, CredentialsException, MaxDevicesException, IOException;

    UsernamePasswordCombo requestUsernameAndPasswordWithExternalId(String partnerId, String partnerPassword, ExternalPartnerType type, String externalId)
            throws UnknownUserException, CredentialsException, IOException;

    /**
     * Authenticated by partner credentials rather than a user's; an email or a mobile number
     * already in use is each reported through its own exception.
     */
    UsernamePasswordCombo createEnduser(String partnerId, String partnerPassword, String email, String mobile)
            throws InvalidParametersException, EmailExistsException, PhoneExistsException, IOException;
}
