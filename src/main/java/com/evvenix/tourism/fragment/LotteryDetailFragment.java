/*
 * Shows a lottery event's details above a paged list of the current member's winning records for
 * that event. The arguments give a content type and the event bean. initViews fills the header
 * from that bean, and setListData fills it once more from the first record of the first loaded
 * page. Each row shows the exchange code, the translated prize level with the prize name, the
 * claim state and the time the prize was got. Requests carry the member id, a type code chosen
 * from the content type, and the event's probability template id.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.LanguageTranslator;
import com.evvenix.tourism.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LotteryDetailFragment extends BaseListFragment<ActivityBean> {
    private LanguageTranslator levelTranslator;
    private TextView nameView, introView, shopNameView;
    private ImageView picView;
    private ActivityBean lotteryBean;
    private int contentType;
    private AbsCommonAdapter<ActivityBean> adapter = null;
    /**
     * Set by the first setListData call so the header is filled from list data only once per
     * fragment instance.
     */
    private boolean infoLoaded = false;

    public static LotteryDetailFragment newInstance(final int type, final BaseBean bean) {
        final LotteryDetailFragment fragment = new LotteryDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (bean != null) {
            bundle.putSerializable("bean", bean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The content type defaults to 1 when the "type" key is absent; the bean stays null if
            // it was not passed.
            this.contentType = bundle.getInt("type", 1);
            this.lotteryBean = (ActivityBean)bundle.getSerializable("bean");
        }
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public View createView(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.lottery_detail, viewGroup, false);
    }

    @Override
    public void initData() {
        // Prize levels are translated with the simplified-Chinese translator in bindItem.
        this.levelTranslator = LanguageTranslator.getInstance(LanguageTranslator.LanguageType.ChineseSimplified);
        this.nameView = (TextView)this.rootView.findViewById(R.id.tv_name);
        this.introView = (TextView)this.rootView.findViewById(R.id.tv_number);
        this.shopNameView = (TextView)this.rootView.findViewById(R.id.tv_state);
        this.picView = (ImageView)this.rootView.findViewById(R.id.iv_pic);
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void initViews() {
        // Without a bean, the header keeps its layout defaults and the picture keeps its layout
        // size.
        if (this.lotteryBean == null) {
            return;
        }
        // The picture is forced to a 79 dp square.
        final int size = DisplayUtil.dpToPx(this.context, 79.0f);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        this.picView.setLayoutParams(layoutParams);
        // The image URL is built from the bean's picture name and its shop id.
        ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(this.lotteryBean.getPic(), this.lotteryBean.getShopId()), this.picView);
        this.nameView.setText(lotteryBean.getEventname());
        this.introView.setText(this.lotteryBean.getIntroduction());
        this.shopNameView.setText(this.lotteryBean.getShopName());
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public ListAdapter createAdapter(List<ActivityBean> list) {
        this.adapter = new AbsCommonAdapter<ActivityBean>(this.context, R.layout.lottery_list_item) {

            @Override
            public void convert(ViewHolder viewHolder, ActivityBean item, int position) {
                bindItem(viewHolder, item, position);
            }

            public void bindItem(ViewHolder viewHolder, ActivityBean activityBean, int position) {
                final TextView exchangeCodeText = viewHolder.getView(R.id.tv_orderNum);
                final TextView prizeText = viewHolder.getView(R.id.tv_orderType);
                final TextView claimStateText = viewHolder.getView(R.id.tv_orderState);
                final TextView gotTimeText = viewHolder.getView(R.id.tv_useTime);
                final String gotTime = activityBean.getGotTime();
                if (CommonUtils.mUtils.isEmptys(gotTime)) {
                    // INVISIBLE keeps the row's space so the other columns do not shift.
                    gotTimeText.setVisibility(View.INVISIBLE);
                }
                else {
                    gotTimeText.setVisibility(View.VISIBLE);
                    // A non-empty time is shown formatted, and VISIBLE is restored because rows
                    // are reused.
                    gotTimeText.setText(CommonUtils.mUtils.formatDate(gotTime));
                }
                exchangeCodeText.setText(resources.getString(R.string.txt_duihuan_num,
                    activityBean.getExchangeCode()));
                // The prize text puts the translated level and the prize name into the
                // txt_jiangping format string.
                prizeText.setText(resources.getString(R.string.txt_jiangping,
                    levelTranslator.translate(activityBean.getWiningLevel()),
                    activityBean.getWiningName()));
                // A gotit value of 0 shows the unclaimed label; any other value shows the claimed
                // one.
                if (activityBean.getGotit() == 0) {
                    claimStateText.setText("兑奖");
                }
                else {
                    claimStateText.setText("已兑奖");
                }
            }
        };
        return this.adapter;
    }

    @Override
    public void onLoadFinished(final boolean noData) {
        this.adapter.clearData(noData);
    }

    @Override
    public void loadData(final Handler handler, final int page, final int successCode, final List<ActivityBean> list) {
        // The current list is also passed to the data manager along with the request parameters.
        this.dataManager.getWinningRecordDetail(handler, list, this.buildRequestParams(page), ActivityBean.class, successCode);
    }

    @Override
    public void setListData(final List<ActivityBean> list, final boolean append) {
        // the event info is taken from the first loaded item only once
        if (!this.infoLoaded) {
            this.infoLoaded = true;
            // Takes the first record, so the first list passed here must not be empty.
            final ActivityBean activityBean = list.get(0);
            this.nameView.setText(activityBean.getEventname());
            this.introView.setText(activityBean.getIntroduction());
            this.shopNameView.setText(activityBean.getShopName());
        }
        this.adapter.addData(list, append);
    }

    private List<NameValuePair> buildRequestParams(final int page) {
        final List<NameValuePair> list = new ArrayList<>(0);
        list.add(new BasicNameValuePair("memberId", "" + this.appContext.userInfo.getMember().getId()));
        // Content type 17 sends type 1 and 6 sends type 2; any other value sends no type
        // parameter.
        if (this.contentType == 17) {
            list.add(new BasicNameValuePair("type", "1"));
        }
        else if (this.contentType == 6) {
            list.add(new BasicNameValuePair("type", "2"));
        }
        // The winning level sent is always 3.
        list.add(new BasicNameValuePair("winingLevel", "3"));
        // Reads lotteryBean, so the request needs the event bean from the arguments.
        list.add(new BasicNameValuePair("probabilityTempletId", "" + this.lotteryBean.getProbabilityTempletId()));
        list.add(new BasicNameValuePair("pageNo", Integer.toString(page)));
        // The page size sent is always 20.
        list.add(new BasicNameValuePair("pageSize", "20"));
        list.add(new BasicNameValuePair("order", "0,0"));
        return list;
    }

}
