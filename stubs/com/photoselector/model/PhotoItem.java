// Stand-in for the photo selector library's PhotoItem: one picture by its file path (or URL), passed between screens in Intents.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    private final String path;
    /** whether the user has ticked it */
    private final boolean checked;

    public PhotoItem(String path) {
        this(path, false);
    }

    public PhotoItem(String path, boolean checked) {
        this.path = path;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }
}
