/*
 * Exception for HTTP request failures, holding a code, a message, an optional display message, a
 * raw result, and optionally the response object it was built from. Each constructor fills only
 * the fields it takes, so the rest stay null, and code stays 0 only if it is never set. The
 * message is also kept in its own field, which message() returns.
 */
package com.drasavia.zhixuezhen.org.model;

import com.d.a.j.f;
import com.d.a.l.b_2;

/**
 * HTTP请求异常
 *
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 8773734741709178425L;
    private int code;
    private String message;
    private String displayMessage;
    private String result;
    /**
     * Transient, so it is not serialized and response() returns null after the exception is
     * deserialized.
     */
    private transient f<?> response;
    public HttpException(int code, String message, String msg, String result) {
        super(message);
        this.code = code;
        this.message = message;
        this.displayMessage = msg;
        this.result = result;
    }
    public HttpException(int code, String message, String msg) {
        super(message);
        this.code = code;
        this.message = message;
        this.displayMessage = msg;
    }
    public HttpException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }


    /**
     * In this form displayMessage and result stay null; the code and message come from the
     * response.
     */
    public HttpException(f<?> response) {
        super(getMessage(response));
        this.code = response.a();
        this.message = response.b();
        this.response = response;
    }

    /**
     * Builds the text "HTTP " followed by the two values taken from the response, separated by a
     * space.
     */
    private static String getMessage(f<?> response) {
        b_2.a(response, "response == null");
        return "HTTP " + response.a() + " " + response.b();
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public f<?> response() {
        return response;
    }

    public String getDisplayMessage(){
        return displayMessage;
    }

    public String getResult(){
        return result;
    }

    /**
     * Lets callers replace the display text after construction, for example one built from the
     * response constructor with no display message.
     */
    public void setDisplayMessage(String  msg){
        displayMessage = msg;
    }
}
