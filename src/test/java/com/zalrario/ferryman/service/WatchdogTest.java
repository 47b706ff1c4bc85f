/*
 * Checks that both FaceEvent classes, from two packages, keep only the handler passed to their
 * latest getInstance call. Each recognize or capture event must reach that handler as a Message
 * with its data in a Bundle. The test idles the main looper before reading what the Recorder kept.
 */
package com.zalrario.ferryman.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The face side of the watchdog: the face events.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchdogTest {

    /** A main-thread handler that keeps what it is handed. */
    private static class Recorder extends Handler {
        /**
         * Filled on the main thread as the looper delivers messages.
         */
        final List<Message> received = new ArrayList<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the message once handleMessage returns.
            received.add(Message.obtain(msg));
        }
    }

    @Test
    public void faceEventsGoToTheHandlerRegisteredLast() {
        Recorder first = new Recorder();
        Recorder last = new Recorder();
        // One array serves every image argument; the two numbers after each image are its width
        // and height, checked below for the third image and for the capture.
        int[] img = {1, 2, 3};

        com.garroria.event.FaceEvent.getInstance(first);
        com.garroria.event.FaceEvent.getInstance(last);
        com.garroria.event.FaceEvent.onFaceRecognizeEvent("{\"id\":1}", img, 1, 2, img, 3, 4, img, 5, 6);
        com.garroria.event.FaceEvent.onFaceCapturedEvent(img, 7, 8);

        com.zalrario.ferryman.event.FaceEvent.getInstance(first);
        com.zalrario.ferryman.event.FaceEvent.getInstance(last);
        com.zalrario.ferryman.event.FaceEvent.onFaceRecognizeEvent("{\"id\":2}", img, 1, 2, img, 3, 4, img, 5, 6);
        com.zalrario.ferryman.event.FaceEvent.onFaceCapturedEvent(img, 7, 8);
        shadowOf(Looper.getMainLooper()).idle();

        // first received nothing, so in both classes the second getInstance replaced it.
        assertTrue(first.received.isEmpty());
        assertEquals(4, last.received.size());
        // i takes the values 0 and 2: each class yields a recognize message (what 0) followed by a
        // capture message (what 1). i/2+1 gives JSON id 1 for the first class and 2 for the
        // second.
        for (int i = 0; i < 4; i += 2) {
            Message recognized = last.received.get(i);
            Bundle data = recognized.getData();
            assertEquals(0, recognized.what);
            assertEquals("{\"id\":" + (i / 2 + 1) + "}", data.getString("json"));
            assertArrayEquals(img, data.getIntArray("img3"));
            assertEquals(5, data.getInt("w3"));
            assertEquals(6, data.getInt("h3"));

            Message captured = last.received.get(i + 1);
            assertEquals(1, captured.what);
            assertArrayEquals(img, captured.getData().getIntArray("img"));
            assertEquals(7, captured.getData().getInt("w"));
            assertEquals(8, captured.getData().getInt("h"));
        }
    }
}
