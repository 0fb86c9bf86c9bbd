/*
 * Shows shop photos as square pictures, one ShopPhotos item per row, with each image sized to
 * about half the screen width. addData and clearData change the adapter's list and notify the
 * view. getView reuses a PhotoViewHolder through the view tag and loads the URL built from the
 * photo and its shop id. It also wires a tap on the whole row to an optional
 * AdapterView.OnItemClickListener, set through setmOnItemClickListener.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ShopPhotos;

import java.util.ArrayList;
import java.util.List;

public class ShopPhotosListAdapter extends CommonBaseAdapter {

    private List<ShopPhotos> mList = null;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private int type;

    /**
     * Square edge in pixels: half the screen width minus 10dp. For example, on a 1080px screen
     * where 10dp comes to 30px, this is 540 - 30 = 510.
     */
    private int pic_w;

    public ShopPhotosListAdapter(Context context) {
	super(context);
	mList = new ArrayList<ShopPhotos>();
	pic_w = AppContext.screenWidth / 2 - DisplayUtil.dpToPx(context, 10.0F);
    }

    public int getType() {
	return type;
    }

    public void setType(int type) {
	this.type = type;
    }

    /**
     * 更新
     * 
     * @param datasBeans
     */
    public void addData(List<ShopPhotos> datasBeans, boolean append) {
	if (append) {
	    mList.addAll(datasBeans);
	} else {
	    mList.clear();
	    mList.addAll(datasBeans);
	}
	notifyDataSetChanged();
    }

    public void clearData(boolean isClear) {
	if (isClear) {
	    mList.clear();
	    notifyDataSetChanged();
	}
    }

    @Override
    public int getCount() {
	return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
	return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
	PhotoViewHolder holder = null;
	View itemView = convertView;
	if (itemView == null) {
	    itemView = mInflater.inflate(R.layout.lay_photos_item, parent, false);
	    holder = new PhotoViewHolder(itemView);
	    itemView.setTag(holder);
	} else {
	    holder = (PhotoViewHolder) itemView.getTag();
	}
	ShopPhotos bean = mList.get(position);
	ImageDisplayHelper.displayImage(
		CommonUtils.mUtils.getLXQ_SJURL(bean.getFoto(), bean.getShopId()),
		holder.picView,ImageDisplayHelper.defaultOptions);

	// The row view is kept in a final local so the listener can pass it on as the clicked view.
	final View clickedView = itemView;
	// A new listener replaces the earlier one on each bind, so a recycled row reports its current
	// position.
	itemView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (mOnItemClickListener != null) {
		    // The parent argument is null and the id is the position itself, matching getItemId,
		    // so a listener must not rely on the parent.
		    mOnItemClickListener.onItemClick(null, clickedView, position, position);
		}
	    }
	});

	return itemView;
    }

    public AdapterView.OnItemClickListener getmOnItemClickListener() {
	return mOnItemClickListener;
    }

    public void setmOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
	this.mOnItemClickListener = mOnItemClickListener;
    }

    class PhotoViewHolder {
	private ImageView picView;

	public PhotoViewHolder(View itemView) {
	    picView = (ImageView) itemView.findViewById(R.id.iv_pic);
	    // The size is set once when the holder is created, and recycled rows keep it.
	    picView.setLayoutParams(createLayoutParams());
	}

	private LinearLayout.LayoutParams createLayoutParams() {
	    return new LinearLayout.LayoutParams(pic_w, pic_w);
	}
    }
}
