package be.mt.corelib.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A number pattern with the action to take when a dialled number matches it. Patterns are tried
 * in process_order.
 */
public class SpecialNumber extends JacksonModel {

    public enum ACTION {
        REDIRECT,
        REDIRECT_POPUP,
        CALL,
        CALL_POPUP,
        CANCEL_POPUP,
        UNRECOGNIZED
    }

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String number_regex;

    @DatabaseField public int process_order;

    @DatabaseField public String action;

    /**
     * UNRECOGNIZED when action is missing or names no ACTION.
     */
    public ACTION getAction() {
        if (action != null) {
            try {
                return ACTION.valueOf(action);
            } catch (IllegalArgumentException e) {
                // falls through
            }
        }
        return ACTION.UNRECOGNIZED;
    }
}
