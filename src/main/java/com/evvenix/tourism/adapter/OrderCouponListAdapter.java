/*
 * Shows a list of coupon orders, one row per OrderBean, in the coupon_order_item layout. addData
 * appends a page of results or replaces the list, and getView reuses rows through a view holder to
 * fill title, picture, price, quantity and a state label. The price text and the state label both
 * depend on the order's getType value. setState switches the label between an active, red-backed
 * look and a disabled look with no background.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 * 
 */
public class OrderCouponListAdapter extends CommonBaseAdapter {

    public static final int TYPE_COUPON = 1;

    private List<OrderBean> mList = null;
    private int type = TYPE_COUPON;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int pic_w;

    public OrderCouponListAdapter(Context context) {
        super(context);

        mList = new ArrayList<OrderBean>();
        // Picture width, 110dp converted to pixels once here; the view holder derives the picture
        // height from it.
        pic_w = DisplayUtil.dpToPx(context, 110.0F);
    }

    /**
     * addNew true appends, as when loading a further page; false clears first so the list holds
     * exactly the given items. Either way the list view is told to redraw.
     */
    public void addData(List<OrderBean> list, boolean addNew) {
        if (addNew) {
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when isClear is false.
     */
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder stored as the tag; a recycled row brings its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_order_item, parent, false);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        OrderBean bean = mList.get(position);

        holder.titleView.setText(bean.getGoodName());

        // Without a picture name the default image is set explicitly, since a recycled row would
        // otherwise keep the previous order's picture; with one, the URL is built from the picture
        // and the shop id.
        if (!CommonUtils.mUtils.isEmptys(bean.getPic()))
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(bean.getPic(), bean.getShopId()),
                holder.picView);
        else {
            holder.picView.setImageResource(R.drawable.default_big);
        }

        // getType 2 shows the invite count, 1 the goods price and 0 a price of zero; any other
        // value leaves the price text the recycled row already had.
        if (bean.getGetType() == 2) {
            String priceStr = resources.getString(R.string.txt_order_people_number, bean.getInviteNum());
            holder.priceView.setText(priceStr);
        } else if (bean.getGetType() == 1) {
            String priceStr = resources.getString(R.string.txt_order_allPrice_hint, bean.getGoodPrice());
            holder.priceView.setText(priceStr);
        } else if (bean.getGetType() == 0) {
            String priceStr = resources.getString(R.string.txt_order_allPrice_hint, "0");
            holder.priceView.setText(priceStr);

        }

        String numberStr = resources.getString(R.string.txt_order_number_hint, bean.getNum());
        holder.numberView.setText(numberStr);

        setState(holder, bean, bean.getGetType());

        return convertView;
    }

    /**
     * The label depends on getType and state together. Type 0 uses -1 expired, 0 unused and 1
     * used. Types 1 and 2 use 1 for awaiting payment (type 1) or go invite (type 2), then 2
     * unused, 3 used and -1 expired. Unused, awaiting and invite states get the active look, used
     * and expired the disabled one, and unlisted values change nothing.
     */
    private void setState(CouponViewHolder holder, OrderBean bean, int getType) {
        if (getType == 0) {
            switch (bean.getState()) {
                case -1:
                    holder.stateView.setText("已过期");

                    setStateUser(holder.stateView);
                    break;
                case 0:
                    holder.stateView.setText("未使用");

                    setStateUnUser(holder.stateView);
                    break;

                case 1:
                    holder.stateView.setText("已使用");

                    setStateUser(holder.stateView);
                    break;
            }
        } else if (getType == 1) {
            int state = bean.getState();
            switch (state) {
                case 1:
                    holder.stateView.setText("待付款");

                    setStateUnUser(holder.stateView);
                    break;

                case 2:
                    holder.stateView.setText("未使用");

                    setStateUnUser(holder.stateView);
                    break;
                case 3:
                    holder.stateView.setText("已使用");

                    setStateUser(holder.stateView);
                    break;

                case -1:
                    holder.stateView.setText("已过期");

                    setStateUser(holder.stateView);
                    break;
            }
        } else if (getType == 2) {
            int state = bean.getState();
            switch (state) {
                case 1:
                    holder.stateView.setText("去邀请");

                    setStateUnUser(holder.stateView);
                    break;

                case 2:
                    holder.stateView.setText("未使用");

                    setStateUnUser(holder.stateView);
                    break;
                case 3:
                    holder.stateView.setText("已使用");

                    setStateUser(holder.stateView);
                    break;

                case -1:
                    holder.stateView.setText("已过期");

                    setStateUser(holder.stateView);
                    break;
            }
        }
    }

    /**
     * Finished state: the label cannot be pressed, and resource id 0 removes its background.
     */
    private void setStateUser(TextView stateView) {
        stateView.setEnabled(false);
        stateView.setBackgroundResource(0);
    }

    //可用状态：启用并设置红色背景
    private void setStateUnUser(TextView stateView) {
        stateView.setEnabled(true);
        stateView.setBackgroundResource(R.drawable.btn_shap_red_r_small_sel);
    }

    /**
     * Looks up the row's views once per inflated row; the picture size is set here, so it is
     * applied only when a row is created.
     */
    class CouponViewHolder {
        private TextView titleView;
        private TextView priceView;
        private TextView stateView;
        private TextView numberView;
        private ImageView picView;

        public CouponViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            priceView = (TextView) convertView.findViewById(R.id.tv_allPrice);
            stateView = (TextView) convertView.findViewById(R.id.tv_state);
            numberView = (TextView) convertView.findViewById(R.id.tv_number);

            picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            picView.setLayoutParams(createLayoutParams());
        }

        private RelativeLayout.LayoutParams createLayoutParams() {
            // Keeps an 81:41 width-to-height ratio with integer division: with pic_w at 330px the
            // height is 330*41/81 = 167px.
            return new RelativeLayout.LayoutParams(pic_w, pic_w * 41 / 81);
        }
    }
}
