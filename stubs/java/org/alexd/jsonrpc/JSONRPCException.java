/*
 * Small replacement for the unavailable android-json-rpc library (org.alexd.jsonrpc), written for
 * this project: only the members the app calls.
 */
package org.alexd.jsonrpc;

/**
 * A failed JSON-RPC call. An error answered by the server has no cause and its message is the
 * server's "error" value as JSON text; transport and parse failures carry their exception as the
 * cause.
 */
public class JSONRPCException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONRPCException(String message) {
        super(message);
    }

    /**
     * @param error the "error" value of a JSON-RPC response
     */
    public JSONRPCException(Object error) {
        super(String.valueOf(error));
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
