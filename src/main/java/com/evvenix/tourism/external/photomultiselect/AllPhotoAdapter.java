/*
 * Shifts a cursor-backed photo grid by one slot, so position 0 becomes a camera tile and each
 * later position maps to cursor row position − 1. The count, id, view and drop-down view overrides
 * all apply this offset. The two view types keep the camera tile from being recycled into a photo
 * cell. Tapping the camera tile asks the picking activity to check camera permission.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;

public class AllPhotoAdapter extends PhotoCursorAdapter {
    private Context context;

    public AllPhotoAdapter(Context context, Cursor cursor, boolean autoRequery, PhotoPickActivity activity) {
        super(context, cursor, autoRequery, activity);
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra slot for the camera tile; with 10 cursor rows the grid shows 11 items.
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position > 0)
            return super.getItem(position - 1);
        else
            return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The camera tile has no cursor row, so it reports id -1.
        if (position > 0)
            return super.getItemId(position - 1);
        else
            return -1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position > 0)
            return super.getDropDownView(position - 1, convertView, parent);
        else
            return this.getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position > 0)
            return super.getView(position - 1, convertView, parent);
        else {
            // Because getItemViewType gives the camera tile its own type, a non-null convertView
            // here is an earlier camera tile and needs no setup.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.photopick_gridlist_item_camera, parent, false);

                // three columns with four gaps of spacing
                int spacing = context.getResources().getDimensionPixelSize(R.dimen.pickimage_gridlist_item_space);
                // Worked example: a 1080 px screen with 10 px spacing gives (1080 − 40) / 3 = 346
                // px. Only the height is set, matching the square photo cells.
                int itemWidth = (AppContext.instance.getScreenWidth() - spacing * 4) / 3;
                convertView.getLayoutParams().height = itemWidth;

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.checkCameraPermission();
                    }
                });
            }

            return convertView;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera tile and type 1 every photo cell; both values must stay below
        // getViewTypeCount.
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
