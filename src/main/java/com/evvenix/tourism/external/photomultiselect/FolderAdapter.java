/*
 * Lists photo folders for the picker. Each row shows a cover thumbnail, the folder name, its photo
 * count and a check mark on the selected folder. The selection is kept as the folder name rather
 * than an index, and setSelect refreshes the list so the check moves. Rows are recycled through a
 * view holder stored in the view's tag.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.external.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class FolderAdapter extends BaseAdapter {

    static class FolderViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        View check;
    }

    ArrayList<FolderItem> mFolderData = new ArrayList<>();
    /**
     * Name of the selected folder; each row compares its folder name against it, so two folders
     * with the same name would both show the check.
     */
    private String mSelect = "";

    public FolderAdapter(ArrayList<FolderItem> data) {
        mFolderData = data;
    }

    public String getSelect() {
        return mSelect;
    }

    public void setSelect(int index) {
        // Indices at or past the end of the list leave the selection and the list unchanged.
        if (index >= getCount())
            return;

        mSelect = mFolderData.get(index).getName();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFolderData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolderData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FolderViewHolder holder;

        // New rows inflate the layout and cache their child views in a holder; recycled rows take
        // the holder back from the tag instead of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photopick_list_item, parent, false);
            holder = new FolderViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.foldIcon);
            holder.name = (TextView) convertView.findViewById(R.id.foldName);
            holder.count = (TextView) convertView.findViewById(R.id.photoCount);
            holder.check = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        FolderItem folder = mFolderData.get(position);
        String coverUri = folder.getCoverUri();
        int count = folder.getCount();

        holder.name.setText(folder.getName());
        // The count is formatted with the default locale and followed by a fixed suffix, so a
        // folder of 12 photos shows "12" plus that suffix.
        holder.count.setText(String.format(Locale.getDefault(), "%d张", count));

        ImageLoader.getInstance().load(AppContext.instance, PhotoItem.toFileUri(coverUri), holder.icon);

        // INVISIBLE rather than GONE keeps the row layout the same whether or not the row is
        // checked.
        if (folder.getName().equals(mSelect))
            holder.check.setVisibility(View.VISIBLE);
        else
            holder.check.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
