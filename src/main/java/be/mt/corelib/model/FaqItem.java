package be.mt.corelib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * One FAQ chapter with its entries. Stored entries point back here through Entry.faqItem, and are
 * loaded with the item.
 */
public class FaqItem extends JacksonModel {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String chapter;

    @ForeignCollectionField(eager = true) public Collection<Entry> entries;
}
