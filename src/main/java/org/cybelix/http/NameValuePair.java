/*
 * A mutable name/value holder with an optional tag; HttpRequest keys its parameter maps by the
 * name and encodes only the value.
 */
package org.cybelix.http;

public class NameValuePair {

    private String name;
    private String value;
    private String tag;

    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
