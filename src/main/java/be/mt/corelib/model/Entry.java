package be.mt.corelib.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One FAQ entry: a title and an HTML body, or a further level of entries. Top-level entries point
 * to their FaqItem, sub-entries to their parent Entry. Both back references are left out of the
 * JSON and, being transient, out of the Serializable copy put in an Intent.
 */
public class Entry extends JacksonModel implements Serializable {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String title;

    @DatabaseField public String chapter;

    @DatabaseField public String body;

    /**
     * Charset of body, e.g. "UTF-8".
     */
    @DatabaseField public String encoding;

    /**
     * Set at display time only, to show the chapter title on the first entry.
     */
    public String topLevelChapter;

    @JsonIgnore
    @DatabaseField(foreign = true) public transient FaqItem faqItem;

    @JsonIgnore
    @DatabaseField(foreign = true) public transient Entry parent;

    /**
     * Stored with the entry as a plain list, so one read from the database prints as JSON too
     * (FaqActivity hands entries.toString() to FaqLevelActivity).
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) public ArrayList<Entry> entries;
}
