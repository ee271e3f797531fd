/*
 * Holds raw response bytes next to a payload; both text getters return null, so callers read the
 * bytes through getData.
 */
package org.cybelix.http;

public class BinaryResponse extends StringResponse {


    private byte[] data;

    public BinaryResponse(String payload, byte[] data) {

        super(payload, null);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }
}
