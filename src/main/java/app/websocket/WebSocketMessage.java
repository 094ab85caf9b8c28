package app.websocket;

/**
 * The type Web socket message.
 */
public class WebSocketMessage {
    /**
     * Stays null for messages built from bytes, so getText() returns null for them.
     */
    private String text;

    /**
     * Instantiates a new Web socket message. The data is not kept.
     *
     * @param data the data
     */
    public WebSocketMessage(byte[] data){

    }

    /**
     * Instantiates a new Web socket message.
     *
     * @param message the message
     */
    public WebSocketMessage(String message){
        this.text = message;
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }
}
