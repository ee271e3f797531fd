/*
 * Wraps one image string, fixed at construction and reachable only through its field name.
 */
package com.drasavia.zhixuezhen.module.h5;

/**
 * A QR code image made for the page, as base64-encoded image bytes.
 */
public class H5QRCode {

    private final String qrCode;

    public H5QRCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
