/*
 * Shows every city stored in the local "city.db" as a list grouped by CityName, lets the user
 * search it or locate the current city, and returns the chosen name under the "city" extra with
 * result code 888. initData finds the views and creates the database handle, Handler and overlay
 * runnable; initAdapter and initViews use them, so initData must run before both. initViews loads
 * the full list after a short delay, and searches later replace it. Each new CityAdapter rebuilds
 * the letterPositions and sectionTitles index that the letter bar reads. Location requests go
 * through startLocation, and their results come back through locationHandler.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.CityModel;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.MyLetterListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @name：SelectCityActivity
 * @describe：选择城市的Activity
 */
public class SelectCityActivity extends BaseActivity {

    private ListView cityList;
    private TextView overlayText;
    private MyLetterListView letterListView;
    private HashMap<String, Integer> letterPositions;
    private Handler handler;
    private HideOverlayRunnable hideOverlayRunnable;
    private ClearEditText searchInput;
    private RelativeLayout locationLayout;
    private TextView gpsButton;
    private TextView cityText;
    private TextView searchButton;
    private DbUtils dbManager;
    private String[] sectionTitles;
    private CityAdapter cityAdapter;
    /**
     * Starts at 0, so the first startLocation call always passes the three-minute check.
     */
    private long lastLocateTime;//上次定位时间

    /**
     * This Handler is built during field setup, so it is tied to the looper of the thread creating
     * the activity. It treats any message as a finished location attempt. It shows the cached city
     * if there is one and re-enables the GPS button that startLocation disabled. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler locationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (appContext.lastLocation != null) {
                cityText.setText(appContext.lastLocation.getCity());
            }
            gpsButton.setEnabled(true);
            return false;
        }
    });

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_city_list);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton backButton = (ImageButton) findViewById(R.id.common_left_one);
        backButton.setImageResource(R.drawable.ic_arrow_left);
        TextView titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("切换城市");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(activity);
        dbManager = DbUtils.create(SelectCityActivity.this, "city.db");
        cityList = (ListView) findViewById(R.id.city_list);
        overlayText = (TextView) findViewById(R.id.overlay);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterChangedListener());
        handler = new Handler();
        hideOverlayRunnable = new HideOverlayRunnable();
        searchInput = (ClearEditText) findViewById(R.id.edt_input);
        locationLayout = (RelativeLayout) findViewById(R.id.relay_location);
        gpsButton = (TextView) findViewById(R.id.btn_gps);
        searchButton = (TextView) findViewById(R.id.btn_search);
        cityText = (TextView) findViewById(R.id.tv_city);
        // With no cached location, locating starts at once and the city text shows the in-progress
        // message until locationHandler fires.
        if (appContext.lastLocation != null)
            cityText.setText(appContext.lastLocation.getCity());
        else startLocation();

    }

    @Override
    public void initAdapter() {
        // Tapping the location row returns whatever cityText currently shows, with the same 888
        // code and "city" key the list rows use.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.putExtra("city", cityText.getText().toString());
                setResult(888, mIntent);
                finish();
            }
        });
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputContent = searchInput.getText().toString().trim();
                // Blank or whitespace-only input shows a prompt and returns, so no query runs.
                if (CommonUtils.mUtils.isEmptys(inputContent)) {
                    MessageUtils.Utils.showTxt(activity, "请输入搜索内容");
                    return;
                }
                searchCities(inputContent);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position is looked up in the current adapter, so after a search it points
                // into the search results, not the full list.
                CityModel city = (CityModel) cityAdapter.getItem(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("city", city.getAllNameSort());
                setResult(888, mIntent);
                finish();
            }
        });
    }

    /**
     * 城市定位
     */
    private void startLocation() {
        // If the client is stopped, LocationManager starts it with locationHandler. Otherwise only
        // appContext.handler is pointed at locationHandler. Either way this happens before the
        // rate check below.
        if (!appContext.locationClient.isStarted()) {
            //定位未启动时先启动定位
            LocationManager.getInstance().startLocation(appContext, appContext.locationClient, locationHandler);
        } else {
            appContext.handler = locationHandler;
        }
        long nowTime = System.currentTimeMillis();
        // 3 × 60 × 1000 = 180000 ms. If the last request was at time T and the button is tapped
        // again at T + 60000, the difference 60000 is not over 180000. That tap only shows a
        // toast, and the button stays enabled.
        long freTime = 3 * 60 * 1000;
        if (((nowTime - lastLocateTime) > freTime)) {// 上次定位时间超过3分钟
            LocationManager.getInstance().requestLocation(appContext.locationClient, true);
            lastLocateTime = nowTime;
            cityText.setText("正在定位中......");
            gpsButton.setEnabled(false);
        } else {
            MessageUtils.Utils.showTxt(activity, "定位太频繁，请稍等一会儿！");
        }
    }

