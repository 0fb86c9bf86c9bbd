/*
 * Shows a single, non-paged list of article cards fetched from the article list service, and opens
 * a text detail screen for the tapped card. loadData posts a fixed request for the first ten
 * articles of one category and channel, converts each returned article into a StreetBean inside
 * the shared datas list, and reports back through sendListMessage with successCode. setListData
 * and onLoadFinished then hand the rows and the empty state to the adapter built in createAdapter,
 * so createAdapter must run before any result is delivered.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.StreetBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;
import static com.evvenix.tourism.util.CommonUtils.mUtils;

import java.util.List;

/**
 * 景点攻略一级列表
 */
public class StreetListFragment extends BaseListFragment<StreetBean> {


    private AbsCommonAdapter<StreetBean> listAdapter;

    public static Fragment newInstance(int type) {
        StreetListFragment mListFragment=new StreetListFragment();
        Bundle mBundle=new Bundle();
        mBundle.putInt("type", type);
        mListFragment.setArguments(mBundle);
        return mListFragment;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
                return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    @Override
    public void initEvents() {
        // List positions are one ahead of adapter positions, so list row 1 opens item 0; the
        // detail screen gets code 41, the item's name and the bean itself, and a null item is
        // skipped.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            StreetBean bean = listAdapter.getItem(position - 1);
            if (bean != null) {
                openDetail(FragmentManagerActivity_txt.class,41,bean.getName(),bean);
            }

        });

    }

    private boolean hasLoaded = false;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public boolean canLoadMore() {
        // Returning false stops further page requests, in line with loadData always asking for
        // page 1.
        return false;
    }

    @Override
    public ListAdapter createAdapter(List<StreetBean> datas) {
        // Every picture is the full screen width and a quarter of the screen height; on a 1080 by
        // 1920 screen that is 1080 by 480 pixels.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        appContext.screenWidth,
                        (int) (appContext.screenHeight * 0.25));
        // 10 dp at the sides and 6 dp above and below keep the cards apart.
        layoutParams.setMargins(
                DisplayUtil.dpToPx(context, 10),
                DisplayUtil.dpToPx(context, 6),
                DisplayUtil.dpToPx(context, 10),
                DisplayUtil.dpToPx(context, 6));

        listAdapter = new AbsCommonAdapter<StreetBean>(context, R.layout.street_item, appContext) {

            @Override
            public void convert(ViewHolder helper, StreetBean item, int position) {
                bindItem(helper, item, position);
            }

            // 在这里实现item视图内容的赋值
            public void bindItem(ViewHolder vHolder, StreetBean item, int position) {
                TextView tName = vHolder.getView(R.id.tv_street_name);
                // Applies the shared size built in createAdapter to the picture view.
                ImageView picView = vHolder.getViewWithParams(R.id.iv_street_pic,layoutParams);

                tName.setText(item.getName());
                String coverFoto = item.getCoverFoto();
                // A cover URL that isEmptys rejects falls back to the bundled default picture
                // instead of a network load.
                if (!mUtils.isEmptys(coverFoto)) {
                    ImageDisplayHelper.displayImage(coverFoto, picView, imageOptions);
                } else {
                    picView.setImageResource(R.drawable.default_big);
                }
            }
        };
        return listAdapter;
    }

    @Override
    public void loadData(Handler handler, int nextPage, int successCode, List<StreetBean> datas) {
        RequestParams params = new RequestParams();
        params.data.put("category","fa-xian-xia-yi-zhan");
        params.data.put("channel","shou-ye");
        // Page number and size are fixed, so each request asks for the first ten articles whatever
        // nextPage holds.
        params.data.put("pageNumber",1);
        params.data.put("pageSize",10);
        params.attachData();
        HttpMethods.getInstance()
                .getArticleList(params.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext(),false){
                    @Override
                    public void onNext(LeYouListBean bean) {
                        super.onNext(bean);
                        List<LeYouListBean.WebArticleListBean.ContentBean> content = bean.getWebArticleList().getList();
                        // A null or empty article list leaves datas untouched and sends no
                        // message.
                        if(content != null && content.size() > 0){
                            // Old rows are cleared only after a non-empty reply arrives, so a
                            // refresh replaces the list rather than appending to it.
                            datas.clear();
                            for(LeYouListBean.WebArticleListBean.ContentBean c : content){
                                StreetBean streetBean = new StreetBean();
                                streetBean.setName(c.getTitle());
                                streetBean.setCoverFoto(c.getImgUrl());
                                streetBean.setId(c.getId());
                                streetBean.setCategory(c.getCategory());
                                streetBean.setChannel(c.getChannel());
                                streetBean.setLabel(c.getLabel());
                                datas.add(streetBean);
                            }
                            // Sends the raw article list with successCode; the converted
                            // StreetBean rows are already in datas.
                            sendListMessage(content,successCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request still reports successCode, with a null list in place of
                        // data.
                        sendListMessage(null,successCode);
                    }

                });

    }

    @Override
    public void setListData(List<StreetBean> datas, boolean append) {
        listAdapter.addData(datas, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

}
