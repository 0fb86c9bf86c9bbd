/*
 * Shows a pageable list of articles for one of four travel channels and opens a tapped article in
 * a web page with share data attached. The channel number arrives in the fragment arguments, is
 * read in onCreate, and decides which channel slug loadData sends with the article-list request.
 * Each response is mapped into ArticleBean objects that the base list class hands back through
 * setListData into the adapter built in createAdapter. A street filter sits alongside: getValueFor
 * fills the streets list from a local cache when needed and shows a popup, and picking a street
 * stores its id and starts a manual pull-to-refresh. The popup is created once and reused after
 * that.
 */
package com.evvenix.tourism.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.StreetBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文章列表，类别：吃美食、玩当地、欢乐购和住酒店
 */
public class ArticleListFragment2 extends BaseListFragment<ArticleBean> {

    /**
     * Channel number from the "type" argument; it stays -1 when no arguments were given, and then
     * loadData sends no channel.
     */
    private int channelType = -1;

    /**
     * Id of the street chosen in the popup; -1 matches the id of the "全部" entry, so that entry
     * shows as selected at start.
     */
    private int selectedStreetId = -1;
    /**
     * Street list for the popup; initData replaces null with an empty list, and entries come from
     * the local cache in getValueFor.
     */
    private List<StreetBean> streets = null;
    /**
     * Lazily created "全部" entry, kept so every insertion reuses one object.
     */
    private StreetBean allStreet = null;

