/*
 * Binds cursor rows, whose column 1 holds a file path, to square grid cells. Each cell shows a
 * thumbnail, a check box and a foreground overlay for picked photos. The cell size is computed
 * once from the screen width. newView builds the cells and attaches a ThumbTag to each check box,
 * and bindView refreshes that tag's path and the checked state from PhotoPickActivity. Check box
 * clicks go back to the activity through clickPhotoItem, which receives the check box and so its
 * tag.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.external.glide.ImageLoader;

class PhotoCursorAdapter extends CursorAdapter {
    static class PhotoGridViewHolder {
        ImageView icon;
        ImageView iconFore;
        CheckBox check;
    }

    LayoutInflater mInflater;
    PhotoPickActivity mActivity;

    /**
     * Side of each square cell in pixels, computed the same way as the camera tile's height in
     * AllPhotoAdapter.
     */
    final int itemWidth;

    PhotoCursorAdapter(Context context, Cursor cursor, boolean autoRequery, PhotoPickActivity activity) {
        super(context, cursor, autoRequery);
        mInflater = LayoutInflater.from(context);
        mActivity = activity;

        // three columns with four gaps of spacing
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.pickimage_gridlist_item_space);
        // For example, a 720 px screen with 8 px spacing gives (720 − 32) / 3 = 229 px; integer
        // division drops the remainder.
        itemWidth = (AppContext.instance.getScreenWidth() - spacing * 4) / 3;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.photopick_gridlist_item, parent, false);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = itemWidth;
        lp.width = itemWidth;
        view.setLayoutParams(lp);

        PhotoGridViewHolder holder = new PhotoGridViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.iconFore = (ImageView) view.findViewById(R.id.iconFore);
        holder.check = (CheckBox) view.findViewById(R.id.check);

        CheckBox checkBox = holder.check;
        // The tag is created once per cell and its path is rewritten on every bind, so a click
        // sees the photo currently shown even after the cell is recycled.
        PhotoPickActivity.ThumbTag thumbTag = new PhotoPickActivity.ThumbTag(holder.iconFore);
        checkBox.setTag(thumbTag);
        checkBox.setOnClickListener(mClickItem);

        view.setTag(holder);

        // The icon is also forced to the cell size so the thumbnail fills the square.
        lp = holder.icon.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        holder.icon.setLayoutParams(lp);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PhotoGridViewHolder holder = (PhotoGridViewHolder) view.getTag();
        // Column 1 is converted to a file uri, so the picked-state lookup and the image loader
        // both use the same string form.
        String filePath = cursor.getString(1);
        String path = PhotoItem.toFileUri(filePath);
        ImageLoader.getInstance().load(mActivity, path, holder.icon);

        PhotoPickActivity.ThumbTag thumbTag = (PhotoPickActivity.ThumbTag) holder.check.getTag();
        thumbTag.path = path;

        // The checked state is read from the activity on each bind, not kept in the view, so a
        // recycled cell does not carry over an old check.
        boolean isCheck = mActivity.isPicked(path);

        holder.check.setChecked(isCheck);
        // The overlay follows the check box and is drawn only for picked photos.
        holder.iconFore.setVisibility(isCheck ? View.VISIBLE: View.INVISIBLE);
    }

    View.OnClickListener mClickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mActivity.clickPhotoItem(view);
        }
    };
}
