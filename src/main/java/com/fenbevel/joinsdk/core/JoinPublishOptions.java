/*
 * Holds the audio and video codec name lists used when publishing. Each setter stores the given
 * list reference itself, and each getter returns null until its setter has run.
 */
package com.fenbevel.joinsdk.core;

import java.util.ArrayList;

/**
 * JoinPublishOptions holds the codec options used when publishing the local stream.
 */
public class JoinPublishOptions {
    private ArrayList<String> audioCodec;
    private ArrayList<String> videoCodec;

    public ArrayList<String> getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(ArrayList<String> audioCodec) {
        this.audioCodec = audioCodec;
    }

    public ArrayList<String> getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(ArrayList<String> videoCodec) {
        this.videoCodec = videoCodec;
    }
}
