/*
 * Shows a paged list of recommended articles on the home screen and opens a tapped article in
 * WebActivity with share parameters. initData builds the list view and adapter and makes sure
 * articles exists, and it must run before any response arrives because the callback uses both.
 * initAdapter resets pageNumber to 1 and requests a page; reloadList requests the page at the
 * current pageNumber. Each non-empty response rebuilds articles from the content beans, hands it
 * to the adapter with a flag telling whether it is beyond the first page, and advances pageNumber.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class Home_ListView_Fragment extends BaseViewFragment {
    private AbsListView listView;
    private AbsCommonAdapter<ArticleBean> adapter;
    /**
     * Number of articles requested per page.
     */
    private int pageSize = 20;
    /**
     * Next page to request; it moves on only after a non-empty page, so an empty response leaves
     * it in place and the same page is asked for again.
     */
    private int pageNumber = 1;
    private List<ArticleBean> articles;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootLayout = inflater.inflate(R.layout.home_list, viewGroup, false);
        return rootLayout;
    }


    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        initListAdapter();
        // Created only when missing, so a repeated initData keeps the existing list.
        if (articles == null) {
            articles = new ArrayList<>();
        }

    }


    @Override
    public void initListener() {
        /*** * listview 条目点击事件*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleBean articleBean = (ArticleBean) adapter.getItem(position);
                if(articleBean!=null){
                    // The article page URL is built from the id and serves both as the page to
                    // open and as the shared link.
                    String webUrl = AppUtils.buildUrlForId(articleBean.getId());
                    String imagePath = articleBean.getCoverFoto();
                    ShareParams sp = AppUtils.buildShareParams(context, imagePath, webUrl, articleBean.getId() + "", articleBean.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz));
                    WebActivity.start(context,webUrl, false, true, sp);
                }
            }
        });

    }

    @Override
    public void initAdapter() {
        // Restarting at 1 makes the first response reach the adapter as a first page.
        pageNumber=1;
        requestList();
    }


    private void requestList() {
        RequestParams params=new RequestParams();
        params.data.put("category","tui-jian-you-ji");
        params.data.put("channel","shou-ye");
        params.data.put("pageNumber",pageNumber);
        params.data.put("pageSize",pageSize);
        params.attachData();
        HttpMethods.getInstance().getArticleList(params.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext()) {
                    @Override
                    public void onNext(LeYouListBean value) {
                        super.onNext(value);
                        List<LeYouListBean.WebArticleListBean.ContentBean> list=value.getWebArticleList().getList();
                        if(list!=null&&list.size()>0){
                            // articles holds only the latest page; earlier pages are kept by the
                            // adapter.
                            articles.clear();
                            for(LeYouListBean.WebArticleListBean.ContentBean content:list){
                                ArticleBean articleBean =new ArticleBean();
                                articleBean.setId(content.getId());
                                articleBean.setTitle(content.getTitle());
                                articleBean.setContent(content.getSummary());
                                articleBean.setCoverFoto(content.getImgUrl());
                                articles.add(articleBean);
                            }
                            if (null != articles && articles.size() > 0) {
                                // E.g. the response for page 1 passes false and moves pageNumber
                                // to 2; a later reloadList asks for page 2 and passes true.
                                adapter.addData(articles, pageNumber != 1);
                                pageNumber++;
                            }

                        }
                    }
                });

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String error = null;
            switch (msg.what) {
                case 14:
                    error = "解析数据异常！";
                    break;
                case 10:
                    error = "可能网络有异常！";
                    break;
                case 12:
                    error = "操作失败，请重试！";
                    break;
                case 11:
                    if (null != articles && articles.size() > 0) {
                        adapter.addData(articles, pageNumber != 0);
                        pageNumber++;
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

    /***
     * 初始化适配器
     */
    private void initListAdapter() {
        // Thumbnails are 120dp wide and 67% as tall, and one LayoutParams object is shared by
        // every row's image.
        int width = DisplayUtil.dpToPx(context, 120.0F);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (0.67 * width));
        listView = (AbsListView) rootView.findViewById(R.id.mListView);
        adapter = new AbsCommonAdapter(context, R.layout.article_list_item) {
            @Override
            public void convert(ViewHolder helper, Object item, int pos) {
                ViewHolder viewHolder = helper;
                ArticleBean articleBean = (ArticleBean) item;
                bind(viewHolder, articleBean, pos);
            }

            public void bind(ViewHolder viewHolder, ArticleBean bean, int pos) {
                TextView tv_title = viewHolder.getView(R.id.tv_title);
                TextView tv_desc = viewHolder.getView(R.id.tv_desc);
                TextView tv_num = viewHolder.getView(R.id.tv_num);
                tv_num.setVisibility(View.GONE);
                ImageView iv_pic = viewHolder.getViewWithParams(R.id.iv_pic, params);
                tv_title.setText(bean.getTitle());
                String content = bean.getContent();
                // Empty or missing summaries get a placeholder so the description line is never
                // blank.
                if (CommonUtils.mUtils.isEmptys(content)) {
                    content = "暂无描述";
                }

                // Texts over 50 characters are cut to the first 50 plus an ellipsis, e.g. 80
                // characters become 53; exactly 50 are kept whole.
                content = content.length() > 50 ? content.substring(0, 50) + "..." : content;
                tv_desc.setText(content);
                String imgUrl = bean.getCoverFoto();
                // Rows without a cover get the default drawable, which also replaces any image
                // left in a reused row.
                if (!CommonUtils.mUtils.isEmptys(imgUrl)) {
                    ImageDisplayHelper.displayImage(imgUrl, iv_pic);
                } else {
                    iv_pic.setImageResource(R.drawable.default_big);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Continues from the current pageNumber without resetting it; initAdapter is the path that
     * starts over from page 1.
     */
    public void reloadList() {
        requestList();
    }

}
