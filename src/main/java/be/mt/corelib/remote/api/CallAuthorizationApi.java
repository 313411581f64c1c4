package be.mt.corelib.remote.api;

/**
 * No call is made through this API yet: call authorization still goes through
 * be.mt.corelib.manager.CallAuthorizationManager.
 */
public interface CallAuthorizationApi {

}
