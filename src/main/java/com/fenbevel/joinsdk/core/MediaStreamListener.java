/*
 * Single-method callback through which a LocalStream is handed to the listener.
 */
package com.fenbevel.joinsdk.core;

import fenbevel.base.LocalStream;

/**
 * MediaStreamListener is a generic interface used when someone
 * wants to listen to the media stream.
 * This callback delivers a LocalStream.
 */
public interface MediaStreamListener {

    void mediaStream(LocalStream localStream);

}
