/*
 * Checks the MitaTec HTTP helper against the stub servers. Failed requests must still reach the
 * caller's Handler with a message code, and uploadFile must send a multipart body that carries the
 * file's name and content. The handler runs on the main looper, and each request is awaited before
 * the next one starts, so the codes list keeps the order of the requests.
 */
package com.mitatec.sdk.task;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.server.ImageServer;
import stub.server.PortalServer;
import stub.server.StubServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The MitaTec HTTP helper's failure replies and its file upload, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class HttpUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void failedRequestsReachTheHandler() {
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        // an HTTP error status, by post and by get, then a reply that is no JSON
        HttpUtils.post(new HashMap<>(), "https://" + PortalServer.HOST + "/no-such-page", handler);
        // Waiting for each message before the next request keeps the list in request order.
        Wait.until(() -> codes.size() == 1);
        HttpUtils.get(null, "https://" + PortalServer.HOST + "/no-such-page", handler);
        Wait.until(() -> codes.size() == 2);
        // The image URL gives a reply the helper cannot parse as JSON.
        HttpUtils.get(null, ImageServer.PNG, handler);
        Wait.until(() -> codes.size() == 3);
        // Both error statuses give the same code, while the unparsable reply gives a different
        // one.
        assertEquals(Arrays.asList(196609, 196609, 196610), codes);
    }

    @Test
    public void uploadSendsOneMultipartFilePart() throws Exception {
        StubServer.Request[] received = new StubServer.Request[1];
        // A route registered just for this test captures the request and answers 200 with an empty
        // body.
        StubServer.route(PortalServer.HOST, "/upload-test", r -> {
            received[0] = r;
            return new StubServer.Reply(200, "text/plain", new byte[0]);
        });
        File file = folder.newFile("avatar.txt");
        Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        // No wait follows, because the request is read at once; the test relies on uploadFile
        // returning only after the reply.
        HttpUtils.uploadFile(file, "https://" + PortalServer.HOST + "/upload-test", null);

        String type = received[0].headers.get("content-type");
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The boundary is taken from the header so that the body checks below can use it.
        String boundary = type.substring("multipart/form-data; boundary=".length());
        String body = received[0].body;
        assertTrue(body, body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"avatar.txt\"\r\n"));
        // The body must end with the file's content and then the closing boundary with its
        // trailing dashes.
        assertTrue(body, body.endsWith("\r\n\r\npicture\r\n--" + boundary + "--\r\n"));
    }
}
