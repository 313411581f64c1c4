/*
 * Turns the error text of a failed JSON-RPC call into an error id, an enum value or a message the
 * user can read. parseErrorMessage is the core: it pulls the JSON object out of the exception text
 * and keeps only the part of its "message" field before the first colon. getJsonRPCError and
 * translateErrorMessage both start from that id, matching it against JsonRPCErrors by substring or
 * by exact equality. The Context is used for every string lookup and, for a credentials error, as
 * the activity that shows a dialog.
 */
package be.mt.corelib.jsonrpc;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import be.mt.cherry.R;
import be.mt.corelib.model.JacksonModel;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.corelib.util.JacksonUtils;

public class JsonRPCErrorResolver {

    private static final String DIALOG_INCORRECT_CREDENTIALS = "dialog_incorrect_credentials";

    /**
     * Needed for every localized string; translateErrorMessage also casts it to FragmentActivity
     * for the credentials dialog.
     */
    protected final Context context;

    public JsonRPCErrorResolver(Context context) {
        this.context = context;
    }

    /**
     * Returns null only for a null exception or one without a message; in every other case it
     * returns a value, with ERROR_UNKNOWN as the fallback.
     */
    public JsonRPCErrors.JsonRPCError getJsonRPCError(Exception ex) {
        JsonRPCErrors.JsonRPCError error = null;
        String errorMessage;
        if (ex == null || ex.getMessage() == null) {
            error = null;
        } else {
            errorMessage = parseErrorMessage(ex.getMessage());
            // Substring match in enum declaration order, with the first hit winning. For the id
            // "ERROR_UNKNOWN_HOST" the first declared value, ERROR_UNKNOWN, already matches, so
            // the order of the enum values decides the result.
            for (JsonRPCErrors.JsonRPCError availableError : JsonRPCErrors.JsonRPCError.values()) {
                if (errorMessage.contains(availableError.toString())) {
                    error = availableError;
                    break;
                }
            }
            if (error == null) {
                error = JsonRPCErrors.JsonRPCError.ERROR_UNKNOWN;
            }
        }
        return error;
    }

    /**
     * Parses the message before translating it, so the raw exception text can be passed in.
     */
    public String translateErrorMessage(String message) {
        return translateErrorMessage(message, true);
    }

