/*
 * Shows ActivityBean items as rows with a wide picture, a title and a shop count. addData and
 * clearData update mList and notify the view. getView inflates a row only when none is recycled
 * and lets ViewCache find its children. The picture is sized from pic_w at a 16:5 ratio, and an
 * empty picture name shows a default image.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewCache;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ActivityBean;

import java.util.ArrayList;
import java.util.List;

public class ZTActivityAdapter extends CommonBaseAdapter
{

    private List<ActivityBean> mList = null;

    private int           pic_w;

    public ZTActivityAdapter(Context context)
    {
        super(context);
        mList = new ArrayList<ActivityBean>();
        // Picture width: the full screen width minus 40dp, e.g. 1080 - 120 = 960 when 40dp comes
        // to 120px.
        pic_w = AppContext.screenWidth - DisplayUtil.dpToPx(context, 40.0F);
    }

    /**
     * 更新
     * 
     * @param datasBeans
     */
    public void addData(List<ActivityBean> datasBeans, boolean append)
    {
        if (append)
        {
            mList.addAll(datasBeans);
        }
        else
        {
            mList.clear();
            mList.addAll(datasBeans);
        }
        notifyDataSetChanged();
    }

    public void clearData(boolean isClear)
    {
        if (isClear)
        {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        if (itemView == null)
        {
            itemView = mInflater.inflate(R.layout.list_item_ztactivity, parent, false);
        }
        // getPicParams builds a new params object on each bind. The two text views are passed null
        // params.
        ImageView picView = ViewCache.getViewWithParams(itemView, R.id.iv_pic, getPicParams());
        TextView titleView = ViewCache.getViewWithParams(itemView, R.id.tv_title,null);
        TextView shopNumView = ViewCache.getViewWithParams(itemView, R.id.tv_shopNum,null);
        
        ActivityBean bean = mList.get(position);
        String pic = bean.getPic();
        // With no picture name the default image is shown, which also replaces whatever a recycled
        // row displayed.
        if(!CommonUtils.mUtils.isEmptys(pic)){
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_ZTHD_URL(pic), picView);
        }else{
            picView.setImageResource(R.drawable.default_big);
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(bean.getTitle());
        // The shop count is followed by a fixed suffix.
        shopNumView.setText(bean.getShops()+"家");
        return itemView;
    }
    
    private LinearLayout.LayoutParams getPicParams(){
        // The height is five sixteenths of the width, e.g. 960 * 5 / 16 = 300; multiplying first
        // keeps integer precision.
        return new LinearLayout.LayoutParams(pic_w, pic_w*5/16);
    }

}
