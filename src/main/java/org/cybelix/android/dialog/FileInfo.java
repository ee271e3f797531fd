/*
 * Mutable holder for one path, which stays null until setPath is called.
 */
package org.cybelix.android.dialog;

/**
 * A picked file, known by its local path.
 */
public class FileInfo {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
