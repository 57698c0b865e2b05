package fenbevel.conference;

/**
 * Stand-in for RemoteStream of the maker's media library, which can't be had here:
 * the SDK names it as a type only.
 */
public class RemoteStream {
}
