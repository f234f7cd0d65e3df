package com.melvoza.obvabex.net.httpclient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import config.ApiConfig;

/** A server that answers with an error status ends the account calls with an IOException. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void serverErrorEndsTheCallWithAnIOException() {
        UserApi.sendPhoneCode().test().awaitDone(10, TimeUnit.SECONDS).assertError(IOException.class);
    }
}
