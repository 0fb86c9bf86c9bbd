/*
 * Two linked lists read from the local city.db. Provinces fill the left list. The first province,
 * or the one tapped, fills the right list with cities whose father column equals its id.
 * selectedProvince and selectedCity are shared state: they are combined into the submitted string
 * and into the result extra. The response codes decide whether the screen closes with a result or
 * stays open with a toast.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.CityListViewAdapter;
import com.evvenix.tourism.adapter.CityProvinceListViewAdapter;
import com.evvenix.tourism.bean.City;
import com.evvenix.tourism.bean.Province;
import com.evvenix.tourism.widget.LoadingDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Residence picker. Provinces and cities come from the local city.db. When a city is tapped it is
 * sent as "province city" through updateInfo, and the result is returned to the caller with
 * code 203.
 */
public class CitiyActivity extends BaseActivity {

	private ListView provinceListView;
	private ListView cityListView;
	private CityListViewAdapter cityAdapter;
	private CityProvinceListViewAdapter provinceAdapter;
	/**
	 * Opened on city.db in initData; both the province and city queries go through it.
	 */
	private DbUtils dbHelper;
	/**
	 * Set to the first province on start and on each province tap. With selectedCity it forms
	 * "province city" for both the request and the returned extra.
	 */
	private String selectedProvince;
	/**
	 * Null until a city is tapped.
	 */
	private String selectedCity;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_city);
	}

	@Override
	public void initEvents() {
		// Replaces the action bar's default content with the custom title layout, showing only the
		// custom view.
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
		actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.common_title_two, null), lp);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowHomeEnabled(false);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.common_left_one);
		backBtn.setImageResource(R.drawable.ic_arrow_left);
		ImageButton rightBtn = (ImageButton) findViewById(R.id.common_right_one);
		// INVISIBLE rather than GONE, so the button keeps its space in the title layout.
		rightBtn.setVisibility(View.INVISIBLE);
		
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("现居住地选择");
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CitiyActivity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		// Created here because the city tap shows it and the result handler dismisses it.
		loadingDialog = new LoadingDialog(activity);
		dbHelper = DbUtils.create(this, "city.db");
		provinceListView = (ListView) findViewById(R.id.mLv_province);
		cityListView = (ListView) findViewById(R.id.mLv_city);
		provinceAdapter = new CityProvinceListViewAdapter(activity ,appContext);
		cityAdapter = new CityListViewAdapter(activity,appContext);
		provinceListView.setAdapter(provinceAdapter);
		cityListView.setAdapter(cityAdapter);
		
	}

	@Override
	public void initViews() {
		try {
			// A DbException is only printed, which leaves both lists empty.
			List<Province> provinces = dbHelper.findAll(Province.class);
			if (provinces!=null&&provinces.size()>0) {
				provinceAdapter.addData(provinces, false);
				// The first province's cities are shown by default.
				Province province2 = provinces.get(0);
				selectedProvince = province2.getProvince();
				loadCities(province2.getId());
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initAdapter() {
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int position,
					long id) {
				// Hands the tapped position to the adapter through setIndex and redraws, then
				// reloads the city list for that province's id.
				provinceAdapter.setIndex(position);
				provinceAdapter.notifyDataSetChanged();
				Province pItem = (Province) provinceAdapter.getItem(position);
				selectedProvince = pItem.getProvince();
				loadCities(pItem.getId());
			}
		});
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// selectedCity is updated even when the tap is not submitted.
				City citem = (City) cityAdapter.getItem(position);
				selectedCity = citem.getCityName();
				// Nothing is submitted until appContext.loggedIn is true. Until then, taps on
				// a city are ignored.
				if (appContext.loggedIn) {
					loadingDialog.setMessage("提交中.....");
					loadingDialog.show();
					// Type 1 with the two names joined by one space, e.g. province P and city C
					// give "P C".
					List<NameValuePair> pairs = buildParams(1, selectedProvince+" "+selectedCity);
					httpHelper.updateInfo(handler, pairs, 11);
				}
			}
		});
	}

	private List<NameValuePair> buildParams(int type, String string) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
		pairs.add(new BasicNameValuePair("type",  "" + type));
		pairs.add(new BasicNameValuePair("memberInfo", string));
		return pairs;
	}

	/**
	 * Codes 410 to 413 and 417 return the chosen location with result code 203 and close the
	 * screen. Codes 10, 12, 13 and 14 show a toast and keep it open. The dialog is dismissed for
	 * every message.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			String message = null;
			switch (msg.what) {
			case 10:
				message="可能网络有异常！";
				break;
			case 13:
				message="尚无数据！";
				break;
			case 12:
				message="操作失败，请重试！";
				break;
			case 14:
				message="解析数据异常！";
				break;
			case 410:
			case 411:
			case 412:
			case 413:
			case 417:
				Intent intent = new Intent();
				intent.putExtra("location", selectedProvince+" "+selectedCity);
				setResult(203, intent);
				finish();
				break;
				
			default:
				break;
			}
			dismissLoadingDialog();
			if (message!=null) {
				MessageUtils.Utils.showTxt(activity, message);
			}
			return false;
		}
	});

	/**
	 * Queries cities whose father equals the given province id. If no rows match or the query
	 * throws, the adapter is left unchanged, so the previous province's cities stay shown. Returns
	 * the rows, or null after an exception.
	 */
	private List<City> loadCities(int fatherid) {
		List<City> citys = null;
		try {
			Selector selector = Selector.from(City.class);
			selector.where("father", "=", fatherid);
			citys = dbHelper.findAll(selector);
			if (citys!=null&&citys.size()>0) {
				cityAdapter.addData(citys, false);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return citys;
	}

}
