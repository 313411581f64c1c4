/*
 * Pairs an id with a SIP registration response code, such as 200 or 401.
 */
package be.mt.corelib.model;

public class SipRegStatesCode {

    public final static int STATE_401 = 401;
    public final static int STATE_200 = 200;

    public int id;
    public int state;

    public SipRegStatesCode(int id, int state) {
        this.id = id;
        this.state = state;
    }
}
