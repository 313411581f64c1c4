/*
 * Static helpers shared by the RPC wrappers: the failure handlers turn any error into an
 * IOException, and parseUsernamePassword splits a credentials reply.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.UsernamePasswordCombo;

import java.io.IOException;

import net.hockeyapp.android.internal.ExceptionHandler;

public class RemoteHelper {
    public static int NumberOfUnexpectedErrors = 0;

    /**
     * Records the exception with HockeyApp's ExceptionHandler, then throws an IOException that
     * carries only the original message, not the original exception as its cause.
     */
    public static final void handleUnexpectedException(Exception e) throws IOException {
        ExceptionHandler.saveException(e, null);
        throw new IOException(e.getMessage());
    }

    public static final void handleUnexpectedException(String message, Exception e) throws IOException {
        ExceptionHandler.saveException(e, null);
        throw new IOException(e.getMessage());
    }

    public static final void handleInvalidResponse(String message) throws IOException {
        throw new IOException(message);
    }

    /**
     * Splits on ':'. "u:p:42" gives username u, password p and enduserId 42, while "u:p", "u:p:"
     * and "u:p:a:b" leave enduserId empty. A reply with no colon returns null.
     */
    public static final UsernamePasswordCombo parseUsernamePassword(final String response) {
        UsernamePasswordCombo combo = null;
        final String[] vals = response.split(":");
        if (vals.length >= 2) {
            combo = new UsernamePasswordCombo();
            combo.username = vals[0];
            combo.password = vals[1];
            combo.enduserId = "";
            if (vals.length == 3) {
                combo.enduserId = vals[2];
            }
        }
        return combo;
    }
}
