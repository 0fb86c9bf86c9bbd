/*
 * Serializable settings passed into CropFragment: a crop mode number, an X:Y aspect ratio and a
 * list of photos. CropFragment reads mode 2 as circle and 3 as circle-square.
 */
package com.evvenix.tourism.external.photomultiselect;

import com.evvenix.tourism.bean.BaseBean;

import java.util.List;

public class CropConfig extends BaseBean {

    private int cropMode;
    private int ratioX;
    private int ratioY;
    private List<PhotoItem> photos;

    public int getCropMode() {
        return cropMode;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }
}
