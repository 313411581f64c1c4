package be.mt.corelib.model;

import java.util.List;

/**
 * The whole FAQ with the time it was made, which the next request sends to ask for changes only.
 */
public class Faq extends JacksonModel {

    public List<FaqItem> faq;

    public long timestamp;
}
