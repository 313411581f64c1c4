/*
 * Points both JSON-RPC clients at small HTTP servers started in-process on loopback ports, each
 * answering with a fixed JSON body and remembering the last request body and Client-Version
 * header. CherryJsonRPCClient takes its URLs as a list, RedundantJSONRPCHttpClient as an array,
 * and either one tries them in order. The tests check the request format (jsonrpc 2.0, positional
 * params, version header), moving past a port where nothing listens, and that an error answer is
 * raised as an exception without trying the next server. Every started server is kept in servers
 * so tearDown stops it.
 */
package be.mt.corelib.jsonrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import be.mt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.jsonrpc.CreditRPC;
import be.mt.corelib.remote.jsonrpc.VerificationRPC;

/**
 * Both JSON-RPC stacks against JSON-RPC servers on 127.0.0.1.
 */
@RunWith(AppTestRunner.class)
public class JsonRpcLoopbackTest {

    private final ArrayList<RpcServer> servers = new ArrayList<RpcServer>();

    @Before
    public void setUp() {
        servers.clear();
    }

    @After
    public void tearDown() {
        for (RpcServer server : servers) {
            server.stop();
        }
    }

    @Test
    public void managerClientSendsPositionalRequestAndSkipsUnreachableServer() throws Exception {
        // The result is a JSON string and is expected back unchanged.
        RpcServer live = startServer("{\"id\":1,\"result\":\"3600\",\"error\":null}");
        CherryJsonRPCClient client = new CherryJsonRPCClient(
                new ArrayList<String>(Arrays.asList(deadUrl(), live.url())), "cherry-1.0");

        // The first URL refuses connections, so a result proves the client went on to the second
        // server.
        String result = client.callStringWrapped("whl.getCreditDuration", new Object[]{"user", "hash"});

        assertEquals("3600", result);
        JSONObject request = new JSONObject(live.lastBody);
        assertEquals("2.0", request.getString("jsonrpc"));
        assertEquals("whl.getCreditDuration", request.getString("method"));
        // Parameters go as an array in call order, not as a named object.
        assertEquals("[\"user\",\"hash\"]", request.getJSONArray("params").toString());
        assertEquals("cherry-1.0", live.lastClientVersion);
    }

    @Test
    public void serverErrorBecomesTypedExceptionAndIsNotRetried() throws Exception {
        String error = "{\"id\":1,\"result\":null,\"error\":"
                + "{\"code\":-32000,\"message\":\"ERROR_CREDENTIALS:bad hash\",\"name\":\"JSONRPCError\"}}";
        RpcServer failing = startServer(error);
        RpcServer other = startServer("{\"id\":1,\"result\":\"3600\"}");

        RedundantJSONRPCHttpClient client = new RedundantJSONRPCHttpClient(
                new String[]{failing.url(), other.url()}, "telenet-1.0");
        // Five-second timeouts bound the wait should a request not be answered.
        client.setConnectionTimeout(5000);
        client.setSoTimeout(5000);
        try {
            new CreditRPC(client).getCreditDuration("user", "hash");
            fail("expected CredentialsException");
        } catch (CredentialsException e) {
            // CredentialsException wraps the client's exception as its cause, and the resolver
            // turns that cause back into ERROR_CREDENTIALS.
            JsonRPCErrorResolver resolver = new JsonRPCErrorResolver(RuntimeEnvironment.getApplication());
            assertEquals(JsonRPCErrors.JsonRPCError.ERROR_CREDENTIALS,
                    resolver.getJsonRPCError((Exception) e.getCause()));
        }

        CherryJsonRPCClient managerClient = new CherryJsonRPCClient(
                new ArrayList<String>(Arrays.asList(failing.url(), other.url())), "cherry-1.0");
        try {
            managerClient.callStringWrapped("whl.getCreditDuration", new Object[]{"user", "hash"});
            fail("expected JSONRPCException");
        } catch (JSONRPCException e) {
            // The manager client raises the JSONRPCException itself, with no cause, and the
            // server's text is in its message.
            assertNull(e.getCause());
            assertTrue(e.getMessage().contains("ERROR_CREDENTIALS"));
        }
        // Both clients tried the failing server first; an empty body on the other server shows
        // that neither retried after an error answer.
        assertNull(other.lastBody);
    }

    @Test
    public void redundantClientFailsOverToNextServer() throws Exception {
        RpcServer live = startServer("{\"id\":1,\"result\":\"VERIFIED\",\"error\":null}");

        // A result of VERIFIED is read as true.
        assertTrue(new VerificationRPC(redundantClient(deadUrl(), live.url())).isNumberVerified("user", "hash"));
        assertEquals("telenet-1.0", live.lastClientVersion);

        try {
            // With every server unreachable, the connection failure reaches the caller as an
            // IOException.
            new VerificationRPC(redundantClient(deadUrl(), deadUrl())).isNumberVerified("user", "hash");
            fail("expected IOException");
        } catch (IOException expected) {
        }
    }

    private JSONRPCClient redundantClient(String... urls) {
        JSONRPCClient client = new RedundantJSONRPCHttpClient(urls, "telenet-1.0");
        client.setConnectionTimeout(5000);
        client.setSoTimeout(5000);
        return client;
    }

    /**
     * A url on a loopback port nothing listens on.
     */
    private static String deadUrl() throws IOException {
        // Port 0 lets the system choose a free port; once the socket is closed, nothing listens on
        // it and connecting is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + "/client/api";
    }

    private RpcServer startServer(String response) throws IOException {
        RpcServer server = new RpcServer(response);
        // Registered before it is returned, so tearDown stops it even when the test fails.
        servers.add(server);
        return server;
    }

    /**
     * Answers every POST to /client/api with a fixed body and keeps the last request.
     */
    private static class RpcServer implements HttpHandler {
        private final HttpServer mServer;
        private final String mResponse;
        /**
         * Written on the server's thread inside handle and read on the test thread, hence
         * volatile.
         */
        volatile String lastBody;
        volatile String lastClientVersion;

        RpcServer(String response) throws IOException {
            mResponse = response;
            // Port 0 picks a free port; backlog 0 means the system default.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The handler answers every request on this path, whatever its method.
            mServer.createContext("/client/api", this);
            mServer.start();
        }

        String url() {
            return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/client/api";
        }

        void stop() {
            mServer.stop(0);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // The whole request body is read before the reply is sent.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            lastBody = body.toString("UTF-8");
            lastClientVersion = exchange.getRequestHeaders().getFirst("Client-Version");

            byte[] bytes = mResponse.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The exact length is declared, so the client reads exactly the fixed body.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            // Closing the body stream completes the exchange.
            out.close();
        }
    }
}
