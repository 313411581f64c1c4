package be.mt.corelib.model;

public class UsernamePasswordCombo {

    public String username;
    public String password;
    /**
     * Empty when the server sent none.
     */
    public String enduserId;
}
