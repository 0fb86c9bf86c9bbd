/*
 * Serializable description of one photo: its uri in file-uri form, date taken, size, path and
 * display name, plus checked and locked flags. toFileUri normalizes paths so the rest of the
 * picker compares and loads photos by one string form. Equality and hash cover only uri,
 * dateTaken, width and height. The checked flag, path and name therefore do not affect set or map
 * membership.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.net.Uri;

import com.evvenix.tourism.bean.BaseBean;

import java.io.File;

public class PhotoItem extends BaseBean {
    private static final long serialVersionUID = -901471444131821222L;

    private boolean checked = false;
    private boolean locked = false;

    public String uri;
    public long dateTaken;
    public int width;
    public int height;

    public String path;
    public String displayName;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public static String toFileUri(String path) {
        // A null path is treated as empty.
        if (path == null)
            path = "";

        if (!isFileUri(path))
            return Uri.fromFile(new File(path)).toString();
        else
            return path;
    }

    public static boolean isFileUri(String path) {
        // The prefix check is case-sensitive, and path must not be null.
        return path.startsWith("file://");
    }

    public PhotoItem(String path) {
        this.uri = toFileUri(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhotoItem photoItem = (PhotoItem) o;

        if (dateTaken != photoItem.dateTaken) return false;
        if (width != photoItem.width) return false;
        if (height != photoItem.height) return false;
        return uri != null ? uri.equals(photoItem.uri) : photoItem.uri == null;

    }

    @Override
    public int hashCode() {
        int result = uri != null ? uri.hashCode() : 0;
        // XORs the high and low 32 bits of dateTaken, so both halves of the long affect the hash.
        result = 31 * result + (int) (dateTaken ^ (dateTaken >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
