/*
 * Binds a list of ShakeBean records to rows of lay_member_result_item, each showing a description
 * with a highlighted object name and a relative time. Data arrives through addDate, which replaces
 * the list without notifying, or addData, which appends or replaces and then notifies the list
 * view. getView reads that shared list by position and reuses the recycled row when one is passed
 * in.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ShakeBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class MemberListViewAdapter extends CommonBaseAdapter {
    private int type = 0;
    private List<ShakeBean> mList = new ArrayList<>();

    public MemberListViewAdapter(Context context, AppContext context2) {
        super(context, context2);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Swaps in the new records but calls no notifyDataSetChanged, so the list view only redraws
     * when something else notifies it.
     */
    public void addDate(List<ShakeBean> mlabelBeen) {
        this.mList.clear();
        this.mList.addAll(mlabelBeen);
    }
    
    /**
     * True appends the page after existing rows; false resets first, so a first load of 10
     * followed by a next page of 10 gives 20 rows.
     */
    public void addData(List<ShakeBean> mlabelBeen, boolean ishaveNextPager) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (convertView != null) {
            v = convertView;
        } else {
            // Inflated only when no recycled row is given; attachToRoot is false so the ListView
            // adds the row itself.
            v = mInflater.inflate(R.layout.lay_member_result_item, parent, false);
        }
        ShakeBean bean = mList.get(position);
        TextView tv_time = ViewCache.getView(v, R.id.tv_time_m);
        TextView tv_desc = ViewCache.getView(v, R.id.tv_desc_m);

        String desc = bean.getDescr();
        String objName = bean.getObjName();
        String memberName = bean.getMemberName();
        // Empty fields fall back to fixed placeholder text, so the trim calls below never see
        // null.
        if (TextUtils.isEmpty(desc)) {
            desc = "做了一个动作";
        }
        if (TextUtils.isEmpty(objName)) {
            objName = "-D";
        }
        TextUtils.isEmpty(memberName);

        // The object name is wrapped in bold coloured font markup and the whole string is parsed
        // as HTML, so markup inside desc or objName is rendered too.
        tv_desc.setText(Html.fromHtml((desc.trim()
                + " " + "<font color='#F39500'><b>" + objName.trim() + "</b></font>").trim()));

        tv_time.setText(CommonUtils.mUtils.friendly_time(bean.getHappenTime()));


        return v;
    }

}
