/*
 * Each test starts a JDK HttpServer on a free local port with canned routes and starts the game
 * activity. It then issues requests using the mode and format numbers, and checks each result by
 * waiting for the callback's log line. The /hang route and the two futures let a test hold a
 * request open on the server and release it afterwards.
 */
package com.minelor.engine.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.minelor.AppHost;
import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Drives ExtHttpConnection as the engine does, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ExtHttpConnectionTest {
    /**
     * Ordinals of RequestMode (NORMAL, NOT_ENCRYPT, DOWNLOAD) and RequestFormat (UNKNOWN, TEXT,
     * JSON), which their valueOf maps by position.
     */
    private static final int NORMAL = 0, PLAIN = 1, DOWNLOAD = 2, UNKNOWN = 0, TEXT = 1, JSON = 2;
    /**
     * arrived completes once a /hang request reaches the server; release lets that handler return.
     */
    private final CompletableFuture<Object> arrived = new CompletableFuture<>(), release = new CompletableFuture<>();
    private HttpServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; request reads it back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A thread pool keeps a held /hang handler from blocking the other routes.
        server.setExecutor(Executors.newCachedThreadPool());
        // Echoes the method, X-Game header, Cookie header and body, e.g. "POST 7 null a=1"; a
        // missing header prints as null.
        server.createContext("/echo", ex -> reply(ex, 200, "text/plain", (ex.getRequestMethod() + " "
                + ex.getRequestHeaders().getFirst("X-Game") + " " + ex.getRequestHeaders().getFirst("Cookie") + " "
                + new String(ex.getRequestBody().readAllBytes())).getBytes()));
        server.createContext("/hang", ex -> {
            arrived.complete(ex);
            // Holds the exchange open until the test releases it, at most 15 seconds.
            release.completeOnTimeout(ex, 15, TimeUnit.SECONDS).join();
            ex.close();
        });
        serve("/text", 200, "text/plain", "hello".getBytes());
        serve("/json", 200, "application/json", "{\"a\":1}".getBytes());
        serve("/missing", 404, "text/plain", "not here".getBytes());
        server.start();
        // Starts the game activity first; its onCreate runs ExtHttpConnection.init.
        game = AppHost.startGame().get();
    }

    @After
    public void tearDown() {
        // Frees a still-held /hang handler so its thread ends.
        release.complete(null);
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body, String... headers) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private void serve(String path, int code, String type, byte[] body, String... headers) {
        server.createContext(path, ex -> reply(ex, code, type, body, headers));
    }

    private ExtHttpConnection request(String path, int mode, int format) {
        ExtHttpConnection c = new ExtHttpConnection("localhost:" + server.getAddress().getPort() + path, path);
        c.setRequestMode(mode);
        c.setRequsetFormat(format);
        c.setHasCommonCallBack(true);
        return c;
    }

    private static void await(String callback) throws InterruptedException {
        // Matches by prefix on the EngineNative log, so "TextCallback 200 hello" matches any line
        // that begins with it, and polls for up to ten seconds.
        AppHost.awaitLog("EngineNative", "ExtHttpConnection.jniCallLua" + callback);
    }

    @Test
    public void getOfTextGivesTheTextCallback() throws Exception {
        request("/text", PLAIN, TEXT).start();
        await("TextCallback 200 hello");
    }

    @Test
    public void jsonComesPlainFromEachMode() throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Encrypts with the same cipher settings and key that NetUtils decrypts NORMAL-mode bodies
        // with.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("minelorTaGameKey".getBytes(), "AES"));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
            zip.write("{\"a\":3}".getBytes());
        }
        serve("/aes", 200, "application/json", aes.doFinal("{\"a\":2}".getBytes()));
        // The Zip: zip header marks this body as gzipped.
        serve("/zip", 200, "application/json", zipped.toByteArray(), "Zip", "zip");
        request("/json", PLAIN, JSON).start();
        request("/aes", NORMAL, JSON).start();
        request("/zip", PLAIN, JSON).start();
        // Plain JSON asked for in NORMAL mode fails decryption and comes back as the error
        // callback with status 200.
        request("/json", NORMAL, JSON).start();
        await("JsonCallback 200 {\"a\":1}");
        await("JsonCallback 200 {\"a\":2}");
        await("JsonCallback 200 {\"a\":3}");
        await("ErrorCallback 200 Connection get null json, maybe AES Decryption Error");
    }

    @Test
    public void contentTypeChoosesTheCallbackOnlyWhenTheFormatIsUnknown() throws Exception {
        serve("/png", 200, "image/png", new byte[5]);
        serve("/bin", 200, "application/octet-stream", new byte[6]);
        serve("/other", 200, "foo/bar", "other".getBytes());
        // With format UNKNOWN the Content-Type picks the callback: image/png and
        // application/octet-stream give binary, application/json gives JSON, and foo/bar falls
        // back to text.
        for (String path : new String[] {"/png", "/bin", "/json", "/other"}) {
            request(path, PLAIN, UNKNOWN).start();
        }
        // An explicit TEXT format wins over an application/json Content-Type.
        request("/json", PLAIN, TEXT).start();
        await("BinaryCallback 200 5 bytes");
        await("BinaryCallback 200 6 bytes");
        await("JsonCallback 200 {\"a\":1}");
        await("TextCallback 200 other");
        await("TextCallback 200 {\"a\":1}");
    }

    @Test
    public void postBodyAndHeadersReachTheServer() throws Exception {
        var c = request("/echo", PLAIN, TEXT);
        c.setRequestMethod("post");
        c.setHeaderValue("X-Game", "7");
        c.setRequestBody("a=1");
        c.start();
        await("TextCallback 200 POST 7 null a=1");
    }

    @Test
    public void aCookieSetByOneResponseGoesWithTheNextRequest() throws Exception {
        serve("/login", 200, "text/plain", "in".getBytes(), "Set-Cookie", "sid=42");
        // The second request goes to /echo, which prints the Cookie header that the first
        // response's Set-Cookie left behind.
        request("/login", PLAIN, TEXT).start();
        await("TextCallback 200 in");
        request("/echo", PLAIN, TEXT).start();
        await("TextCallback 200 GET null sid=42");
    }

    @Test
    public void statusesOtherThan200GiveTheirBody() throws Exception {
        request("/missing", PLAIN, TEXT).start();
        await("TextCallback 404 not here");
        server.createContext("/none", ex -> {
            // Length -1 means no body at all, so the test waits for a line under the
            // ExtHttpConnection tag rather than a callback.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        request("/none", PLAIN, TEXT).start();
        AppHost.awaitLog("ExtHttpConnection", "Connection Get Null Content");
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeGivesTheErrorCallback() throws Exception {
        var c = request("/hang", PLAIN, TEXT);
        // The /hang handler stays silent for up to 15 seconds, well past this timeout, so the
        // error callback comes with status 0.
        c.setTimeOut(1);
        c.start();
        await("ErrorCallback 0 Connection Timout");
    }

    @Test
    public void cancelStopsARequest() throws Exception {
        var c = request("/hang", PLAIN, TEXT);
        c.start();
        // Waits until the server holds the request, so cancle acts on a request in flight.
        arrived.get(10, TimeUnit.SECONDS);
        c.cancle();
        await("ErrorCallback 0 ");
    }

    @Test
    public void downloadWritesTheFileThroughTheDownloadFolder() throws Exception {
        String dir = game.getFilesDir() + "/", path = dir + "autoupdate/res/a.zip";
        serve("/file", 200, "application/zip", "12345".getBytes());
        var c = request("/file", DOWNLOAD, UNKNOWN);
        c.setLocalPath(path);
        // With progress callbacks on, a finished download reports "100 0" first.
        c.setHasProgressCallBack(true);
        c.start();
        await("ProgressCallback 100 0");
        await("DownloadCallback 200 " + path);
        // The bytes land under download/ and are also found at the autoupdate/ local path.
        assertEquals("12345", Files.readString(Paths.get(dir, "download/res/a.zip")));
        assertEquals("12345", Files.readString(Paths.get(path)));

        c = request("/missing", DOWNLOAD, UNKNOWN); // a failed download writes nothing
        c.setLocalPath(dir + "autoupdate/b");
        c.start();
        await("DownloadCallback 404 " + dir + "autoupdate/b");
        assertFalse(Files.exists(Paths.get(dir, "autoupdate/b")));
    }

    @Test
    public void openUrlOpensStoreLinksDirectlyAndOthersThroughAChooser() throws Exception {
        ExtHttpConnection.openURL("market://details?id=x");
        ExtHttpConnection.openURL("onemobile://play");
        ExtHttpConnection.openURL("example.com/x");
        assertEquals("http://example.com/x", chosen());
        assertEquals("onemobile://play", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("market://details?id=x", shadowOf(game).getNextStartedActivity().getDataString());

        // A market link that no app opens falls back to the Play page.
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        ExtHttpConnection.openURL("market://details?id=x");
        assertEquals("http://play.google.com/store/apps/details?id=x", chosen());
    }

    private String chosen() {
        // Runs anything posted to the main looper first, so the chooser start has happened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the ACTION_VIEW intent whose data is the URL actually opened.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
