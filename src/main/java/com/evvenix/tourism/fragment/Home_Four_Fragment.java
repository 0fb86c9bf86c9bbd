/*
 * Fills a four-tile home header with articles fetched from the article list endpoint and opens a
 * detail screen for the tapped tile. initData sizes the four images and finds the title views,
 * initAdapter requests one page of articles and converts them to ProjectShopBean in items, and
 * showItems maps the first four entries onto the tiles. Each tile's bean is kept in its own field;
 * onClick turns the matching bean into JSON and openDetail parses it back and forwards both to
 * FragmentManagerActivity_Btn. showItems needs initData to have run so the views exist.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.ProjectShopBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Home_Four_Fragment extends BaseViewFragment implements View.OnClickListener{

    private ImageView onePic, twoPic, threePic, fourPic;//图片

    private TextView oneTitle, twoTitle, threeTitle, fourTitle;//文字

    /**
     * Each holds the bean currently shown in its tile and stays null until showItems fills that
     * slot.
     */
    private ProjectShopBean oneItem, twoItem, threeItem, fourItem;
    /**
     * Cleared and refilled on each non-empty response, so it never mixes entries from two
     * requests.
     */
    private List<ProjectShopBean> items = new ArrayList<>();

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String error = null;
            switch (msg.what) {
                case 10:
                    error = "可能网络异常，请重试！";
                    break;
                case 12:
                    error = "操作失败，请重试！";
                    break;
                case 14:
                    error = "解析数据异常！";
                    break;
                case 201:
                    if (null != items && items.size() > 0) {
                        showItems(items);
                    }
                    break;
            }
            dismissLoadingDialog();
            if (error != null) {
                MessageUtils.Utils.showTxt(context, error);
            }
            return false;
        }
    });

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootLayout = inflater.inflate(R.layout.home_head_four, viewGroup, false);
        return rootLayout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Two tiles per row: screen width minus 26dp of margins, halved, with height 60% of that;
        // if 26dp came to 78px on a 1080px screen, each tile is 501px wide and 300px tall.
        int width = AppContext.screenWidth - DisplayUtil.dpToPx(context, 26.0F);
        width = width / 2;
        RelativeLayout.LayoutParams rowLP = new RelativeLayout.LayoutParams(width, (int) (0.60 * width));
        onePic = (ImageView) rootView.findViewById(R.id.iv_onePic);
        twoPic = (ImageView) rootView.findViewById(R.id.iv_twoPic);
        threePic = (ImageView) rootView.findViewById(R.id.iv_threePic);
        fourPic = (ImageView) rootView.findViewById(R.id.iv_fourPic);

        // One LayoutParams object is shared by all four images, so they always have the same size.
        this.onePic.setLayoutParams(rowLP);
        this.twoPic.setLayoutParams(rowLP);
        this.threePic.setLayoutParams(rowLP);
        this.fourPic.setLayoutParams(rowLP);

        oneTitle = (TextView) rootView.findViewById(R.id.tv_oneTitle);
        twoTitle = (TextView) rootView.findViewById(R.id.tv_twoTitle);
        threeTitle = (TextView) rootView.findViewById(R.id.tv_threeTitle);
        fourTitle = (TextView) rootView.findViewById(R.id.tv_fourTitle);

    }

    @Override
    public void initListener() {
        // onClick tells the tiles apart by these four image ids.
        this.onePic.setOnClickListener(this);
        this.twoPic.setOnClickListener(this);
        this.threePic.setOnClickListener(this);
        this.fourPic.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
        // Asks for the first page of ten articles in this category and channel; showItems uses
        // only the first four.
        RequestParams params = new RequestParams();
        params.data.put("category","X-X-zhi-lv");
        params.data.put("channel","shou-ye");
        params.data.put("label","");
        params.data.put("pageNumber",1);
        params.data.put("pageSize",10);
        params.attachData();
        HttpMethods.getInstance().getArticleList(params.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext()) {
                    @Override
                    public void onNext(LeYouListBean value) {
                        super.onNext(value);
                        List<LeYouListBean.WebArticleListBean.ContentBean> list = value.getWebArticleList().getList();
                        // A null or empty list leaves the previous items and tiles untouched.
                        if (null != list && list.size() > 0) {
                            items.clear();
                            for(LeYouListBean.WebArticleListBean.ContentBean contentBean:list){
                                ProjectShopBean projectShopBean=new ProjectShopBean();
                                projectShopBean.setName(contentBean.getTitle());
                                projectShopBean.setPicUrl(contentBean.getImgUrl());
                                projectShopBean.setId(contentBean.getId());
                                projectShopBean.setCategory(contentBean.getCategory());
                                projectShopBean.setChannel(contentBean.getChannel());
                                projectShopBean.setLabel(contentBean.getLabel());

                                items.add(projectShopBean);

                            }
                            showItems(items);
                        }
                    }
                });
    }
    /**
     * Fills tiles in order from index 0; with fewer than four entries the remaining tiles keep
     * their earlier title, image and bean, e.g. a list of two updates only tiles one and two.
     */
    private void showItems(List<ProjectShopBean> item) {
            int size = item.size();
            if (size > 0) {
                oneItem =item.get(0);
                if (null != oneItem) {
                    oneTitle.setText(oneItem.getName());
                    loadImage(onePic,oneItem.getPicUrl());
                }
            }
            if (size > 1) {
                twoItem =item.get(1);
                if (null != twoItem) {
                    twoTitle.setText(twoItem.getName());
                    loadImage(twoPic, twoItem.getPicUrl());

                }
            }
            if (size > 2) {
                threeItem = item.get(2);
                if (null != threeItem) {
                    threeTitle.setText(threeItem.getName());
                    loadImage(threePic, threeItem.getPicUrl());
                }
            }
            if (size > 3) {
                fourItem = item.get(3);
                if (null != fourItem) {
                    fourTitle.setText(fourItem.getName());
                    loadImage(fourPic, fourItem.getPicUrl());
                }
            }
    }


    public void loadImage(ImageView imageView,String str){
        ImageDisplayHelper.displayImage(str, imageView);
    }

    @Override
    public void onClick(View view) {
        // A tap on a tile whose bean is still null leaves result null, and Gson parses a null
        // string to null, so openDetail returns without opening anything.
        String result = null;
        switch (view.getId()) {
            case R.id.iv_onePic:
                if(oneItem!=null){
                    Gson gson = new Gson();
                    result = gson.toJson(oneItem);
                }
                break;
            case R.id.iv_twoPic:
                if(twoItem!=null){
                    Gson gson = new Gson();
                    result = gson.toJson(twoItem);
                }
                break;
            case R.id.iv_threePic:
                if(threeItem!=null){
                    Gson gson = new Gson();
                    result = gson.toJson(threeItem);
                }
                break;
            case R.id.iv_fourPic:
                if(fourItem!=null){
                    Gson gson = new Gson();
                    result = gson.toJson(fourItem);
                }
                break;
        }
        openDetail(result);

    }
    /**
     * 打开详情界面
     *
     */

    private void openDetail(String result) {

        Gson gson = new Gson();
        // The parsed copy supplies the title and id, while the original JSON string is forwarded
        // unchanged so the detail screen gets the whole item.
        ProjectShopBean topic = gson.fromJson(result, ProjectShopBean.class);
        if (topic == null) {
            return;
        }

        // Falls back to a fixed heading when the name is empty.
        String title = CommonUtils.mUtils.isEmptys(topic.getName())?"专题信息":topic.getName();
        BundleBean bean = createBundleBean();
        bean.setTitle(title);
        bean.setOther_type(topic.getId());
        bean.setType(12);
        bean.setReuslt(result);
        openActivityWithBean(FragmentManagerActivity_Btn.class, bean);
    }
}
