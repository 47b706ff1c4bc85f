/*
 * Drives CloudDiskActivity with share intents. SharedFilesProvider answers the name and size of
 * each content uri, and write registers the file's bytes with Robolectric's content resolver.
 * After the save button is clicked, waitFor polls until the "上传完成" toast appears. Rows are read
 * back through the list adapter as "name status". The stub server's cloud side records
 * registrations and stored files, and these are compared with the random bytes written. The tests
 * cover a multi-file share, a refused registration, an unreachable server, a missing token and
 * QiniuPushHelper's image upload.
 */
package com.zalrario.ferryman.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrario.ferryman.R;
import com.zalrario.ferryman.start.PageBridge;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.push.QiniuPushHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Files shared into the app, from the share intent to the stand-in server (app server and Qiniu).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // StubServer.start gives null when its port is taken, and the message says so.
        assertNotNull("stub server port taken", server);
        // Without this provider, querying the shared uris for display name and size would not
        // resolve.
        Robolectric.setupContentProvider(SharedFilesProvider.class, SharedFilesProvider.AUTHORITY);
    }

    @Test
    @Config(qualifiers = "de-rDE") // sizes are read back under a locale with a decimal comma
    public void sharedFilesAreUploadedAndRegisteredWhileTextIsNotSupported() throws Exception {
        // The upload reads the login token from the DatabaseHelper dictionary; without it, save
        // only shows a login prompt, as the third test checks.
        new DatabaseHelper(app).setDictValue("token", "user-token");
        Map<String, byte[]> shared = new HashMap<>();
        shared.put("report.pdf", write("report.pdf", 512 * 1024));
        shared.put("talk.mp3", write("talk.mp3", 300 * 1024));
        // Above Qiniu's put threshold (4 MB): sent as a resumable block upload.
        shared.put("lecture.mp3", write("lecture.mp3", 6 * 1024 * 1024));
        // notes.txt is shared but left out of the shared map: a text file is listed as "暂不支持", is
        // never uploaded and gets no registration.
        write("notes.txt", 100);
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        SharedFilesProvider.uri("report.pdf"), SharedFilesProvider.uri("talk.mp3"),
                        SharedFilesProvider.uri("lecture.mp3"), SharedFilesProvider.uri("notes.txt"))));
        intent.setPackage(app.getPackageName());
        assertEquals(CloudDiskActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Counted first, so only the registrations made by this test are compared below.
        int registered = server.cloud.registrations().size();

        CloudDiskActivity activity = Robolectric.buildActivity(CloudDiskActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("report.pdf 待上传", "talk.mp3 待上传", "lecture.mp3 待上传", "notes.txt 暂不支持"),
                rows(activity));

        activity.findViewById(R.id.cloud_save_button).performClick();
        waitFor(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Arrays.asList("report.pdf 上传成功", "talk.mp3 上传成功", "lecture.mp3 上传成功", "notes.txt 暂不支持"),
                rows(activity));
        List<Map<String, String>> registrations = server.cloud.registrations();
        // Only the three supported files are registered, not notes.txt.
        assertEquals(registered + 3, registrations.size());
        Map<String, Map<String, String>> byName = new HashMap<>();
        // The new registrations are keyed by name, because parallel uploads can finish in any
        // order.
        for (Map<String, String> reg : registrations.subList(registered, registrations.size())) {
            byName.put(reg.get("name"), reg);
        }
        Map<String, String> reg = byName.get("report.pdf");
        assertEquals("pdf", reg.get("suffix"));
        // Size is in MB: 512 * 1024 bytes gives "0.5" and 6 * 1024 * 1024 gives "6.0". Under
        // de-rDE, a locale-formatted number would read "0,5", so this catches locale formatting.
        assertEquals("0.5", reg.get("size"));
        // The public url must be the disk root url string followed by the code the server
        // assigned.
        assertEquals(app.getString(R.string.clould_disk_root_url) + reg.get("code"), reg.get("url"));
        assertEquals("6.0", byName.get("lecture.mp3").get("size"));
        // Uploaded together, each stored file holds its own bytes.
        for (Map.Entry<String, byte[]> file : shared.entrySet()) {
            assertArrayEquals(file.getKey(), file.getValue(), server.cloud.file("disk", byName.get(file.getKey()).get("code")));
        }
    }

    @Test
    public void failedStepsAreShownAndTheBatchStillFinishes() throws Exception {
        new DatabaseHelper(app).setDictValue("token", "user-token");
        write("refused.pdf", 1000);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(SharedFilesProvider.uri("refused.pdf"), "application/pdf");
        // The app server refuses the registration.
        server.http.removeContext("/api/cloud/files");
        // The replacement handler answers 500 with no body (length -1) to every registration.
        server.http.createContext("/api/cloud/files", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        CloudDiskActivity activity = Robolectric.buildActivity(CloudDiskActivity.class, intent).setup().get();
        activity.findViewById(R.id.cloud_save_button).performClick();
        waitFor(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
        // Even with the registration refused, the batch still ends with the completion toast and
        // the row shows "登记失败".
        assertEquals(Arrays.asList("refused.pdf 登记失败"), rows(activity));

        // The app server cannot be reached for the upload token.
        StubServer.stop();
        // Clears the previous "上传完成" toast; otherwise the next waitFor would succeed at once.
        ShadowToast.reset();
        // A fresh activity, so the row starts again from its waiting state.
        activity = Robolectric.buildActivity(CloudDiskActivity.class, intent).setup().get();
        activity.findViewById(R.id.cloud_save_button).performClick();
        waitFor(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("refused.pdf 上传失败"), rows(activity));
    }

    @Test
    public void withoutTokenNothingIsUploadedAndCloseFinishes() throws Exception {
        // No token is stored in this test.
        write("alone.pdf", 1000);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(SharedFilesProvider.uri("alone.pdf"), "application/pdf");
        CloudDiskActivity activity = Robolectric.buildActivity(CloudDiskActivity.class, intent).setup().get();
        // Counted before the click, to show afterwards that nothing reached the server.
        int files = server.cloud.fileCount();
        int registered = server.cloud.registrations().size();

        activity.findViewById(R.id.cloud_save_button).performClick();
        // With no token there is no completion toast to wait for, so the test passes a fixed 500
        // instead.
        PageBridge.pass(500);

        assertEquals("请先登录后再执行此操作", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("alone.pdf 待上传"), rows(activity));
        assertEquals(files, server.cloud.fileCount());
        assertEquals(registered, server.cloud.registrations().size());

        activity.findViewById(R.id.cloud_close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushImageFileCallsBackWithTheImageUrl() throws Exception {
        new DatabaseHelper(app).setDictValue("token", "user-token");
        // 3 MB each, under the 4 MB put threshold named in the first test.
        byte[] image = write("photo.jpg", 3 * 1024 * 1024);
        byte[] scan = write("scan.jpg", 3 * 1024 * 1024);
        AtomicReference<String> url = new AtomicReference<>();
        AtomicReference<String> scanUrl = new AtomicReference<>();

        // Pushed together, each upload keeps its own file.
        new QiniuPushHelper(app).pushImageFile(new File(app.getCacheDir(), "photo.jpg").getPath(), url::set);
        new QiniuPushHelper(app).pushImageFile(new File(app.getCacheDir(), "scan.jpg").getPath(), scanUrl::set);
        waitFor(() -> url.get() != null && scanUrl.get() != null);

        String root = app.getString(R.string.clould_images_root_url);
        assertTrue(url.get(), url.get().startsWith(root));
        // The key is the url with the images root stripped; each key must fetch its own file's
        // bytes from the "images" bucket.
        assertArrayEquals(image, server.cloud.file("images", url.get().substring(root.length())));
        assertArrayEquals(scan, server.cloud.file("images", scanUrl.get().substring(root.length())));
    }

    /**
     * Writes size random bytes as the sending app's file name, lets its content uri be opened, and
     * answers the bytes.
     */
    private byte[] write(String name, int size) throws IOException {
        // Random content gives each file distinct bytes, so any mix-up between parallel uploads
        // fails the byte comparisons.
        byte[] bytes = new byte[size];
        new Random().nextBytes(bytes);
        // The file must exist on disk, because SharedFilesProvider reports its length as the size.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), name))) {
            out.write(bytes);
        }
        // The supplier builds a new stream over the same bytes each time, so the uri can be opened
        // more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(SharedFilesProvider.uri(name),
                () -> new ByteArrayInputStream(bytes));
        return bytes;
    }

    /** Each row as shown: "name status". */
    private static List<String> rows(CloudDiskActivity activity) {
        ListView list = activity.findViewById(R.id.cloud_receive_file_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position.
            android.view.View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.content_file_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.content_file_status)).getText());
        }
        return rows;
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 100 passes of 100 each; if done is still false after that, the assertion fails
        // with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            PageBridge.pass(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
