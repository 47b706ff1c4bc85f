/*
 * Relays face recognition and face capture results to an Android Handler as Messages whose Bundle
 * holds pixel arrays, sizes and a text message. getInstance must run before either callback,
 * because both send through the static handler it stores and would throw on a null one.
 * Recognition posts what 0 and capture posts what 1.
 */
package com.garroria.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** 事件 */
public class FaceEvent {
	
	/**
	 * Created once by getInstance; it has no instance state, so only the shared handler matters.
	 */
	private static FaceEvent mEvent;
	private static Handler handler;
	
	/** have surface */
	public static final int HAVE_SURFACE = 0;
	/** not have surface */
	public static final int HAVE_NO_SURFACE = 1;
	
	/** card cuting */
	public static final int CARD_CUT_IMAGE = 2;
	/** local open camera rgb */
	public static final int LOCAL_OPEN_CAMERA_RGB = 3;
	/** local open camera ir */
	public static final int LOCAL_OPEN_CAMERA_IR = 4;
	/** start face camera */
	public static final int START_FACE_CAMERA = 5;
	/** start recording */
	public static final int START_RECORDING = 6;
	/** stop recording */
	public static final int STOP_RECORDING = 7;
	
	public static FaceEvent getInstance(Handler handler) {
		if (mEvent == null) {
			synchronized (FaceEvent.class) {
				if (mEvent == null) {
					mEvent = new FaceEvent();
				}
			}
		}
		// Replaced on every call, even when the instance already exists, so the most recent caller
		// gets all later events.
		FaceEvent.handler = handler;
		return mEvent;
	}
	
	public static void onFaceRecognizeEvent(String message, int[] img1,
			int w1, int h1, int[] img2, int w2, int h2,int[] img3, int w3,
			int h3) {
		System.err.println("facepusdk.." + message);
		System.err.println("facepusdk..img1:" + img1);
		System.err.println("facepusdk..w1:" + w1);
		System.err.println("facepusdk..h1:" + h1);
		System.err.println("facepusdk..img2:" + img2);
		System.err.println("facepusdk..w2:" + w2);
		System.err.println("facepusdk..h2:" + h2);
		System.err.println("facepusdk..img3:" + img3);
		System.err.println("facepusdk..w3:" + w3);
		System.err.println("facepusdk..h3:" + h3);
		
		// The receiving handler reads values by these Bundle keys: "json", "img1" to "img3", and
		// "w1"/"h1" to "w3"/"h3".
		final Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putIntArray("img1", img1);
		bundle.putInt("w1", w1);
		bundle.putInt("h1", h1);
		bundle.putInt("w2", w2);
		bundle.putInt("h2", h2);
		bundle.putInt("w3", w3);
		bundle.putInt("h3", h3);

		bundle.putString("json", message);
		bundle.putIntArray("img2", img2);

		bundle.putIntArray("img3", img3);
		msg.setData(bundle);
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	public static void onFaceCapturedEvent(int[] image, int width, int height) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putIntArray("img", image);

		bundle.putInt("w", width);
		bundle.putInt("h", height);

		msg.setData(bundle);
		// Capture uses keys "img", "w" and "h".
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
