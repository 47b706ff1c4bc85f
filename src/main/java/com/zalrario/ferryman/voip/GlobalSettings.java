package com.zalrario.ferryman.voip;

import io.agora.rtc2.RtcEngineConfig;

/**
 * The call engine's settings.
 */
public class GlobalSettings {
    /** The region the engine connects to: everywhere. */
    public int getAreaCode() {
        // Always the same constant; nothing here varies by device or input.
        return RtcEngineConfig.AreaCode.AREA_CODE_GLOB;
    }
}
