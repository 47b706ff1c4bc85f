package com.umeng.message.api;

/**
 * Stand-in for the Umeng push SDK's UPushAliasCallback (see README, stubs/).
 */
public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
