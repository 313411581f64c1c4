/*
 * Authentication token holding a username, password and resource, each stored once in a final
 * field by the constructor and returned as given by its getters.
 */
package be.mt.corelib.auth.token;

public class KeyholeToken extends AuthToken
{
    private final String mUsername;

    private final String mPassword;

    private final String mResource;

    public KeyholeToken(String username, String password, String resource)
    {
        mUsername = username;
        mPassword = password;
        mResource = resource;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public String getResource()
    {
        return mResource;
    }
}
