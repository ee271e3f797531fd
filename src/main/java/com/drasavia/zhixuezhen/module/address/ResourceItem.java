/*
 * Mutable record of one resource: its type code, title, size, path, parent code and spelling head,
 * each written through a setter. Fields start at 0 or null until set, and the setters store values
 * without any check.
 */
package com.drasavia.zhixuezhen.module.address;

public class ResourceItem {

    private int type;

    private String title;

    private int size;

    private String path;

    private int parentCode;

    private String spellingHead;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParentCode(int parentCode) {
        this.parentCode = parentCode;
    }

    public void setSpellingHead(String spellingHead) {
        this.spellingHead = spellingHead;
    }
}
