/*
 * Shows the logged-in member's own comments as a pull-to-refresh, paged list by filling in the
 * BaseListFragment hooks. loadData asks dataManager.getMyComments for a page of 20. The results
 * reach the swipe adapter through setListData and onLoadFinished. Tapping a row either closes an
 * open swipe row or opens GPZDetailActivity for that comment's shop. Deleting is a two-step
 * exchange: onPairSelected records the row index and sends deleteComment to deleteHandler, and a
 * success message later removes that row through deleteCommentItem.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.MySwipeCommentListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentListFragment4 extends BaseListFragment<CommentBean> implements PairCallback {




    /**
     * Created in createAdapter and used by every later callback, so those callbacks rely on
     * createAdapter having run first.
     */
    private MySwipeCommentListAdapter commentAdapter;






    /**
     * Index of the row whose delete is pending, and -1 once it has been removed; it starts at 0
     * because that is the Java default for an int field.
     */
    private int deletePosition;

    /**
     * Result handler for delete requests sent from onPairSelected; codes 411 and 410 come back
     * from deleteComment.
     */
    private Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String toastMsg = null;
            // Codes 10 to 14 only pick the toast text, except 13, which may also empty the list;
            // any code not listed shows no toast.
            switch (msg.what) {
                case 10:
                    toastMsg = "可能网络有异常";
                    break;

                case 11:
                    toastMsg = "评论成功！";
                    break;
                case 12:
                    toastMsg = "操作失败，请重试！";
                    break;
                case 13:
                    // With arg1 equal to 201 the adapter is cleared before the end-of-list toast
                    // is shown.
                    if (msg.arg1 == 201){
                        commentAdapter.clearData(true);
                    }
                    toastMsg = "已经到底了！";
                    break;
                case 14:
                    toastMsg = "解析数据异常！";
                    break;
                case 411:
                    toastMsg = "删除成功";
                    deleteCommentItem();
                    break;
                case 410:
                    toastMsg = "刪除失败";
                    break;
            }
            // Both the refresh and load-more indicators are stopped for every message, so neither
            // stays spinning whatever the outcome.
            if (listView != null){
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
                if(toastMsg != null){
                    MessageUtils.Utils.showTxt(context,toastMsg);
                }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position runs one ahead of the adapter index, so tapping the first
                // data row gives position 1, which becomes index 0.
                position = position - 1;
                // A tap on a row that is swiped open only closes it and does not open the detail
                // screen.
                if(commentAdapter.isOpen(position)){
                    commentAdapter.closeItem(position);
                    return;
                }
                CommentBean bean = (CommentBean) commentAdapter.getItem(position);
                // Only the shop name and id are copied into a Commonbean, and they are sent
                // together with type 301.
                Commonbean cb = new Commonbean();
                cb.setShopName(bean.getShopName());
                cb.setId(bean.getShopId());
                Intent mIntent = new Intent(context, GPZDetailActivity.class);
                mIntent.putExtra("type", 301);
                mIntent.putExtra("bean", cb);
                startActivity(mIntent);

            }
        });
    }

    @Override
    public void initData() {

    }






    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    @Override
    public ListAdapter createAdapter(List<CommentBean> list) {
        // The list argument is not handed to the adapter; its data arrives later through
        // setListData.
        commentAdapter = new MySwipeCommentListAdapter(context,appContext);
        // Gives the adapter a reference back to this fragment.
        commentAdapter.setmFragment(this);
        return commentAdapter;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void loadData(Handler handler, int where, int successCode, List<CommentBean> list) {
        // The base class passes the page number as where.
        dataManager.getMyComments(handler, list, buildPageParams(where), CommentBean.class, successCode);
    }


    /**
     * Needs a logged-in member, since getMember() is dereferenced; for example, page 2 gives
     * memberId, pageNo=2 and pageSize=20.
     */
    private List<NameValuePair> buildPageParams(int page) {
        List<NameValuePair> aparams = new ArrayList<NameValuePair>();
        aparams.add(new BasicNameValuePair("memberId",appContext.userInfo.getMember().getId()+""));
        aparams.add(new BasicNameValuePair("pageNo", "" + page));
        aparams.add(new BasicNameValuePair("pageSize", "20"));
        return aparams;
    }

    @Override
    public void setListData(List<CommentBean> list, boolean isLoadMore) {
        commentAdapter.addData(list,isLoadMore);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        commentAdapter.clearData(noData);
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    protected View createFooterView() {
        return null;
    }


    @Override
    public Object getDefaultValue() {
        return super.getDefaultValue();
    }

    @Override
    public void onPairSelected(int which, int value) {
        // The index is kept so deleteCommentItem can remove the row once deleteHandler reports success.
        deletePosition = which;
        // which is used as the adapter index with no -1 shift, unlike onItemClick, and value is
        // ignored.
        CommentBean commentBean = (CommentBean) commentAdapter.getItem(which);
        List<NameValuePair> aparams = new ArrayList<>();
        aparams.add(new BasicNameValuePair("memberId",appContext.userInfo.getMember().getId()+""));
        aparams.add(new BasicNameValuePair("commentIds", commentBean.getId() + ""));
        // The reply goes to deleteHandler, not the base list handler, with 11 passed as the
        // success code.
        dataManager.deleteComment(deleteHandler, aparams, 11);

    }

    public void deleteCommentItem(){
        // The -1 guard keeps a repeated success message from removing a second row, and the reset
        // marks the delete as finished.
        if(deletePosition != -1){
            commentAdapter.removeItem(deletePosition);
            deletePosition = -1;
        }
    }
}
