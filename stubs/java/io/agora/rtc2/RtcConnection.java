package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC v4 SDK's RtcConnection (see README, stubs/); the app only creates one.
 */
public class RtcConnection {
}
