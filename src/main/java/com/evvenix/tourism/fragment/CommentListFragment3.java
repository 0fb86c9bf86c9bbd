/*
 * Shows the current member's comments on destinations as a pull-to-refresh paged list whose rows
 * can be swiped open to delete. loadData builds the page request, and setListData and
 * onLoadFinished forward each result to the swipe adapter created in createAdapter. A row action
 * reaches onPairSelected, which stores the row in selectedPosition and sends the delete.
 * deleteHandler then turns the result code into a toast and, on code 411, drops the stored row.
 * Because the position is shared between those two steps, a second delete sent before the first
 * reply replaces the stored row.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MyDestinationSwipeCommentListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged list of the member's comments on destinations, with swipe-to-delete rows. Delete results
 * arrive on deleteHandler.
 */
public class CommentListFragment3 extends BaseListFragment<CommentBean> implements PairCallback {

    /**
     * Created in createAdapter and used by setListData, onLoadFinished, the click listener and
     * deleteHandler, so all of them depend on createAdapter having run first.
     */
    private MyDestinationSwipeCommentListAdapter listAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.common_pull_listview, container, false);
        return v;
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public ListAdapter createAdapter(List<CommentBean> data) {
        // The fragment is handed to the adapter as its owner; it implements PairCallback, whose
        // onPairSelected sends the delete.
        listAdapter = new MyDestinationSwipeCommentListAdapter(context, appContext);
        listAdapter.setmFragment(this);
        return listAdapter;
    }

    @Override
    public void loadData(Handler h, int pageNo, int successCode, List<CommentBean> data) {
        // Only the parameters are built here; the request name, the bean class, the "commentList"
        // key, the caller's handler and its success code are passed through unchanged.
        dataManager.requestByName(h, "lysm_myDestCommentList", data, buildPageParams(pageNo), CommentBean.class,
                "commentList", successCode);
    }

    /**
     * Page size is fixed at 20 and order is sent as the literal "0,0"; for example pageNo 3 gives
     * pageNo=3 and pageSize=20. A logged-in member is required, since the id is read through
     * appContext.userInfo.getMember().
     */
    private List<NameValuePair> buildPageParams(int pageNo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
        params.add(new BasicNameValuePair("pageNo", "" + pageNo));
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("order", "0,0"));
        return params;
    }

    @Override
    public boolean canLoadMore() {
        // Always true, so this fragment never turns off load-more itself.
        return true;
    }

    @Override
    public void setListData(List<CommentBean> data, boolean append) {
        listAdapter.addData(data, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

    /**
     * Set by onPairSelected and reset to -1 after a removal; as an int field it starts at 0, not
     * -1.
     */
    private int selectedPosition;

    /**
     * The handler is built during field initialisation, so it uses the looper of the thread that
     * constructs the fragment. Codes it does not list produce no toast but still stop the refresh
     * and load-more indicators.
     */
    private Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String success = null;
            switch (msg.what) {
                case 13:
                    // Only a code 13 message whose arg1 is 201 clears the adapter; any other code
                    // 13 message just shows the end-of-list toast.
                    if (msg.arg1 == 201) {
                        listAdapter.clearData(true);
                    }
                    success = "已经到底了！";
                    break;
                case 411:
                    success = "删除成功";
                    // Removes the row recorded by the most recent onPairSelected call.
                    removeSelectedItem();
                    break;
                case 410:
                    success = "刪除失败";
                    break;
                case 11:
                    success = "评论成功！";
                    break;
                case 12:
                    success = "操作失败，请重试！";
                    break;
                case 14:
                    success = "解析数据异常！";
                    break;
                case 10:
                    success = "可能网络有异常";
                    break;
            }

            // listView can be null before the view exists, so the indicators are stopped only when
            // it is present.
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (success != null) {
                MessageUtils.Utils.showTxt(context, success);
            }
            return false;
        }

    });

    @Override
    public Object getDefaultValue() {
        return super.getDefaultValue();
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row index is one less than the list view's click position. A tap
                // on a row that is swiped open closes it, and a tap on a closed row does nothing.
                if (listAdapter.isOpen(position - 1)) {
                    listAdapter.closeItem(position - 1);
                }
            }
        });
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPairSelected(int position, int type) {
        selectedPosition = position;
        CommentBean comment = (CommentBean) listAdapter.getItem(position);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
        params.add(new BasicNameValuePair("commentIds", "" + comment.getId()));
        // The value 11 is passed as the request code. deleteHandler does not read arg1 for delete
        // results.
        dataManager.deleteComment(deleteHandler, params, 11);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    /**
     * 移除选中的item
     */
    public void removeSelectedItem() {
        // The -1 check makes a repeated success message after a removal do nothing. Before any
        // selection the field still holds 0, which passes this check.
        if (selectedPosition != -1) {
            listAdapter.removeItem(selectedPosition);
            selectedPosition = -1;
        }
    }

    @Override
    protected View createFooterView() {
        return null;
    }
}
