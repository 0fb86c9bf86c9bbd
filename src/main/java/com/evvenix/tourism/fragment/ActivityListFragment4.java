/*
 * Shows the signed-in member's events as a pull-to-refresh list, filtered by a status derived from
 * the type argument, and lets a swiped row be deleted. Refresh and load-more both call getMyEvents
 * with the same handler and the shared activities list, so the fetched page lands in that list.
 * The handler then pushes the list into the adapter, keeps the page counter index in step and ends
 * the list's loading indicators. A delete stores the row position, and the row is removed only
 * when the handler gets the delete success code.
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

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ActionBarTwo_FragmentActivity;
import com.evvenix.tourism.adapter.MySwipeActivitysListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.listener.PairCallback;
import static com.evvenix.tourism.util.MessageUtils.Utils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityListFragment4 extends BaseFragment implements
        PairCallback, SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {
    private SingleLayoutListView listView;
    private List<ActivityBean> activities;
    private MySwipeActivitysListAdapter adapter;
    private int listType = -1;
    private int requestStatus = -1;
    private int adapterMode = -1;

    private boolean refreshScheduled;

    /**
     * Passing the type through the arguments bundle lets onCreate read it again whenever the
     * fragment is recreated from its arguments.
     */
    public static ActivityListFragment4 newInstance(int type) {
        ActivityListFragment4 newFragment = new ActivityListFragment4();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept between calls, so the layout is inflated and wired only the first time;
        // every later call returns that same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_pull_listview, container, false);
            setupViews();
            initData();
            setItemClickListener();
            onViewsReady();
        }
        // The cached view is reused, so detach it from any previous parent first
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void setupViews() {
    }

    public void initData() {
        activities = new ArrayList<ActivityBean>();
        initListView();
    }

    private void initListView() {
        listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
        // Must run before the adapter is built, because adapterMode is passed to its constructor;
        // for a type other than 6101 or 6102 both values stay at -1.
        initTypeParams();
        adapter = new MySwipeActivitysListAdapter(context, adapterMode);
        adapter.setmFragment(this);
        listView.setAdapter(adapter);

        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(false);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }


    // Maps the list type to the request status and the adapter mode
    private void initTypeParams() {
        // For example, type 6102 asks the server for status 3 and builds the adapter in mode 4.
        if (listType == 6101) {
            requestStatus = 2;
            adapterMode = 3;
        } else if (listType == 6102) {
            requestStatus = 3;
            adapterMode = 4;
        }
    }

    public void onViewsReady() {
    }

    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the 6101 list opens a detail screen. The adapter is read at position - 1,
                // so the first reported row maps to adapter item 0, and the item travels inside a
                // BundleBean with type 1.
                if (listType == 6101) {
                    Intent intent = new Intent(context, ActionBarTwo_FragmentActivity.class);
                    BundleBean bean = new BundleBean();
                    bean.setType(1);
                    bean.setmBean((ActivityBean) adapter.getItem(position - 1));
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });
    }

    private static final int PAGE_SIZE = 10;
    /**
     * Every result code ends in the same cleanup: the loading dialog is dismissed, both pull
     * indicators are stopped and any toast text is shown. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String toastText = null;
            switch (msg.what) {
                case 10:
                    toastText = "可能网络有异常";
                    break;
                case 12:
                    toastText = "数据有异常";
                    break;
                // 201 is the refresh success code: the fetched page replaces the adapter's data
                // and index goes back to 0.
                case 201:
                    if (adapter != null) {
                        adapter.addData(activities, false);
                    }
                    index = 0;
                    break;
                // 202 is the load-more success code: the page is appended and index moves to the
                // page just loaded. After a refresh and two load-mores, pages 1 and 2 have been
                // requested and index is 2; an error code leaves index alone, so the next
                // load-more asks for the same page again.
                case 202:
                    if (adapter != null) {
                        adapter.addData(activities, true);
                    }
                    index++;
                    break;
                case 13:
                    // arg1 carries the success code of the request that came back empty; if it was
                    // a refresh (201), the adapter's data is cleared.
                    if (msg.arg1 == 201) {
                        adapter.clearData(true);
                    }
                    toastText = "已经到底了！";
                    break;
                case 14:
                    toastText = "解析数据异常！";
                    break;
                // Codes 8 and 9 come from the delete request, which shares this handler with the
                // list requests.
                case Flag_delete_success:
                    toastText = "删除成功！";
                    removeDeletedItem();
                    break;

                case Flag_delete_fail:
                    toastText = "删除失败，请稍后重试！";
                    break;

                default:
                    break;
            }
            dismissLoadingDialog();
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (toastText != null) {
                Utils.showTxt(context, toastText);
            }
            return false;
        }
    });

    @Override
    public void onLoadMore() {
        // Asks for the page after index, using the status chosen in initTypeParams.
        requestManager.getMyEvents(handler, activities, buildParams(index + 1,
                requestStatus), ActivityBean.class, 202);
    }

    @Override
    public void onRefresh() {
        requestManager.getMyEvents(handler,activities, buildParams(0, requestStatus),
                ActivityBean.class, 201);
    }

    /**
     * pageNo starts at 0, as sent by onRefresh, and every request asks for PAGE_SIZE (10) items.
     */
    private List<NameValuePair> buildParams(int pageNo, int status){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", app.userInfo.getMember()
                .getId() + ""));
        params.add(new BasicNameValuePair("status", status + ""));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
        return params;
    }

    @Override
    public void onShown() {
        super.onShown();
        // The flag makes only the first showing of this instance trigger an automatic refresh. The
        // refresh is posted through the handler with a 100 ms delay.
        if (!refreshScheduled) {
            refreshScheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.pull2RefreshManually();
                }
            }, 100);
        }
    }

    /*
     * 删除事件
     */
    private int deletePosition;
    private static final int Flag_delete_success = 8;
    private static final int Flag_delete_fail = 9;

    @Override
    public void onPairSelected(int position, int childPosition) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.setMessage("删除数据中.....");
        progressDialog.show();
        // Kept so the handler can remove this row once code 8 arrives; on code 9 the list stays as
        // it was. Here the adapter is indexed by position directly.
        deletePosition = position;

        ActivityBean bean = (ActivityBean) adapter.getItem(position);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", app.userInfo.getMember()
                .getId() + ""));
        params.add(new BasicNameValuePair("eventId", bean.getId() + ""));
        requestManager.deleteActivity(handler, params, 0);
    }

    private void removeDeletedItem() {
        // Reset to -1 after removal so a repeated success message cannot remove a second row.
        if (deletePosition >= 0) {
            adapter.remove(deletePosition);
            deletePosition = -1;
        }
    }



}
