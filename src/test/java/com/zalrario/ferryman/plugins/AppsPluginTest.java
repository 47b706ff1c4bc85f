/*
 * A single FerrymanPlugin is driven through the bridge from a freshly built MainActivity. Each
 * test first registers one launcher app in the package manager shadow. Installs download from a
 * local StubServer that the test fills by HTTP PUT. The elfin appears as a ProgressBall in a
 * window added through WindowManager. The tests find it by scanning the window manager shadow, and
 * move its progress forward by advancing the main looper clock in whole seconds.
 */
package com.zalrario.ferryman.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zalrario.ferryman.MainActivity;
import com.zalrario.ferryman.R;
import com.zalrario.ferryman.elfin.ProgressBall;
import com.zalrario.ferryman.start.PageBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The other apps on the device, through the bridge as the page calls them: listing, installing,
 * uninstalling, opening with the elfin ball, and closing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsPluginTest {
    /**
     * Package of the one launcher app each test registers, so it counts as installed.
     */
    private static final String READER = "com.example.reader";

    private Application app;
    private PageBridge page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's paths for the whole process; each test has its own files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Registered before the activity is built, so the plugin sees it from the start.
        addLauncherApp(READER, "Reader");
        // Clears the bridge record before the activity is built.
        PageBridge.prepare();
        page = new PageBridge(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void loadAppsListsLauncherAppsWithPngIcons() throws Exception {
        // loadApps answers with code 1 and an array of apps, each with a packageName, name and
        // logo.
        JSONObject answer = page.call("FerrymanPlugin", "loadApps", new JSONObject()).getJSONObject("data");

        assertEquals(1, answer.getInt("code"));
        JSONObject reader = find(answer.getJSONArray("apps"), READER);
        assertNotNull(reader);
        assertEquals("Reader", reader.getString("name"));
        byte[] png = Base64.decode(reader.getString("logo"), Base64.DEFAULT);
        // A PNG begins with byte 0x89 followed by the letters PNG, so this checks the logo really
        // is PNG data.
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    public void installAppDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // Starts the local server the test uploads the package to and the plugin downloads from.
        StubServer.start();
        byte[] apk = "package file of the notes app".getBytes("UTF-8");
        put("/packages/notes.apk", apk);
        // loadApps runs first here, as in each test below before an app-specific call.
        page.call("FerrymanPlugin", "loadApps", new JSONObject());

        JSONObject answer = page.call("FerrymanPlugin", "installApp", new JSONObject()
                .put("packageName", "com.example.notes").put("fileName", "notes.apk")
                .put("url", StubServer.url("/packages/notes.apk")));

        // installApp answers as soon as it accepts the task. The installer is started later, which
        // is why nextStartedActivity polls for it.
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        Intent installer = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI from the app's FileProvider along with read permission,
        // not a plain file path.
        assertEquals("com.zalrario.ferryman.fileprovider", installer.getData().getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is saved under the fileName option in the app's files directory, which the
        // provider exposes under /files.
        assertEquals("/files/notes.apk", installer.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "notes.apk").toPath()));

        // An installed app, or no url, is not installed again.
        assertEquals(-1, code("installApp", new JSONObject().put("packageName", READER)
                .put("fileName", "reader.apk").put("url", StubServer.url("/packages/notes.apk"))));
        // With no url the call is refused with -1.
        assertEquals(-1, code("installApp", new JSONObject().put("packageName", "com.example.notes")
                .put("fileName", "notes.apk")));
        // Gives any background download time to run, so the check below would catch a late
        // installer start.
        PageBridge.pass(200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uninstallOpenAndElfinRefuseWhenTheyCannot() throws Exception {
        page.call("FerrymanPlugin", "loadApps", new JSONObject());

        // An app that is not installed is refused with -1 and no uninstall screen opens.
        assertEquals(-1, code("uninstallApp", new JSONObject().put("packageName", "com.example.notes")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, code("uninstallApp", new JSONObject().put("packageName", READER)));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        // The uninstall screen gets the package as a package: URI.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + READER, uninstall.getDataString());

        // Without the overlay permission, or for an app that is not there, nothing opens; the
        // elfin alone asks for the permission first.
        page.call("FerrymanPlugin", "loadApps", new JSONObject());
        // Without the overlay permission, openApp is refused even for an installed app.
        assertEquals(-1, code("openApp", new JSONObject().put("packageName", READER)));
        // showElfin still answers 1 and shows a dialog, the request for the permission.
        assertEquals(1, code("showElfin", new JSONObject().put("duration", "10")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        // With the permission granted, an app that is not installed is still refused.
        assertEquals(-1, code("openApp", new JSONObject().put("packageName", "com.example.notes")));
        // Runs posted main-thread work before checking that no activity and no ball appeared.
        PageBridge.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(balls().isEmpty());
    }

    @Test
    public void openAppShowsTheElfinAndCloseAppRemovesIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        page.call("FerrymanPlugin", "loadApps", new JSONObject());

        // duration is in seconds, so 10 means the ball fills over ten seconds.
        JSONObject task = new JSONObject().put("packageName", READER).put("duration", "10")
                .put("watch", "0").put("taskId", "t1");
        assertEquals(1, code("openApp", task));
        // openApp launches the Main activity that addLauncherApp registered.
        assertEquals(new ComponentName(READER, READER + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
        ProgressBall ball = onlyBall();
        assertEquals(0, ball.getProgress());
        later(5);
        // After 5 of 10 seconds the ball shows 5/10 = 50 %.
        assertEquals(50, ball.getProgress());
        later(6);
        // After 11 seconds in all it shows 100 and goes no higher.
        assertEquals(100, ball.getProgress());

        // A tap brings the app back; showing again replaces the ball, starting from 0 %.
        ball.performClick();
        // Tapping the ball starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, code("showElfin", task));
        ProgressBall again = onlyBall();
        // A new ball object takes the old one's place, since onlyBall found exactly one.
        assertTrue(again != ball);
        later(2);
        // After 2 of 10 seconds the new ball shows 20.
        assertEquals(20, again.getProgress());

        assertEquals(1, code("closeApp", new JSONObject().put("packageName", READER)));
        PageBridge.idle();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // closeApp kills the app's background processes, and the shadow records the package name.
        assertEquals(READER, shadowOf(am).getBackgroundPackage());
        assertTrue(balls().isEmpty());
        later(3);
        // The removed ball stays at 20 three seconds later, so its timer has stopped.
        assertEquals(20, again.getProgress());
    }

    /**
     * Adds an activity named packageName.Main with a fixed label and a MAIN/LAUNCHER filter.
     * loadApps lists this app, and openApp can resolve it.
     */
    private void addLauncherApp(String packageName, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Calls a plugin method and returns only the code from its answer.
     */
    private int code(String method, JSONObject options) throws Exception {
        return page.call("FerrymanPlugin", method, options).getJSONObject("data").getInt("code");
    }

    /**
     * Returns the first entry with a matching packageName, or null when there is none.
     */
    private static JSONObject find(JSONArray apps, String packageName) throws Exception {
        for (int i = 0; i < apps.length(); i++) {
            if (packageName.equals(apps.getJSONObject(i).getString("packageName"))) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Polls up to 250 times with pass(20) between checks, since the installer is started only
     * after the download.
     */
    private Intent nextStartedActivity() {
        for (int i = 0; i < 250; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            PageBridge.pass(20);
        }
        throw new AssertionError("no activity started");
    }

    private static void later(int seconds) {
        // Advances the main looper clock and runs every task that falls due, such as the ball's
        // progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Looks in every view added through WindowManager for a child with the progressBall id.
     */
    private List<ProgressBall> balls() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<ProgressBall> found = new ArrayList<>();
        for (View view : windows.getViews()) {
            View ball = view.findViewById(R.id.progressBall);
            if (ball instanceof ProgressBall) {
                found.add((ProgressBall) ball);
            }
        }
        return found;
    }

    private ProgressBall onlyBall() {
        // Idles first so a ball whose window add was posted is already attached. The assertion
        // then fails if a previous ball was not removed.
        PageBridge.idle();
        List<ProgressBall> balls = balls();
        assertEquals(1, balls.size());
        return balls.get(0);
    }

    /**
     * Uploads the body to the stub server by HTTP PUT, so the plugin can download it from the same
     * path. The response is closed by the try block.
     */
    private static void put(String path, byte[] body) throws Exception {
        Request request = new Request.Builder().url(StubServer.url(path))
                .put(RequestBody.create(body, MediaType.get("application/octet-stream"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }
}
