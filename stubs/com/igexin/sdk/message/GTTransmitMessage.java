package com.igexin.sdk.message;

/**
 * Stand-in for the Getui pass-through message: the payload bytes sent by the push server.
 */
public class GTTransmitMessage {
    /**
     * Only the payload is kept, whereas the real message also carries task, message and client
     * ids.
     */
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
