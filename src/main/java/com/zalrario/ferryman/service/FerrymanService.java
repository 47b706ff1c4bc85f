package com.zalrario.ferryman.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Shell: the push service is filled in by the push issue.
public class FerrymanService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
