/*
 * Authentication token pairing a username with a password hash; both are stored once in final
 * fields and exposed only through getters.
 */
package be.mt.corelib.auth.token;

public class OspreyToken extends AuthToken
{
    private final String mUsername;

    private final String mPasswordHash;

    public OspreyToken(String username, String hash)
    {
        mUsername = username;
        mPasswordHash = hash;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPasswordHash()
    {
        return mPasswordHash;
    }
}
