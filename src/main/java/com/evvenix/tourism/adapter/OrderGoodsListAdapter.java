/*
 * Shows a list of goods orders, one row per OrderBean, in the tcevent_order_list_item layout.
 * addData appends or replaces the list. getView reuses rows through a view holder, filling name,
 * picture, a combined total-and-quantity line and a state label that setState chooses from the
 * order state alone.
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
public class OrderGoodsListAdapter extends CommonBaseAdapter {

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

    public OrderGoodsListAdapter(Context context) {
        super(context);

        mList = new ArrayList<OrderBean>();
        // Picture side, 79dp converted to pixels once; the holder makes the picture a square of
        // this size.
        pic_w = DisplayUtil.dpToPx(context, 79.0F);
    }

    /**
     * addNew true appends to what is shown; false clears first so only the new items remain. The
     * list view redraws in both cases.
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
        GoodsViewHolder holder = null;

        // Inflates a row only when there is none to recycle; otherwise the holder is taken from
        // the tag set at inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tcevent_order_list_item, parent, false);
            holder = new GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        OrderBean bean = mList.get(position);

        holder.nameView.setText(bean.getGoodName());

        // An order without a picture gets the default image so a recycled row does not keep the
        // previous picture; otherwise the URL is built from the picture and the shop id.
        if (!CommonUtils.mUtils.isEmptys(bean.getPic()))
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(bean.getPic(), bean.getShopId()),
                holder.picView);
        else {
            holder.picView.setImageResource(R.drawable.default_big);
        }

        // The price uses the order total, not the goods price, and both strings share one text
        // view, separated by three spaces.
        String priceStr = resources.getString(R.string.txt_order_allPrice_hint, bean.getOrderTotal());
        String numberStr = resources.getString(R.string.txt_order_number_hint, bean.getNum());

        holder.numberView.setText(priceStr + "   " + numberStr);

        setState(holder, bean);

        return convertView;
    }

    /**
     * 1 awaiting payment and 2 unused get the active, red-backed label; 3 used and -1 expired get
     * the disabled one. Any other state leaves the label as the recycled row had it.
     */
    private void setState(GoodsViewHolder holder, OrderBean bean) {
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
    }

    /**
     * Resource id 0 clears the background, and the label is disabled so it cannot be pressed.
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
     * Holds the row's views, looked up once per inflated row; the square picture size is applied
     * here when the row is created.
     */
    class GoodsViewHolder {
        private TextView nameView;
        private TextView stateView;
        private TextView numberView;
        private ImageView picView;

        public GoodsViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            stateView = (TextView) convertView.findViewById(R.id.tv_state);
            numberView = (TextView) convertView.findViewById(R.id.tv_number);

            picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            picView.setLayoutParams(createLayoutParams());
        }

        private RelativeLayout.LayoutParams createLayoutParams() {
            return new RelativeLayout.LayoutParams(pic_w, pic_w);
        }
    }
}
