/*
 * Pairs an action with an untyped payload; receivers switch on getAction and cast getData to the
 * type that action implies.
 */
package me.crosswall.photo.pick;

/**
 * Published on RxEventBus under this class name. SELECT carries the Integer count of ticked
 * items, SELECT_DETAIL and CHECKED_ORIGINAL a MediaItem, ALBUM_CHANGED a PhotoAlbum.
 */
public class PhotoSelectEvent {

    public enum SelectAction {
        SELECT,
        SELECT_DETAIL,
        ALBUM_CHANGED,
        REFRESH_DATA,
        CHECKED_ORIGINAL
    }

    private final SelectAction action;

    private final Object data;

    public PhotoSelectEvent(SelectAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    public SelectAction getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
