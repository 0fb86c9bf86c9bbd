/*
 * Renders ActivityBean events as rows showing a poster, a title, an organiser and a date range.
 * addData and clearData change the backing list and refresh the view. getView reuses rows through
 * a ProjectActivityHolder tag and fills in fallbacks for a missing organiser or missing dates
 * before display.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class ProjectActivityListAdapter extends CommonBaseAdapter {
    private List<ActivityBean> mList = null;//数据集合
    private int pic_w;//图片宽
    private int type = TYPE_COUPON;

    //类型
    public static final int TYPE_COUPON = 1;//优惠券

    public ProjectActivityListAdapter(Context context) {
        super(context);
        mList = new ArrayList<>();
        // Picture width is 110dp converted once. The holder uses four fifths of it as the height.
        pic_w = DisplayUtil.dpToPx(context, 110.0F);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addData(List<ActivityBean> datas, boolean isPlus) {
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

        ProjectActivityHolder projectActivityHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lay_project_activity_item, parent, false);
            projectActivityHolder = new ProjectActivityHolder(convertView);
            convertView.setTag(projectActivityHolder);
        } else {
            projectActivityHolder = (ProjectActivityHolder) convertView.getTag();
        }
        ActivityBean bean = mList.get(position);
        //名称
        projectActivityHolder.titleView.setText(bean.getTitle());
        // The poster URL is built from the poster value and the activity id. When the poster is
        // empty the default image is set, which also overwrites a recycled row's picture.
        if (!CommonUtils.mUtils.isEmptys(bean.getPoster())) {
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(bean.getPoster(), bean.getId()), projectActivityHolder.picView);
        } else {
            projectActivityHolder.picView.setImageResource(R.drawable.default_big);
        }
        //承办方
        String shopName = bean.getSponsor();
        // An empty sponsor and the literal text "null" are both shown as 未知.
        if (TextUtils.isEmpty(shopName) || "null".equals(shopName))
            shopName = "未知";
        projectActivityHolder.shopNameView.setText(shopName);
        //时间段
        String startDate = bean.getBeginTime();
        String endDate = bean.getEndTime();
        // Missing dates become the current time in milliseconds as a string, which then goes
        // through formatDate like real values. An empty start resets the end too, even if an end
        // exists. An empty end alone resets only the end.
        if (CommonUtils.mUtils.isEmptys(startDate)) {
            startDate = System.currentTimeMillis() + "";
            endDate = System.currentTimeMillis() + "";
        }
        if (CommonUtils.mUtils.isEmptys(endDate)) {
            endDate = System.currentTimeMillis() + "";
        }
        String showDate = CommonUtils.mUtils.formatDate(startDate) + "至" + CommonUtils.mUtils.formatDate(endDate);
        projectActivityHolder.dateView.setText(showDate);

        return convertView;
    }

    /**
     * 活动ViewHolder
     */
    class ProjectActivityHolder {
        private TextView titleView;//名称
        private ImageView picView;//图片
        private TextView shopNameView;//承办方
        private TextView dateView;//时间段

        public ProjectActivityHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_title);
            shopNameView = (TextView) root.findViewById(R.id.tv_shopName);
            dateView = (TextView) root.findViewById(R.id.tv_date);
            picView = (ImageView) root.findViewById(R.id.iv_pic);
            picView.setLayoutParams(buildPicParams());
        }

        private LinearLayout.LayoutParams buildPicParams() {
            // The height uses integer math: a 220px width gives 220*4/5 = 176px.
            return new LinearLayout.LayoutParams(pic_w, pic_w * 4 / 5);
        }
    }


}
