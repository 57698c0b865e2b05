/*
 * Wraps one process-wide Socket.IO client that connects to a socket server, passing a JWT as the
 * accessToken query parameter. It forwards every connection event, server push and acknowledgement
 * to one registered SocketCallBack as an event name plus raw arguments. Callers get the singleton,
 * call init with the server address and token to build the socket, and then call connect. Each
 * time the connect event fires, the room event listeners are detached and attached again. send
 * emits a room event and routes the server's ack reply back through the same callback under the
 * same event name. The socket, address and connection flag are static and shared by every user.
 */
package com.fenbevel.joinsdk.core;

import android.content.Context;
import android.util.Log;

import com.fenbevel.joinsdk.utils.HttpUtils;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;
import io.socket.engineio.client.transports.WebSocket;

/**
 * SocketManager connects to the node socket server
 * to exchange conference room events.
 * Data is sent and received through web socket connection.
 */
class SocketManager {
    private static final String TAG = SocketManager.class.getSimpleName();
    /**
     * Static, so the socket outlives any single reference to the manager; disconnect sets it to
     * null, after which createSocket builds a new one.
     */
    private static Socket mSocket;
    private String mJWTToken;
    /**
     * Singleton instance, created on the first getInstance call and returned unchanged afterwards.
     */
    private static SocketManager mSocketManager;
    private Context context;
    /**
     * Static, yet init assigns it through this, so the last init call sets the address for every
     * user of the class.
     */
    private static String ip = "";
    /**
     * Set to true by the connect handler and to false on a disconnect or an engine connect error.
     * It is separate from the isConnected() method, which queries the socket directly.
     */
    public static boolean isConnected;


    //=================================================================================
    //----------------------------DEFINE YOUR EVENTS HERE-----------------------------
    //=================================================================================

    public static final String EVENT_MUTE = "mute";
    /**
     * These strings are the wire event names shared with the server. send handles only mute, join,
     * end, leave and recording, so participantAdded and socketDisconnect are listened for but
     * never emitted here.
     */
    public static final String EVENT_JOIN = "join";
    public static final String EVENT_PARTICIPANT_ADDED = "participantAdded";
    public static final String EVENT_SOCKET_DISCONNECTED = "socketDisconnect";
    public static final String EVENT_LEAVE = "leave";
    public static final String EVENT_END = "end";
    public static final String EVENT_RECORDING = "recording";
    //=================================================================================



    private SocketCallBack socketCallBack;

    /**
     * Sets the callback that receives the responses of the events
     *
     * @param socketCallBack - receives the event name and the data from the socket
     */
    public void setCallBack(SocketCallBack socketCallBack) {
        // Only one callback is held: a later call replaces the earlier one, and every event passed
        // to invokeCallBack goes to whichever callback is current.
        this.socketCallBack = socketCallBack;
    }

    /**
     * Clears the registered callback
     */
    public void clearCallBack() {
        // Afterwards, events still arrive from the socket, but invokeCallBack drops them instead
        // of queuing them.
        socketCallBack = null;
    }


    /**
     * This is a simple Empty Constructor of the class
     */
    private SocketManager() {
    }

    /**
     * @return Instance of SocketManager
     */
    public static SocketManager getInstance() {
        if (mSocketManager == null) {
            mSocketManager = new SocketManager();
        }
        return mSocketManager;
    }


    /**
     * @param ip        - Refers to the address of the socket server
     * @param mJWTToken - Refers to JWT Token from Video call initiation
     */
    public void init(String ip, String mJWTToken) {
        this.ip = ip;
        this.mJWTToken = mJWTToken;
        // The new address and token are used only when no socket exists yet; an existing socket is
        // reused, and connected if needed, without these values.
        createSocket();
    }


    /**
     * This method is called inorder to create a socket
     */
    private void createSocket() {
        try {
            // Three cases: a connected socket is left alone, an existing but disconnected socket
            // is connected again, and a missing socket is built from ip and mJWTToken.
            if (mSocket != null && mSocket.connected()) {

            } else if (mSocket != null && !mSocket.connected()) {
                connect();
            } else {
                IO.Options options = new IO.Options();
                options.callFactory = HttpUtils.getInstance().getOkHttpClient();
                options.webSocketFactory = HttpUtils.getInstance().getOkHttpClient();
                // Reconnects effectively without limit (Integer.MAX_VALUE attempts), with a base
                // delay of zero.
                options.reconnectionAttempts = Integer.MAX_VALUE;
                options.reconnectionDelay = 0;
                options.secure = false;
                options.reconnection = true;
                // The connection timeout is 10000 ms, that is, 10 seconds.
                options.timeout = 10000;
                // Allowing only the WebSocket transport skips HTTP long-polling, so the client
                // opens a websocket directly.
                options.transports = new String[]{WebSocket.NAME};
                // The token is fixed into the handshake query when the socket is built; a later
                // init does not change it while this socket exists.
                options.query = "accessToken=" + mJWTToken;
                Log.e("socket_queryy:", "accessToken=<hidden>");
                mSocket = IO.socket(ip, options);
                mSocket.io().reconnection(true);
            }


        } catch (Exception e) {
            // A failure while building the socket is only printed, so mSocket stays null and the
            // next isConnected() call tries createSocket again.
            e.printStackTrace();
        }
    }


