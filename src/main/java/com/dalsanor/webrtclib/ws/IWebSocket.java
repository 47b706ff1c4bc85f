package com.dalsanor.webrtclib.ws;

import org.webrtc.IceCandidate;

/**
 * Signaling channel. Offers, answers and ICE candidates are each sent to a single remote peer
 * named by userId.
 */
public interface IWebSocket {
    /**
     * 从 web socket 连接指定的服务器
     *
     * @param push_url
     */
    void connect(final String push_url);

    void handleMessage(final String text);

    boolean isOpen();

    /**
     * 关闭连接
     */
    void close();
    /**
     * 发送数据
     *
     * @param text
     */
    public void joinRoom(final String text);

    /**
     * 发送数据
     *
     * @param userId
     * @param sdp
     */
    public void sendOffer(final String userId, final String sdp);

    /**
     * 发送数据
     *
     * @param userId
     * @param sdp
     */
    public void sendAnswer(final String userId, final String sdp);

    /**
     * 发送数据
     *
     * @param userId
     * @param iceCandidate
     */
    public void sendIceCandidate(final String userId, final IceCandidate iceCandidate);

}
