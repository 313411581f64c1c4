package be.mt.corelib.model;

import java.util.List;

/**
 * One plan of whl.getAccountLimits with its limits.
 */
public class CreditLimit extends JacksonModel {

    public String plan;

    public List<PlanInstance> limits;

    /**
     * One limit of a plan. component_type names the kind of limit (e.g. "CALLS") and decides which
     * value field is filled.
     */
    public static class PlanInstance {

        public String component_type;
        public String component_reset_interval;
        public Boolean component_per_call;

        /**
         * -1 when the limit carries no count.
         */
        public int countable_value = -1;
        public String datetime_value;
        public String timeinterval_value;
        public double money_value;
    }
}
