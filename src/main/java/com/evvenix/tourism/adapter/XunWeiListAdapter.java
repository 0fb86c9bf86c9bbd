/*
 * Shows CityStrategy entries two to a row, each row coming from one WholeCityStrategyBean that
 * holds a left and a right entry. Each half shows a title and a picture, with a default image when
 * the picture string is empty. Tapping a half opens XunweiDetailActivity with that entry, and a
 * null half is made invisible. addData and clearData update the list and notify the view. The
 * holder sets both pictures to a pic_W square once, when the row is created.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.XunweiDetailActivity;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.CityStrategy;
import com.evvenix.tourism.bean.WholeCityStrategyBean;

import java.util.ArrayList;
import java.util.List;

public class XunWeiListAdapter extends CommonBaseAdapter
{
    private ArrayList<WholeCityStrategyBean> list = null;

    private XunWeiViewHolder holder = null;

    private AppContext app;
    /**
     * Picture edge in raw pixels rather than dp: half the screen width minus 12, e.g. 1080 / 2 -
     * 12 = 528.
     */
    private int          pic_W;
    
    public XunWeiListAdapter(Context context)
    {
        super(context);
        list = new ArrayList<WholeCityStrategyBean>();
        app=(AppContext) context.getApplicationContext();

        pic_W=AppContext.screenWidth/2-12;
    }

    public void addData(List<WholeCityStrategyBean> datasBeans,boolean append)
    {
        if (append)
        {
            this.list.addAll(datasBeans);
        }
        else
        {
            this.list.clear();
            this.list.addAll(datasBeans);
        }
        this.notifyDataSetChanged();
    }

    public void clearData(boolean isClear)
    {
        if (isClear)
        {
            list.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = mInflater.inflate(R.layout.lay_xunwei_list_item, parent,false);

            holder = new XunWeiViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (XunWeiViewHolder) convertView.getTag();
        }
        // Either side may be null, and each side is handled on its own below.
        final CityStrategy leftStrategy=list.get(position).leftBean;
        final CityStrategy rightStrategy=list.get(position).rightBean;
        
        //左边布局
        if (leftStrategy!=null)
        {
            // Set back to VISIBLE on every bind, because a recycled row may have hidden this half
            // for an earlier item.
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftTitle.setText(leftStrategy.getXwname());
            
            String xwpicture = leftStrategy.getXwpicture();
            if (CommonUtils.mUtils.isEmptys(xwpicture))
            {
                // An empty picture string shows the default image, which also replaces a picture
                // left from an earlier item in a recycled row.
                holder.leftPic.setImageResource(R.drawable.default_big);
            }
            else
            {
                ImageDisplayHelper.displayImage(xwpicture, holder.leftPic);
            }
            
            // Set anew on each bind so a tap opens the entry currently shown; the whole strategy
            // object goes under the "bean" extra.
            holder.leftLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent =new Intent(context,XunweiDetailActivity.class);
                    intent.putExtra("bean", leftStrategy);
                    context.startActivity(intent);
                }
            });
        }
        else
        {
            // INVISIBLE rather than GONE keeps this half's space, so the other half stays in its
            // column.
            holder.leftLayout.setVisibility(View.INVISIBLE);
        }
      //右边布局
        if (rightStrategy!=null)
        {
            // The right half repeats the left half's steps with its own views and entry.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightTitle.setText(rightStrategy.getXwname());
            
            String xwpicture = rightStrategy.getXwpicture();
            if (CommonUtils.mUtils.isEmptys(xwpicture))
            {
                holder.rightPic.setImageResource(R.drawable.default_big);
            }
            else
            {
                ImageDisplayHelper.displayImage(xwpicture, holder.rightPic);
            }

            holder.rightLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent =new Intent(context,XunweiDetailActivity.class);
                    intent.putExtra("bean", rightStrategy);
                    context.startActivity(intent);
                }
            });
        }
        else
        {
            // As on the left, the empty half keeps its space.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class XunWeiViewHolder
    {
        public LinearLayout leftLayout,rightLayout;
        public ImageView leftPic,rightPic;
        public TextView leftTitle,rightTitle;

        public XunWeiViewHolder( View itemView)
        {
            leftLayout = (LinearLayout) itemView.findViewById(R.id.linLay_left);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.linLay_right);
            
            leftPic=(ImageView) itemView.findViewById(R.id.iv_left_pic);
            rightPic=(ImageView) itemView.findViewById(R.id.iv_right_pic);
            
            leftTitle=(TextView) itemView.findViewById(R.id.tv_left_title);
            rightTitle=(TextView) itemView.findViewById(R.id.tv_right_title);
            
            // One params object is shared by both pictures, giving each a pic_W square.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(pic_W, pic_W);
            leftPic.setLayoutParams(params);
            rightPic.setLayoutParams(params);

        }

    }
}
