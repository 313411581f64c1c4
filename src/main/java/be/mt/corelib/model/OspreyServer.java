/*
 * Persists a server URL with a priority. toString returns just the url, so any list that shows
 * these objects shows the URL.
 */
package be.mt.corelib.model;

import com.j256.ormlite.field.DatabaseField;

public class OspreyServer extends JacksonModel {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String url;

    @DatabaseField public int priority;

    @Override public String toString() {
        return url;
    }
}
