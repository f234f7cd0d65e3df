package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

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
import java.util.Scanner;

import callback.AlmanacCallback;
import config.ApiConfig;

/** The push-sound setting is posted to the server, and the server's answer reaches the caller on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class UserSoundApiTest {

    private HttpServer server;
    private volatile String received;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] reply = "{\"code\":200,\"data\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void soundSettingIsPostedAndAnsweredOnTheMainThread() throws Exception {
        final Object[] answer = new Object[2];
        new UserSoundApi().setUserSound(7, 1, new AlmanacCallback() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[1] = Thread.currentThread();
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("action=SetUserSound&userId=7&type=1", received);
        assertEquals("{\"code\":200,\"data\":true}", answer[0]);
        assertSame(Looper.getMainLooper().getThread(), answer[1]);
    }
}
