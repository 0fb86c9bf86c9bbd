/*
 * Binds a list of OrderBean orders into list rows, each showing the goods name, a picture, a price
 * or invite-count line, and a status badge. addData and clearData change the one backing list and
 * then call notifyDataSetChanged, so the list view asks getCount and getView again. getView
 * inflates a row or reuses one and keeps its views in an OrderItemHolder stored as the row's tag.
 * setState then picks the badge text and style from the pair of getGetType and getState.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class OrderTcEventListAdapter extends CommonBaseAdapter {
    /**
     * Backing list. The constructor creates it, and this class only clears and refills it
     * afterwards, never setting it to null.
     */
    private List<OrderBean> mList = null;//数据集合
    /**
     * Picture side in pixels: 79dp converted once by DisplayUtil.dpToPx. Each holder uses it for
     * both width and height.
     */
    private int pic_w;//图片宽
    private int type = TYPE_COUPON;

    //订单类型
    public static final int TYPE_COUPON = 1;//优惠券

    public OrderTcEventListAdapter(Context context) {
        super(context);
        mList = new ArrayList<>();
        pic_w = DisplayUtil.dpToPx(context, 79.0F);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When isPlus is true the new page is appended after the existing rows; when false it replaces
     * them all. Either way one refresh follows, and datas must be non-null because
     * ArrayList.addAll throws on null.
     */
    public void addData(List<OrderBean> datas, boolean isPlus) {
        if (isPlus) {
            this.mList.addAll(datas);
        } else {
            mList.clear();
            this.mList.addAll(datas);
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

    /**
     * The id is the position, so an item's id shifts when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderItemHolder orderItemHolder = null;
        // A null convertView means no recycled row exists, so a new row is inflated with
        // attachToRoot false and its holder is saved as the tag. Otherwise the tag saved at
        // inflation is read back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tcevent_order_list_item, parent, false);
            orderItemHolder = new OrderItemHolder(convertView);
            convertView.setTag(orderItemHolder);
        } else {
            orderItemHolder = (OrderItemHolder) convertView.getTag();
        }
        OrderBean bean = mList.get(position);
        //名称
        orderItemHolder.nameView.setText(bean.getGoodName());
        //图片
        if (!CommonUtils.mUtils.isEmptys(bean.getPic())) {
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(bean.getPic(), bean.getShopId()), orderItemHolder.picView);
        } else {
            orderItemHolder.picView.setImageResource(R.drawable.default_big);
        }
        //支付、邀请、免费
        if (bean.getGetType() == 2) {//邀请
            String people = resources.getString(R.string.txt_order_people_number, bean.getInviteNum());
            orderItemHolder.numberView.setText(people);
        } else if (bean.getGetType() == 1) {//支付
            String price = resources.getString(R.string.txt_order_allPrice_hint, bean.getGoodPrice());
            orderItemHolder.numberView.setText(price);

        } else if (bean.getGetType() == 0) {
            String price = resources.getString(R.string.txt_order_allPrice_hint, "0");
            orderItemHolder.numberView.setText(price);
        }

        // For example, getGetType 1 with state 2 shows 未使用 on the red badge, while getGetType 0
        // with state 1 shows 已使用 with no background.
        setState(orderItemHolder, bean, bean.getGetType());
        return convertView;
    }

    /**
     * 设置消费状态和支付状态
     */
    private void setState(OrderItemHolder orderItemHolder, OrderBean order, int get_type) {
        // Each get_type has its own state codes. Free orders use 0 for unused and 1 for used. Paid
        // and invite orders use 1 for awaiting payment or inviting, 2 for unused and 3 for used.
        // All three use -1 for expired.
        if (get_type == 0) {//免费领取
            int status = order.getState();
            switch (status) {
                case 0:
                    orderItemHolder.stateView.setText("未使用");
                    setStateUnUser(orderItemHolder.stateView);
                    break;
                case 1:
                    orderItemHolder.stateView.setText("已使用");
                    setStateUser(orderItemHolder.stateView);
                    break;
                case -1:
                    orderItemHolder.stateView.setText("已过期");
                    setStateUser(orderItemHolder.stateView);
                    break;
            }
        } else if (get_type == 1) {
            int status = order.getState();
            switch (status) {
                case 1:
                    orderItemHolder.stateView.setText("待付款");
                    setStateUnUser(orderItemHolder.stateView);
                    break;
                case 2:
                    orderItemHolder.stateView.setText("未使用");
                    setStateUnUser(orderItemHolder.stateView);
                    break;
                case 3:
                    orderItemHolder.stateView.setText("已使用");
                    setStateUser(orderItemHolder.stateView);
                    break;
                case -1:
                    orderItemHolder.stateView.setText("已过期");
                    setStateUser(orderItemHolder.stateView);
                    break;
            }
        } else if (get_type == 2) {
            int status = order.getState();
            switch (status) {
                case 1:
                    orderItemHolder.stateView.setText("去邀请");
                    setStateUnUser(orderItemHolder.stateView);
                    break;
                case 2:
                    orderItemHolder.stateView.setText("未使用");
                    setStateUnUser(orderItemHolder.stateView);
                    break;
                case 3:
                    orderItemHolder.stateView.setText("已使用");
                    setStateUser(orderItemHolder.stateView);
                    break;
                case -1:
                    orderItemHolder.stateView.setText("已过期");
                    setStateUser(orderItemHolder.stateView);
                    break;
            }
        }
    }

    /**
     * Finished states disable the badge; background resource 0 removes the drawable.
     */
    private void setStateUser(TextView tv_state) {
        tv_state.setEnabled(false);
        tv_state.setBackgroundResource(0);
    }

    /**
     * Re-enables the badge and restores the red background, undoing setStateUser on a recycled
     * row.
     */
    private void setStateUnUser(TextView tv_state) {
        tv_state.setEnabled(true);
        tv_state.setBackgroundResource(R.drawable.btn_shap_red_r_small_sel);
    }

    /**
     * 订单ViewHolder
     */
    class OrderItemHolder {
        private TextView nameView;//名称
        private ImageView picView;//图片
        private TextView stateView;//状态
        private TextView numberView;//人数或价格

        /**
         * Looks up the four row views once per inflated row and forces the picture into a pic_w
         * square using RelativeLayout parameters.
         */
        public OrderItemHolder(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_name);
            stateView = (TextView) root.findViewById(R.id.tv_state);
            numberView = (TextView) root.findViewById(R.id.tv_number);
            picView = (ImageView) root.findViewById(R.id.iv_pic);
            picView.setLayoutParams(buildPicParams());
        }

        private RelativeLayout.LayoutParams buildPicParams() {
            return new RelativeLayout.LayoutParams(pic_w, pic_w);
        }
    }


}
