/*
 * Jackson deserializer that builds a new KeyholeServer for each call and stores the text of the
 * parser's current token as its url.
 */
package be.mt.corelib.jsonrpc.deserializer;

import be.mt.corelib.model.KeyholeServer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class KeyholeServerJsonDeserializer extends JsonDeserializer<KeyholeServer> {

    @Override
    public KeyholeServer deserialize(JsonParser jp, DeserializationContext context) throws IOException, JsonProcessingException {
        KeyholeServer server = new KeyholeServer();
        // getText reads the token already under the parser without advancing it, so a JSON string
        // "x" gives url "x".
        server.url = jp.getText();
        return server;
    }
}
