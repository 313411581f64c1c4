/*
 * Jackson deserializer declared for a list of Identity values; deserialize builds a new empty
 * ArrayList and returns it without reading any token, so the parser is left on its current value.
 */
package be.mt.corelib.jsonrpc.deserializer;

import be.mt.corelib.model.Identity;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdentitiesJsonDeserializer extends JsonDeserializer<List<Identity>> {

    @Override
    public List<Identity> deserialize(JsonParser jp, DeserializationContext context) throws IOException, JsonProcessingException {
        List<Identity> identities = new ArrayList<>();
        //TODO: parse json
        return identities;
    }
}
