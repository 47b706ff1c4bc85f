package com.zalrario.ferryman.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrario.ferryman.ausbc.UvcFragment;
import com.zalrario.ferryman.databinding.ActivityUsbcameraBinding;

import java.io.File;

/**
 * Takes one picture with the USB camera: shows UvcFragment, and once it has taken the picture
 * finishes with the file's path as "picPath" ("NULL" when none could be taken). The extra "sava"
 * keeps the file in the app's pictures folder; otherwise it goes to the cache.
 */
public class USBCameraActivity extends AppCompatActivity {
    private ActivityUsbcameraBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUsbcameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Set on every onCreate, before the fragment is added, so a result from a restored
        // fragment still reaches a listener.
        getSupportFragmentManager().setFragmentResultListener(UvcFragment.RESULT_PIC_PATH, this, (key, result) -> {
            Intent data = new Intent();
            data.putExtra("picPath", result.getString(UvcFragment.RESULT_PIC_PATH));
            setResult(RESULT_OK, data);
            finish();
        });

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            // The extra's key is "sava", spelled as it stands.
            boolean save = getIntent().getBooleanExtra("sava", false);
            File dir = save ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : getCacheDir();
            Bundle args = new Bundle();
            args.putString("kinds", "capture");
            // The millisecond timestamp names each capture; two captures in the same millisecond
            // would share one name.
            args.putString("path", new File(dir, "usb_camera_" + System.currentTimeMillis() + ".jpg").getPath());
            UvcFragment fragment = new UvcFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.fragmentContainer.getId(), fragment)
                    .commit();
        }
    }
}
