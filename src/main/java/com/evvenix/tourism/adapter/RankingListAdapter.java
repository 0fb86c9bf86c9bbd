/*
 * Lists Member ranking entries, each showing its sort number, trimmed nickname and coin score.
 * addData appends or replaces rows and refreshes once, and clearData empties the list only when
 * asked. getView reuses rows through a RankingItemHolder stored as the row tag.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class RankingListAdapter extends CommonBaseAdapter {
    private List<Member> mList = null;//数据集合


    public RankingListAdapter(Context context) {
        super(context);
        mList = new ArrayList<>();
    }


    /**
     * When isPlus is true rows are appended; when false they are replaced. datas must be non-null
     * because addAll throws on null.
     */
    public void addData(List<Member> datas, boolean isPlus) {
        if (isPlus) {
            this.mList.addAll(datas);
        } else {
            mList.clear();
            this.mList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Passing false does nothing; only true clears the list and refreshes.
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

    /**
     * The id equals the position, so it is not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RankingItemHolder rankingItemHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lay_ranking_item, parent, false);
            rankingItemHolder = new RankingItemHolder(convertView);
            convertView.setTag(rankingItemHolder);
        } else {
            rankingItemHolder = (RankingItemHolder) convertView.getTag();
        }
        Member member = mList.get(position);
        //序号
        rankingItemHolder.numView.setText(member.getSortNumber());
        //名字
        rankingItemHolder.nameView.setText(member.getNickname().trim());
        //金币
        String coin = context.getString(R.string.txt_gold_coin,member.getScore());
        rankingItemHolder.coinView.setText(coin);

        return convertView;
    }

    /**
     * 排行ViewHolder
     */
    class RankingItemHolder {
        private TextView numView;//序号
        private TextView nameView;//名字
        private TextView coinView;//coin

        /**
         * Looks up the three text views once per inflated row; later binds reuse them through the
         * tag.
         */
        public RankingItemHolder(View root) {
            numView = (TextView) root.findViewById(R.id.tv_num);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            coinView = (TextView) root.findViewById(R.id.tv_coin);
        }

    }


}
