/*
 * Drives the USB camera and in-app browser flows the way the page reaches them, through bridge
 * calls to FerrymanPlugin. A call sent with send returns at once. The helpers pump the bridge
 * until the plugin starts an activity for result. They build that activity from the same intent,
 * run it until it finishes, and hand its result back to MainActivity. Only then does await collect
 * the answer the plugin sends to the page. Fake USB devices come from device(), registered with
 * the USB manager shadow.
 */
package com.zalrario.ferryman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.zalrario.ferryman.start.PageBridge;
import com.zalrario.ferryman.view.DaniuBrowserActivity;
import com.zalrario.ferryman.view.USBCameraActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UsbCameraAndBrowserTest {
    /**
     * Built fresh before each test, and receives every activity result the helpers hand back.
     */
    private MainActivity main;
    private PageBridge page;
    /**
     * Fake USB devices are registered here. Each call to addOrUpdateUsbDevice also grants
     * permission for the device.
     */
    private ShadowUsbManager usb;

    /**
     * Clears the bridge record before building the activity, so answers from an earlier test are
     * not found by await.
     */
    @Before
    public void start() {
        PageBridge.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = new PageBridge(main);
        usb = shadowOf((UsbManager) main.getSystemService(Context.USB_SERVICE));
    }

    @Test
    public void withAUvcCameraCapturePictureAnswersThePictureAsBase64() throws Exception {
        // A composite device whose video class is on an interface, as most UVC cameras are.
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", 0xEF, UsbConstants.USB_CLASS_VIDEO), true);
        // The answer nests the result twice: the outer data is the plugin's answer, and its data
        // is the boolean.
        assertTrue(page.call("FerrymanPlugin", "hasUsbCamera", null).getJSONObject("data").getBoolean("data"));

        // capturePicture only answers after the camera screen returns, so it is sent without
        // waiting and the answer is awaited later.
        String callbackId = page.send("FerrymanPlugin", "capturePicture", new JSONObject().put("save", true));
        File picture = takePicture(callbackId, true);
        // With save true, the picture lands in the app's external Pictures directory.
        assertEquals(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picture.getParentFile());
        JSONObject answer = page.await(callbackId, 5000).getJSONObject("data");
        assertEquals(1, answer.getInt("code"));
        byte[] bytes = Base64.decode(answer.getString("data"), Base64.DEFAULT);
        // The answer is the Base64 of exactly the bytes written to the file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes);
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The bytes decode to an image with a nonzero size.
        assertTrue(decoded.getWidth() > 0 && decoded.getHeight() > 0);

        // Not kept: the picture goes to the cache.
        callbackId = page.send("FerrymanPlugin", "capturePicture", new JSONObject());
        // With no save option, takePicture checks the intent carries save false, and the file
        // lands in the cache directory.
        assertEquals(main.getCacheDir(), takePicture(callbackId, false).getParentFile());
        assertEquals(1, page.await(callbackId, 5000).getJSONObject("data").getInt("code"));
    }

    @Test
    public void onlyAVideoClassDeviceCountsAsAUsbCamera() throws Exception {
        // A device that defers its class to its interfaces, whose only interface is mass storage.
        UsbDevice storage = device("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_PER_INTERFACE,
                UsbConstants.USB_CLASS_MASS_STORAGE);
        usb.addOrUpdateUsbDevice(storage, true);
        assertFalse(page.call("FerrymanPlugin", "hasUsbCamera", null).getJSONObject("data").getBoolean("data"));
        // Called with no camera present, capturePicture answers at once with code 0 and the
        // plugin's not-found message.
        JSONObject answer = page.call("FerrymanPlugin", "capturePicture", null).getJSONObject("data");
        assertEquals(0, answer.getInt("code"));
        assertEquals("未找到外接USB摄像头", answer.getString("msg"));
        // No camera screen is started when there is no camera.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The video class on the device itself.
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/004", UsbConstants.USB_CLASS_VIDEO, -1), true);
        // Here the video class is on the device and there are no interfaces, and this also counts.
        assertTrue(page.call("FerrymanPlugin", "hasUsbCamera", null).getJSONObject("data").getBoolean("data"));
    }

    @Test
    public void closeWebpageAnswersOpenWebpageWithThePageAddress() throws Exception {
        // The loopback address is only recorded by the web view shadow, so nothing needs to serve
        // it.
        String url = "http://127.0.0.1:18080/page.html";
        String callbackId = page.send("FerrymanPlugin", "openWebpage", new JSONObject().put("url", url));
        ShadowActivity.IntentForResult started = startedFor(callbackId);
        // The browser is built from the intent the plugin started, so it receives the address the
        // plugin passed on.
        DaniuBrowserActivity browser = Robolectric.buildActivity(DaniuBrowserActivity.class, started.intent).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.daniu_browser_webview)).getLastLoadedUrl());

        // closeWebpage is a separate call that finishes the open browser. Its own answer is code
        // 1, and the openWebpage call is answered only once the result is handed back.
        assertEquals(1, page.call("FerrymanPlugin", "closeWebpage", null).getJSONObject("data").getInt("code"));
        assertTrue(browser.isFinishing());
        // The openWebpage answer carries the address that was loaded.
        assertEquals(url, answerFrom(browser, started, callbackId).getString("data"));
    }

    @Test
    public void theCloseButtonAnswersWithTheAddressTheBrowserMovedTo() throws Exception {
        String callbackId = page.send("FerrymanPlugin", "openWebpage",
                new JSONObject().put("url", "http://127.0.0.1:18080/page.html"));
        ShadowActivity.IntentForResult started = startedFor(callbackId);
        DaniuBrowserActivity browser = Robolectric.buildActivity(DaniuBrowserActivity.class, started.intent).setup().get();
        ((WebView) browser.findViewById(R.id.daniu_browser_webview)).loadUrl("http://127.0.0.1:18080/next.html");

        // The close button finishes the browser just as closeWebpage does.
        browser.findViewById(R.id.daniu_browser_close_btn).performClick();
        assertTrue(browser.isFinishing());
        // The answer takes the address last loaded in the web view, not the one the plugin opened
        // with.
        assertEquals("http://127.0.0.1:18080/next.html", answerFrom(browser, started, callbackId).getString("data"));
    }

    /**
     * Runs the camera screen the plugin started until it finishes, hands its result back to the
     * app and returns the picture it took.
     */
    private File takePicture(String callbackId, boolean save) {
        ShadowActivity.IntentForResult started = startedFor(callbackId);
        // The plugin must start the camera screen and not any other activity.
        assertEquals(USBCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        // The extra is read under the key "sava" as the plugin writes it. The default is the
        // opposite of the expected value, so a missing extra fails either way: with save true it
        // would read false.
        assertEquals(save, started.intent.getBooleanExtra("sava", !save));
        USBCameraActivity camera = Robolectric.buildActivity(USBCameraActivity.class, started.intent).setup().get();
        // Waits at most 100 rounds of pass(50) for the camera to take its picture and finish, then
        // asserts that it did.
        for (int i = 0; i < 100 && !camera.isFinishing(); i++) {
            PageBridge.pass(50);
        }
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        // Passes the camera's result code and intent to MainActivity, the step that lets the
        // plugin answer the pending call.
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).getResultCode(), result);
        // The camera returns the file's path in picPath, and the file must be non-empty.
        File picture = new File(result.getStringExtra("picPath"));
        assertTrue(picture.length() > 0);
        return picture;
    }

    /**
     * Polls up to 50 times, pumping the bridge with pass(20) between checks, and returns the first
     * activity started for result. It fails naming the call id if none starts.
     */
    private ShadowActivity.IntentForResult startedFor(String callbackId) {
        for (int i = 0; i < 50; i++) {
            PageBridge.pass(20);
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("no activity started for call " + callbackId);
    }

    private JSONObject answerFrom(Activity finished, ShadowActivity.IntentForResult started, String callbackId)
            throws Exception {
        // Hands the finished activity's result back to MainActivity so the plugin can answer the
        // call.
        shadowOf(main).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Waits up to 5000 for the answer to this call id, then unwraps it and checks it
        // succeeded.
        JSONObject answer = page.await(callbackId, 5000).getJSONObject("data");
        assertEquals(1, answer.getInt("code"));
        return answer;
    }

    /**
     * A USB device of the given class with one interface of the given class (none when -1).
     */
    private static UsbDevice device(String name, int deviceClass, int interfaceClass) {
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        // An empty interface array gives a device whose class alone decides, as in the second half
        // of onlyAVideoClassDeviceCountsAsAUsbCamera.
        configuration.setInterfaces(interfaceClass < 0 ? new UsbInterface[0]
                : new UsbInterface[]{new UsbInterface(0, 0, "interface", interfaceClass, 0, 0)});
        return new UsbDevice.Builder(name, 0x1234, 0x5678, deviceClass, 0, 0, "maker", "camera", "1.0",
                new UsbConfiguration[]{configuration}, "serial", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }
}
