package com.zalrario.ferryman.plugins;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

// Shell: filled in by the calls issue.
@CapacitorPlugin(name = "VoipPlugin")
public class VoipPlugin extends Plugin {
    public static int callStatus = 0;
}
