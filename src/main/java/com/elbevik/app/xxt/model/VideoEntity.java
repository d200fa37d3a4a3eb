/*
 * Mutable public-field record of a video: id, file path, title, duration and size.
 */
package com.elbevik.app.xxt.model;

public class VideoEntity {
    public int ID;
    public String filePath;
    public String title;
    public int duration;
    public int size;
}
