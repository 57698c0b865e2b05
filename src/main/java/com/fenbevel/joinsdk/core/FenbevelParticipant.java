package com.fenbevel.joinsdk.core;

/**
 * A participant of the Fenbevel conference room
 */
public class FenbevelParticipant {
}
