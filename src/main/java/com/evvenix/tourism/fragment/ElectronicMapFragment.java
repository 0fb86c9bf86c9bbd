/*
 * Lists map articles fetched from the article list endpoint, with fixed category and channel and
 * 20 per page. Tapping a row opens it in WebActivity with share data. loadData turns each returned
 * ContentBean into an ElectronicMapBean in the shared results list, then passes the raw reply list
 * to sendListMessage so the base class can finish the load. The adapter built in createAdapter
 * sizes each image from the screen width and falls back to a default drawable when a row has no
 * cover.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.ElectronicMapBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.util.List;

public class ElectronicMapFragment extends BaseListFragment<ElectronicMapBean>{
    private int itemId;
    /**
     * Only id goes into the arguments bundle; baseBean is not stored.
     */
    public static Fragment newInstance(int id, BaseBean baseBean) {
        Fragment fragment = new ElectronicMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments itemId keeps its default of 0.
            itemId = arguments.getInt("id");
        }
    }

    @Override
    public void initData() {
        listView.setDividerHeight(10);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is shifted by 1, so list position 1 maps to item index 0; null items
                // are ignored.
                ElectronicMapBean item = listAdapter.getItem(position - 1);
                if (item != null) {
                    // The same id-built URL serves as both the page to open and the share link,
                    // with the cover image, id string and title as share fields.
                    WebActivity.start(context, AppUtils.buildUrlForId(item.getId()),false,true, AppUtils.buildShareParams(context, item.getCoverFoto(), AppUtils.buildUrlForId(item.getId()),item.getId() + "", item.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz)));
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview,container,false);
    }

    /**
     * Set in createAdapter and used by the click listener, setListData and onLoadFinished, so
     * createAdapter must run first.
     */
    private AbsCommonAdapter<ElectronicMapBean> listAdapter;
    @Override
    public ListAdapter createAdapter(List<ElectronicMapBean> itemList) {


        int mWidth = DisplayUtil.dpToPx(appContext, 20);

        int screenWidth = DisplayUtil.getDisplayMetrics(appContext).widthPixels;

        // 20dp is taken off each side, and the height is 0.615 of the width, truncated. A 1000px
        // width gives a 615px height.
        int width = screenWidth - mWidth * 2;
        int height = (int) (width * 0.615);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        listAdapter = new AbsCommonAdapter<ElectronicMapBean>(context, R.layout.listitem_electronic_map,appContext) {
            @Override
            public void convert(ViewHolder holder, ElectronicMapBean homePageBean, int position) {
                bind(holder, homePageBean, position);
            }

            public void bind(ViewHolder holder, ElectronicMapBean mapBean, int position) {
                TextView tv_title = holder.getView(R.id.tv_title);

                ImageView image = holder.getViewWithParams(R.id.image, layoutParams);

                tv_title.setText(mapBean.getTitle());
                String mapCoverFoto = mapBean.getCoverFoto();
                // Empty or missing covers, as judged by isEmptys, show default_big instead of
                // loading a URL.
                if (!CommonUtils.mUtils.isEmptys(mapCoverFoto)) {
                    ImageDisplayHelper.displayImage(mapCoverFoto,image);
                } else {
                    image.setImageResource(R.drawable.default_big);
                }

            }
        };
        return listAdapter;
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public void loadData(Handler handler, int page, int successCode, final List<ElectronicMapBean> results) {
        final int handlerId = successCode;
        // Pages at zero or below are sent as page 1.
        int pageNum = page <= 0 ? 1 : page;

        RequestParams params2 = new RequestParams();
        params2.data.put("category", "dian-zi-di-tu");
        params2.data.put("channel", "gong-gong-fu-wu");
        params2.data.put("pageNumber", pageNum);
        params2.data.put("pageSize", 20);
        // All fields are put into data before attachData and toRequestBody are called.
        params2.attachData();

        HttpMethods.getInstance().getArticleList(params2.toRequestBody()).subscribe(new LoadingObserver<LeYouListBean>(getContext(), false){
            @Override
            public void onNext(LeYouListBean leYouListBean) {
                super.onNext(leYouListBean);
                // getWebArticleList is dereferenced directly, so the reply must carry it.
                List<LeYouListBean.WebArticleListBean.ContentBean> list1 = leYouListBean.getWebArticleList().getList();
                // results is cleared and refilled only when the reply has items; an empty or null
                // reply leaves results as it was.
                if (list1 !=null && list1.size() > 0) {
                    results.clear();
                    for (LeYouListBean.WebArticleListBean.ContentBean bean : list1) {
                        ElectronicMapBean electronicMapBean = new ElectronicMapBean();
                        electronicMapBean.setId(bean.getId());
                        electronicMapBean.setTitle(bean.getTitle());
                        electronicMapBean.setCoverFoto(bean.getImgUrl());
                        results.add(electronicMapBean);
                    }
                }

                // The raw ContentBean list, not results, is passed on, so the base class sees null
                // or empty exactly as the server sent it.
                sendListMessage(list1,handlerId);
            }
        });
    }

    @Override
    public void setListData(List<ElectronicMapBean> list, boolean append) {
        listAdapter.addData(list, append);
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }
}
