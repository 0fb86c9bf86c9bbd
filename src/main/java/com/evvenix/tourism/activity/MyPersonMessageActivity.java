/*
 * Shows the signed-in member's message conversations in a pull-to-refresh list, ten per page, and
 * lets the user open a chat or delete a conversation. Refresh and load-more requests go through
 * httpHelper with the shared handler; the reply code (201 or 202) decides whether addData is
 * called with false or true and whether pageIndex resets or advances. A long press stores the
 * chosen item and position, then the confirmation dialog's positive callback sends the delete, and
 * the handler removes that position on success. A local broadcast registered in initData and
 * unregistered in onDestroy re-runs the refresh.
 */
package com.evvenix.tourism.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MessageListViewAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.MessageBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPersonMessageActivity extends BaseActivity implements SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener, ISimpleDialogListener {
    /**
     * Last page loaded: set to 0 on a refresh result and raised by one on each load-more result,
     * so the next load-more asks for pageIndex + 1.
     */
    public int pageIndex = 0;
    private SingleLayoutListView listView;
    private MessageListViewAdapter adapter;
    /**
     * The same list object is given to every getMsgList request and then handed to the adapter by
     * the handler on codes 201 and 202.
     */
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * Set together on a long press and read later by the delete confirmation and the delete result
     * cases; selectedPosition is the adapter index, already shifted down by one.
     */
    private MessageBean selectedMessage;
    private int selectedPosition;

    private int messageType;
    /**
     * Runs on the main thread for each request result; whatever the code, it closes the loading
     * dialog and ends both the refresh and load-more states, and shows a toast only when a case
     * set msgStr, so unknown codes show nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String msgStr = null;
            // 201：刷新完成，202：加载更多完成
            switch (msg.what) {
                case 10:
                    msgStr = "可能网络有异常";
                    break;
                case 12:
                    msgStr = "数据异常，请重试！";
                    break;
                case 14:
                    msgStr = "解析数据异常！";
                    break;
                case 201:
                    if (adapter != null) {
                        adapter.addData(messages, false);
                    }
                    // Example: a refresh sets pageIndex to 0; the next load-more requests page 1
                    // and, when it returns 202, pageIndex becomes 1.
                    pageIndex = 0;
                    break;
                case 202:
                    if (adapter != null) {
                        adapter.addData(messages, true);
                    }
                    pageIndex++;
                    break;
                // Leaves pageIndex unchanged, so the next load-more asks for the same page again.
                case 13:
                    msgStr = "已经到底了！";
                    break;

                // Codes 8 and 11 both remove the row saved at long press, relying on
                // selectedPosition still matching the adapter.
                case 8:
                    msgStr = "删除成功！";
                    adapter.delDate(selectedPosition);
                    break;
                case 9:
                    msgStr = "删除失败，请稍后重试！";
                    break;
                case 11:
                    msgStr = "删除记录成功！";
                    adapter.delDate(selectedPosition);
                    break;
            }
            dismissLoadingDialog();

            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (msgStr != null)
                MessageUtils.Utils.showTxt(activity, msgStr);
            // Returning false passes the message on to the Handler's own handleMessage, which a
            // plain Handler leaves empty.
            return false;
        }
    });

    @Override
    public void initLayout() {
        setContentView(R.layout.common_pull_listview);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton back = (ImageButton) findViewById(R.id.common_left_one);
        back.setImageResource(R.drawable.ic_arrow_left);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("消息盒子");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public void initData() {
        registerReceiver();
        // Defaults to 0 when the extra is absent; here the value is only used to log when it is
        // 204.
        messageType = getIntent().getIntExtra("type", 0);
        if (messageType == 204) {
            logger.debug("type==" + messageType);
        }
        initListView();
    }

    private void initListView() {
        listView = (SingleLayoutListView) findViewById(R.id.mListView);
        adapter = new MessageListViewAdapter(activity, appContext);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(false);
        listView.setAdapter(adapter);
    }

    @Override
    public void initAdapter() {
        // Uses the listView built in initData, so initData must have run before this method.
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ChatActivity.class);
                // The list position is reduced by one before reading the adapter, the same offset
                // the long-press handler applies.
                MessageBean chatMessage = (MessageBean) adapter.getItem(position - 1);
                int otherId = chatMessage.getSender();
                int otherType = chatMessage.getSenderMerchants();
                String otherName = chatMessage.getSenderName();
                // Picks the other party: when the current member sent the message, the receiver's
                // id, merchant type and name replace the sender's. Example: for member 7, a
                // message from 7 to 12 and one from 12 to 7 both open a chat with 12.
                if (chatMessage.getSender() == appContext.userInfo.getMember().getId()) {
                    otherId = chatMessage.getReceiver();
                    otherType = chatMessage.getReceiverMerchants();
                    otherName = chatMessage.getReceiverName();
                }

                intent.putExtra("senderId", appContext.userInfo.getMember().getId());
                intent.putExtra("receiverId", otherId);
                intent.putExtra("name", otherName);
                intent.putExtra("type", otherType);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                selectedMessage = (MessageBean) adapter.getItem(position - 1); //为item添加长按弹出框
                selectedPosition = position - 1;
                // Asks for confirmation with request code 888; the answer comes back through the
                // ISimpleDialogListener callbacks below.
                SimpleDialogFragment.createBuilder(
                        activity, getSupportFragmentManager())
                        .setTitle("是否要删除聊天记录")
                        .setPositiveButtonText("是")
                        .setNegativeButtonText("否")
                        .setRequestCode(888)
                        .setTag("custom-tag").show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    @Override
    public void initViews() {
        // Defers the manual pull by 50 ms; the broadcast receiver reuses this method to load the
        // list again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.pull2RefreshManually();
            }
        }, 50);
    }

    @Override
    public void onLoadMore() {
        // Cache expiry 0 before each request keeps the list from being served from the HTTP cache.
        appContext.httpUtils.configCurrentHttpCacheExpiry(0);
        // Asks for the page after pageIndex and tags the reply 202 so the handler appends and
        // advances pageIndex.
        httpHelper.getMsgList(handler, messages, buildParams(pageIndex + 1), MessageBean.class, 202);

    }


    @Override
    public void onRefresh() {
        appContext.httpUtils.configCurrentHttpCacheExpiry(0);
        // Always requests page 0 and tags the reply 201, which resets pageIndex.
        httpHelper.getMsgList(handler, messages, buildParams(0), MessageBean.class, 201);

    }

    /**
     * Query for the member's own messages: the member id as sender, senderMerchants and senderDel
     * fixed at 0, and ten items per page.
     */
    private List<NameValuePair> buildParams(int page) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sender", "" + appContext.userInfo.getMember().getId()));
        list.add(new BasicNameValuePair("senderMerchants", "" + 0));
        list.add(new BasicNameValuePair("senderDel", "" + 0));
        list.add(new BasicNameValuePair("pageNo", "" + page));
        list.add(new BasicNameValuePair("pageSize", "" + 10));
        return list;
    }

    @Override
    public void onPositiveButtonClicked(int id) {
        // 888：删除聊天记录确认框
        if (id == 888 && selectedMessage != null) {
            // Only reached for request code 888 after a long press stored a message; the loading
            // dialog is created once and reused on later deletes.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("删除记录中.....");
            }
            loadingDialog.show();
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("msgDialogId", "" + selectedMessage.getId()));
            list.add(new BasicNameValuePair("sender", "" + appContext.userInfo.getMember().getId()));
            list.add(new BasicNameValuePair("senderMerchants", "" + 0));
            // The delete result comes back through the same handler, which dismisses this dialog.
            httpHelper.deleteMsgDialog(handler, list);
        }
    }

    @Override
    public void onNegativeButtonClicked(int id) {
        logger.debug("Cancel");
    }

    @Override
    public void onNeutralButtonClicked(int id) {

    }

    @Override
    protected void onDestroy() {
        int type = messageType;
        // Unregisters the local receiver and clears the field, so a repeated call skips the
        // unregister.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroy();
    }

    /**
     * Field initializers run at construction, so the receiver exists before registerReceiver is
     * called from initData.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A matching broadcast re-runs initViews to pull the list again.
            if (action.equals("com.zmy.lysm.action.send.msg")) {
                initViews();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zmy.lysm.action.send.msg");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }
}
