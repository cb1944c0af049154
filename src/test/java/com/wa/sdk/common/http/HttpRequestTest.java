package com.wa.sdk.common.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.SortedMap;
import java.util.TreeMap;

import stub.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private static final String BASE = "http://127.0.0.1:" + LoopbackServer.PORT;

    @Test
    public void postsSortedFormBodyAndReturnsCodeAndBody() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        server.reset();
        server.handle("/v2/echo.do", req -> "{\"code\":200,\"msg\":\"" + req.params.get("b") + "\"}");
        SortedMap<String, String> params = new TreeMap<>();
        params.put("b", "x y");
        params.put("a", "1");

        HttpResult<String> result = HttpRequest.httpPostRequest(null, BASE + "/v2/echo.do", params);

        assertEquals(200, result.getResponseCode());
        assertEquals("{\"code\":200,\"msg\":\"x y\"}", result.getResponseData());
        LoopbackServer.Request req = server.requests("/v2/echo.do").get(0);
        assertEquals("POST", req.method);
        assertEquals("a=1&b=x+y", new String(req.body, "UTF-8"));
    }

    @Test
    public void unknownPathAnswers404() throws Exception {
        LoopbackServer.start();
        assertEquals(404, HttpRequest.httpPostRequest(null, BASE + "/v2/none.do", null).getResponseCode());
    }

    @Test(expected = ConnectException.class)
    public void refusedConnectionIsThrown() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HttpRequest.httpPostRequest(null, "http://127.0.0.1:" + port + "/v2/x.do", null);
    }
}
