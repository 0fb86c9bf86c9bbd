/*
 * Shows Commonbean goods as cards with a square picture, a name, a struck-through original price
 * and a purchase price. addData and clearData change the backing list and refresh the view.
 * getView reuses rows through a ProduceItemHolder kept as the tag. Each row gets its own click
 * listener that forwards to the AdapterView.OnItemClickListener given to setmOnItemClickListener.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class ProduceListAdapter extends CommonBaseAdapter {
    private List<Commonbean> mList = null;//数据集合
    private int pic_w;//图片宽
    private int pic_h;//图片高
    private int type = TYPE_COUPON;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    //类型
    public static final int TYPE_COUPON = 1;//优惠券
    public static final int TYPE_PRODUCE = 2;//商品 商城

    public ProduceListAdapter(Context context) {
        super(context);
        mList = new ArrayList<>();
        // Picture side is half the screen width minus 10px; for example, 1080 gives 530.
        // AppContext.screenWidth is read only here, so it must be set before the adapter is built.
        pic_w = AppContext.screenWidth / 2 - 10;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When isPlus is true rows are appended; when false they are replaced. Both paths refresh
     * once, and datas must be non-null.
     */
    public void addData(List<Commonbean> datas, boolean isPlus) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProduceItemHolder produceItemHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lay_produce_item, parent, false);
            produceItemHolder = new ProduceItemHolder(convertView);
            convertView.setTag(produceItemHolder);
        } else {
            produceItemHolder = (ProduceItemHolder) convertView.getTag();
        }
        final Commonbean bean = mList.get(position);
        //图片
        ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(bean.getPic(),bean.getShopId()), produceItemHolder.picView);
        //名称
        produceItemHolder.titleView.setText(bean.getName());
        //处理门市价
        String oldPrice = bean.getPrice();
        // An empty price becomes 未知 before formatting, so the format string always receives a
        // value; the purchase price below follows the same rule.
        if (CommonUtils.mUtils.isEmptys(oldPrice)) {
            oldPrice = "未知";
        }
        String oldShowPrice = context.getString(R.string.home_txt_old_yuan, oldPrice);
        produceItemHolder.oldPriceView.setText(oldShowPrice);
        //处理价格
        String price = bean.getPurchasePrice();//价格
        if (CommonUtils.mUtils.isEmptys(price)) {
            price = "未知";
        }
        String showPrice = context.getString(R.string.txt_price, price);
        produceItemHolder.priceView.setText(showPrice);
        // The listener is replaced on every bind and captures this call's position and a final
        // copy of the row. onItemClick gets null as the AdapterView and the position as both
        // position and id. The field is read at click time, so a listener set after rows exist
        // still works.
        final View finalConvertView = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, finalConvertView, position, position);
                }
            }
        });
        return convertView;
    }

    public AdapterView.OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * 商品ViewHolder
     */
    class ProduceItemHolder {
        private TextView titleView;//名称
        private ImageView picView;//图片
        private TextView priceView;//价格
        private TextView oldPriceView;//老价格

        public ProduceItemHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_title);
            oldPriceView = (TextView) root.findViewById(R.id.tv_oldPrice);
            priceView = (TextView) root.findViewById(R.id.tv_price);
            picView = (ImageView) root.findViewById(R.id.iv_pic);
            picView.setLayoutParams(buildPicParams());
            // The strike-through is applied once per inflated row, and the old-price view keeps it
            // while being recycled.
            AppTools.tools.setTxtThru(oldPriceView);
        }

        private LinearLayout.LayoutParams buildPicParams() {
            return new LinearLayout.LayoutParams(pic_w, pic_w);
        }
    }


}
