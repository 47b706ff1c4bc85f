package com.zalrario.ferryman.utils;

import org.json.JSONObject;

import java.io.File;

// Shell: filled in by the cloud disk issue.
public class QiniuHelper {
    private static QiniuHelper instance;

    public interface uploadEvent {
        void onSuccess(String filename, JSONObject json);

        void onFail(String filename, JSONObject json);
    }

    public static QiniuHelper getInstance() {
        if (instance == null) {
            instance = new QiniuHelper();
        }
        return instance;
    }

    public void uploadFile(File file, String key, String token, uploadEvent event) {
    }
}
