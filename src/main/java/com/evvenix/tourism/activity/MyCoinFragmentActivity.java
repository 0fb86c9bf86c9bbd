/*
 * Shows either the points record or the sign-in record in one container, as chosen by the "type"
 * extra: 1 gives the points screen and 2 the sign-in screen. initLayout sets the title and
 * creates, adds and commits the fragment, then calls its onShown after a delay. initEvents puts
 * that title into the title bar, so it relies on initLayout having already run.
 */
package com.evvenix.tourism.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.fragment.CoinRecordFragment;
import com.evvenix.tourism.fragment.SignRecordFragment;

/**
 * <p>Title:MyCoinFragmentActivity.java </p>
 * <p>Description: 我的积分 - 我的签到 </p>
 *
 */
public class MyCoinFragmentActivity extends BaseActivity{

	/**
	 * Stays -1 when the extra is missing; any value other than 1 or 2 leaves both title and
	 * fragment null.
	 */
	private int type = -1;
	private String title;
	private BaseFragment fragment = null;

    @Override
    public void initLayout() {
		setContentView(R.layout.commom_framelayout);
		Bundle extras = getIntent().getExtras();
		type = extras.getInt("type", -1);
		Commonbean bean = (Commonbean) extras.getSerializable("bean");
		// BaseActivity saves no state, so after a re-creation no fragment is restored: the title
		// and the fragment are built here as on a first launch.
		{
			//新创建
			switch (type) {
			case 1://积分
				title = "我的积分";
				fragment = CoinRecordFragment.newInstance((BaseBean)null);
				break;
			case 2://签到
				title = "我的签到";
				fragment = SignRecordFragment.newInstance((BaseBean)null);
				break;
			}
			// With an unknown type, nothing is added, and the container and title remain empty.
			if(fragment != null){
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.container,fragment).commit();
				/* 延迟预载 */
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Delayed by 100 ms so the fragment is attached before onShown runs.
						fragment.onShown();
					}
				}, 100);
			}
		}
    }

    @Override
    public void initEvents() {
    	this.addTitleBar(R.layout.common_title_one);
        ImageButton left = (ImageButton) findViewById(R.id.common_left_one);
        TextView titleText = (TextView) findViewById(R.id.common_title);
        // title is null here unless initLayout matched type 1 or 2.
        titleText.setText(title);
        
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    	
    }

    @Override
    public void initViews() {
    	
    }

    @Override
    public void initAdapter() {
    	
    }
    
}
