package app.websocket;

import com.google.firebase.database.tubesock.WebSocketException;

/**
 * The interface Web socket event listener.
 */
public interface WebSocketEventListener {
    /**
     * On connected.
     */
    void onConnected();

    /**
     * On message.
     *
     * @param message the message
     */
    void onMessage(WebSocketMessage message);

    /**
     * On disconnected.
     */
    void onDisconnected();

    /**
     * On exception.
     *
     * @param e the exception
     */
    void onException(WebSocketException e);
}
