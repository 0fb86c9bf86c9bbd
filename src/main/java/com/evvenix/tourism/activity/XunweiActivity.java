/*
 * Shows five category tiles for one city and opens XunWeiCategoryActivity for the tile tapped. The
 * city name starts as a default, is replaced by the last known location's city when one exists,
 * and can be changed through SelectCityActivity. refreshTexts derives cityMode from the name and
 * rewrites the title and tile texts. A tile click packs cityMode, a category code, a title and two
 * tab titles into an IntentData under the "data" key, which the category screen reads.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.IntentData;

public class XunweiActivity extends BaseActivity {

    private TextView titleView;

    private String cityName = "厦门市";

    /**
     * The initial value 1001 matches the default city name; refreshTexts recomputes it whenever
     * the city changes.
     */
    private int cityMode = 1001;

    @Override
    public void initAdapter() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.xunwei_main_layout);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_two);
        ImageButton leftOne = (ImageButton) findViewById(R.id.common_left_one);
        leftOne.setImageResource(R.drawable.ic_arrow_left);
        ImageButton rightOne = (ImageButton) findViewById(R.id.common_right_one);
        rightOne.setImageResource(R.drawable.menu_city_change);
        titleView = (TextView) findViewById(R.id.common_title);

        leftOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择城市
                openActivityForResult(SelectCityActivity.class, 888);
            }
        });
    }

    /**
     * Uses titleView from initEvents and the item views from initData, so it must run after both.
     */
    private void refreshTexts() {
        // Any city other than 厦门市 uses mode 1002, and 厦门市 uses mode 1001.
        if (!cityName.equals("厦门市")) {
            cityMode = 1002;
        } else {
            cityMode = 1001;
        }
        titleView.setText("寻味" + cityName);
        String item1MainText = "吃在" + cityName;
        String item1SubText = null;
        String item2MainText = "玩在" + cityName;
        String item2SubText = null;
        String item3MainText = "住在" + cityName;
        String item3SubText = null;
        String item4MainText = "购在" + cityName;
        String item4SubText = null;
        String item5MainText = "民俗" + cityName;
        String item5SubText = null;
        // Subtitles exist only for mode 1001. In mode 1002 all five stay null, which clears any
        // subtitles left from an earlier refresh.
        if (cityMode == 1001) {
            item1SubText = "寻找最纯正的闽南风味";
            item2SubText = "游遍厦门的大街和小巷";
            item3SubText = "与这个小岛做个亲密接触";
            item4SubText = "你不能错过特色购物体验";
            item5SubText = "体验厦门的风土人情";
        }
        // Example: with the city 厦门市, the mode is 1001 and tile 1 shows "吃在厦门市" above
        // "寻找最纯正的闽南风味".
        item1Title.setText(item1MainText);
        item2Title.setText(item2MainText);
        item3Title.setText(item3MainText);
        item4Title.setText(item4MainText);
        item5Title.setText(item5MainText);
        item1Subtitle.setText(item1SubText);
        item2Subtitle.setText(item2SubText);
        item3Subtitle.setText(item3SubText);
        item4Subtitle.setText(item4SubText);
        item5Subtitle.setText(item5SubText);
    }

    private IntentData buildIntentData(int code, String title, String[] tabs) {
        IntentData data = new IntentData();
        // Uses cityMode as set by the last refreshTexts, so a click packs the mode of the city
        // currently shown.
        data.setCity(cityMode);
        data.setCityCode(code);
        data.setTitle(title);
        data.setTabTitles(tabs);
        return data;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentData data = null;
            // The listener is only attached to the five tile layouts, so each click matches one
            // case.
            switch (v.getId()) {
                case R.id.xunwei_item1_layout:
                    // Example: tapping tile 1 in 厦门市 packs city 1001, code 1101, title "吃在厦门市" and
                    // the tabs "必吃的小吃" and "推荐餐厅".
                    data = buildIntentData(1101, "吃在" + cityName, new String[]{"必吃的小吃", "推荐餐厅",});
                    break;
                case R.id.xunwei_item2_layout:
                    data = buildIntentData(1301, "玩在" + cityName, new String[]{"必玩的景点", "还可以这样玩",});
                    break;
                case R.id.xunwei_item3_layout:
                    data = buildIntentData(1401, "住在" + cityName, new String[]{"特色旅馆", "宾馆酒店",});
                    break;
                case R.id.xunwei_item4_layout:
                    data = buildIntentData(1201, "购在" + cityName, new String[]{"商圈", "伴手礼",});
                    break;
                case R.id.xunwei_item5_layout:
                    data = buildIntentData(1501, "民俗" + cityName, new String[]{"民俗", "技艺",});
                    break;
            }

            Intent intent = new Intent(XunweiActivity.this, XunWeiCategoryActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);

        }
    };

    @Override
    public void initData() {
        findViewById(R.id.xunwei_item1_layout).setOnClickListener(itemClickListener);
        findViewById(R.id.xunwei_item2_layout).setOnClickListener(itemClickListener);
        findViewById(R.id.xunwei_item3_layout).setOnClickListener(itemClickListener);
        findViewById(R.id.xunwei_item4_layout).setOnClickListener(itemClickListener);
        findViewById(R.id.xunwei_item5_layout).setOnClickListener(itemClickListener);

        item1Title = (TextView) findViewById(R.id.xunwei_item1_title);
        item2Title = (TextView) findViewById(R.id.xunwei_item2_title);
        item3Title = (TextView) findViewById(R.id.xunwei_item3_title);
        item4Title = (TextView) findViewById(R.id.xunwei_item4_title);
        item5Title = (TextView) findViewById(R.id.xunwei_item5_title);

        item1Subtitle = (TextView) findViewById(R.id.xunwei_item1_subtitle);
        item2Subtitle = (TextView) findViewById(R.id.xunwei_item2_subtitle);
        item3Subtitle = (TextView) findViewById(R.id.xunwei_item3_subtitle);
        item4Subtitle = (TextView) findViewById(R.id.xunwei_item4_subtitle);
        item5Subtitle = (TextView) findViewById(R.id.xunwei_item5_subtitle);
    }

    @Override
    public void initViews() {
        // The location's city, when known, replaces the default before the first text refresh.
        if (appContext.lastLocation != null) {
            cityName = appContext.lastLocation.getCity();
        }
        refreshTexts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择城市
        if (requestCode == 888 && resultCode == 888) {
            cityName = data.getStringExtra("city");
            if (!TextUtils.isEmpty(cityName)) {
                refreshTexts();
            }
        }
    }

    private TextView item1Title;
    private TextView item2Title;
    private TextView item3Title;
    private TextView item4Title;
    private TextView item5Title;

    private TextView item1Subtitle;
    private TextView item2Subtitle;
    private TextView item3Subtitle;
    private TextView item4Subtitle;
    private TextView item5Subtitle;
}
