/*
 * Reports a subscription outcome: success carries the subscribed remote stream and its stream
 * identifier, and failure carries an error object.
 */
package com.fenbevel.joinsdk.core;

import fenbevel.base.FenbevelError;
import fenbevel.conference.RemoteStream;

/**
 * SubscribeListener is used to get the status of added or left remote stream.
 * The result is either one of the success or error callbacks.
 */
public interface SubscribeListener {

    void subscribedSuccessfully(RemoteStream remoteStream, String streamId);

    void subscribedFailed(FenbevelError error);

}
