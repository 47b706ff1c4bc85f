package com.zalrario.ferryman.view;

import androidx.appcompat.app.AppCompatActivity;

// Shell: filled in by the USB camera and browser issue.
public class USBCameraActivity extends AppCompatActivity {
}
