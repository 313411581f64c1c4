/*
 * Jackson deserializer that fills a ServiceIdentity by scanning the parser's remaining tokens for
 * the field names possible_call_withs and current_call_with. Each name hands the parser to a
 * helper that reads the value by position and stops where the main loop resumes. The first is
 * expected as an array of four-element arrays, the second as a two-element array or null, and all
 * other fields are skipped.
 */
package be.mt.corelib.jsonrpc.deserializer;

import be.mt.corelib.model.ServiceIdentity;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceIdentityJsonDeserializer extends JsonDeserializer<ServiceIdentity> {

    /**
     * Created once per deserializer instance, so every deserialize call on the same instance
     * writes into and returns this same object.
     */
    ServiceIdentity si = new ServiceIdentity();

    @Override
    public ServiceIdentity deserialize(JsonParser jp, DeserializationContext context) throws IOException, JsonProcessingException {

        // Runs until nextToken returns null at end of input, so it reads past the current object
        // through the rest of the stream.
        while (true) {
            JsonToken currentToken = jp.nextToken();
            if (currentToken == null) {
                break;
            }
            if (currentToken != null) {
                switch (currentToken) {
                    case FIELD_NAME:
                        if (jp.getCurrentName().equals("possible_call_withs")) {
                            si.possible_call_withs = extractPossibleCallWiths(jp);
                        } else if (jp.getCurrentName().equals("current_call_with")) {
                            si.current_call_with = extractCurrentCallWiths(jp);
                        }
                }
            }
        }
        return si;
    }

    /**
     * Entered on the field name: nextToken moves onto the outer START_ARRAY, each inner
     * START_ARRAY becomes one entry, and the outer END_ARRAY ends the list, so
     * [["a","b",true,false]] gives one entry.
     */
    private List<ServiceIdentity.PossibleCallWith> extractPossibleCallWiths(JsonParser jp) throws IOException, JsonParseException {
        List<ServiceIdentity.PossibleCallWith> pcwList = new ArrayList<>();
        jp.nextToken();
        while (jp.hasCurrentToken()) {
            JsonToken nextValue = jp.nextValue();
            switch (nextValue) {
                case START_ARRAY:
                    ServiceIdentity.PossibleCallWith pcw = extractPossibleCallWith(jp);
                    pcwList.add(pcw);
                    break;
                case END_ARRAY:
                    return pcwList;
            }
        }
        return pcwList;
    }

    /**
     * The first string starts a fixed read of type, value, callable and verified, so
     * ["a","b",true,false] gives type a, value b, callable true and verified false; the inner
     * END_ARRAY returns.
     */
    private ServiceIdentity.PossibleCallWith extractPossibleCallWith(JsonParser jp) throws IOException, JsonParseException {
        ServiceIdentity.PossibleCallWith pcw = new ServiceIdentity.PossibleCallWith();

        while(jp.hasCurrentToken()) {
            JsonToken nextValue = jp.nextValue();
            switch (nextValue) {
                case VALUE_STRING:
                    pcw.type = jp.getText();
                    nextValue = jp.nextValue();
                    pcw.value = jp.getText();
                    nextValue = jp.nextValue();
                    pcw.callable = jp.getBooleanValue();
                    nextValue = jp.nextValue();
                    pcw.verified = jp.getBooleanValue();
                    break;
                case END_ARRAY:
                    return pcw;
            }
        }

        return pcw;
    }

    /**
     * A START_ARRAY yields type and value and returns while still inside the array, whose
     * END_ARRAY the main loop then skips; a JSON null returns an empty CurrentCallWith, not null.
     */
    private ServiceIdentity.CurrentCallWith extractCurrentCallWiths(JsonParser jp) throws IOException, JsonParseException {
        ServiceIdentity.CurrentCallWith ccw = new ServiceIdentity.CurrentCallWith();

        while(jp.hasCurrentToken()) {
            JsonToken nextValue = jp.nextValue();
            if (nextValue == null) continue;
            switch (nextValue) {
                case START_ARRAY:
                    nextValue = jp.nextValue();
                    ccw.type = jp.getText();
                    nextValue = jp.nextValue();
                    ccw.value = jp.getText();
                    return ccw;
                case VALUE_NULL:
                case END_ARRAY:
                    return ccw;
            }
        }

        return ccw;
    }

}
