/*
 * Holds one photo folder's name, its cover photo and its photo count for FolderAdapter. Equality
 * and hash use only the count and the cover photo, not the name.
 */
package com.evvenix.tourism.external.photomultiselect;

public class FolderItem {

    private PhotoItem photo;
    private int count = 0;
    private String name = "";

    public FolderItem(String name, PhotoItem photoItem, int count) {
        this.name = name;
        this.photo = photoItem;
        this.count = count;
    }

    public String getCoverUri() {
        // Needs a non-null photo; returns that photo's uri field, which PhotoItem's constructor
        // stores in file-uri form.
        return photo.uri;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FolderItem that = (FolderItem) o;

        if (count != that.count) return false;
        // Two folders with different names are equal when their count and cover photo match.
        return photo.equals(that.photo);

    }

    @Override
    public int hashCode() {
        int result = photo.hashCode();
        result = 31 * result + count;
        return result;
    }
}
