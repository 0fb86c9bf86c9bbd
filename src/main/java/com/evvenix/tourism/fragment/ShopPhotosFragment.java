/*
 * Shows one shop's photos in a pull-to-refresh list whose rows each hold several photos side by
 * side, and opens a photo viewer when one is tapped. The view is inflated once and cached in
 * rootView. initialize builds the list, then a PhotosHandler that shares the same adapter, list
 * view and photos list. A refresh clears photos and asks requestManager to fill that list and
 * signal the handler with code 201. The handler then pushes the items into the adapter, closes the
 * indicators and may show a toast. The first onShown call starts that refresh, and later calls do
 * nothing because loading is never set back to false.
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
import com.evvenix.tourism.activity.PhotoLocalDateActiviy;
import com.evvenix.tourism.adapter.ShopPhotosListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.MultiItemRowListAdapter;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopPhotosFragment extends BaseFragment implements SingleLayoutListView.OnRefreshListener {
    private SingleLayoutListView listView;
    private ShopPhotosListAdapter adapter = null;
    private int type = -1;
    private Commonbean shop;

    /**
     * Shared by reference with PhotosHandler and requestManager, so it has to be cleared in place
     * rather than replaced by a new list.
     */
    private List<ShopPhotos> photos = new ArrayList<ShopPhotos>();

    private PhotosHandler refreshHandler = null;
    /**
     * Guards onShown so the automatic refresh starts only once per fragment instance.
     */
    private boolean loading = false;

    /**
     * A null bean is left out of the arguments.
     */
    public static ShopPhotosFragment newInstance(int type, BaseBean bean) {
        ShopPhotosFragment fragment = new ShopPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (bean != null) {
            bundle.putSerializable("bean", bean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // ShopFragmentActivity builds this page only with a shop, so shop is set.
        shop = (Commonbean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and setup run only on the first call. Later calls reuse the cached rootView
        // with its existing list and handler.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_pull_listview,
                    container, false);

            onBeforeInit();
            initialize();
            onAfterInit();
            onInitDone();
        }

        // the cached view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void onBeforeInit() {
    }

    public void initialize() {

        initListView();
        // Created after initListView because it captures the adapter and listView fields, which
        // are null before that call.
        refreshHandler = new PhotosHandler(getActivity(), adapter, listView, photos);
    }

    private void initListView() {

        listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
        // 设置下分隔线的高度 或者 图片
        listView.setDivider(resources.getDrawable(R.color.transparent));
        // A transparent 4 dp divider gives vertical spacing between the rows.
        listView.setDividerHeight(DisplayUtil.dpToPx(context, 4));

        adapter = new ShopPhotosListAdapter(context);

        int spacing = (int) getResources().getDimension(R.dimen.spacing);
        int itemsPerRow = getResources().getInteger(R.integer.items_per_row);
        // Wraps the per-photo adapter so each list row shows itemsPerRow photos separated by
        // spacing. The list view only ever sees this row adapter.
        MultiItemRowListAdapter rowAdapter = new MultiItemRowListAdapter(
                context, adapter, itemsPerRow, spacing);
        listView.setAdapter(rowAdapter);

        // Clicks are reported by the photo adapter, so position indexes photos directly and is
        // passed to the viewer as the starting index.
        adapter.setmOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (photos != null && photos.size() > 0) {
                    Intent i = new Intent(context, PhotoLocalDateActiviy.class);
                    // The whole photos list is sent as a Serializable extra, cast from the List
                    // interface.
                    i.putExtra("list", (Serializable) photos);
                    i.putExtra("int", position);
                    startActivity(i);
                }

            }
        });

        // Only pull-to-refresh is turned on and there is no paging, so each request fetches one
        // set of up to 20 photos.
        listView.setCanLoadMore(false);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(false);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Cleared before the request, so the handler's replace step shows only the new results.
        photos.clear();
        // 201 is the code the handler treats as a refresh: it replaces the adapter contents and
        // resets pageIndex.
        requestManager.getShopPhotos(refreshHandler, photos,
                buildParams(), ShopPhotos.class, 201);
    }

    private List<NameValuePair> buildParams() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Requests up to 20 photos for the shop whose id came from the arguments.
        list.add(new BasicNameValuePair("shopId", shop.getId() + ""));
        list.add(new BasicNameValuePair("size", "20"));
        return list;
    }

    @Override
    public void onShown() {

        if (!loading) {
            loading = true;
            // pull2RefreshManually runs 100 ms later on the handler's thread, not directly inside
            // onShown. The list's refresh listener then leads into onRefresh.
            refreshHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    listView.pull2RefreshManually();

                }
            }, 100);

        }
    }

    public void onAfterInit() {
    }

    public void onInitDone() {
    }

    /**
     * Static, holding only a weak reference to the activity, so a pending message does not keep
     * the activity reachable. The adapter, list view and photos are still held strongly.
     */
    static class PhotosHandler extends Handler {

        WeakReference<android.support.v4.app.FragmentActivity> activityRef;
        private List<ShopPhotos> photos;
        /**
         * Counts appended pages: what 201 resets it to 0 and each 202 raises it by one.
         */
        public int pageIndex = 0;
        private ShopPhotosListAdapter adapter = null;
        private SingleLayoutListView listView;

        public PhotosHandler(android.support.v4.app.FragmentActivity activity,
                             ShopPhotosListAdapter adapter, SingleLayoutListView listView,
                             List<ShopPhotos> pbeans) {
            activityRef = new WeakReference<>(activity);
            this.adapter = adapter;
            this.listView = listView;
            this.photos = pbeans;
        }

        @Override
        public void handleMessage(Message msg) {

            String toastStr = null;

            // what carries a result code. 201 and 202 deliver data, 13 means no more data, 14 a
            // parse error and 10 a network problem. 12 and any other code only end the loading
            // indicators.
            switch (msg.what) {
                case 201:
                    if (adapter != null) {
                        // What 201 is a refresh and replaces the old items; 202 appends and
                        // moves to the next page.
                        adapter.addData(photos, false);
                    }
                    pageIndex = 0;
                    break;

                case 202:
                    if (adapter != null) {
                        adapter.addData(photos, true);
                    }
                    pageIndex++;
                    break;
                case 12:

                    break;
                case 13:

                    toastStr = "已经到底了！";

                    // arg1 holds the request's own code. The adapter is cleared to its empty state
                    // only when the empty result came from a refresh (201).
                    if (msg.arg1 == 201) {
                        adapter.clearData(true);
                    }

                    break;
                case 14:
                    toastStr = "解析数据异常！";
                    break;
                case 10:
                    toastStr = "可能网络有异常";
                    break;
                default:

                    break;
            }

            // Both the refresh and the load-more indicators are closed after every message,
            // whatever code arrived.
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }

            if (toastStr != null) {
                // If the activity has already been collected, activityRef.get() returns null, and
                // that null is what gets passed on.
                MessageUtils.Utils.showTxt(activityRef.get(), toastStr);
            }
        }
    }
}
