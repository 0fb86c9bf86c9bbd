/*
 * Lists the pages passed in the intent's "list" extra, showing each page's title and comment.
 * Tapping a row's video area opens CommonWebViewActivity with that page's URL under "params-url".
 * afterInit fills the adapter that initData creates, so initData must run first.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.HttpActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.bean.PageInfoBean;
import com.evvenix.tourism.external.titlebar.TitleBarSimple;
import com.evvenix.tourism.external.webview.CommonWebViewActivity;

import java.util.List;

public class BeaconPagerListActivity extends HttpActivity {
	private List<PageInfoBean> pageList;
	private ListView listView;
	private AbsCommonAdapter<PageInfoBean> adapter;
	@Override
	public void initViews() {
		simpleTitleBar = new TitleBarSimple(this,"摇一摇结果");
		
	}
	@Override
	public void initListeners() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_title_and_listview;
	}
	
	@Override
	public void initData() {
		listView = (ListView)findViewById(R.id.mListView);
		adapter = new AbsCommonAdapter<PageInfoBean>(appContext,R.layout.listitem_shake){
			@Override
			public void convert(ViewHolder helper, PageInfoBean item, int position) {
				
				final LinearLayout linlay_video = helper.getView(R.id.linlay_video);
				TextView tvTitle = helper.getView(R.id.tv_ibeacon_title);
				TextView tvSubTitle = helper.getView(R.id.tv_subTitle);
				// A final copy is needed so that the click listener captures this row's item.
				final PageInfoBean bean = item;
				// Concatenating with "" turns a null title or comment into the text "null" rather
				// than throwing.
				tvTitle.setText(""+bean.getTitle());
				tvSubTitle.setText(""+bean.getComment());
				linlay_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(appContext,CommonWebViewActivity.class);
						intent.putExtra("params-url", bean.getUrl());
						startActivity(intent);
					}
				});
				
				
			}
		};
		listView.setAdapter(adapter);
		
		
	}
	@Override
	public void afterInit() {
		Intent intent = getIntent();
		// Without a "list" extra, the adapter stays empty.
		if(intent.hasExtra("list")){
			pageList = (List<PageInfoBean>)intent.getSerializableExtra("list");
			adapter.addData(pageList, false);
		}
	}
}
