/*
 * One unit of work that SyncManager runs with the auth manager during each sync pass.
 */
package be.mt.corelib.sync;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;

import java.io.IOException;

public interface Syncable {
    void sync(AuthManager authManager) throws AuthException, IOException;
}
