/*
 * Turns an SSO error from SessionException into a localized title and message pair read from
 * string resources. Each listed error has its own pair of strings, and every other value falls
 * back to the general authentication-failure strings.
 */
package be.mt.telenet.util;

import android.content.res.Resources;

import be.mt.telenet.R;
import be.mt.telenet.remote.exception.SessionException;

public class SsoErrorUtils {

    /**
     * Immutable value holder; the private constructor means only getErrorMessage can create one.
     */
    public static final class ErrorMessage {
        public final String title;
        public final String message;

        private ErrorMessage(final String title, final String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Strings are resolved against the given Resources at call time, so the text follows that
     * object's locale. A null error makes the switch throw NullPointerException before any lookup.
     */
    public static ErrorMessage getErrorMessage(SessionException.SsoError error, Resources res) {
        switch (error) {
        case ERROR:
            return new ErrorMessage(res.getString(R.string.sso_error_title), res.getString(R.string.sso_error_description));
        case INVALID_UID:
            return new ErrorMessage(res.getString(R.string.sso_login_invaliduid_title), res.getString(R.string.sso_login_invaliduid_description));
        case INVALID_PWD:
            return new ErrorMessage(res.getString(R.string.sso_login_invalidpwd_title), res.getString(R.string.sso_login_invalidpwd_description));
        case LOGIN_DOES_NOT_EXIST:
            return new ErrorMessage(res.getString(R.string.sso_login_authfail_LoginDoesNotExist_title), res.getString(R.string.sso_login_authfail_LoginDoesNotExist_description));
        case LOGIN_NOT_ACTIVE:
            return new ErrorMessage(res.getString(R.string.sso_login_authfail_LoginNotActive_title), res.getString(R.string.sso_login_authfail_LoginNotActive_description));
        case PASSWORD_NOK:
            return new ErrorMessage(res.getString(R.string.sso_login_authfail_PasswordNOK_title), res.getString(R.string.sso_login_authfail_PasswordNOK_description));
        case ILLEGAL_ARGUMENT:
            return new ErrorMessage(res.getString(R.string.sso_login_authfail_IllegalArgument_title), res.getString(R.string.sso_login_authfail_IllegalArgument_description));
        // Reached by any SsoError constant not listed above, including constants added to the enum
        // later.
        default:
            return new ErrorMessage(res.getString(R.string.sso_login_authfail_GeneralError_title), res.getString(R.string.sso_login_authfail_GeneralError_description));
        }
    }
}
