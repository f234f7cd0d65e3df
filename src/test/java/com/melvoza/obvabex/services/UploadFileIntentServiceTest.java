package com.melvoza.obvabex.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.PrefsHelper;
import config.ApiConfig;

/** Waiting files are sent to the storage; a file the storage refuses stays waiting for a later batch. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileIntentServiceTest {

    private HttpServer server;
    private final AtomicInteger uploads = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // A storage that fails everything: no file info, every upload answered with an error.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                uploads.incrementAndGet();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aRefusedUploadEndsWithItsBatch() throws Exception {
        PrefsHelper.putString("upYunInfoCache", "bucket◎operator◎password");
        File file = new File(FileUtils.getResourceDir(), "beach.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        PictureInfo picture = new PictureInfo();
        picture.setPath("notes/beach.jpg");
        picture.setName("beach.jpg");
        picture.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFileIntentService.class)
                .setAction("com.melvoza.camera.service.action.UPLOAD");
        Robolectric.buildService(UploadFileIntentService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && uploads.get() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 30; i++) { // time for a second batch, had one started
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, uploads.get());
    }
}
