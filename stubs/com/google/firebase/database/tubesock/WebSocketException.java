// Stand-in for Firebase Realtime Database's internal websocket client (tubesock): the exception type that
// app.websocket.WebSocketEventListener names (nothing throws it here).
package com.google.firebase.database.tubesock;

public class WebSocketException extends RuntimeException {
}