    /**
     * Handles street-list messages on the thread that created it; message 11 puts the "全部" entry
     * at index 0 only when the list already holds streets, and every message, of any code, ends
     * with an article adapter refresh.
     */
    private Handler streetHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // 列表非空时在首位加入“全部”
                    if (streets != null && streets.size() > 0) {
                        streets.add(0, getAllStreet());
                    }
                    break;
                default:
                    break;
            }
            articleAdapter.notifyDataSetChanged();
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private AbsCommonAdapter<ArticleBean> articleAdapter;

    private ListPopupWindow streetPopup;

    /**
     * Maps each channel title to the number that loadData turns into a channel slug; every
     * constant starts with code 0.
     */
    public enum TourCategory {

        TYPE_FOOD("吃美食", 1, 0), TYPE_PLAY("玩当地", 2, 0), TYPE_SHOPPING("欢乐购", 3, 0), TYPE_HOTEL("住酒店", 4, 0);

        private String title;
        private int type;//类别，1=吃美食；2=玩当地；3=欢乐购；4=住酒店

        private int code;

        TourCategory(String title, int type, int code) {
            this.title = title;
            this.type = type;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Enum constants are single shared instances, so these setters change the value for every
         * user of that constant.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The category number is stored under the "type" key that onCreate reads back, so the value
     * survives re-creation of the fragment by the system.
     */
    public static Fragment newInstance(int categoryType) {
        ArticleListFragment2 fragment = new ArticleListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelType = bundle.getInt("type");
        }
    }


    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        streets = new ArrayList<>();
    }

    @Override
    public void initEvents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before the adapter lookup, so a click
                // at list position 3 reads adapter item 2.
                ArticleBean articleBean = (ArticleBean) articleAdapter.getItem(position - 1);
                if (articleBean != null) {
                    // The page address is built from the article id, and the same bean supplies
                    // the share details.
                    WebActivity.start(context, AppUtils.buildUrlForId(articleBean.getId()), false, true, buildShareInfo(articleBean));
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    /**
     * Always true, so the base list keeps asking for further pages.
     */
    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public ListAdapter createAdapter(List<ArticleBean> items) {
        // Thumbnails are 120dp wide and 0.67 of that tall; at a density of 2 this is 240 px by 160
        // px (160.8 truncated). One params object is shared by every row.
        final int col_width = DisplayUtil.dpToPx(context, 120);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(col_width, (int) (col_width * 0.67));
        articleAdapter = new AbsCommonAdapter(context, R.layout.article_list_item, appContext) {
            @Override
            public void convert(ViewHolder holder, Object obj, int position) {
                bindView(holder, (ArticleBean) obj, position);
            }

            public void bindView(ViewHolder viewHolder, ArticleBean item, int position) {
                TextView tv_title = viewHolder.getView(R.id.tv_title);
                TextView tv_desc = viewHolder.getView(R.id.tv_desc);
                TextView tv_num = viewHolder.getView(R.id.tv_num);
                // The count view is hidden on every row.
                tv_num.setVisibility(View.GONE);
                ImageView iv_photo = viewHolder.getViewWithParams(R.id.iv_pic, params);

                tv_title.setText(item.getTitle());
                String content = item.getContent();
                // Empty summaries show the fixed "暂无描述" text instead.
                if (CommonUtils.mUtils.isEmptys(content)) {
                    content = "暂无描述";
                }
                // Summaries over 100 characters are cut to the first 100 and end with "..."; a
                // 150-character summary shows 100 characters plus the dots.
                tv_desc.setText(content.length() > 100 ? content.substring(0, 100) + "..." : content);

                String coverFoto = item.getCoverFoto();
                if (!CommonUtils.mUtils.isEmptys(coverFoto)) {
                    ImageDisplayHelper.displayImage(coverFoto, iv_photo, imageOptions);
                } else {
                    // 图片为空时使用默认图片
                    iv_photo.setImageResource(R.drawable.default_big);
                }
            }
        };
        return articleAdapter;
    }


    @Override
    public void loadData(Handler handler, int currentPage, final int successCode, final List<ArticleBean> list1) {
        //分页
        if (currentPage <= 0) {
            currentPage = 1;
        }

        RequestParams params = new RequestParams();
        // Channels 1 to 4 map to their slugs; any other value, including the default -1, adds no
        // channel key.
        switch (channelType) {
            case 1:
                params.data.put("channel", "chi-mei-shi");
                break;
            case 2:
                params.data.put("channel", "wan-dang-di");
                break;
            case 3:
                params.data.put("channel", "huan-le-gou");
                break;
            case 4:
                params.data.put("channel", "zhu-jiu-dian");
                break;
        }

        params.data.put("pageNumber", currentPage);
        // The page size sent is fixed at 20.
        params.data.put("pageSize", 20);
        params.attachData();
        HttpMethods.getInstance().getArticleList(params.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext(), false) {
                    @Override
                    public void onNext(LeYouListBean data) {
                        super.onNext(data);
                        // A non-empty result replaces the contents of list1 with beans built from
                        // id, title, summary and image URL; an empty or null list leaves list1
                        // untouched.
                        List<LeYouListBean.WebArticleListBean.ContentBean> list = data.getWebArticleList().getList();
                        if (list != null && list.size() > 0) {
                            list1.clear();
                            for (LeYouListBean.WebArticleListBean.ContentBean outSubBean : list) {
                                ArticleBean articleBean = new ArticleBean();
                                articleBean.setId(outSubBean.getId());
                                articleBean.setTitle(outSubBean.getTitle());
                                articleBean.setContent(outSubBean.getSummary());
                                articleBean.setCoverFoto(outSubBean.getImgUrl());
                                list1.add(articleBean);
                            }
                        }
                        // The raw server list, not list1, is passed on with the success code.
                        sendListMessage(list, successCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the same success code is sent with a null list, so the base
                        // list still gets a result message.
                        sendListMessage(null, successCode);
                    }
                });
    }

    /**
     * 设置数据
     *
     * @param list
     * @param append 是否追加
     */
    @Override
    public void setListData(List<ArticleBean> list, boolean append) {
        articleAdapter.addData(list, append);
    }


    @Override
    public void onLoadFinished(boolean noData) {
        articleAdapter.clearData(noData);
    }

    @Override
    public Object getValueFor(View view) {

        // When no streets are loaded yet, the cached streetArea.json list is read, "全部" is put
        // first, and the popup is tried again; a second failure shows an error toast, and an
        // IOException is only printed.
        if (!tryShowPopup(view)) {
            try {
                //加载街道
                streets = CategoryCache.mUtils.getLocalCache(context, StreetBean.class, "streetArea.json", null, "list", null);
                streets.add(0, getAllStreet());
                if (!tryShowPopup(view)) {
                    MessageUtils.Utils.showTxt(context, "加载街道数据列表异常");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Whatever happens with the popup, the returned value comes from the base class.
        return super.getValueFor(view);
    }

    public boolean tryShowPopup(View view) {

        // The popup is shown only when streets hold at least one entry; the return value tells
        // getValueFor whether it still has to load them.
        if (streets != null && streets.size() > 0) {
            ensurePopup();
            showPopup(view, streetPopup);
            return true;
        }
        return false;
    }

    /**
     * Id -1 is the same as the initial selectedStreetId value, so this entry starts out
     * highlighted.
     */
    public StreetBean getAllStreet() {
        if (allStreet == null) {
            allStreet = new StreetBean();
            allStreet.setId(-1);
            allStreet.setName("全部");
        }
        return allStreet;
    }

    /**
     * The list view is read after show because the popup builds it on show; its height is then set
     * to half the screen, so 1920 px gives 960 px.
     */
    private void showPopup(View anchorView, ListPopupWindow popup) {
        popup.setAnchorView(anchorView);
        popup.show();
        ListView lv = popup.getListView();
        if (lv != null) {
            lv.setHeaderDividersEnabled(true);
            lv.setDivider(resources.getDrawable(R.drawable.divider));
            lv.setDividerHeight(1);

            //重新设置高度
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = (int) (AppContext.screenHeight * 0.5);
        }

    }

    private void ensurePopup() {
        // The popup keeps the list object passed here, so assigning a new list to streets later
        // does not change what an existing popup shows.
        if (streetPopup == null) {
            streetPopup = createPopup(streets, null);
        }
    }

    /**
     * anchorView is optional; ensurePopup passes null, so the title update on click and the
     * deselect on dismiss are skipped there.
     */
    private ListPopupWindow createPopup(final List<StreetBean> streetList, final TextView anchorView) {
        final int padding = DisplayUtil.dpToPx(context, 10);
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnimationStyle(R.style.Popup_Animation_Alpha);
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_aa));
        ArrayAdapter<StreetBean> streetsAdapter = new ArrayAdapter<StreetBean>(context,
                android.R.layout.simple_expandable_list_item_1, android.R.id.text1, streetList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv;
                // New rows are inflated and styled once and store themselves as their own tag;
                // recycled rows are read back from the tag and only get new text and color.
                if (convertView == null) {
                    tv = (TextView) layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    tv.setBackgroundResource(R.drawable.list_item_sel);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setTag(tv);
                } else {
                    tv = (TextView) convertView.getTag();
                }
                StreetBean item = streetList.get(position);
                tv.setText(item.getName());
                // The row whose id matches the current selection is drawn red, all others black.
                if (selectedStreetId == item.getId()) {
                    tv.setTextColor(Color.RED);
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                return tv;
            }
        };
        popup.setAdapter(streetsAdapter);
        popup.setModal(true);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Shifted left by the full screen width, together with a match-parent width and height.
        popup.setHorizontalOffset(-AppContext.screenWidth);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StreetBean streetBean = streetList.get(position);
                if (streetBean != null) {
                    if (anchorView != null) {
                        anchorView.setText(streetBean.getName());
                    }
                    // The popup is closed before the selection is applied and the list refreshes.
                    popup.dismiss();
                    selectStreet(streetBean.getId(), 0);
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) {
                    anchorView.setSelected(false);
                }
            }
        });
        return popup;
    }

    public void selectStreet(int streetId, int categoryId) {
        // A refresh happens only when the id changes; choosing "全部" first keeps -1 and so does not
        // reload.
        if (selectedStreetId != streetId) {
            selectedStreetId = streetId;

            listView.pull2RefreshManually();
        }
    }

    /**
     * Builds share data for an article, with the same 120dp by 0.67 image size as the list
     * thumbnails.
     */
    public ShareParams buildShareInfo(ArticleBean a) {
        ShareParams params = new ShareParams();

        String coverFoto = a.getCoverFoto();
        String articleUrl = AppUtils.buildUrlForId(a.getId());

        int width = DisplayUtil.dpToPx(context, 120);
        params.setWidth(width);
        params.setHeight((int) (width * 0.67));
        params.setImageResId(-1);

        // The share id uses getArticleId while both URLs use getId.
        params.setId("" + a.getArticleId());
        params.setTitle(a.getTitle());
        // The share text is the txt_share_ww string formatted with "景点".
        params.setText(resources.getString(R.string.txt_share_ww, "景点"));
        params.setDate(CommonUtils.mUtils.formatDate(new Date()));
        params.setComment(null);
        params.setSite(resources.getString(R.string.app_name));
        params.setImagePath(null);
        params.setTitleUrl(articleUrl);
        params.setUrl(articleUrl);
        params.setShareType(1);
        params.setImageUrl(coverFoto);
        params.setShareImageUrl(coverFoto);//图片地址
        // WeChat and QQ image URLs use the defaults from ShareParams rather than the cover image.
        params.setWxImageUrl(params.getDefaultWxImageUrl());
        params.setQqImageUrl(params.getDefaultQqImageUrl());
        return params;
    }
}
