/*
 * Reports a publish attempt's outcome: success carries the published stream's identifier, and
 * failure carries an error object.
 */
package com.fenbevel.joinsdk.core;

import fenbevel.base.FenbevelError;

/**
 * PublishListener is used to get the status of when publishing the local stream.
 * If it is failed or successful in publishing.
 * The result is either one of the success or error callbacks.
 * called during publishing
 */
public interface PublishListener {

    void publishSuccessfully(String streamId);

    void publishFailed(FenbevelError error);

}
