/*
 * Loads the shops the logged-in member follows, first page of 20, and shows them in a
 * letter-indexed list. Each shop's index letter comes from the first letter of the pinyin of its
 * shop name. onShown sends one request while dataLoaded is true-guarded. On code 201 the handler
 * passes the shops list given to the request to handleLoadResult. handleLoadResult assigns keys,
 * sorts and rebuilds the list, or shows a tap-to-refresh empty state. Failure codes only show a
 * toast. Retrying goes through the empty-view tip, which calls loadShops directly. Tapping a shop
 * opens ChatActivity with type 1 when the shop has a merchant id.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ChatActivity;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.letterview.LetterListView;
import com.evvenix.tourism.external.letterview.MyShopContactLetterAdapter;
import com.evvenix.tourism.external.letterview.PinyinConverter;
import com.evvenix.tourism.external.letterview.SortKeyComparator;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.EmptyViewHelper;
import com.evvenix.tourism.util.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商家联系人界面
 */
public class ShopContactFragment2 extends BaseViewFragment {
	private int type=-1;
	
	private List<Commonbean> shops=null;
	private EmptyViewHelper letterHelper;
	private LetterListView letterListView;
	private MyShopContactLetterAdapter adapter;
	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			String msgTXT = null;
			switch (msg.what) {
			case 201:
				handleLoadResult(shops, false);
				// index is reset to 0 after each result; loadShops always sends page 0 regardless.
				index=0;
				break;
			
			case 12:
				msgTXT = "请求失败数据异常！";
				break;
			case 14:
				msgTXT = "解析数据异常！";
				break;
			case 10:
				msgTXT = "可能网络有异常！";
				break;
			case 13:
				msgTXT = "尚无数据！";
				break;
			}
			// The dialog is dismissed for every message. Failures only toast and leave dataLoaded
			// true, so onShown will not send another request.
			dismissLoadingDialog();
			if (!TextUtils.isEmpty(msgTXT)) {
				MessageUtils.Utils.showTxt(context, msgTXT);
			}
			return false;
		}
		
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if(bundle!=null){
			// Without arguments type stays -1; with arguments but no "type" key it becomes 1.
			type=bundle.getInt("type", 1);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		
		return inflater.inflate(R.layout.contact_letterlistview, container, false);
	}
	@Override
	public void initView() {
		
		
	}

	@Override
	public void initData() {
		if(shops==null){
			shops=new ArrayList<Commonbean>();
		}
		
		letterListView=(LetterListView) rootView.findViewById(R.id.letterListView);
		letterHelper=new EmptyViewHelper(letterListView, context);

	}
	
	
	
	private void refreshLetterList(){
		ArrayList<String> letters=new ArrayList<String>();
		// Sorting before collecting keys keeps the letters list in the same order as the adapter,
		// with one key per shop, repeats included.
		Collections.sort(shops,new SortKeyComparator());
		if(shops!=null){
			for(Commonbean data:shops){
				letters.add(data.getSortKey());
			}
		}
		
		letterListView.setLetter(R.id.alpha, R.id.alpha,letters);
		
		// A new adapter and click listener replace the old ones on every successful load.
		adapter=new MyShopContactLetterAdapter(context, shops);
		letterListView.setAdapter(adapter);
		// 设置项的点击事件
		letterListView.setOnItemClickListener(new LetterListView.OnLetterItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent=new Intent(context,ChatActivity.class);
				Commonbean data=(Commonbean) adapter.getItem(position);
				intent.putExtra("senderId", app.userInfo.getMember().getId());
				// Only a positive merchant id opens a chat; zero or a negative id shows "数据错误" and
				// starts nothing.
				if(data.getMerchantsId()>0){
					intent.putExtra("receiverId",data.getMerchantsId());
					intent.putExtra("name", data.getShopName());
					intent.putExtra("type", 1);
					startActivity(intent);
				}else{
					
					MessageUtils.Utils.showTxt(context, "数据错误");
				}
				
			}
		});

	}
	/**
	 * 分配sortkey
	 * @param shops
	 */
	private void assignLetterKeys(List<Commonbean> shops){
		PinyinConverter converter = PinyinConverter.getInstance();
		for (Commonbean data: shops) {
			// For example, a shop name whose pinyin starts with "bei" gets key "B". An empty
			// pinyin, or one starting with a non-letter, gets "#".
			String sortKey = converter.toPinyin(data.getShopName());
			if(CommonUtils.mUtils.isEmptys(sortKey)){
				data.setKey("#");
			}else{
				String key = sortKey.substring(0, 1).toUpperCase(
						Locale.getDefault());
				if (key.matches("[A-Z]"))
					data.setKey(key);
				else
					data.setKey("#");
			}
		}
	}
	@Override
	public void initAdapter() {}

	@Override
	public void initListener() {
		letterHelper.setTipClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Sends a new request each time the tip is tapped.
				loadShops();
				// showLoading is shown right after the request is sent and stays until the handler
				// calls hideEmptyView or shows a message.
				letterHelper.showLoading();
			}
			
			
			
		});
		
	}

	@Override
	public void onShown() {
		// dataLoaded is set before the request is sent, so repeated onShown calls send at most one
		// request.
		if(!dataLoaded){
			dataLoaded=true;
			loadShops();
		}
		
	}

	public void loadShops(){
		
		requestManager.getFocusShops(handler,shops,buildParams(0),
				Commonbean.class, 201);
	}
	
	/**
	 * 构建参数
	 */
	private List<NameValuePair> buildParams(int pageNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNo", "" + pageNo));
		params.add(new BasicNameValuePair("pageSize", "20"));
		// This needs a logged-in member, because getMember().getId() is read for every request.
		params.add(new BasicNameValuePair("memberId", ""
				+ app.userInfo.getMember().getId()));
		return params;
	}

	public Object handleLoadResult(List<Commonbean> shops,
			boolean isMore){
		String msg=null;
		// The only shown caller passes isMore as false, so an empty result clears any adapter and
		// shows the tap-to-refresh empty view.
		if(shops!=null&&shops.size()>0){
			assignLetterKeys(shops);
			refreshLetterList();
			letterHelper.hideEmptyView();
		}else{
			if(isMore){
				msg="已加载全部！";
			}else{
				if(adapter!=null){
					// Within this branch isMore is false, so clearData always receives true.
					adapter.clearData(isMore?false:true);
				}
				
				letterHelper.showMessageWithIcon("暂无数据，点击刷新",0);
			}
		}
		return msg;
	}
	
	
	

}
