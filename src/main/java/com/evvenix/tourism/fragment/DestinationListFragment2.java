/*
 * Lists the member's destinations as picture cards in a paged list, and opens a destination's
 * detail screen when its card is tapped. createAdapter sizes every card image from the screen
 * width and binds the title, the intro (or a placeholder) and the picture. The list rows are
 * separated by transparent 10dp gaps. createHeaderView inflates and binds a header but returns
 * null, so the list gets no header. The headImage and numberText fields are still filled from that
 * inflated view.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DestinationListFragment2 extends BaseListFragment<DestinationDetailBean> {

	private AbsCommonAdapter<DestinationDetailBean> listAdapter;
	private TextView numberText;
	private ImageView headImage;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.common_pull_listview, container, false);
		return v;
	}

	@Override
	protected View createFooterView() {
		return null;
	}

	@Override
	public void initEvents() {
		// A transparent drawable with a fixed height turns the divider into blank spacing between
		// cards.
		listView.setDivider(resources.getDrawable(android.R.color.transparent));
		listView.setDividerHeight(DisplayUtil.dpToPx(context, 10));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one past the adapter index, so position - 1 is the tapped
				// entity.
				DestinationDetailBean entity = listAdapter.getItem(position - 1);
				if (entity == null) {
					return;
				}
				if (entity == null) {
					return;
				}
				// The detail screen receives the entity itself and its title, with 13 passed to
				// openDetail.
				openDetail(FragmentManagerActivity_Btn.class, 13,
						entity.getTitle(), entity);
			}
		});
	}

	@Override
	public ListAdapter createAdapter(List<DestinationDetailBean> data) {

		final AppContext ac = appContext;
		// Cards are 10dp narrower than the screen and 0.58 of that width tall, truncated. For
		// example, a 1100 px screen with 10dp worth 30 px gives 1070 px, and (int)(1070 * 0.58) =
		// 620 px.
		int screenWidth = ac.screenWidth - DisplayUtil.dpToPx(context, 10);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.58));
		// Keeps the picture below the title inside each row.
		params.addRule(RelativeLayout.BELOW, R.id.tv_title);

		listAdapter = new AbsCommonAdapter<DestinationDetailBean>(context, R.layout.project_item, ac) {

			@Override
			public void convert(ViewHolder helper, DestinationDetailBean item, int position) {
				bindItem(helper, item, position);
			}

			public void bindItem(ViewHolder helper, DestinationDetailBean pre, int i) {
				ImageView pic = helper.getViewWithParams(R.id.iv_pic, params);
				ImageView enjoy = helper.getView(R.id.iv_enjoy);
				// The enjoy icon is hidden on every row.
				enjoy.setVisibility(View.GONE);
				TextView desc = helper.getView(R.id.tv_desc);
				TextView title = helper.getView(R.id.tv_title);
				title.setText(pre.getTitle());
				String concent = pre.getIntro();

				// A blank intro shows the placeholder text instead of an empty line.
				desc.setText(CommonUtils.mUtils.isEmptys(concent) ? "暂无描述" : concent);
				// The picture URL is built from the bean's picUrl; when the result is empty, the
				// default_big drawable is used instead.
				String picurl = CommonUtils.mUtils.getLYSM_DDESINATION_PIC(pre.getPicUrl());
				if (!CommonUtils.mUtils.isEmptys(picurl)) {
					ImageDisplayHelper.displayImage(picurl, pic);
				} else {
					pic.setImageResource(R.drawable.default_big);
				}
			}
		};

		return listAdapter;
	}

	@Override
	public void loadData(Handler h, int pageNo, int successCode, List<DestinationDetailBean> data) {

		dataManager.requestByName(h, "lysm_myDestinationList", data, buildPageParams(pageNo),
				DestinationDetailBean.class, "myDestinationList", successCode);
	}

	private List<NameValuePair> buildPageParams(int pageNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNo", "" + pageNo));
		params.add(new BasicNameValuePair("pageSize", "20"));
		// The member id is read from appContext.getMember(), so a logged-in member is needed.
		params.add(new BasicNameValuePair("memberId", "" + appContext.getMember().getId()));
		params.add(new BasicNameValuePair("order", "0,0"));
		return params;
	}

	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public void setListData(List<DestinationDetailBean> data, boolean append) {
		listAdapter.addData(data, append);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		listAdapter.clearData(noData);
	}

	@Override
	public View createHeaderView() {
		// The header is inflated against listView without being attached, and bindHeader fills the
		// fields from it.
		View headerView = layoutInflater.inflate(R.layout.project_head, listView, false);

		bindHeader(headerView);
		return null;
	}

	private void bindHeader(View headerView) {
		int screenWidth = appContext.screenWidth;
		// The header image spans the full screen width, with no 10dp margin, at the same 0.58
		// height ratio.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.58));

		headImage = (ImageView) headerView.findViewById(R.id.iv_head_pic);
		headImage.setLayoutParams(params);
		numberText = (TextView) headerView.findViewById(R.id.tv_number);
	}

	@Override
	public Object getDefaultValue() {
		return super.getDefaultValue();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
	}
}
