/*
 * Pairs an EventType with an untyped payload; receivers must cast data according to the type, and
 * the setters let a message be changed after creation.
 */
package com.drasavia.zhixuezhen.org.base;

public class EventMessage {
    private EventType type;

    /**
     * No type is enforced; whatever object the sender passes is returned as is.
     */
    private Object data;

    public EventMessage(EventType type, Object data){
        this.type = type;
        this.data = data;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public enum EventType{
        REFRESH_PRINCIPAL_LIST,
        REFRESH_USER_DETAIL
    }
}
