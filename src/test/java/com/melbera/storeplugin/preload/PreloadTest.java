/*
 * Runs PreloadManager against a local HTTP server that serves a preload config and one file. A
 * fresh manager points at the server through the store.server property, sorts the config on its
 * first pass and signals its callbacks. Child modules without children and without a download URL
 * become config names. A child with a download URL is fetched through the downloader service bound
 * here into a file under preloadDir. With the server stopped, the callback never fires and nothing
 * is sorted.
 */
package com.melbera.storeplugin.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melbera.storeplugin.PluginTestCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PreloadTest extends PluginTestCase {
    /**
     * A new server per test; it is started in startServer and stopped in stopServer.
     */
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        // The children are 10 with a download URL, 11 holding a child of its own, and 13 with only
        // a name.
        serve("/superpro-soft/store-plugin/preload", "{\"id\": \"p\", \"name\": \"preload\", \"childModules\": ["
                + "{\"id\": \"10\", \"name\": \"preload-file\", \"rootUrl\": \"" + base + "/files\", \"downUrl\": \"" + base + "/files/a.bin\"},"
                + "{\"id\": \"11\", \"name\": \"bundle\", \"childModules\": [{\"id\": \"12\", \"name\": \"inner\"}]},"
                + "{\"id\": \"13\", \"name\": \"greeting\"}]}");
        serve("/files/a.bin", "hello");
        server.start();
        // A new manager, so that its first pass sorts this config.
        Field instance = PreloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Plays Android's part for the downloader's service: binding reaches the created service.
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service),
                Robolectric.setupService(service).onBind(new Intent(RuntimeEnvironment.getApplication(), service)));
    }

    /**
     * Each path answers any request with status 200, the body's byte length as its length, and the
     * body itself.
     */
    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that later tests do not reach a server that has already stopped.
        System.clearProperty("store.server");
    }

    @Test
    public void firstPassSortsTheConfigAndDownloadsPreloadFiles() throws Exception {
        // Must be set before refreshAsync so that the pass fetches from the local server.
        System.setProperty("store.server", base);
        CountDownLatch ready = new CountDownLatch(1);
        PreloadManager manager = PreloadManager.getInstance();
        manager.addCallback(ready::countDown);
        manager.refreshAsync();
        // The callback counts down once the pass ends, and the test waits up to 10 s for it.
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        assertEquals("greeting", manager.getConfigName("13"));
        assertNull(manager.getConfigName("11")); // a bean with children, not a config name
        // 10 carries a download URL, so it is a file to fetch rather than a name.
        assertNull(manager.getConfigName("10"));

        String url = base + "/files/a.bin";
        // The download finishes on other threads, so this polls up to 500 times, sleeping 10 ms
        // and idling the main looper 10 ms each round, for about 5 s at most.
        for (int i = 0; i < 500 && manager.getDownloadedPath(url) == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        File file = new File(manager.getDownloadedPath(url));
        // The file is named by UrlUtils.toFileName of its URL inside preloadDir.
        assertEquals(new File(PreloadManager.preloadDir, com.melbera.storeplugin.util.UrlUtils.toFileName(url)), file);
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void serverDownLeavesNothingSorted() throws Exception {
        // Stopped before the refresh, so the config request cannot be answered.
        server.stop(0);
        System.setProperty("store.server", base);
        CountDownLatch ready = new CountDownLatch(1);
        PreloadManager manager = PreloadManager.getInstance();
        manager.addCallback(ready::countDown);
        manager.refreshAsync();
        // Within 2 s the callback never fires, and afterwards no name is sorted.
        assertFalse(ready.await(2, TimeUnit.SECONDS));
        assertNull(manager.getConfigName("13"));
    }
}
