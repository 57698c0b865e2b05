/*
 * Declares the callbacks a client implements to follow a conference room session. joinFailed and
 * joinedSuccessfully report the join outcome, and the latter also passes the streams and
 * participants already present. The remaining methods report later stream, participant, mute, end,
 * leave, message, recording and server-disconnect events.
 */
package com.fenbevel.joinsdk.core;

import java.util.HashMap;
import java.util.List;

import fenbevel.base.FenbevelError;
import fenbevel.conference.RemoteStream;

/**
 * A listener for monitoring the lifecycle of Fenbevel conference room
 */
public interface FenbevelJoinListener {

    /**
     * This callback is invoked when conference room join failed.
     *
     * @param error FenbevelError describing the failure
     */
    void joinFailed(FenbevelError error);

    /**
     * This callback is invoked when conference room join is successful.
     *
     */
    void joinedSuccessfully(List<RemoteStream> streamArrayList, HashMap<String, FenbevelParticipant> participantHashMap);

    /**
     * This callback is invoked when new remote stream added.
     *  @param remoteStream
     *
     */
    void onStreamAdded(RemoteStream remoteStream);


    /**
     * This callback is invoked when new participant join.
     *
     */
    void onParticipantJoined(FenbevelParticipant newParticipant);


    /**
     * This callback is invoked when new remote stream ended.
     *  @param remoteStream
     *
     */
    void onStreamEnded(RemoteStream remoteStream);


    /**
     * The mute, end and leave callbacks each carry only a message string, not a parsed object.
     */
    public void onMute(String msg);


    public void onEnd(final String msg);


    public void onLeft(final String msg);

    /**
     * Delivers a received message as raw text, together with the sender's identifier and a type
     * string.
     */
    public void onMessageReceived(String result, String fromId,String type);

    public void onRecording(String status);

    /**
     * Takes no arguments, so an implementation cannot learn from it why the server link dropped.
     */
    public void onServerDisconnected();

}
