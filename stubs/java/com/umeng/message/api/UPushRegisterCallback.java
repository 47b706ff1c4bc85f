package com.umeng.message.api;

/**
 * Stand-in for the Umeng push SDK's UPushRegisterCallback (see README, stubs/).
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
