/*
 * Fills a home-screen block with three fixed picture tiles and a horizontal list of article cards
 * loaded from the article list service. initData sizes the pictures, looks up the views and builds
 * the adapter over the streets list, initListener wires the clicks, and initAdapter fetches
 * articles and refreshes the adapter. The adapter, its click handler and the message handler all
 * share the same streets list, so loads change that list in place rather than replacing it. The
 * message handler turns status codes into a list refresh or a toast and closes the loading dialog.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.StreetBean;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Home_One_Fragment extends BaseViewFragment implements View.OnClickListener
{
    private TextView titleOne;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private TextView titleTwo;
    private TextView titleThree;
    private RelativeLayout relayOne;
    private RelativeLayout relayTwo;
    private RelativeLayout relayThree;
    private RecyclerView recyclerView;
    private CommonAdapter<StreetBean> adapter;
    /**
     * Created in initData and given to the adapter; it stays null until initData runs.
     */
    private List<StreetBean> streets = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.home_head_three, container, false);
    }

    @Override
    public void initData() {

        // oneW is the screen width minus 20 dp, and twoW is half the screen minus 10 dp. For
        // example, on a 1080 px screen at 3x density: oneW = 1020 with height (int)(1020*0.3) =
        // 306, and twoW = 510 with height (int)(510*0.6) = 306, so all three pictures come out 306
        // px tall.
        int oneW = AppContext.screenWidth - DisplayUtil.dpToPx(context, 20);
        int twoW = AppContext.screenWidth / 2 -DisplayUtil.dpToPx(context, 10);
        RelativeLayout.LayoutParams oneLp = new RelativeLayout.
                LayoutParams(twoW, (int) (twoW*0.6));
        RelativeLayout.LayoutParams twoLp = new RelativeLayout.
                LayoutParams(oneW, (int) (oneW*0.3));

        streets = new ArrayList<>();
        imageOne = (ImageView) rootView.findViewById(R.id.iv_onePic);
        imageThree = (ImageView) rootView.findViewById(R.id.iv_twoPic);
        imageTwo = (ImageView) rootView.findViewById(R.id.iv_threePic);

        relayOne = (RelativeLayout) rootView.findViewById(R.id.relay_one);
        relayTwo = (RelativeLayout) rootView.findViewById(R.id.relay_two);
        relayThree = (RelativeLayout) rootView.findViewById(R.id.relay_three);


        // The first picture gets the full-width params, while the other two share a single
        // half-width LayoutParams object.
        imageOne.setLayoutParams(twoLp);
        imageThree.setLayoutParams(oneLp);
        imageTwo.setLayoutParams(oneLp);

        titleOne  = (TextView) rootView.findViewById(R.id.tv_oneTitle);
        titleTwo  = (TextView) rootView.findViewById(R.id.tv_twoTitle);
        titleThree  = (TextView) rootView.findViewById(R.id.tv_threeTitle);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rev);


        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        adapter = new CommonAdapter<StreetBean>(context, R.layout.item_image, streets) {


            @Override
            protected void convert(ViewHolder holder, StreetBean streetBean, int position) //展示自己的数据
            {

                String coverFoto = streetBean.getCoverFoto();
                // Rows without a cover URL skip the image load; the name is set on every bind.
                if (!CommonUtils.mUtils.isEmptys(coverFoto)) {
                    ImageDisplayHelper.displayImage(coverFoto, (ImageView) holder.getView(R.id.ivImage)
                            , imageOptions);
                }
                holder.setText(R.id.tv1, streetBean.getName());
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() //监听adapter
        {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes streets directly, which works because the adapter was built on
                // this same list.
                StreetBean item = streets.get(position);
                // Opens the text host activity with code 41, using the article name as the title
                // and passing the tapped bean.
                openActivityWithTitle(FragmentManagerActivity_txt.class,41,item.getName(),item);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

        // Taps on the tiles and on the more link all go to onClick below.
        relayOne.setOnClickListener(this);
        relayTwo.setOnClickListener(this);
        relayThree.setOnClickListener(this);

        rootView.findViewById(R.id.ll_more).setOnClickListener(this);

    }

    @Override
    public void initAdapter() {

        //文章列表
        RequestParams params = new RequestParams();
        // Uses the same request shape as the notice block but a different category; the results
        // fill the horizontal list.
        params.data.put("category", "fa-xian-xia-yi-zhan");
        params.data.put("channel", "shou-ye");
        params.data.put("pageNumber", 1);
        params.data.put("pageSize", 10);
        params.attachData();
        HttpMethods.getInstance().getArticleList(params.toRequestBody()).subscribe(new LoadingObserver<LeYouListBean>(getContext()){
            @Override
            public void onNext(LeYouListBean o) {
                super.onNext(o);
                // A null or empty list keeps the items already shown.
                if (o.getWebArticleList().getList()!=null&&o.getWebArticleList().getList().size()>0){
                    // The list is cleared in place rather than replaced, so the adapter keeps
                    // seeing it.
                    streets.clear();
                    for (LeYouListBean.WebArticleListBean.ContentBean contentBean : o.getWebArticleList().getList()) {
                        StreetBean bean  = new StreetBean();
                        bean.setId(contentBean.getId());
                        bean.setCoverFoto(contentBean.getImgUrl());
                        bean.setName(contentBean.getTitle());
                        bean.setChannel(contentBean.getChannel());
                        bean.setCategory(contentBean.getCategory());
                        bean.setLabel(contentBean.getLabel());
                        streets.add(bean);
                    }
                    // Refreshes the whole list once after the loop, not once per added item.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the more link has a case; other ids, including the three tiles, fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.ll_more:
                // Opens the text host activity with code 36 and the title string 3, with no bean.
                openActivityWithTitle(FragmentManagerActivity_txt.class,36,"3",null);
                break;
        }
    }

    /**
     * Code 201 refreshes the list, codes 10, 12 and 14 each pick a toast text, and any other code
     * does neither.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            String toastStr = null;
            switch (msg.what)
            {
                case 201:
                    if (streets != null)
					{
						streets.size();
					}
                    adapter.notifyDataSetChanged();
                    break;

                case 10:
                    toastStr = "可能网络异常，请重试！";
                    break;

                case 12:
                    toastStr = "操作失败，请重试！";
                    break;

                case 14:
                    toastStr = "解析数据异常！";
                    break;

                default:
                    break;
            }

            // Runs for every message, including unknown codes, so any message closes the loading
            // dialog.
            dismissLoadingDialog();

            if (toastStr != null)
            {
                MessageUtils.Utils.showTxt(context, toastStr);
            }

            // Returning false lets the Handler also pass the message to its own handleMessage.
            return false;
        }
    });



}
