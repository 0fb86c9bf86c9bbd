/*
 * Shows a search bar above a fragment container and, in mode 1, hosts an ArticleListFragment4 that
 * receives the searches. The launching bundle supplies the mode, an optional hint and an initial
 * keyword. After a short delay the keyword is put into the box and the search button is clicked in
 * code. Each non-empty submit is passed to the fragment through ValueProvider.getValueByKey and
 * broadcast with the action SearchActivity listens for, so the keyword also lands in its history.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.listener.ValueProvider;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.fragment.ArticleListFragment4;
import com.evvenix.tourism.widget.ClearEditText;

public class SearchActivity_SearchBar extends BaseActivity {
    private ImageButton searchButton;
    private ClearEditText searchInput;
    private int type;
    private String keyword;// 搜索关键字
    /**
     * Stays null unless the bundle's "type" is 1. Without it the search button gets no listener,
     * and submitSearch only broadcasts the keyword.
     */
    private Fragment fragment = null;

    @Override
    public void initLayout() {
        setContentView(R.layout.commom_framelayout);

    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_search);
        final ImageButton leftButton = (ImageButton) findViewById(R.id.common_left_one);
        searchButton = (ImageButton) findViewById(R.id.common_right_one);
        searchInput = (ClearEditText) this.findViewById(R.id.edt_input);
        searchInput.setHint("请输入搜索关键字");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });


        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        final Bundle bundle = getIntent().getExtras();
        String hint = null;
        if (null != bundle) {
            // Kept for initViews, which replays it into the input; a missing "type" reads as 0, so
            // no fragment is built.
            keyword = bundle.getString("string");//从搜索界面传递的关键字
            type = bundle.getInt("type");
            if (type == 1) {
                hint = bundle.getString("hint");
                fragment = ArticleListFragment4.newInstance(type, null);
            }
        }

        // The "hint" value, read only in mode 1, replaces the default hint from initEvents only
        // when CommonUtils reports it non-empty.
        if (!CommonUtils.mUtils.isEmptys(hint)) {
            searchInput.setHint(hint);
        }

        if (null != fragment) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
            // The 100 ms delay gives the fragment transaction time to attach before onShown is
            // called on it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment instanceof TextCallback) {
                        ((TextCallback) fragment).onShown();
                    }
                }
            }, 100L);
        }

    }

    @Override
    public void initAdapter() {
        //搜索旅游景点攻略
        if (type == 1) {
            // The listener is attached only in mode 1 and forwards to submitSearch only when the
            // fragment implements ValueProvider, so in other modes the click from initViews does
            // nothing.
            searchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (fragment instanceof ValueProvider) {
                        submitSearch();

                    }
                }
            });
        }
    }

    private void submitSearch() {
        // Unlike the other search screens, the text is not trimmed, so a keyword made only of
        // spaces is passed to the fragment and broadcast as it is.
        final String value = searchInput.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            if (fragment instanceof ValueProvider) {
                ((ValueProvider) fragment).getValueByKey(value);
            }
            final Intent intent = new Intent("com.zmy.lysm.action.seach");
            intent.putExtra("string", value);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } else {
            // On empty input, the current hint text doubles as the prompt toast.
            MessageUtils.Utils.showTxt(activity, searchInput.getHint().toString());
        }
    }


    @Override
    public void initViews() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Replays the keyword from SearchActivity by writing it into the box and clicking
                // the search button. The search therefore goes through the listener set in
                // initAdapter and only runs in mode 1.
                if (!TextUtils.isEmpty(keyword)) {
                    searchInput.setText(keyword);
                    searchButton.performClick();
                }
            }
        }, 100L);

    }
}
