/*
 * City picker. Cities come from httpHelper.loadCityList and are sorted by sort key. Their keys
 * feed a LetterListView index, one per city and in the same order as the adapter rows. The header
 * shows the last located city or a fixed default. A tap on a list row or on the header goes
 * through saveCity. saveCity stores the code in the static AppContext.cityCode and returns the
 * name to the caller with result code 888.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MyLetterAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.CityBean;
import com.evvenix.tourism.external.letterview.LetterListView;
import com.evvenix.tourism.external.letterview.SortKeyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySelActivity extends BaseActivity {
	/**
	 * Sorted in initData; both the list adapter and the header click read it.
	 */
	private List<CityBean> cities = null;
	/**
	 * Passed to loadCityList with code 201, but it returns false for every message without acting
	 * on it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	private MyLetterAdapter letterAdapter;
	private TextView cityNameView;

	@Override
	public void initLayout() {
		setContentView(R.layout.city_sel);
	}

	@Override
	public void initEvents() {
		initTitle("城市选择");
	}

	@Override
	public void initData() {
		cityNameView = (TextView) findViewById(R.id.tv_location);
		// Falls back to a fixed city name when there is no last location or it has no city.
		if (appContext.lastLocation != null && appContext.lastLocation.getCity() != null)
			cityNameView.setText(appContext.lastLocation.getCity());
		else
			cityNameView.setText("厦门市");
		LetterListView letterListView = (LetterListView) findViewById(R.id.letterListView);
		final ArrayList<String> letters = new ArrayList<String>();
		// A list the loader could not read is taken as empty, so the letter index and adapter work.
		this.cities = this.httpHelper.loadCityList(this.activity, this.handler, 201);
		if (this.cities == null)
			this.cities = new ArrayList<CityBean>();
		// Sorting before the letters are collected keeps them aligned with the adapter rows,
		// duplicates included.
		Collections.sort(this.cities, new SortKeyComparator());
		if (this.cities != null)
			for (CityBean city : this.cities) {
				letters.add(city.getSortKey());
			}
		letterListView.setLetter(R.id.alpha, R.id.alpha, letters);
		this.letterAdapter = new MyLetterAdapter(this, this.cities);
		letterListView.setAdapter(this.letterAdapter);
		letterListView.setOnItemClickListener(new LetterListView.OnLetterItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityBean cityItem = ((CityBean) CitySelActivity.this.letterAdapter.getItem(position));
				// A null row is ignored, so nothing is saved.
				if (cityItem != null)
					CitySelActivity.this.saveCity(cityItem.getCityname(), cityItem.getCitycode());
			}
		});
	}

	@Override
	public void initAdapter() {
		this.cityNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header city is saved with its code from the list; a city not listed keeps
				// the default "361000".
				String name = CitySelActivity.this.cityNameView.getText().toString();
				String code = "361000";
				// Every city is checked; the last one whose name matches supplies the code.
				for (CityBean city : CitySelActivity.this.cities) {
					if (name.equals(city.getCityname()))
						code = city.getCitycode();
				}
				CitySelActivity.this.saveCity(name, code);
			}
		});
	}

	@Override
	public void initViews() {
	}

	/**
	 * The code is written to the static field before finishing, so it is set before the caller
	 * receives the result.
	 */
	private void saveCity(String name, String code) {
		AppContext.cityCode = code;
		Intent data = new Intent();
		data.putExtra("city", name);
		setResult(888, data);
		finish();
	}
}
