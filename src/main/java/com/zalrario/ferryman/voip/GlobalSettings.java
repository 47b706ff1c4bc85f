package com.zalrario.ferryman.voip;

import io.agora.rtc2.RtcEngineConfig;

// Shell: filled in by the calls issue.
public class GlobalSettings {
    public int getAreaCode() {
        return RtcEngineConfig.AreaCode.AREA_CODE_GLOB;
    }
}
