package com.dalsanor.webrtclib.ws;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;

/**
 * Events raised by the signaling channel. For SDP and ICE callbacks, userId names the remote peer
 * the data belongs to, and myId is this client's own id.
 */
public interface ISignalingEvents {
    /**
     * web socket open
     */
    public void onWebSocketOpen() ;
    /**
     * web socket open failed
     */
    public void onWebSocketOpenFailed(String msg);
    /**
     * Callback fired once this client has joined the room, with the users already connected and its own id.
     */
    public void onJoinToRoom(ArrayList<String> connectedUsers, String myId);

    /**
     * Callback fired once remote SDP is received.
     */
    public void onReceiveOffer(String userId, String sdp);

    /**
     * Callback fired once remote SDP is received.
     */
    public void onReceiverAnswer(String userId, String sdp);

    /**
     * Callback fired once remote Ice candidate is received.
     */
    public void onRemoteIceCandidate(String userId, IceCandidate iceCandidate);

    /**
     * Callback fired once remote on Ice candidates removed.
     */
    public void onRemoteIceCandidateRemove(String userId, List<IceCandidate> candidates);
    /**
     * remote join
     */
    public void onRemoteJoinToRoom(String userId);
    /**
     * remote close
     */
    public void onRemoteOutRoom(String userId);
}
