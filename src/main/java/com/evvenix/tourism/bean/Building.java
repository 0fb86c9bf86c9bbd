/*
 * Holds one Bitmap photo, which is null until something assigns it.
 */
package com.evvenix.tourism.bean;

import android.graphics.Bitmap;

/**
 * Photo cell of the camera grid.
 */
public class Building {
    private Bitmap photo;

    public Bitmap getPhoto() {
        return photo;
    }
}
