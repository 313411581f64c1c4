/*
 * Jackson deserializer that builds a new SipServer for each call and stores the text of the
 * parser's current token as its url.
 */
package be.mt.corelib.jsonrpc.deserializer;

import be.mt.corelib.model.SipServer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class SipServerJsonDeserializer extends JsonDeserializer<SipServer> {

    @Override
    public SipServer deserialize(JsonParser jp, DeserializationContext context) throws IOException, JsonProcessingException {
        SipServer server = new SipServer();
        // The parser is not advanced, so a JSON string "x" gives url "x".
        server.url = jp.getText();
        return server;
    }
}
