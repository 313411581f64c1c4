/*
 * Turns the current call-with identity and the list of possible ones into Identity objects,
 * marking which possible entry matches the current one. Both fields must be set before any getter
 * is used.
 */
package be.mt.corelib.model;

import java.util.ArrayList;
import java.util.List;

public class ServiceIdentity extends JacksonModel {

    public CurrentCallWith current_call_with;
    public List<PossibleCallWith> possible_call_withs;

    public Identity getCurrentIdentity() {
        return new Identity(current_call_with.type, current_call_with.value);
    }

    public List<Identity> getIdentities() {
        return getIdentitiesOfType(null);
    }

    public List<Identity> getCallIdentities() {
        return getIdentitiesOfType("TEL");
    }

    /**
     * A null type keeps every entry; getCallIdentities passes "TEL". An entry counts as current
     * when its value equals the current value, whatever its type.
     */
    public List<Identity> getIdentitiesOfType(String type) {
        List<Identity> result = new ArrayList<Identity>(possible_call_withs.size());

        for (PossibleCallWith pcw : possible_call_withs) {
            if (type == null || type.equals(pcw.type)) {
                boolean isCurrent = pcw.value.equals(current_call_with.value);
                result.add(new Identity(pcw.type, pcw.value, isCurrent, pcw.callable, pcw.verified));
            }
        }

        return result;
    }

    public static class CurrentCallWith {

        public String type;
        public String value;
    }

    public static class PossibleCallWith extends CurrentCallWith {

        public boolean callable;
        public boolean verified;
    }
}
