/*
 * Shows a fixed menu of the three OrderType entries and opens each entry's screen when it is
 * tapped. The adapter ignores any data list: getCount and getItem read straight from
 * OrderType.values(), so the rows and the click handler index that array by the same position.
 * initData must run before initListener, because it creates listView.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ViewPagerActivityManager;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ViewHolder;

public class OrderTypeListFragment extends BaseViewFragment {
	private ListView listView;
	private AbsCommonAdapter<OrderType> adapter;

	public static Fragment newInstance(int type) {
		Fragment f = new OrderTypeListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup ct) {
		return inflater.inflate(R.layout.common_listview, ct, false);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		listView = (ListView) rootView.findViewById(R.id.mListView);
		// The 10 dp top padding leaves space above the first row.
		listView.setPadding(0, DisplayUtil.dpToPx(context, 10.0F), 0, 0);
		// 能看见顶部第一个
		listView.setClipToPadding(false);
		// The same 10 dp is converted once and reused as the inner padding on all four sides of
		// every row.
		final int padding = DisplayUtil.dpToPx(context, 10.0F);

		adapter = new AbsCommonAdapter<OrderType>(context,
				android.R.layout.simple_list_item_1) {

			@Override
			public OrderType getItem(int position) {
				return getOrderType(position);
			}

			public void bindView(ViewHolder holder, OrderType type, int position) {
				TextView tv = holder.getView(android.R.id.text1);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setPadding(padding, padding, padding, padding);
				tv.setBackgroundResource(R.drawable.list_item_sel);
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_more_black, 0);
				// Rows look up the enum by position rather than by the item argument, so positions
				// 0 to 2 follow declaration order, with GOODSRORDER first.
				tv.setText(OrderType.values()[position].getTitle());
			}

			@Override
			public int getCount() {
				// Fixed at the enum's size, which is three rows.
				return OrderType.values().length;
			}

			@Override
			public void convert(ViewHolder holder, OrderType item, int position) {
				bindView(holder, (OrderType) item, position);
			}

			public OrderType getOrderType(int position) {
				return OrderType.values()[position];
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header is added to this list, so position indexes the enum directly.
				OrderType type = OrderType.values()[position];

				if (type != null) {
					// Opens the entry's target class with its type code and title; all three
					// entries target the same activity, with codes 3, 1 and 2.
					openActivityWithTitle(type.getT(), type.getType(),
							type.getTitle(), null);
				}
			}
		});
	}

	public enum OrderType {
		/**
		 * Each constant holds a title, a type code passed on when opening, and the activity class
		 * to open.
		 */
		GOODSRORDER("商品订单", 3, ViewPagerActivityManager.class), COUPONRORDER(
				"优惠券订单", 1, ViewPagerActivityManager.class), TCEVENTORDER(
				"同城活动订单", 2, ViewPagerActivityManager.class);

		private String title;
		private int type;
		private Class<?> t;

		private OrderType(String title, int type, Class<?> t) {
			this.title = title;
			this.type = type;
			this.t = t;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * The setters change the one shared constant, so any change is seen by every later user of
		 * it, including the rows drawn here.
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public Class<?> getT() {
			return t;
		}

		public void setT(Class<?> t) {
			this.t = t;
		}

	}

}
