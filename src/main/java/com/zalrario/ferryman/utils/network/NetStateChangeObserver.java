/*
 * Callback contract for network changes: connected with its NetworkType, or disconnected.
 */
package com.zalrario.ferryman.utils.network;

/**
 * <pre>
 *     desc   : 网络状态改变监听类
 * </pre>
 */
public interface NetStateChangeObserver {

    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
