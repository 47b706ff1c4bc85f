/*
 * Lazily created singleton that counts faces in image bytes with Android's FaceDetector and turns
 * a stream of numeric values into a three-in-a-row alert. imageAnalysis decodes the bytes,
 * converts them to RGB_565 and returns the face count, which is 0 on empty input or on any
 * exception. aiCheck keeps its counters and last band in fields across calls, so each result
 * depends on the values received before it. The class also declares three methods whose bodies are
 * in native code.
 */
package com.garroria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.util.Log;

import com.zalrario.ferryman.elfin.ElfinManager;
import com.getcapacitor.JSObject;

import org.json.JSONObject;

public class Watchdog {
    private Context context;

    public void destroy() {
    }


    private static Watchdog watchdog;

    private Watchdog(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the Context from the first call is kept, and the argument of
     * every later call is ignored.
     */
    public static Watchdog getInstance(Context mContext) {
        if (watchdog == null) {
            synchronized (ElfinManager.class) {
                if (watchdog == null) {
                    watchdog = new Watchdog(mContext);
                }
            }
        }
        return watchdog;
    }

    /**
     * Consecutive-hit counters for aiCheck's three value bands, one per band.
     */
    int code1Count = 0;
    int code2Count = 0;
    int code3Count = 0;


    /**
     * lastCode 0 means no band has been seen yet or an alert was just issued, so the next value of
     * any band counts as a continuation.
     */
    int lastCode = 0;
    int currCode = 0;

    public int imageAnalysis(byte[] pictureBytes) {
        int faceValue = 0;
        if (pictureBytes == null ||  pictureBytes.length <= 0) {
            return 0;
        }
        try {
            Bitmap bitmap = Bytes2Bimap(pictureBytes);
            // FaceDetector works on RGB_565 bitmaps. If decoding returned null, this throws, the
            // exception is caught, and 0 is returned.
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            faceValue = detectFace(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return faceValue;
    }

    // 按数值区间统计连续次数，某一区间连续达到3次时返回结果，否则返回null
    public JSObject aiCheck(JSONObject jsonData) {
        try {
            // A missing or non-numeric "value" throws here, so the method returns null without
            // changing any state.
            double endPointValue = jsonData.getDouble("value");
            System.out.println("WatchdogReceiver:" + endPointValue);

            boolean ding = false;
            // Bands: below 0.2 is 1, 0.2 up to 0.3 is 2, and 0.3 up to 0.4 is 3. A value of 0.4 or
            // more leaves every counter and lastCode unchanged.
            if (endPointValue < 0.2) {
                currCode = 1;
                if (lastCode == 0 || lastCode == 1) {
                    code1Count++;
                } else {
                    // Entering a band from a different one resets its counter to 0, not 1. For
                    // example, 0.25 then 0.1 ×4 gives code1Count 0, 1, 2, 3, so the alert fires on
                    // the fourth 0.1.
                    code1Count = 0;
                }
                lastCode = 1;
            } else if (endPointValue < 0.3) {
                currCode = 2;
                if (lastCode == 0 || lastCode == 2) {
                    code2Count++;
                } else {
                    code2Count = 0;
                }
                lastCode = 2;
            } else if (endPointValue < 0.4) {
                currCode = 3;
                if (lastCode == 0 || lastCode == 3) {
                    code3Count++;
                } else {
                    code3Count = 0;
                }
                lastCode = 3;
            }

            JSObject data = new JSObject();

            // At most one band is reported per call. Its counter is cleared here, and lastCode is
            // reset below.
            if (code1Count == 3) {
                data.put("code", "1");
                data.put("value", code1Count);
                data.put("ding", true);
                code1Count = 0;
                ding = true;
            } else if (code2Count == 3) {
                data.put("code", "2");
                data.put("value", code2Count);
                data.put("ding", true);
                code2Count = 0;
                ding = true;
            } else if (code3Count == 3) {
                data.put("code", "3");
                data.put("value", code3Count);
                data.put("ding", true);
                code3Count = 0;
                ding = true;
            }
            if (ding) {
                lastCode = 0;
                return data;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public Bitmap Bytes2Bimap(byte[] b) {

        // decodeByteArray returns null for data it cannot decode. A null array would throw here,
        // which imageAnalysis prevents by checking first.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }


    private int detectFace(Bitmap faceBitmap) {
        // With one slot, findFaces returns at most 1, so imageAnalysis yields 0 or 1.
        int MAX_FACE_NUM = 1; // 这里设置最大检测的人脸数。
        Bitmap bitmap = faceBitmap.copy(Bitmap.Config.RGB_565, true);
        FaceDetector fd;
        FaceDetector.Face [] faces = new FaceDetector.Face[MAX_FACE_NUM]; // 创建一个Face数组
        int faceCount = 0;

        fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(),
                MAX_FACE_NUM);
        faceCount = fd.findFaces(bitmap, faces);

        // print out the count
        Log.v("获取实际上有多少张脸:", "  face num:" + faceCount);

        for (int i = 0; i < faceCount; i++) {
            FaceDetector.Face f = faces[i];
            Log.d("pic num:", "  eyesDistance:" + f.eyesDistance() +
                    "  confidence:" + f.confidence());
        }
        return faceCount;
    }

    /**
     * Calling any native method before its library is loaded throws UnsatisfiedLinkError.
     */
    public native int isStandardFace(byte[] imageBytes);

    public native void init(Object object, String key);

    public native void cleanup();
}
