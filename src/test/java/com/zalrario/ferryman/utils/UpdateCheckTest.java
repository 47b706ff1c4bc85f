/*
 * Publishes two releases to the stub server, then runs the update check for each model on its own
 * thread and reads the activity Robolectric records as started. The phone release has version 212,
 * so no installer may start. The pad release has version 213, so the check must start an
 * ACTION_VIEW intent for a FileProvider content uri. The file behind that uri, in the app's files
 * dir, must hold exactly the bytes that were published.
 */
package com.zalrario.ferryman.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.zalrario.ferryman.start.PageBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The update check as FerrymanApplication runs it on a background thread: the server's newest
 * release for the device's model is installed when newer than this build (212).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's paths for the whole process; each test has its own files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Started before each test, so that publish and the check both have a server to talk to.
        StubServer.start();
    }

    @Test
    public void installsOnlyANewerReleaseOfTheModel() throws Exception {
        byte[] padPackage = "pad package 2.13".getBytes("UTF-8");
        publish("phone", 212, "phone package 2.12".getBytes("UTF-8"));
        publish("pad", 213, padPackage);

        check("phone");
        // The test waits through PageBridge.pass before concluding that the phone check started
        // nothing, so an installer that arrives late would still be caught.
        PageBridge.pass(300);
        assertNull(shadowOf(app).getNextStartedActivity());

        check("pad");
        Intent installer = null;
        // Polls up to 250 times, 20 each time. If nothing starts in that time, installer stays
        // null and the getAction call below fails the test with a NullPointerException.
        for (int i = 0; i < 250 && installer == null; i++) {
            PageBridge.pass(20);
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.zalrario.ferryman.fileprovider", installer.getData().getAuthority());
        // The installer is expected to read the APK through the content uri, so the intent must
        // carry a read grant.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String name = installer.getData().getLastPathSegment();
        // The uri's last segment is taken as the downloaded file's name under getFilesDir().
        assertArrayEquals(padPackage, Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
    }

    /**
     * join waits for checkUpdate to return, but the installer may still be started later, which is
     * why the test polls afterwards.
     */
    private void check(String model) throws InterruptedException {
        Thread thread = new Thread(() -> InstallManager.checkUpdate(app, model));
        thread.start();
        thread.join();
    }

    /**
     * POSTs the APK bytes as application/octet-stream, with model and versionCode in the query
     * string, and fails the test unless the stub answers 2xx.
     */
    private static void publish(String model, int versionCode, byte[] apk) throws Exception {
        Request request = new Request.Builder()
                .url(StubServer.url("/api/app/version?model=" + model + "&versionCode=" + versionCode))
                .post(RequestBody.create(apk, MediaType.get("application/octet-stream"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }
}