    /**
     * All server error messages must be sent trough this method in order for
     * them to be visible to the user. Will convert all the known server error
     * messages to the text that should be shown to the user.
     *
     * @param message the message to be parsed and translated
     * @return the translated error message that can be shown to the user
     */
    public String translateErrorMessage(String message, boolean parseMessage) {
        String result;
        if (message == null) {
            return context.getString(R.string.error_unknown);
        }

        String errorMessage;

        // Pass false when the message is already a bare id such as "ERROR_UNK_USER"; it is then
        // compared as given.
        if (parseMessage) {
            errorMessage = parseErrorMessage(message);
        } else {
            errorMessage = message;
        }
        // Each branch uses exact equality against the constants in JsonRPCErrors, so an id with
        // extra text around it falls through to error_unknown.
        if (errorMessage.equals(JsonRPCErrors.ERROR_PLATFORM)) {
            result = context.getString(R.string.error_platform);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_TECH_ERROR)) {
            result = context.getString(R.string.error_tech_error);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_CREDENTIALS)) {
            // The dialog is shown only when the context really is a FragmentActivity that is not
            // finishing. Any other context throws ClassCastException, which is logged, and the
            // localized credentials text is still returned.
            try {
                FragmentActivity activity = ((FragmentActivity) context);
                if (!activity.isFinishing()) {
                    DialogFragmentUtil.showIncorrectCredentialsDialog(activity);
                }
            } catch (ClassCastException castException) {
                DebugLog.e("Classcastexception during showing the Incorrect Credentials Dialog");
            }
            result = context.getString(R.string.error_credentials);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_NO_VERSION)) {
            result = context.getString(R.string.error_no_version);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_UNK_USER)) {
            result = context.getString(R.string.error_unknown_user);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_INCORRECT_UUID)) {
            result = context.getString(R.string.error_incorrect_uuid);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_INVALID_UUID)) {
            result = context.getString(R.string.error_invalid_uuid);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_INVALID_PARAMETERS)) {
            result = context.getString(R.string.error_invalid_parameters);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_EMAIL_EXISTS)) {
            result = context.getString(R.string.error_email_exists);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_PHONE_EXISTS)) {
            result = context.getString(R.string.error_phone_exists);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_REFERRER_DONE)) {
            result = context.getString(R.string.error_referrer_done);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_SELF_REFERRER)) {
            result = context.getString(R.string.error_self_referrer);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_SUB_VERIFIED)) {
            result = context.getString(R.string.error_sub_verified);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_USER_STATE)) {
            result = context.getString(R.string.error_user_state);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_TECH_ERROR) || errorMessage.equals(JsonRPCErrors.ERROR_INVALID_JSON)) {
            result = context.getString(R.string.error_internal);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_WRONG_FIXED_LINE_NUMBER)) {
            result = context.getString(R.string.error_wrong_fixed_line_number);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_DIGITS_ONLY)) {
            result = context.getString(R.string.error_digits_only);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_MAX_ATTEMPTS)) {
            result = context.getString(R.string.max_attempts_error);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_MAX_DEVICES)) {
            // Returns the raw id rather than localized text, so a caller can compare the result
            // with ERROR_MAX_DEVICES itself.
            result = JsonRPCErrors.ERROR_MAX_DEVICES;
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_USER_SUSPENDED)) {
            // Returns the raw id as well, so a caller can compare the result with
            // ERROR_USER_SUSPENDED.
            result = JsonRPCErrors.ERROR_USER_SUSPENDED;
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_IO) || errorMessage.equals(JsonRPCErrors.ERROR_UNKNOWN_HOST)) {
            // Both the IO and the host-resolution texts map to the same no-internet message.
            result = context.getString(R.string.key_90_1_2_1_no_internet_message);
        } else if (errorMessage.equals(JsonRPCErrors.SUBSCRIBER_NOT_ENABLED)) {
            result = context.getString(R.string.subscriber_not_enabled);
        } else if (errorMessage.equals(JsonRPCErrors.ENDUSER_NOT_ACTIVE)) {
            result = context.getString(R.string.enduser_not_active);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_IDENTITY_ALREADY_VERIFIED)) {
            result = context.getString(R.string.error_identity_already_verified);
        } else if (errorMessage.equals(JsonRPCErrors.ERROR_IDENTITY_VERIFICATION_EXPIRED)) {
            result = context.getString(R.string.error_identity_verification_expired);
        } else {
            // Any id without a branch, including the plan and minutes constants, gets the generic
            // unknown-error text.
            result = context.getString(R.string.error_unknown);
        }
        return result;
    }

    /**
     * Will look for a json string in the received message, if found we will
     * return true because we can parse it and get a corresponding error message
     * @param message
     * @return
     */
    public static boolean containsAPIResponeMessage(final String message) {
        // The failover loops in CherryJsonRPCClient use this to decide that an error came from the
        // API, so they stop trying other servers. A null message throws NullPointerException, and
        // any brace counts, even without valid JSON.
        return message.contains("{");
    }

    /**
     * Parses the error message when a json rpc error is returned and returns
     * only the id of the error.
     *
     * @param message
     * @return
     */
    public String parseErrorMessage(final String message) {
        final String result;

        // Without a brace there is no JSON to parse, so the localized unknown text is returned
        // instead of an id.
        if (!message.contains("{")) {
            result = context.getString(R.string.error_unknown);
        } else {
            // Slices from the first '{' to the last '}'. For 'x {"message":"ERROR_UNK_USER:42"}
            // y' the slice is '{"message":"ERROR_UNK_USER:42"}'.
            int start = message.indexOf('{');
            int end = message.lastIndexOf('}');
            // If there is no '}' after the first '{', json stays null and the result is the
            // unknown text.
            String json = end > start ? message.substring(start, end + 1) : null;
            ErrorMessage em = null;
            if (json != null) {
                em = JacksonUtils.toObject(json, ErrorMessage.class);
            }
            // Covers a null result from the JSON mapping and an object without a "message" field.
            if (em != null && em.message != null) {
                // Some errors arrive in this format: message:additionalinfo
                String[] messageParts = em.message.split(":");
                // String.split drops trailing empty parts, so a message of ":" yields an empty
                // array and ends in the unknown text. "ERROR_UNK_USER:42" yields "ERROR_UNK_USER".
                if (messageParts.length > 0) {
                    result = messageParts[0].intern();
                } else {
                    result = context.getString(R.string.error_unknown);
                }
            } else {
                result = context.getString(R.string.error_unknown);
            }
        }

        return result;
    }

// -------------------------------------------
//  BOXED INTERNAL CLASSES
// -------------------------------------------

    private static class ErrorMessage extends JacksonModel {

        /**
         * Bound by name from the JSON error object; only message is read in this class.
         */
        public int code;
        public String message;
        public String name;

    }

}
