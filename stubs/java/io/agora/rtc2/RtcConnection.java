package io.agora.rtc2;

public class RtcConnection {
    public String channelId;
    public int localUid;
}
