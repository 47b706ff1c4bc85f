/*
 * Reports a connection attempt's outcome: success, or failure with a code.
 */
package com.dalsanor.webrtclib.ws;

public interface IConnectEvent {
    /**
     *web socket开启之前的事件监听
     */
    void onSuccess();
    void onFailed(String code);
}