    //============================================================================================
    //-------------------------------SOCKET CONNECTION FUNCTIONS----------------------------------
    //============================================================================================

    /**
     * This method connects the socket to the server
     */
    public synchronized void connect() {
        try {
            Log.e(TAG, "connecting to socket>>");
            if (mSocket != null && !mSocket.connected()) {
                //Listeners for other events
                Log.e(TAG, "not  connected >>");
                // off() with no arguments strips every listener, including the room event
                // listeners, so handlers are not doubled across repeated connects;
                // onConnectMessage attaches the room listeners again.
                mSocket.off();
                mSocket.on(Socket.EVENT_CONNECT, onConnectMessage);
                mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectMessage);
                mSocket.off("ping", onPingEvent);
                mSocket.off("pong", onPongEvent);
                mSocket.off(Socket.EVENT_CONNECT_ERROR, onErrorEvent);
                mSocket.on("ping", onPingEvent);
                mSocket.on("pong", onPongEvent);
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onErrorEvent);
                // mSocket.connect() returns at once; success arrives later through
                // onConnectMessage, and failure through onErrorEvent.
                mSocket.connect();
                Log.e(TAG, "connecting... >>");
            } else {
                // The socket is already connected, so the room listeners are removed and then
                // added, leaving each one registered exactly once.
                Log.e("connected_success", "Connected successfully");
                Log.e(TAG, "connected  >>");
                removeAllListener();
                addAllListener();
            }

        } catch (Exception e) {
            // A failure here is only logged, and no callback is told.
            Log.e(TAG, "not  connected >>");
        }
    }

    /**
     * This method is to check if socket is connected or not
     */
    public boolean isConnected() {
        // With no socket, this starts building one as a side effect but still reports false;
        // connect must run before a true result is possible.
        if (mSocket == null) {
            Log.e(TAG, "isConnected createSocket()");
            createSocket();
            return false;
        }
        return mSocket.connected();
    }


    /**
     * Logs pong events of the socket
     */
    private Emitter.Listener onPongEvent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.w(TAG, "PONG>>");
        }
    };
    /**
     * Logs ping events of the socket
     */
    private Emitter.Listener onPingEvent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.w(TAG, "PING>>");
        }
    };
    /**
     * Handles connection errors of the socket
     */
    private Emitter.Listener onErrorEvent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "Error>>");
            // Only EngineIOException payloads clear the flag and reach the callback as
            // "connect_error"; other error payloads are only logged.
            if (args.length > 0 && args[0] instanceof EngineIOException) {
                ((EngineIOException) args[0]).printStackTrace();
                isConnected = false;
                invokeCallBack("connect_error", args);
            }
        }
    };
    /**
     * Fires on every successful connect, including the library's automatic reconnects, which never
     * pass through connect().
     */
    private Emitter.Listener onConnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("SOCKET LETSCHAT MANAGER", "Connected>>");
            Log.e(TAG, "Connected>>");
            Log.e("MessageSending_conn", "Connected>>");
            isConnected = true;
            // Removing before adding keeps each room listener registered once, even when this
            // handler fires repeatedly after reconnects.
            removeAllListener();
            addAllListener();
            invokeCallBack("connect", args);
        }
    };

    /**
     * Handles the disconnection of the socket
     */
    private Emitter.Listener onDisconnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("Bandwidth", "DISCONNECTED");
            Log.e("MessageSending_conn", "DISCONNECTED>>");
            // args[0] carries the disconnect reason supplied by the socket library; the whole
            // argument array is forwarded to the callback.
            Log.e(TAG, "DISCONNECTED>>" + args[0].toString());
            isConnected = false;
            invokeCallBack(Socket.EVENT_DISCONNECT, args);
        }
    };


    /**
     * This method disconnects the socket from the server
     * and releases it
     */
    public void disconnect() {
        try {
            Log.e(TAG, "disconnect()");
            // Listeners are detached before the disconnect, so the disconnect event raised by
            // mSocket.disconnect() never reaches onDisconnectMessage or the callback.
            removeAllListener();
            mSocket.off(Socket.EVENT_CONNECT, onConnectMessage);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnectMessage);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onErrorEvent);
            mSocket.disconnect();
            // With the static socket set to null, the next createSocket builds a fresh client from
            // the ip and token current at that time.
            mSocket = null;
            Log.e(TAG, "disconnect... >>");
        } catch (Exception e) {
            Log.e(TAG, "disconnect: ", e);
        }
    }

    /**
     * This method is used to add all the listeners related to that event set
     * to socket during connection establishment
     */
    private void addAllListener() {
        // Each listener is a field, so removeAllListener can pass off() the exact instances that
        // were registered here.
        mSocket.on(EVENT_MUTE, muteListener);
        mSocket.on(EVENT_JOIN, joinListener);
        mSocket.on(EVENT_PARTICIPANT_ADDED, participantAddedListener);
        mSocket.on(EVENT_SOCKET_DISCONNECTED, socketDisconnectedListener);
        mSocket.on(EVENT_LEAVE, leaveListener);
        mSocket.on(EVENT_END, endListener);
        mSocket.on(EVENT_RECORDING, recordingListener);
    }

    /**
     * This method is used to Remove all the listeners related to that event set
     * to socket
     * which is the exact opposite of above method
     */
    private void removeAllListener() {
        // off() removes a handler only when given the same instance that was passed to on(), which
        // is why these handlers are kept as fields rather than created inline.
        mSocket.off(EVENT_MUTE, muteListener);
        mSocket.off(EVENT_JOIN, joinListener);
        mSocket.off(EVENT_PARTICIPANT_ADDED, participantAddedListener);
        mSocket.off(EVENT_SOCKET_DISCONNECTED, socketDisconnectedListener);
        mSocket.off(EVENT_LEAVE, leaveListener);
        mSocket.off(EVENT_END, endListener);
        mSocket.off(EVENT_RECORDING, recordingListener);
    }

    /**
     * This section is to listen to all the events from node side
     */

    private Emitter.Listener muteListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Each room listener forwards the raw payload unchanged, tagged with its own event
            // name, and leaves parsing to the callback.
            invokeCallBack(EVENT_MUTE, args);
        }
    };

    private Emitter.Listener joinListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            invokeCallBack(EVENT_JOIN, args);
        }
    };

    private Emitter.Listener participantAddedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            invokeCallBack(EVENT_PARTICIPANT_ADDED, args);
        }
    };

    private Emitter.Listener endListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            invokeCallBack(EVENT_END, args);
        }
    };

    private Emitter.Listener recordingListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            invokeCallBack(EVENT_RECORDING, args);
        }
    };

    private Emitter.Listener leaveListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            invokeCallBack(EVENT_LEAVE, args);
        }
    };

    private Emitter.Listener socketDisconnectedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // socketDisconnect is a room event sent by the server, separate from the library's own
            // disconnect handled by onDisconnectMessage.
            invokeCallBack(EVENT_SOCKET_DISCONNECTED, args);
        }
    };


    /**
     * This method is used to send data to Nodejs through the socket
     *
     * @param message   - Refers to socket to send {JSONObject} Message
     * @param eventName - Refers to the Designed Event name to socket
     */
    public void send(Object message, String eventName) {
        Log.e("single_msgs", message + "eventName" + eventName);
        Log.e("checking_event_name:", "request:eventName=" + eventName);
        // An event name outside the five handled cases matches no case, so nothing is emitted and
        // no error is raised.
        switch (eventName) {

            case EVENT_MUTE:
                // Each emit carries an ack, and the server's reply is reported under the same
                // name; for example, sending "end" yields a callback with eventName "end" and the
                // ack's arguments.
                mSocket.emit(EVENT_MUTE, message, new Ack() {
                    @Override
                    public void call(Object... args) {
                        invokeCallBack(EVENT_MUTE, args);
                    }
                });
                break;

            case EVENT_JOIN:
                mSocket.emit(EVENT_JOIN, message, new Ack() {
                    @Override
                    public void call(Object... args) {
                        invokeCallBack(EVENT_JOIN, args);
                    }
                });
                break;

            case EVENT_END:
                mSocket.emit(EVENT_END, message, new Ack() {
                    @Override
                    public void call(Object... args) {
                        invokeCallBack(EVENT_END, args);
                    }
                });
                break;

            case EVENT_LEAVE:
                mSocket.emit(EVENT_LEAVE, message, new Ack() {
                    @Override
                    public void call(Object... args) {
                        invokeCallBack(EVENT_LEAVE, args);
                    }
                });
                break;

            case EVENT_RECORDING:
                mSocket.emit(EVENT_RECORDING, message, new Ack() {
                    @Override
                    public void call(Object... args) {
                        invokeCallBack(EVENT_RECORDING, args);
                    }
                });
                break;
        }
    }


    //============================================================================================
    //-------------------------------ACK CALLBACK FUNCTIONS---------------------------------------
    //============================================================================================

    /**
     * This method passes the event and the data retrieved
     * through the socket to the registered callback
     */
    public void invokeCallBack(String eventName, Object... args) {
        Log.d(TAG, "invokeCallBack: " + eventName);
        if (socketCallBack != null) {
            // Runs on whichever thread the socket library delivers the event on, so a callback
            // that touches the UI must switch threads itself.
            socketCallBack.onSuccessListener(eventName, args);
        }
    }

    /**
     * Receives the socket events with their data
     */
    public interface SocketCallBack {
        /**
         * data is the raw argument array from the socket or the ack, passed through untouched; its
         * element types depend on what the server sent.
         */
        void onSuccessListener(String eventName, Object... data);
    }
}
