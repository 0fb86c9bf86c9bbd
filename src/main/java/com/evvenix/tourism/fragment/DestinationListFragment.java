/*
 * Lists articles for one destination category under a header image and a count label, reading
 * pages of 20 rows from the server. onCreate reads type, defaulting to 10, and turns the "bean"
 * JSON argument into projectShop, whose category and label drive every request. The class
 * overrides hooks of BaseListFragment to supply the row layout, header, adapter, page loading and
 * list updates. loadData converts each returned ContentBean into a DestinationDetailBean in the
 * caller's list, then reports back through sendListMessage with the caller's success code. Row
 * taps open the article in WebActivity with share parameters. getDefaultValue asks for location
 * permission when type is positive and opens the map screen once permission is granted.
 */
package com.evvenix.tourism.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.ProjectShopBean;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import static com.evvenix.tourism.util.CommonUtils.mUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class  DestinationListFragment extends BaseListFragment<DestinationDetailBean> {
    private int type;
    private TextView numberView;
    private AbsCommonAdapter<DestinationDetailBean> listAdapter;
    private int index = -1;
    private ImageView headImage;
    private ProjectShopBean shopInfo;
    private boolean isLoading = false;

    public static Fragment newInstance(int type, String bean) {
        Fragment fragment = new DestinationListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The default of 10 applies only when the "type" key is absent; a zero or negative
            // type turns off the map launch in getDefaultValue.
            type = args.getInt("type", 10);
            // initViews and loadData both read projectShop, so the "bean" argument must hold JSON
            // that parses into a ProjectShopBean.
            projectShop = new Gson().fromJson(args.getString("bean"), ProjectShopBean.class);
        }
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    /**
     * Set in onCreate from the "bean" argument and read by initViews and loadData.
     */
    ProjectShopBean projectShop = null;

    @Override
    public void initEvents() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // List positions run two ahead of adapter indexes, so position 2 reads the first
            // article, and a null item ends the click.
            DestinationDetailBean bean = listAdapter.getItem(position - 2);
            if (bean == null) {
                return;
            }
            if (bean != null) {
                // The same id-based URL serves both as the page to load and as the link in the
                // share parameters, together with the article's picture and title.
                WebActivity.start(context, AppUtils.buildUrlForId(bean.getId()), false, true, AppUtils.buildShareParams(context, bean.getPicUrl(), AppUtils.buildUrlForId(bean.getId()), bean.getId() + "",bean.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz)));
            }
        });
    }

    @Override
    public void initViews() {
        ImageDisplayHelper.displayImage(projectShop.getPicUrl(), headImage);
    }

    @Override
    public void initData() {
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_destination_modle, parent, false);
    }

    @Override
    public ListAdapter createAdapter(List<DestinationDetailBean> data) {
        // Row images span the screen width less 10 dp and are half as tall. For example, a 1080 px
        // screen at density 3 gives 1050 x 525 px. One LayoutParams object, placed below the
        // title, is shared by every row.
        int ww = appContext.screenWidth - DisplayUtil.dpToPx(context, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ww, (int) (ww * 0.5));
        params.addRule(RelativeLayout.BELOW, R.id.tv_title);
        listAdapter = new AbsCommonAdapter<DestinationDetailBean>(context, R.layout.project_item, appContext) {

            @Override
            public void convert(com.evvenix.tourism.util.ViewHolder holder, DestinationDetailBean item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(com.evvenix.tourism.util.ViewHolder holder, DestinationDetailBean item, int position) {
                ImageView imageView = holder.getViewWithParams(R.id.iv_pic, params);
                ImageView enjoy = holder.getView(R.id.iv_enjoy);
                enjoy.setVisibility(View.GONE);
                TextView desc = holder.getView(R.id.tv_desc);
                TextView tvtitle = holder.getView(R.id.tv_title);
                String title = item.getTitle();
                // An empty title shows a placeholder, and a title longer than 18 characters keeps
                // its first 18 plus "...", so a 25-character title shows as 18 characters with an
                // ellipsis.
                if (mUtils.isEmptys(title)) {
                    title = "暂无标题";
                } else if (title.length() > 18) {
                    title = title.substring(0, 18) + "...";
                }
                tvtitle.setText(title);
                String cotent = item.getIntro();
                desc.setText(mUtils.isEmptys(cotent) ? "暂无描述" : cotent);
                String shopcover = item.getPicUrl();
                // With no picture URL the row falls back to the default_big drawable, so a reused
                // row never keeps the image of its previous item.
                if (!mUtils.isEmptys(shopcover)) {
                    ImageDisplayHelper.displayImage(shopcover, imageView, DestinationListFragment.this.imageOptions);
                } else imageView.setImageResource(R.drawable.default_big);
            }
        };
        return listAdapter;
    }

    @SuppressLint("CheckResult")
    @Override
    public Object getDefaultValue() {
        // The permission result arrives asynchronously, so the base default value is returned at
        // once, whether or not the map screen opens later.
        if (type > 0) {
            RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(context, com.evvenix.tourism.external.map.Destination_Map.class);
                            // The map screen receives type as its "id" extra, and the shop name is
                            // added only when shopInfo is set.
                            intent.putExtra("id", type);
                            if(shopInfo!=null){
                                intent.putExtra("string",shopInfo.getName());
                            }
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "拒绝定位权限无法使用此功能！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        return super.getDefaultValue();
    }


    @Override
    public void loadData(Handler handler, int pageNo, int successCode, List<DestinationDetailBean> params) {
        int pageNum = pageNo;
        // A pageNo of zero or below becomes 1, so the first page is requested the same way from
        // either starting value.
        if (pageNum <= 0) pageNum = 1;

        RequestParams requestParams = new RequestParams();
        requestParams.data.put("category", projectShop.getCategory());
        // The label filter is sent only when it is non-empty, while category is always sent.
        if (!TextUtils.isEmpty(projectShop.getLabel()))
            requestParams.data.put("label", projectShop.getLabel());
        requestParams.data.put("pageNumber", pageNum);
        // The server is always asked for 20 rows.
        requestParams.data.put("pageSize", 20);
        requestParams.attachData();
        HttpMethods.getInstance().getArticleList(requestParams.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext(), false) {
                    @Override
                    public void onNext(LeYouListBean listBean) {
                        super.onNext(listBean);
                        List<LeYouListBean.WebArticleListBean.ContentBean> content = listBean.getWebArticleList().getList();
                        // The caller's list is cleared and refilled only when rows came back, so
                        // an empty or null page leaves its previous contents in place.
                        if(content!=null && content.size()>0){
                            params.clear();
                            for(LeYouListBean.WebArticleListBean.ContentBean bean:content){
                                DestinationDetailBean bean1 = new DestinationDetailBean();
                                bean1.setId(bean.getId());
                                bean1.setTitle(bean.getTitle());
                                bean1.setPicUrl(bean.getImgUrl());
                                bean1.setIntro(bean.getSummary());
                                params.add(bean1);
                            }
                        }
                        // The raw server list goes to sendListMessage under the caller's success
                        // code.
                        DestinationListFragment.this.sendListMessage(content,successCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request still reports under the success code, with null as the
                        // list.
                        DestinationListFragment.this.sendListMessage(null,successCode);
                    }
                });
    }


    @Override
    public void onLoadFinished(boolean noData) {
        // The noData flag is passed straight to the adapter's clearData.
        listAdapter.clearData(noData);
    }

    @Override
    public void onDataReady(Object data, boolean append) {
    }

    @Override
    public View createHeaderView() {
        // The header is inflated against listView without attaching, which gives it list layout
        // params; initHeader then sizes the image and finds the count label.
        View view = layoutInflater.inflate(R.layout.project_head, listView, false);
        initHeader(view);
        return view;
    }

    private void initHeader(View view) {
        int ww = appContext.screenWidth;
        // The header image spans the full screen width at 0.4 of that as height, for example 1080
        // x 432 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ww, (int) (ww * 0.4));
        headImage = (ImageView) view.findViewById(R.id.iv_head_pic);
        headImage.setLayoutParams(params);
        numberView = (TextView) view.findViewById(R.id.tv_number);
    }

    @Override
    public void setListData(List<DestinationDetailBean> data, boolean append) {
        listAdapter.addData(data, append);
        // The label shows the adapter's total after adding, for example "20个目的地" after a first
        // page of twenty rows.
        numberView.setText(listAdapter.getCount() + "个目的地");
        // An appended page sets page back to 1, a refresh advances it by one; the base handler
        // then sets page again.
        if (append) page = 1;
        else page++;
    }
}