    /**
     * 搜索城市
     */
    private void searchCities(String inputContent) {
        Selector selector;// 查询器
        // The class covers U+4E00–U+9FA5, and the match must equal the whole input. "北京" therefore
        // searches AllNameSort, while "bj" or mixed input like "北j" searches NameSort. Both
        // queries use a %input% LIKE and sort by CityName.
        Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]+").matcher(inputContent);
        if (matcher.find() && matcher.group(0).equals(inputContent)) {
            selector = Selector.from(CityModel.class)
                    .where("AllNameSort", "LIKE", "%" + inputContent + "%").orderBy("CityName");
        } else {
            selector = Selector.from(CityModel.class)
                    .where("NameSort", "LIKE", "%" + inputContent + "%").orderBy("CityName");
        }
        // On DbException the trace is printed and the currently shown list is left unchanged.
        try {
            showCityList(dbManager.findAll(selector));// 显示城市
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        // The load is posted 100 ms later on the activity's Handler. The loading dialog is shown,
        // all cities are read sorted by CityName, and the dialog is dismissed after the list is
        // set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {// 延迟展示城市
                    loadingDialog.show();
                    Selector selector = Selector.from(CityModel.class).orderBy("CityName");
                    List<CityModel> cities = dbManager.findAll(selector);
                    showCityList(cities);
                    dismissLoadingDialog();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 展示城市列表
     */
    private void showCityList(List<CityModel> cities) {
        // A null result leaves the previous adapter and its letter index in place.
        if (cities != null) {
            cityAdapter = new CityAdapter(SelectCityActivity.this, cities);
            cityList.setAdapter(cityAdapter);
        }
    }

    /**
     * The constructor also overwrites the activity's letterPositions and sectionTitles. The letter
     * bar therefore always jumps within the list this adapter holds.
     */
    private class CityAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<CityModel> cities;

        public CityAdapter(Context context, List<CityModel> s) {
            inflater = LayoutInflater.from(context);
            cities = s;
            letterPositions = new HashMap<>();
            sectionTitles = new String[s.size()];
            int itemCount = s.size();
            // A group starts where CityName differs from the previous row, and the first row is
            // compared with " ". For names [A, A, B] the result is letterPositions {A:0, B:2} and
            // sectionTitles [A, null, B]. Non-header slots stay null. Equal names are only merged
            // when they are adjacent, which the CityName ordering provides.
            for (int j = 0; j < itemCount; j++) {
                String currentStr = s.get(j).getCityName();
                String previewStr = j - 1 >= 0 ? s.get(j - 1).getCityName() : " ";
                if (!previewStr.equals(currentStr)) { // name首字母是否和前面的相同
                    String name = s.get(j).getCityName();
                    letterPositions.put(name, j); // 相同首字母第一次出现的位置
                    sectionTitles[j] = name; // 所有首字母
                }
            }
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int i) {
            return cities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row views are recycled. The ViewHolder stored in the tag saves repeating
            // findViewById on each bind.
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.lay_select_citiylist_item, viewGroup, false);
                holder = new ViewHolder();
                holder.alphaText = (TextView) view.findViewById(R.id.alpha);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CityModel city = cities.get(i);
            holder.nameText.setText(city.getAllNameSort());
            String currentStr = city.getCityName();
            // This is the same group rule the constructor uses, so headers appear exactly at the
            // indexed positions. GONE must be set explicitly, because a recycled view may still
            // show a header.
            String previewStr = i - 1 >= 0 ? cities.get(i - 1).getCityName() : " ";
            if (!previewStr.equals(currentStr)) {
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.alphaText.setText(currentStr);
            } else {
                holder.alphaText.setVisibility(View.GONE);
            }
            return view;
        }

        private class ViewHolder {
            TextView alphaText;
            TextView nameText;
        }
    }

    private class LetterChangedListener implements MyLetterListView.OnLetterChangedListener {

        @Override
        public void onLetterChanged(String s) {
            // Letters with no recorded position are ignored. Any other letter scrolls the list and
            // shows its section title in the overlay.
            if (letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                cityList.setSelection(position);
                overlayText.setText(sectionTitles[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Removing the pending hide first keeps the overlay visible until 1000 ms after
                // the last letter change, not the first.
                handler.removeCallbacks(hideOverlayRunnable);
                handler.postDelayed(hideOverlayRunnable, 1000);
            }
        }
    }

    private class HideOverlayRunnable implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

}
