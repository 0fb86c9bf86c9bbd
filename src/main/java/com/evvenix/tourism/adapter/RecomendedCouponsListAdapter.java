/*
 * Shows CouponBean recommendations as cards whose picture size and extra section depend on type:
 * activity, coupon or goods. The type is read when a row is first inflated and passed to
 * RecomendedCouponHolder, which sizes the picture and inflates the ViewStub for that type.
 * Recycled rows keep that layout, so changing type later does not alter rows already built.
 * getView then fills in the picture, subject, claim method and claim count.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class RecomendedCouponsListAdapter extends CommonBaseAdapter {
    private List<CouponBean> mList = null;//数据集合
    private int pic_w;//图片宽
    private int type = TYPE_HD;

    //类型
    public static final int TYPE_HD = 1;//活动
    public static final int TYPE_YHQ = 2;//优惠券
    public static final int TYPE_SP = 3;//商品

    public RecomendedCouponsListAdapter(Context context) {
        super(context);
        mList = new ArrayList<>();
        // Picture base is half the screen width minus 14px; for example, 1080 gives 526.
        pic_w = AppContext.screenWidth / 2 - 14;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addData(List<CouponBean> datas, boolean isPlus) {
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecomendedCouponHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gpz_zx_item, parent, false);
            // The current type is fixed into the holder here, so a recycled row keeps the stub
            // layout chosen at its creation.
            holder = new RecomendedCouponHolder(convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (RecomendedCouponHolder) convertView.getTag();
        }
        CouponBean bean = mList.get(position);
        //图片
        ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(bean.getPicture(), bean.getShopid()), holder.picView);
        //名称
        holder.nameView.setText(bean.getSubject());
        //领取方式：免费、邀请、支付
        if (bean.getGetType()==0) {
            holder.stateView.setText("免费");
        } else if (bean.getGetType() == 2) {//邀请
            String people = resources.getString(R.string.txt_order_invite_number, bean.getPeopleSum());
            holder.stateView.setText(people);
        } else if (bean.getGetType() == 1) {//支付
            String price = resources.getString(R.string.home_txt_yuan, bean.getPrice());
            holder.stateView.setText(price);

        }

        //人数
        holder.peoplesView.setText(bean.getBuyNum() + "人");

        return convertView;
    }

    /**
     * 推荐列表ViewHolder
     */
    class RecomendedCouponHolder {
        private TextView nameView;//名称
        private ImageView picView;//图片
        private ViewStub priceStub;
        private TextView oldPriceView;//原价

        private TextView priceView;//价格

        private ViewStub activitiesStub;
        private TextView peopleNumView;//活动预计人数

        private ViewStub couponsStub;
        private TextView peoplesView;//优惠券领取人数

        private TextView stateView;//领取方式


        /**
         * The three stubs are found before buildPicParams runs, because that method inflates one
         * of them and then finds the inflated views from root.
         */
        public RecomendedCouponHolder(View root, int type) {
            nameView = (TextView) root.findViewById(R.id.tv_name);
            picView = (ImageView) root.findViewById(R.id.iv_pic);
            priceStub = (ViewStub) root.findViewById(R.id.vs_price);

            activitiesStub = (ViewStub) root.findViewById(R.id.vs_activitys);
            couponsStub = (ViewStub) root.findViewById(R.id.vs_coupons);

            picView.setLayoutParams(buildPicParams(type, root));
        }

        // 按类型决定图片尺寸，并展开对应的 ViewStub
        private LinearLayout.LayoutParams buildPicParams(int type, View root) {
            LinearLayout.LayoutParams picParams = null;

            // Worked sizes with pic_w 526: TYPE_HD gives 315 by 315 (526*3/5 by integer division),
            // TYPE_YHQ gives 526 by 266 (526*41/81), and TYPE_SP gives 526 by 526. Any other type
            // leaves picParams null and inflates no stub.
            switch (type) {
                case TYPE_HD:
                    picParams = new LinearLayout.LayoutParams(pic_w * 3 / 5, pic_w * 3 / 5);

                    // ViewStub.inflate swaps the stub for its layout and can run only once. The
                    // holder is built once per inflated row, so each stub is inflated at most
                    // once.
                    activitiesStub.inflate();
                    peopleNumView = (TextView) root.findViewById(R.id.tv_peopleNum);

                    break;
                case TYPE_YHQ:
                    picParams = new LinearLayout.LayoutParams(pic_w, pic_w * 41 / 81);
                    couponsStub.inflate();
                    stateView = (TextView) root.findViewById(R.id.tv_state);
                    peoplesView = (TextView) root.findViewById(R.id.tv_peoples);
                    break;
                case TYPE_SP:
                    picParams = new LinearLayout.LayoutParams(pic_w, pic_w);
                    priceStub.inflate();
                    priceView = (TextView) root.findViewById(R.id.tv_price);
                    oldPriceView = (TextView) root.findViewById(R.id.tv_oldPrice);
                    // Strikes through the original price once per inflated goods row.
                    AppTools.tools.setTxtThru(oldPriceView);
                    break;
            }
            return picParams;
        }
    }


}
