/*
 * Lists phone contacts and dials the one the user taps. The 13 row layouts are found in
 * initAdapter, and each gets the same PhoneClickListener in initViews. On a click the listener
 * maps the row's view id to an index in strings, builds a dial intent through
 * AppTools.tools.makePhone and starts it. initEvents replaces the action bar with a custom title
 * bar that has only a back button.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.util.AppTools;

/**
 * Description:警民服务Activity
 *
 **/

public class JMFWActivity extends BaseActivity {

    /**
     * The index order must match the order of the cases in PhoneClickListener: the first row id
     * reads index 0, and so on up to index 12. The entries are passed as written, hyphens and the
     * space in the last one included.
     */
    private String[] strings ={"119","110","120","122","0592-2087649","0592-2087637","12315","12365","12358","800-8582-365","0592-5318985","0592-2082315","0592 2085377"};

    private LinearLayout hjLayout;
    private LinearLayout fjLayout;
    private LinearLayout jjLayout;
    private LinearLayout jtLayout;
    private LinearLayout zhzbLayout;
    private LinearLayout zhbaLayout;
    private LinearLayout xfzLayout;
    private LinearLayout zljdLayout;
    private LinearLayout jgjbLayout;
    private LinearLayout xmjl1Layout;
    private LinearLayout xmjl2Layout;
    private LinearLayout zhgssLayout;
    private LinearLayout zhzdLayout;

    /**
     * One shared instance serves every row, and it tells the rows apart by the clicked view's id.
     */
    class PhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String phoneCall;
            switch (v.getId()) {
                case R.id.linLay_hj:
                    phoneCall = strings[0];
                    break;
                case R.id.linLay_fj:
                    phoneCall = strings[1];
                    break;
                case R.id.linLay_jj:
                    phoneCall = strings[2];
                    break;
                case R.id.linLay_jt:
                    phoneCall = strings[3];
                    break;
                case R.id.linLay_zhzb:
                    phoneCall = strings[4];
                    break;
                case R.id.linLay_zhba:
                    phoneCall = strings[5];
                    break;
                case R.id.linLay_xfz:
                    phoneCall = strings[6];
                    break;
                case R.id.linLay_zljd:
                    phoneCall = strings[7];
                    break;
                case R.id.linLay_jgjb:
                    phoneCall = strings[8];
                    break;
                case R.id.linLay_xmjl_1:
                    phoneCall = strings[9];
                    break;
                case R.id.linLay_xmjl_2:
                    phoneCall = strings[10];
                    break;
                case R.id.linLay_zhgss:
                    phoneCall = strings[11];
                    break;
                case R.id.linLay_zhzd:
                    phoneCall = strings[12];
                    break;
                default:
                    // Any view id not listed above falls back to this value, which is still
                    // dialled.
                    phoneCall = "0000";
                    break;
            }
            // The intent is started directly. If no installed app can handle it, startActivity
            // throws ActivityNotFoundException.
            Intent phoneIntent = AppTools.tools.makePhone(phoneCall);
            startActivity(phoneIntent);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_jmfw);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAdapter() {
        // Despite the method name, this only does the view lookups. Each id must exist in
        // activity_jmfw, or the field stays null and initViews throws.
        hjLayout = (LinearLayout) findViewById(R.id.linLay_hj);
        fjLayout = (LinearLayout) findViewById(R.id.linLay_fj);
        jjLayout = (LinearLayout) findViewById(R.id.linLay_jj);
        jtLayout = (LinearLayout) findViewById(R.id.linLay_jt);
        zhzbLayout = (LinearLayout) findViewById(R.id.linLay_zhzb);
        zhbaLayout = (LinearLayout) findViewById(R.id.linLay_zhba);
        xfzLayout = (LinearLayout) findViewById(R.id.linLay_xfz);
        zljdLayout = (LinearLayout) findViewById(R.id.linLay_zljd);
        jgjbLayout = (LinearLayout) findViewById(R.id.linLay_jgjb);
        xmjl1Layout = (LinearLayout) findViewById(R.id.linLay_xmjl_1);
        xmjl2Layout = (LinearLayout) findViewById(R.id.linLay_xmjl_2);
        zhgssLayout = (LinearLayout) findViewById(R.id.linLay_zhgss);
        zhzdLayout = (LinearLayout) findViewById(R.id.linLay_zhzd);
    }

    /**
     * Attaches the listeners. This relies on initAdapter, which BaseActivity runs first, having
     * already looked up every layout; a null lookup would throw here.
     */
    @Override
    public void initViews() {
        PhoneClickListener phoneClickListener = new PhoneClickListener();
        hjLayout.setOnClickListener(phoneClickListener);
        fjLayout.setOnClickListener(phoneClickListener);
        jjLayout.setOnClickListener(phoneClickListener);
        jtLayout.setOnClickListener(phoneClickListener);
        zhzbLayout.setOnClickListener(phoneClickListener);
        zhbaLayout.setOnClickListener(phoneClickListener);
        xfzLayout.setOnClickListener(phoneClickListener);
        zljdLayout.setOnClickListener(phoneClickListener);
        jgjbLayout.setOnClickListener(phoneClickListener);
        xmjl1Layout.setOnClickListener(phoneClickListener);
        xmjl2Layout.setOnClickListener(phoneClickListener);
        zhgssLayout.setOnClickListener(phoneClickListener);
        zhzdLayout.setOnClickListener(phoneClickListener);
    }

    @Override
    public void initEvents() {
        // 自定义ActionBar样式
        ActionBar actionBar = getSupportActionBar();
        // The custom view fills the whole action bar and is centred vertically.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        View titleBar = LayoutInflater.from(this).inflate(R.layout.common_title_two, null);
        actionBar.setCustomView(titleBar, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions with one argument replaces the whole option set, so it runs after
        // setDisplayShowCustomEnabled. The setDisplayShowHomeEnabled call that follows changes
        // only the home flag.
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowHomeEnabled(false);
        // These lookups search the window, which includes the custom action bar view just set, so
        // they must come after setCustomView.
        ImageButton imageButton = (ImageButton) findViewById(R.id.common_left_one);
        imageButton.setImageResource(R.drawable.ic_arrow_left);
        ((ImageButton) findViewById(R.id.common_right_one)).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("警民服务");
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
