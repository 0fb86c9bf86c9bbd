/*
 * Loads the member's contacts, fetching up to 100 per page from the current latitude and
 * longitude, and shows them in a letter-indexed list. Each contact's index letter comes from the
 * first letter of the pinyin of the nickname. onShown sends one request while dataLoaded is false.
 * On code 201 the handler passes the members list given to the request to handleLoadResult.
 * handleLoadResult assigns keys, sorts and rebuilds the list, or shows an empty state. A failure
 * code resets dataLoaded, so the next onShown or a tap on the tip retries. Tapping a contact opens
 * ChatActivity with type 0.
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
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.external.letterview.LetterListView;
import com.evvenix.tourism.external.letterview.MyMemberContactLetterAdapter;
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
 * 个人联系人界面
 */
public class MemberContactFragment extends BaseViewFragment {
	private int type=-1;
	
	private List<Member> members;
	private EmptyViewHelper letterHelper;
	private LetterListView letterListView;
	private MyMemberContactLetterAdapter adapter;
	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			String msgTXT = null;
			switch (msg.what) {
			case 201:
				handleLoadResult(members, false);
				// index is the page number sent by loadMembers, so after a result the next request
				// starts again from page 0.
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
			// The loading dialog is dismissed for every message, success or failure.
			dismissLoadingDialog();
			if (!TextUtils.isEmpty(msgTXT)) {
				// Clearing dataLoaded lets a later onShown, or a tap on the empty-view tip, send
				// the request again.
				dataLoaded=false;
				letterHelper.showMessageWithIcon(msgTXT,0);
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
		if(members==null){
			members=new ArrayList<Member>();
		}
		
		letterListView=(LetterListView) rootView.findViewById(R.id.letterListView);
		letterHelper=new EmptyViewHelper(letterListView, context);

	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initListener() {
		letterHelper.setTipClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// onShown only requests when dataLoaded is false, so a tap while a request is
				// pending shows the loader without sending a second request.
				onShown();
				letterHelper.showLoading();
			}
			
			
			
		});
	}

	@Override
	public void onShown() {
		if(!dataLoaded){
			dataLoaded=true;
			loadMembers();
		}
		
	}
	
	public void loadMembers(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("latitude", Double.toString(app
				.currentLatitude)));
		params.add(new BasicNameValuePair("longitude", Double.toString(app
				.currentLongitude)));
		params.add(new BasicNameValuePair("pageNo", "" + index));
		params.add(new BasicNameValuePair("pageSize", "100"));
		requestManager.getInvitePersons(handler,members, params,
				Member.class, 201);
	}
	
	private void refreshLetterList(){
		ArrayList<String> letters=new ArrayList<String>();
		// Sorting comes first so that the letters list and the adapter follow the same order;
		// letters holds one sort key per member, including repeats.
		Collections.sort(members,new SortKeyComparator());
		if(members!=null){
			for(Member member:members){
				letters.add(member.getSortKey());
			}
		}
		
		letterListView.setLetter(R.id.alpha, R.id.alpha,letters);
		
			// A new adapter and click listener are installed on every refresh, and the listener
			// reads items from the current adapter.
			adapter=new MyMemberContactLetterAdapter(context, members);
			letterListView.setAdapter(adapter);
		// 设置项的点击事件
		letterListView.setOnItemClickListener(new LetterListView.OnLetterItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent=new Intent(context,ChatActivity.class);
				Member member=(Member) adapter.getItem(position);
				// senderId is the logged-in member; receiverId and name come from the tapped
				// contact.
				intent.putExtra("senderId", app.userInfo.getMember().getId());
				intent.putExtra("receiverId",member.getId());
				intent.putExtra("name", member.getNickname());
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

	}
	public Object handleLoadResult(List<Member> members,
			boolean isMore){
		String msg=null;
		// The only shown caller passes isMore as false, so an empty result clears the adapter and
		// shows the empty view, and the returned message is null.
		if(members!=null&&members.size()>0){
			assignLetterKeys(members);
			refreshLetterList();
			letterHelper.hideEmptyView();
		}else{
			if(isMore){
				msg="已加载全部！";
			}else{
				if(adapter!=null){
					// In this branch isMore is always false, so clearData always receives true.
					adapter.clearData(isMore?false:true);
				}
				letterHelper.showMessageWithIcon("暂无数据",0);
			}
		}
		return msg;
	}
	/**
	 * 分配sortkey
	 * @param members
	 */
	private void assignLetterKeys(List<Member> members){
		PinyinConverter converter = PinyinConverter.getInstance();
		for (Member data: members) {
			// For example, a nickname whose pinyin starts with "li" gets key "L". An empty pinyin,
			// or one starting with a digit or symbol such as "1abc", gets "#".
			String sortKey = converter.toPinyin(data.getNickname());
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
}
