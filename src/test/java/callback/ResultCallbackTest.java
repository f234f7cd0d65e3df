package callback;

import static org.junit.Assert.assertEquals;

import com.melvoza.obvabex.database.model.NoteBackground;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.net.api.NoteSkinApi;
import config.ApiConfig;

/**
 * The API classes answer through onSuccess / onFailure; callers that override onResult or onError
 * (the background picker, the syncers) get the answer under those names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {

    private HttpServer server;
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void successReachesOnResultAndFailureReachesOnError() throws Exception {
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":[{},{}]}";
        final Object[] result = new Object[1];
        NoteSkinApi.getNoteSkins(new ResultCallback<List<NoteBackground>>() {
            @Override
            public void onResult(List<NoteBackground> skins) {
                result[0] = skins.size();
            }
        });
        waitFor(result);
        assertEquals(2, result[0]);

        reply = "{\"code\":500,\"msg\":\"no skins\",\"data\":null}";
        final Object[] error = new Object[1];
        NoteSkinApi.getNoteSkins(new ResultCallback<List<NoteBackground>>() {
            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        waitFor(error);
        assertEquals("no skins", error[0]);
    }
}
