/*
 * Holds the media path chosen for one contact, which is read-only from outside.
 */
package com.pritevel.theme.bean;

/**
 * A contact's own call-screen media; path is the image or video location.
 */
public class PersonaliseContact {
    private String path;

    public String getPath() {
        return path;
    }
}
