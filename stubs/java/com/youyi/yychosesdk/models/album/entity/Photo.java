// Plain stand-in for the device gallery that com.youyi.yychosesdk (the maker's photo picker,
// which no registry serves) opens; written from this project's calls.
package com.youyi.yychosesdk.models.album.entity;

/**
 * A picked photo: its file path.
 */
public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
