package com.igexin.sdk.message;

/**
 * Stand-in for the Getui notification message; the app reads nothing from it.
 */
public class GTNotificationMessage {
}
