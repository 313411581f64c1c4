package be.mt.corelib.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Base of the models that are read from and written to JSON with Jackson. toString gives the JSON
 * text, so a list of models prints as a JSON array (FaqActivity hands entries.toString() to
 * FaqLevelActivity, which parses it back).
 */
public abstract class JacksonModel {

    /**
     * Falls back to Object.toString when the model cannot be written as JSON.
     */
    @Override
    public String toString() {
        try {
            return new ObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
