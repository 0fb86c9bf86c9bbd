/*
 * Builds a fixed grid whose labels come from R.array.BBX_txt and whose icons come from
 * R.array.BBX_icon_nor. The constructor copies the icon resource IDs into an int array and
 * releases the TypedArray, so getView uses only plain arrays. The item count follows the text
 * array, so the icon array needs at least as many entries.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;

/**
 * 网格适配器
 * 
 */
public class BBXGridViewAdapter extends CommonBaseAdapter {
	private String mtxts[] = null;
	private int[] imgInt = null;
	private TypedArray itemImages_nor;

	public BBXGridViewAdapter(Context context) {
		super(context);

		mtxts = resources.getStringArray(R.array.BBX_txt);

		itemImages_nor = resources.obtainTypedArray(R.array.BBX_icon_nor);

		int len = itemImages_nor.length();
		imgInt = new int[len];

		for (int i = 0; i < len; i++) {
			// A default of 0 is stored for an entry that is not a resource reference.
			imgInt[i] = itemImages_nor.getResourceId(i, 0);
		}

		// The IDs are copied first because the TypedArray must not be read after it is recycled.
		itemImages_nor.recycle();
	}

	@Override
	public int getCount() {
		return mtxts.length;
	}

	@Override
	public Object getItem(int position) {
		return mtxts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridItemHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.public_grid_item, parent,
					false);

			holder = new GridItemHolder(convertView);
			// The holder is kept in the tag so a recycled cell skips its findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		holder.iconView.setImageResource(imgInt[position]);
		holder.titleView.setText(mtxts[position]);

		return convertView;
	}

	public void recycle() {
		if (itemImages_nor != null)
			itemImages_nor.recycle();
	}

	class GridItemHolder {
		private ImageView iconView;
		private TextView titleView;

		public GridItemHolder(View v) {
			iconView = (ImageView) v.findViewById(R.id.iv_pic);
			titleView = (TextView) v.findViewById(R.id.tv_title);
		}
	}
}
