/*
 * Builds three list adapters on AbsCommonAdapter, one per row layout: one for activity items and
 * two for product items. Each factory computes a 79dp square size once and returns an anonymous
 * adapter whose convert delegates to a bind method that fills the row from the bean. The two
 * product adapters share the source-line logic through colorPrefix. They differ only in layout and
 * in the order count, which only the TTTJ variant shows.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.Commonbean;

/**
 * 描述：通用列表适配器管理器
 *
 */
public enum AdapterManager {
    /**
     * The single enum constant is the instance; an enum guarantees one per class loader and
     * deserialises to the same object.
     */
    mAdapterManager;//枚举类创建唯一实例

    /**
     * As an instance method it is reached through mAdapterManager and simply returns that same
     * constant.
     */
    public AdapterManager getInstance() {
        return mAdapterManager;
    }

    public AbsCommonAdapter<ActivityBean> getTCEventAdapter(Context context, final Resources resource) {
        int picWidth = DisplayUtil.dpToPx(context, 79.0f);
        // One LayoutParams object is created per adapter and passed to getViewWithParams for every
        // row, so all image views of that adapter share it.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth, picWidth);
        return new AbsCommonAdapter<ActivityBean>(context, R.layout.tcevent_list_item) {
            @Override
            public void convert(ViewHolder holder, ActivityBean item, int position) {
                bindActivityItem(holder, item, position);

            }

            public void bindActivityItem(ViewHolder holder, ActivityBean bean, int position) {
                ImageView iv = holder.getViewWithParams(R.id.iv_pic, layoutParams);
                TextView name = holder.getView(R.id.tv_name);
                TextView shopName = holder.getView(R.id.tv_shopName);
                TextView joinNum = holder.getView(R.id.tv_joinNum);
                TextView state = holder.getView(R.id.tv_state);
                TextView browser = holder.getView(R.id.tv_browse);
                ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(bean.getPoster(), bean.getShopId()), iv);
                name.setText(bean.getTitle());
                shopName.setText(bean.getShopName());
                joinNum.setText(bean.getJoins() + "人");
                // Price label by getType: 0 shows the free label, 2 formats peopleSum into the
                // invite string, and 1 formats fee into the yuan string. Any other value leaves
                // state as it was.
                if (bean.getGetType() == 0) {
                    state.setText("免费");
                } else if (bean.getGetType() == 2) {
                    state.setText(resource.getString(R.string.txt_order_invite_number, bean.getPeopleSum()));
                } else if (bean.getGetType() == 1) {
                    state.setText(resource.getString(R.string.home_txt_yuan, bean.getFee()));
                }
                String num = bean.getHotValue();
                browser.setText(resource.getString(R.string.txt_tcevent_browse, num));
            }
        };
    }

    public AbsCommonAdapter<Commonbean> getTTTJAdapter(Context context, final Resources resource) {
        int picWidth = DisplayUtil.dpToPx(context, 79.0f);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth, picWidth);
        return new AbsCommonAdapter<Commonbean>(context, R.layout.tttj_list_item) {
            @Override
            public void convert(ViewHolder holder, Commonbean item, int position) {
                bindCommonItem(holder, item, position);

            }

            public void bindCommonItem(ViewHolder holder, Commonbean commonbean, int position) {
                ImageView iv = holder.getViewWithParams(R.id.iv_pic, layoutParams);
                TextView name = holder.getView(R.id.tv_name);
                TextView shopName = holder.getView(R.id.tv_shopName);
                TextView buyNum = holder.getView(R.id.tv_buyNum);
                TextView price = holder.getView(R.id.tv_price);
                TextView sourceUrl = holder.getView(R.id.tv_sourceUrl);
                // The strike-through is set on every bind.
                TextView oldPrice = holder.getViewStrikeThrough(R.id.tv_oldPrice, true);
                // With no outlink URL the source line is set to empty text, which also clears text
                // a reused row may hold. Otherwise it reads the two-character prefix plus the
                // outlink name; for example, name "X" gives three characters, of which the first
                // two are coloured.
                if (CommonUtils.mUtils.isEmptys(commonbean.getOutLinkerUrl())) {
                    sourceUrl.setText("");
                } else {
                    String issueSource = "来自" + commonbean.getOutLinkerName();
                    sourceUrl.setText(colorPrefix(issueSource));
                }
                ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(commonbean.getPic(), commonbean.getShopId()), iv);
                name.setText(commonbean.getName());
                // The current price uses purchasePrice and the struck-through old price uses
                // price, each formatted by its own string resource.
                price.setText(resource.getString(R.string.txt_price, commonbean.getPurchasePrice()));
                oldPrice.setText(resource.getString(R.string.home_txt_old_yuan, commonbean.getPrice()));
                shopName.setText(commonbean.getShopName());
                // Only this variant shows the order count, followed by a suffix; the TGDH rows
                // have no such field.
                buyNum.setText(commonbean.getOrders() + "人");
            }
        };
    }

    public AbsCommonAdapter<Commonbean> getTGDHAdapter(Context context, final Resources resource) {
        int picWidth = DisplayUtil.dpToPx(context, 79.0f);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth, picWidth);
        return new AbsCommonAdapter<Commonbean>(context, R.layout.tgdh_list_item) {
            @Override
            public void convert(ViewHolder holder, Commonbean item, int position) {
                bindCommonItem(holder, item, position);

            }

            public void bindCommonItem(ViewHolder holder, Commonbean commonbean, int position) {
                ImageView iv = holder.getViewWithParams(R.id.iv_pic, layoutParams);
                TextView name = holder.getView(R.id.tv_name);
                TextView shopName = holder.getView(R.id.tv_shopName);
                TextView price = holder.getView(R.id.tv_price);
                TextView sourceUrl = holder.getView(R.id.tv_sourceUrl);
                TextView oldPrice = holder.getViewStrikeThrough(R.id.tv_oldPrice, true);
                if (CommonUtils.mUtils.isEmptys(commonbean.getOutLinkerUrl())) {
                    sourceUrl.setText("");
                } else {
                    String issueSource = "来自" + commonbean.getOutLinkerName();
                    sourceUrl.setText(colorPrefix(issueSource));
                }
                ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(commonbean.getPic(), commonbean.getShopId()), iv);
                name.setText(commonbean.getName());
                price.setText(resource.getString(R.string.txt_price, commonbean.getPurchasePrice()));
                oldPrice.setText(resource.getString(R.string.home_txt_old_yuan, commonbean.getPrice()));
                shopName.setText(commonbean.getShopName());
            }
        };
    }

    /**
     * Colours characters 0 and 1 black with an exclusive-exclusive span, so text inserted at
     * either edge stays uncoloured. Input shorter than two characters makes setSpan throw; both
     * callers always add a two-character prefix.
     */
    private Spanned colorPrefix(String sourceUrl) {
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(sourceUrl);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 0, 0));
        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;

    }

}
