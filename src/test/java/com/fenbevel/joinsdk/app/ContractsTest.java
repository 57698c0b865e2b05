/*
 * Plays an app outside the SDK package that implements the four listener interfaces and fills
 * JoinPublishOptions, proving these are public and usable from there. It calls joinedSuccessfully
 * as the SDK would and checks what the listener recorded. It then sets codec lists on the options
 * and reads them back.
 */
package com.fenbevel.joinsdk.app;

import static org.junit.Assert.assertEquals;

import com.fenbevel.joinsdk.core.FenbevelJoinListener;
import com.fenbevel.joinsdk.core.FenbevelParticipant;
import com.fenbevel.joinsdk.core.JoinPublishOptions;
import com.fenbevel.joinsdk.core.MediaStreamListener;
import com.fenbevel.joinsdk.core.PublishListener;
import com.fenbevel.joinsdk.core.SubscribeListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fenbevel.base.FenbevelError;
import fenbevel.base.LocalStream;
import fenbevel.conference.RemoteStream;

/**
 * An app, outside the SDK's package, implements its listeners and fills its publish options.
 */
public class ContractsTest implements FenbevelJoinListener, PublishListener, SubscribeListener, MediaStreamListener {
    /**
     * Set only by joinedSuccessfully, as "stream count/participant count".
     */
    private String joined;

    @Test
    public void anAppImplementsTheListenersAndFillsThePublishOptions() {
        HashMap<String, FenbevelParticipant> participants = new HashMap<>();
        participants.put("p1", new FenbevelParticipant());
        ((FenbevelJoinListener) this).joinedSuccessfully(Collections.singletonList(new RemoteStream()), participants);
        // One stream and one participant give "1/1".
        assertEquals("1/1", joined);

        JoinPublishOptions options = new JoinPublishOptions();
        // Each codec list is an ArrayList copied from a one-element list.
        options.setAudioCodec(new ArrayList<>(Collections.singletonList("OPUS")));
        options.setVideoCodec(new ArrayList<>(Collections.singletonList("VP8")));
        // The leading "" turns the sum into string concatenation, and each list prints as "[OPUS]"
        // or "[VP8]", giving "[OPUS][VP8]".
        assertEquals("[OPUS][VP8]", "" + options.getAudioCodec() + options.getVideoCodec());
    }

    /**
     * The remaining callbacks are left empty; only joinedSuccessfully records anything.
     */
    @Override public void joinFailed(FenbevelError error) { }
    /**
     * Streams and participants are only counted, so their contents don't matter.
     */
    @Override public void joinedSuccessfully(List<RemoteStream> streams, HashMap<String, FenbevelParticipant> participants) {
        joined = streams.size() + "/" + participants.size();
    }
    @Override public void onStreamAdded(RemoteStream remoteStream) { }
    @Override public void onParticipantJoined(FenbevelParticipant newParticipant) { }
    @Override public void onStreamEnded(RemoteStream remoteStream) { }
    @Override public void onMute(String msg) { }
    @Override public void onEnd(String msg) { }
    @Override public void onLeft(String msg) { }
    @Override public void onMessageReceived(String result, String fromId, String type) { }
    @Override public void onRecording(String status) { }
    @Override public void onServerDisconnected() { }
    @Override public void publishSuccessfully(String streamId) { }
    @Override public void publishFailed(FenbevelError error) { }
    @Override public void subscribedSuccessfully(RemoteStream remoteStream, String streamId) { }
    @Override public void subscribedFailed(FenbevelError error) { }
    @Override public void mediaStream(LocalStream localStream) { }
}
