/*
 * Lists invited members for a paged list fragment by filling in the hooks of BaseListFragment. It
 * inflates the layout, builds an adapter that shows each member's avatar and nickname, and
 * requests 20 members per page using the app's current coordinates. A tap on a row opens the
 * member's detail screen. Results handed to setListData and onLoadFinished go directly to the
 * adapter created in createAdapter.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberListFragment extends BaseListFragment<Member> {
    private AbsCommonAdapter<Member> listAdapter = null;
    private int type;

    /**
     * The type is always stored in the arguments, while the bean is added only when it is
     * non-null.
     */
    public static MemberListFragment newInstance(int type, BaseBean bean) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (null != bean) {
            bundle.putSerializable("bean", bean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments, type keeps its default of 0.
            type = bundle.getInt("type");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.common_pull_listview, container, false);
        return root;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter index is one less than the list position, so position 1 opens the
                // first member.
                Member bean = (Member) listAdapter.getItem(position - 1);
                Intent intent = new Intent(context, MemberDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getNickname());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public ListAdapter createAdapter(final List<Member> beanList) {
        // One 48 dp square layout is built once and handed to every row's avatar view through
        // getViewWithParams.
        int width = DisplayUtil.dpToPx(context, 48.0F);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        // Kept in a field because the click handler, setListData and onLoadFinished all use this
        // adapter, so createAdapter must run before any of them.
        listAdapter = new AbsCommonAdapter<Member>(context, R.layout.invite_list_item) {

            @Override
            public void convert(final ViewHolder holder, Member item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, final Member bean, final int position) {
                RoundedWebImageView picView = holder.getViewWithParams(R.id.iv_pic, params);
                TextView nameView = holder.getView(R.id.tv_name);
                TextView inviteView = holder.getView(R.id.tv_invite);
                // The row layout's invite label is hidden for every member in this list.
                inviteView.setVisibility(View.GONE);

                AppTools.tools.setHeadPic(bean.getHeadPic(), picView);
                nameView.setText(bean.getNickname());
            }

        };
        return listAdapter;
    }

    @Override
    public void loadData(Handler handler, int pageNo, int successCode,
                         List<Member> beanList) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The current coordinates are sent as they are, which is 0.0 when no fix has been taken.
        params.add(new BasicNameValuePair("latitude", Double.toString(appContext.currentLatitude)));
        params.add(new BasicNameValuePair("longitude", Double.toString(appContext.currentLongitude)));
        params.add(new BasicNameValuePair("pageNo", "" + pageNo));
        params.add(new BasicNameValuePair("pageSize", "" + 20));
        dataManager.getInvitePersons(handler, beanList, params, Member.class, successCode);
    }

    @Override
    public void setListData(List<Member> beanList, boolean append) {
        // append is true when the rows extend the existing list and false when they replace it.
        listAdapter.addData(beanList, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        // Passes the base class's no-data flag straight to the adapter.
        listAdapter.clearData(noData);
    }

    @Override
    public Object getDefaultValue() {
        return super.getDefaultValue();
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public boolean canLoadMore() {
        // Always allows load-more, so the list keeps requesting pages until a reply reports no
        // more data.
        return true;
    }
}
