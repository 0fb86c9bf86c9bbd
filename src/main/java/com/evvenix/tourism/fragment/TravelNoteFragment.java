/*
 * Lists travel-note articles from the article list endpoint for one channel, 20 per page. Tapping
 * a row opens it in WebActivity with share data. loadData maps each ContentBean into a
 * TravelNoteBean in the shared results list and hands the raw reply to sendListMessage. On an
 * error it sends a null list so the base class still ends the load. The adapter shows title, view
 * count and comment count, with a full-width cover image or a default drawable.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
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
import com.evvenix.tourism.activity.TravelWebInfoActivity;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.TravelNoteBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.util.List;

public class TravelNoteFragment extends BaseListFragment<TravelNoteBean>{
    private int itemId;
    /**
     * Only id goes into the arguments bundle; baseBean is not stored.
     */
    public static Fragment newInstance(int id, BaseBean baseBean) {
        Fragment fragment = new TravelNoteFragment();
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
                // This intent is built but never started; the navigation goes through
                // WebActivity.start below.
                Intent intent = new Intent(context, TravelWebInfoActivity.class);
                // Position is shifted by 1, so list position 1 maps to item index 0; null items
                // are ignored.
                TravelNoteBean item = listAdapter.getItem(position - 1);
                if (item != null) {
                    // The id-built URL is used both as the page to open and as the share link,
                    // with cover, id string and title as share fields.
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
    private AbsCommonAdapter<TravelNoteBean> listAdapter;
    @Override
    public ListAdapter createAdapter(List<TravelNoteBean> itemList) {

        int mWidth = DisplayUtil.getDisplayMetrics(appContext).widthPixels;
        // Images span the full screen width at 0.4 of it in height, truncated. A 1080px screen
        // gives 432px.
        int mHeight = (int) (mWidth * 0.4);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        listAdapter = new AbsCommonAdapter<TravelNoteBean>(context, R.layout.listitem_read_travel,appContext) {
            @Override
            public void convert(ViewHolder holder, TravelNoteBean homePageBean, int position) {
                bind(holder, homePageBean, position);
            }

            public void bind(ViewHolder holder, TravelNoteBean travelBean, int position) {
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_browse = holder.getView(R.id.tv_browse);
                TextView tv_comment = holder.getView(R.id.tv_comment);
                ImageView image = holder.getViewWithParams(R.id.image, layoutParams);

                tv_title.setText(travelBean.getTitle());
                // Counts are turned into text by string concatenation. loadData never sets them,
                // so beans built there show whatever TravelNoteBean holds unset.
                tv_browse.setText(travelBean.getViewNum() + "");
                tv_comment.setText(travelBean.getCommNum() + "");
                String mCoverFoto = travelBean.getCoverFoto();
                // Empty or missing covers, as judged by isEmptys, show default_big instead of
                // loading a URL.
                if (!CommonUtils.mUtils.isEmptys(mCoverFoto)) {
                    ImageDisplayHelper.displayImage(mCoverFoto,image);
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
    public void loadData(Handler handler, int page, int successCode, final List<TravelNoteBean> results) {
        final int handlerId = successCode;
        // Pages at zero or below are sent as page 1.
        int pageNum = page <= 0 ? 1 : page;


        RequestParams params2 = new RequestParams();
        params2.data.put("channel", "kan-you-ji");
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
                // reply leaves it unchanged.
                if (list1 !=null && list1.size() > 0) {
                    results.clear();
                    for (LeYouListBean.WebArticleListBean.ContentBean bean : list1) {
                        TravelNoteBean travelNoteBean = new TravelNoteBean();
                        travelNoteBean.setId(bean.getId());
                        travelNoteBean.setTitle(bean.getTitle());
                        travelNoteBean.setCoverFoto(bean.getImgUrl());
                        results.add(travelNoteBean);
                    }
                }

                // The raw ContentBean list is passed on, so the base class sees null or empty as
                // the server sent it.
                sendListMessage(list1,handlerId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A null list under the success code tells the base class the load ended with no
                // data.
                sendListMessage(null,handlerId);
            }
        });
    }


    @Override
    public void setListData(List<TravelNoteBean> list, boolean append) {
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
