/*
 * Shows a pull-to-refresh list of activity items and opens a detail screen when one is tapped.
 * Items are fetched twenty per page. The base list fragment drives the cycle: it calls
 * createAdapter, then loadData for each page, and hands results back through setListData and
 * onLoadFinished. Both of those forward to the adapter built here. Each row is bound from one
 * ActivityBean, filling the image, title, summary, shop name and member count.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityListFragment3 extends BaseListFragment<ActivityBean> {


    /**
     * The bean is stored only when non-null, and onCreate casts it back to ActivityBean, so
     * passing any other BaseBean subclass here makes onCreate throw a ClassCastException.
     */
    public static ActivityListFragment3 newInstance(BaseBean bean) {
        ActivityListFragment3 f = new ActivityListFragment3();
        Bundle bdl = new Bundle();
        if (bean != null)
            bdl.putSerializable("bean", bean);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);


        Bundle bundle = getArguments();

        // newInstance always sets an arguments Bundle, so this lookup works even with no bean, in
        // which case it yields null.
        activity = (ActivityBean) bundle.getSerializable("bean");


    }

    @Override
    public void initViews() {


    }

    @Override
    public void initData() {


    }

    private ActivityBean activity;

    @Override
    public void initEvents() {


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The click position runs one ahead of the adapter index, so a tap reported at
                // position 1 reads adapter item 0.
                BundleBean bundleBean = newBundle();
                bundleBean.setType(5);
                ActivityBean bean = activityAdapter.getItem(position - 1);
                bundleBean.setmBean(bean);
                String title = bean.getTitle();
                // An empty or missing title is replaced by a fixed detail-screen title, so the
                // next screen never receives an empty heading.
                title = CommonUtils.mUtils.isEmptys(title) ? "活动详情" : title;
                bundleBean.setTitle(title);
                openActivityWithBundle(
                        FragmentManagerActivity_Btn.class,
                        bundleBean);


            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.common_pull_listview,
                container, false);
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    private AbsCommonAdapter<ActivityBean> activityAdapter;

    @Override
    public ListAdapter createAdapter(List<ActivityBean> mData) {


        // One square layout-params object, 79 dp on each side, is built once here and shared by
        // every row's image view.
        int mH = DisplayUtil.dpToPx(context, 79);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mH, mH);
        activityAdapter = new AbsCommonAdapter<ActivityBean>(context,
                R.layout.lay_list_ztactivity_item, appContext) {

            @Override
            public void convert(ViewHolder helper, ActivityBean item, int position) {

                convertActivity(helper, item, position);

            }

            public void convertActivity(ViewHolder helper, ActivityBean item,
                                        int position) {
                ImageView img = (ImageView) helper.getViewWithParams(R.id.iv_pic, params);
                TextView txt = (TextView) helper.getView(R.id.tv_title);
                TextView desc = (TextView) helper.getView(R.id.tv_desc);
                TextView shop_name = (TextView) helper.getView(R.id.tv_shopName);
                TextView join_num = (TextView) helper.getView(R.id.tv_joinNum);
                String pic = item.getPic();
                // The image URL is built from the picture name plus the item's shop id, and
                // loading is skipped entirely when the item has no picture.
                if (!CommonUtils.mUtils.isEmptys(pic))
                    ImageDisplayHelper.loadImage(CommonUtils.mUtils.getLXQ_SJURL(pic, item.getShopId()), img);
                txt.setText(item.getTitle());
                String summary = item.getIntroduction();
                summary = CommonUtils.mUtils.isEmptys(summary) ? "暂无描述" : summary;
                desc.setText(summary.trim());
                shop_name.setText(item.getShopName());
                // The member count is shown with a fixed one-character suffix appended.
                join_num.setText(item.getMembers() + "人");


            }
        };

        return activityAdapter;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void loadData(final Handler handler, int nextPage, int successCode,
                         List<ActivityBean> data) {


        // The list owned by the base class is handed on together with the handler and the success
        // code for the result.
        dataManager.getProjectDetails(handler, data,
                buildParams(nextPage), ActivityBean.class, successCode);
    }


    /**
     * Every request uses the same filters: status "1", page size "20" and order "0,0". Only the
     * page number varies, so page 3 sends pageNo "3".
     */
    private List<NameValuePair> buildParams(int pageNo) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("status", "1"));

        params.add(new BasicNameValuePair("pageNo", pageNo + ""));

        params.add(new BasicNameValuePair("pageSize", "20"));

        params.add(new BasicNameValuePair("order", "0,0"));


        return params;
    }


    @Override
    public void setListData(List<ActivityBean> data, boolean isLoadMore) {

        // Both result callbacks use the adapter created in createAdapter, so they must not run
        // before it has been built.
        activityAdapter.addData(data, isLoadMore);

    }

    @Override
    public void onLoadFinished(boolean noData) {

        activityAdapter.clearData(noData);

    }
}
