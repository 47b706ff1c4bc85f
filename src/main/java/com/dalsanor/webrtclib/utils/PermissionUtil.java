/*
 * Checks the camera, audio-recording and external-storage permissions for an Activity and, if any
 * is missing, asks the system for only the missing ones in a single dialog. The public method
 * returns false on devices below API 23 without checking anything. On newer devices the private
 * varargs overload collects the ungranted permissions, requests them with request code 0, and
 * returns true.
 */
package com.dalsanor.webrtclib.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头、录音和储存权限判断工具类
 */

public class PermissionUtil {

    public static boolean isNeedRequestPermission(Activity context) {
        // Below API 23 these permissions are granted at install time, so no request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        return isNeedRequestPermission(context,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 权限相关判断
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isNeedRequestPermission(Activity context, String... perms) {
        boolean result = false;
        // 没授权的保存起来，之后一起弹出权限申请的对话框
        List<String> noPermList = new ArrayList<>();
        for (String perm : perms) {
            if (checkPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                noPermList.add(perm);
            }
        }

        // 如果没授过就会弹出对话框申请权限
        if (noPermList.size() > 0) {
            // True means a dialog was launched, not that anything is granted. For example, with
            // camera granted and audio missing, only audio is requested, and the answer arrives
            // later through the Activity's permission-result callback.
            ActivityCompat.requestPermissions(context, noPermList.toArray(new String[noPermList.size()]), 0);
            result = true;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static int checkPermission(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
