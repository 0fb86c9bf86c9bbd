package com.evvenix.tourism.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.MessageBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ViewCache;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for conversation rows; each row shows the other party's picture and name, the last
 * message and a relative time.
 */
public class MessageListViewAdapter extends CommonBaseAdapter {
    private List<MessageBean> mList = new ArrayList<>();
    private int pic_w;

    public MessageListViewAdapter(Context context, AppContext context2) {
        super(context, context2);
        // Width and height of the read marker in pixels; 36dp is 72px on a density-2.0 screen.
        pic_w = DisplayUtil.dpToPx(context, 36.0F);
    }

    /**
     * Replaces the contents without notifying the list; the caller must refresh it.
     */
    public void addDate(List<MessageBean> mlabelBeen) {
        this.mList.clear();
        this.mList.addAll(mlabelBeen);
    }
    /**
     * Only an empty list is guarded; a position outside the list still throws
     * IndexOutOfBoundsException.
     */
    public void delDate(int position) {
        if (getCount() > 0) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends when ishaveNextPager is true; otherwise replaces the whole list.
     */
    public void addData(List<MessageBean> mlabelBeen, boolean ishaveNextPager) {
        if (ishaveNextPager) {
            mList.addAll(mlabelBeen);
        } else {
            mList.clear();
            mList.addAll(mlabelBeen);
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

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView2, ViewGroup parent) {
        View convertView = null;
        if (convertView2 != null) {
            convertView = convertView2;
        } else {
            convertView = mInflater.inflate(R.layout.lay_message_item, parent, false);
        }
        MessageBean bean = mList.get(position);

        RoundedWebImageView iv_head = ViewCache.getView(convertView, R.id.iv_head_msg);
        String imgUrl = bean.getSenderPic();
        String nickName = bean.getSenderName();

        // show the other party of the conversation
        if (bean.getSender() == app.userInfo.getMember().getId()) {
        	  imgUrl = bean.getReceiverPic();
              nickName = bean.getReceiverName();
		}
        
        AppTools.tools.setHeadPic(imgUrl, iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberDetailActivity.class);
                // The row is read again by position when clicked, so a removal since binding can
                // change which row this is.
                MessageBean bean = mList.get(position);
                int sender = bean.getSender();
                // Opens the other party's profile: the receiver if the current user sent the
                // message, otherwise the sender.
                int id = sender == app.userInfo.getMember().getId() ? bean.getReceiver() : sender;
                intent.putExtra("id",id);
                context.startActivity(intent);
            }
        });


        TextView tv_name = ViewCache.getView(convertView, R.id.tv_nickName_msg);
        TextView tv_time = ViewCache.getView(convertView, R.id.tv_time_msg);
        TextView tv_cent = ViewCache.getView(convertView, R.id.tv_last_msg);
        // ViewCache is also given fixed pic_w by pic_w layout params for the read marker.
        ImageView iv_read = ViewCache.getViewWithParams(convertView, R.id.iv_read, getPicParams());
        if (bean.getUnReadCounts() > 0) {
            iv_read.setVisibility(View.GONE);
        } else {
            iv_read.setVisibility(View.GONE);
        }

        String timeStr = CommonUtils.mUtils.friendly_time(bean.getCreateTime());

        tv_name.setText(nickName);
        tv_time.setText(timeStr);
        tv_cent.setText(bean.getContent());

        return convertView;
    }

    private RelativeLayout.LayoutParams getPicParams() {
        return new RelativeLayout.LayoutParams(pic_w, pic_w);
    }
}
