/*
 * Shows one conversation between the logged-in member and a partner. It loads the history a page
 * at a time and sends or deletes messages through httpHelper. Every result comes back to
 * chatHandler as a message code. The shared field loadState records which request is in flight, so
 * the common error codes 10 and 12 are read correctly. A sent message is shown at once as the
 * adapter's last item and updated when the send result arrives. History is fetched into the shared
 * messages list, reversed, handed to the adapter, then marked read.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.listener.MessageListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.ChatListViewAdapter;
import com.evvenix.tourism.bean.MessageBean;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatActivity extends BaseActivity implements  MessageListener,SingleLayoutListView.OnRefreshListener{

	/**
	 * What-codes that history requests are tagged with; the handler tells an initial load (201)
	 * from a pull for older pages (202) by them.
	 */
	private static final int LOAD_HISTORY_SUCCESS = 201;// 成功加载历史消息
	private final static int LOAD_HISTORY_MORE_SUCCESS = 202; // 成功加载更多历史消息
	/**
	 * -1 until the first load succeeds and sets it to 0. Each pull then asks for pageNo+1 and
	 * increments it on success, e.g. 0, then request page 1, then 1.
	 */
	public int pageNo = -1;

	/**
	 * Handler cases for delete results; code 9 falls into the send-success path below it.
	 */
	private static final int MESSAGE_DELETE_SUCESS = 8;// 删除消息成功
	private static final int MESSAGE_DELETE_FAILED = 9;// 删除消息失败
	
	
	private ClearEditText inputEdit;
	private TextView sendButton;
	private SingleLayoutListView listView;
	
	private ChatListViewAdapter chatAdapter;
	/**
	 * Filled in place by getMsgDetailList and reused for every history request. The handler
	 * reverses it before passing it to the adapter and to markRead.
	 */
	private List<MessageBean> messages = new ArrayList<MessageBean>();

	/**
	 * Both ids are read from the Intent with default 0; whichever one is not the logged-in member
	 * is the chat partner.
	 */
	private int receiverId; // 接收方id
	private int senderId; // 聊天信息的 发送方id
	/**
	 * Overwritten from the Intent extra "type" (default 0) and sent as receiverMerchants on
	 * history and send requests.
	 */
	private int chatType = -1;
	/**
	 * Which request is in flight: 1 history load, 2 send, 3 delete. The handler uses it to
	 * interpret the shared error codes 10 and 12.
	 */
	private int loadState = 0;
	
	/**
	 * Blocks a second send until the handler has seen a result for the first.
	 */
	private boolean sending = false;
	/**
	 * Set silently by the first "no data" code 13; only a later 13 shows the all-loaded toast.
	 */
	private boolean noMoreData = false;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_chat);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_one);
		ImageButton backBtn = (ImageButton) findViewById(R.id.common_left_one);
		backBtn.setImageResource(R.drawable.ic_arrow_left);
		
		TextView titleText = (TextView) findViewById(R.id.common_title);
		String name = getIntent().getStringExtra("name");
		// A missing or empty name extra shows a fixed placeholder title.
		titleText.setText(CommonUtils.mUtils.isEmptys(name)?"未知":name);

		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// inputEdit is assigned in initData, so the null check covers a back press before
				// that ran.
				if (inputEdit!=null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				}
				ChatActivity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		receiverId = intent.getIntExtra("receiverId", 0);
		senderId = intent.getIntExtra("senderId", 0);
		chatType = intent.getIntExtra("type", 0);
		initListView();
		
		inputEdit = (ClearEditText) findViewById(R.id.edt_input_chat);
		// initAdapter attaches the send click listener to this view, so initData must run before
		// it.
		sendButton =  (TextView) findViewById(R.id.tv_send_chat);
		
	}

	private void initListView() {
		listView = (SingleLayoutListView)findViewById(R.id.mListView);
		chatAdapter = new ChatListViewAdapter(activity ,appContext);
		// Loading more at the bottom is off, so older pages come only from pull-to-refresh through
		// onRefresh.
		listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(false);
		listView.setAdapter(chatAdapter);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void initViews() {
		// Runs the first history load on chatHandler 50 ms later instead of inline.
		chatHandler.postDelayed(new Runnable() {
			public void run() {
				loadMessages();
			}
		}, 50);
	}

	@Override
	public void initAdapter() {
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sendText = inputEdit.getText().toString().trim();
				if (TextUtils.isEmpty(sendText)) {
					MessageUtils.Utils.showTxt(activity, "请输入发送内容");
					return ;
				}
				// The new bubble gets state 0 and is appended, so the handler later finds it as
				// the adapter's last item and sets it to 2 (sent) or -1 (failed).
				if (!sending) {
					sending = true;
					int chatToId= 0;
					// If the screen was opened with the member as senderId, the partner is
					// receiverId; otherwise the partner is senderId.
					if (senderId==appContext.userInfo.getMember().getId()) {
						chatToId = receiverId;
					}else {
						chatToId = senderId;
					}
					MessageBean curMes = new MessageBean();
					curMes.setContent(sendText);
					curMes.setReceiver(chatToId);
					curMes.setSender(appContext.userInfo.getMember().getId());
					curMes.setSenderPic(appContext.userInfo.getMember().getHeadPic());
					curMes.setSunccess(0);
					chatAdapter.addData(curMes);
					// Set before the request so that any error code reaching the handler is
					// treated as a send failure.
					loadState = 2;
					httpHelper.sendMsg(chatHandler,
							buildSendParams(sendText, chatToId,appContext.userInfo.getMember().getId()),
							0);
					inputEdit.setText("");
				} else {
					MessageUtils.Utils.showTxt(activity, "您网络太卡，请稍后再发！");
				}
				// The keyboard is hidden on every click that passes the empty-text check, whether
				// or not a send started.
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			}
		});
	}
	
	public void loadMessages() {
		loadState = 1;
		// Cache expiry is set to 0 before the request so the history is fetched fresh.
		appContext.httpUtils.configCurrentHttpCacheExpiry(0l);
		httpHelper.getMsgDetailList(chatHandler, messages,
				buildHistoryParams(0),
				MessageBean.class,
				LOAD_HISTORY_SUCCESS);

	}

	@Override
	public void onRefresh() {
		loadState = 1;
		appContext.httpUtils.configCurrentHttpCacheExpiry(0l);
		httpHelper.getMsgDetailList(chatHandler, messages,
				buildHistoryParams(pageNo+1),
				MessageBean.class,
				LOAD_HISTORY_MORE_SUCCESS);
	}


	/**
	 * pageSize is fixed at 10, and senderMerchants and senderDel are always "0".
	 */
	private List<NameValuePair> buildHistoryParams(int pageNo) {
		List<NameValuePair> aList = new ArrayList<NameValuePair>();
		aList.add(new BasicNameValuePair("sender", ""+senderId));
		aList.add(new BasicNameValuePair("receiver",""+receiverId));
		aList.add(new BasicNameValuePair("senderMerchants","0" )); // 发送是不是商家
		aList.add(new BasicNameValuePair("receiverMerchants", ""+chatType));
		aList.add(new BasicNameValuePair("senderDel","0" ));
		aList.add(new BasicNameValuePair("pageNo", ""+pageNo));
		aList.add(new BasicNameValuePair("pageSize", "10"));

		return aList;
	}

	/**
	 * isSender and type are fixed at 1. sender is the logged-in member and receiver is the partner
	 * chosen in the send click handler.
	 */
	private List<NameValuePair> buildSendParams(final String content, final int receiver, final int sender) {
		List<NameValuePair> aList = new ArrayList<NameValuePair>();
		aList.add(new BasicNameValuePair("sender",""+sender));
		aList.add(new BasicNameValuePair("receiver",""+receiver));
		aList.add(new BasicNameValuePair("senderMerchants","0" ));
		aList.add(new BasicNameValuePair("receiverMerchants",""+chatType ));
		aList.add(new BasicNameValuePair("isSender","1" ));
		aList.add(new BasicNameValuePair("content", content));
		aList.add(new BasicNameValuePair("type", "1"));

		return aList;
	}
	
	/**
	 * Handles every request result on the main thread. After the switch it always stops the list
	 * indicators, shows any text that was set, and dismisses the loading dialog.
	 */
	private Handler chatHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String message = null;
			
			switch (msg.what) {
			case 10:
				message="可能网络有异常";
				// During a send, the pending bubble is the adapter's last item, so it is marked
				// failed (-1).
				if (loadState==2) {
					MessageBean item = (MessageBean) chatAdapter.getItem(chatAdapter.getCount()-1);
						item.setSunccess(-1);
						chatAdapter.notifyDataSetChanged();
				}
				break;
			case 14:
				message="解析数据异常！";
				break;
			case 12:
				message="数据异常，请重试！";
				if (loadState == 2) {
					message = "您网络太卡，请稍后再发！";
					MessageBean item = (MessageBean) chatAdapter.getItem(chatAdapter.getCount()-1);
					item.setSunccess(-1);
					chatAdapter.notifyDataSetChanged();
				} else if (loadState == 3) {
					message = "删除失败！";
				}
				break;
			case 13:
				if (!noMoreData) {
					noMoreData = true;
				} else {
					message = "已经 加载全部了！";
				}
				break;
			case LOAD_HISTORY_SUCCESS:
				if (chatAdapter != null) {
					// The list is reversed in place before display. The first load passes false to
					// addData; the older-page case below passes true.
					Collections.reverse(messages);
					chatAdapter.addData(messages, false);
					markRead(messages);
				}
				// Resets paging so that the next pull asks for page 1.
				pageNo = 0;
				break;
			case LOAD_HISTORY_MORE_SUCCESS:
				if (chatAdapter != null) {
					Collections.reverse(messages);
					chatAdapter.addData(messages, true);
					markRead(messages);
				}
				pageNo ++;
				break;

			case MESSAGE_DELETE_FAILED:
				message = "删除失败！";
				// 继续执行下面发送成功的处理
			case 411:
				// Clears the send lock and marks the last item sent (2). After 50 ms it reloads
				// page 0 and broadcasts the local send action.
				sending = false;
				MessageBean msgItem = (MessageBean) chatAdapter.getItem(chatAdapter.getCount()-1);
				msgItem.setSunccess(2);
				chatAdapter.notifyDataSetChanged();
				chatHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadMessages();
						final Intent intent = new Intent("com.zmy.lysm.action.send.msg");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					}
				}, 50);
				break;
			case MESSAGE_DELETE_SUCESS:
				message = "删除成功！";
				chatHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadMessages();
						final Intent intent = new Intent("com.zmy.lysm.action.send.msg");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					}
				}, 50);
				break;
			// Send failures: the lock is cleared and the last item is marked -1.
			case 410:
			case 414:
				sending = false;
				message = "发送失败";
				MessageBean failBean = (MessageBean) chatAdapter.getItem(chatAdapter.getCount()-1);
				failBean.setSunccess(-1);
				chatAdapter.notifyDataSetChanged();
				break;
				
			default:
				break;
			}
			// Any result that arrives while a send is in flight releases the lock, including codes
			// that have no case.
			if (loadState == 2) {
				sending = false;
			}
			// Both indicators are stopped for every message, whether the request succeeded or not.
			if (listView!=null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (message != null) { // 提示用户
				MessageUtils.Utils.showTxt(activity, message);
			}
			dismissLoadingDialog();
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * Scrolls to the newest item, then reports the given ids as read on a background thread,
	 * joined by colons. For example, ids 5, 7, 9 give "5:7:9", and an empty list sends "".
	 * markMsgRead gets a null handler.
	 */
	public void markRead(final List<MessageBean> messages) {
		listView.setSelection(chatAdapter.getCount()-1);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			List<NameValuePair> aList = new ArrayList<NameValuePair>();
			StringBuilder sb = new StringBuilder();
			int size = messages.size();
			for (int i = 0; i < size; ++i) {
				sb.append("" + messages.get(i).getId());
				if (i< size-1) {
				 	sb.append(":");
				}
			}
			logger.info("id---:" + sb.toString());
			aList.add(new BasicNameValuePair("msgsId", sb.toString()));
			httpHelper.markMsgRead(null, aList);
			}
		}).start();
	}

	@Override
	public void onMessage(MessageBean msg,int position) {
		if (loadingDialog==null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.show();
		List<NameValuePair> aList = new ArrayList<NameValuePair>();
		aList.add(new BasicNameValuePair("msgId", ""+msg.getId()));
		aList.add(new BasicNameValuePair("sender", appContext.userInfo.getMember().getId() + ""));
		aList.add(new BasicNameValuePair("senderMerchants" ,"0"));
		loadState = 3;
		httpHelper.deleteMsg(chatHandler, aList);
	}
	
	
}
