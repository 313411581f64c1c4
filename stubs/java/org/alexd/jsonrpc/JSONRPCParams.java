/*
 * Small replacement for the unavailable android-json-rpc library (org.alexd.jsonrpc), written for
 * this project: only the members the app calls.
 */
package org.alexd.jsonrpc;

public class JSONRPCParams {

    /**
     * JSON-RPC protocol versions. Requests of version 2 carry "jsonrpc": "2.0".
     */
    public enum Versions {
        VERSION_2
    }
}
