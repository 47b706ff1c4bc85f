/*
 * Turns face recognition and face capture callbacks into Android Handler messages. Both static
 * callbacks pack pixel arrays, image sizes and an optional result string into a Bundle, then post
 * it to the Handler stored by getInstance. The message code tells the receiver which layout of
 * keys to read.
 */
package com.zalrario.ferryman.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class FaceEvent {
    private static FaceEvent mEvent;
    /**
     * Shared by both callbacks. Every getInstance call replaces it, so the latest caller receives
     * all later messages.
     */
    private static Handler handler;
    
    /**
     * Used as message.what for recognition results, while HAVE_NO_SURFACE marks single captures.
     */
    public static final int HAVE_SURFACE = 0;
    public static final int HAVE_NO_SURFACE = 1;
    
    public static final int CARD_CUT_IMAGE = 2;
    
    public static final int LOCAL_OPEN_CAMERA_RGB = 3;
    public static final int LOCAL_OPEN_CAMERA_IR = 4;
    public static final int START_FACE_CAMERA = 5;

    public static final int START_RECORDING = 6;
    public static final int STOP_RECORDING = 7;

    public static FaceEvent getInstance(Handler mhandler){
    	if(mEvent == null){
    		synchronized (FaceEvent.class) {
    			if(mEvent == null)
    				mEvent = new FaceEvent();
			}
    	}
    	// Runs outside the lock on every call, even when the instance already exists.
    	handler = mhandler;
    	return mEvent;
    }

    /**
     * Each image is an int array with its width and height, stored as img1/w1/h1 through
     * img3/w3/h3, with the string under "json".
     */
    public static void onFaceRecognizeEvent(String faceRecognition, 
    		int[] faceImg1,int faceImg1Width,int faceImg1Hegiht,
    		int[] faceImg2,int faceImg2Width,int faceImg2Hegiht,
    		int[] faceImg3,int faceImg3Width,int faceImg3Hegiht)
    {
    	System.err.println("facepusdk.." + faceRecognition);
    	System.err.println("facepusdk..img1:" + faceImg1);
    	System.err.println("facepusdk..w1:" + faceImg1Width);
    	System.err.println("facepusdk..h1:" + faceImg1Hegiht);
    	System.err.println("facepusdk..img2:" + faceImg2);
    	System.err.println("facepusdk..w2:" + faceImg2Width);
    	System.err.println("facepusdk..h2:" + faceImg2Hegiht);
    	System.err.println("facepusdk..img3:" + faceImg3);
    	System.err.println("facepusdk..w3:" + faceImg3Width);
    	System.err.println("facepusdk..h3:" + faceImg3Hegiht);
    	
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putIntArray("img1", faceImg1);
        bundle.putInt("w1", faceImg1Width);
        bundle.putInt("h1", faceImg1Hegiht);

        bundle.putInt("w2", faceImg2Width);
        bundle.putInt("h2", faceImg2Hegiht);

        bundle.putInt("w3", faceImg3Width);
        bundle.putInt("h3", faceImg3Hegiht);
        
        bundle.putString("json", faceRecognition);
        bundle.putIntArray("img2", faceImg2);
        bundle.putIntArray("img3", faceImg3);
        
        message.setData(bundle);
        message.what = HAVE_SURFACE;
        // getInstance must have run first, or the null handler throws NullPointerException.
        handler.sendMessage(message);
    	
    }
    
    /**
     * Stores one image under the keys "img", "w" and "h".
     */
    public static void onFaceCapturedEvent(int[] faceImg1,int faceImg1Width,int faceImg1Hegiht)
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putIntArray("img",faceImg1);
        bundle.putInt("w", faceImg1Width);
        bundle.putInt("h", faceImg1Hegiht);
        
        message.setData(bundle);
        message.what = HAVE_NO_SURFACE;
        handler.sendMessage(message);
    }
    
}
