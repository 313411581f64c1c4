/*
 * Holds one euid string as an authentication token, fixed at construction and never changed.
 */
package be.mt.corelib.auth.token;

public class EuidToken extends AuthToken
{
    private final String mEuid;

    public EuidToken(String euid)
    {
        mEuid = euid;
    }

    public String getEuid()
    {
        return mEuid;
    }
}
