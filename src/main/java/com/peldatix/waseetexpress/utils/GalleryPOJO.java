package com.peldatix.waseetexpress.utils;

/**
 * One device image, by its file path.
 */
public class GalleryPOJO {

    String Filepath;

    public String getFilepath() {
        return Filepath;
    }

    public void setFilepath(String filepath) {
        Filepath = filepath;
    }
}
