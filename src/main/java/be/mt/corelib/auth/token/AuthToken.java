package be.mt.corelib.auth.token;

/**
 * Abstract base class for authentication methods tokens
 */
public abstract class AuthToken
{

}
