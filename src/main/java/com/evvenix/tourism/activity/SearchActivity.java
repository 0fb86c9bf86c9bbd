/*
 * Runs the search entry screen. It reads a mode from the "type" intent extra and shows a keyword
 * box, a grid of hot words from a string-array resource, and a list of past searches stored
 * through appContext.dbUtils. Each chosen keyword goes to SearchActivity_SearchBar when the mode
 * equals SearchType.TRAVEL, or to SearchResulActivity otherwise. Hot words and history reach their
 * adapters only through handler messages 1002 and 1001. Searches are written to history on a
 * background thread, and a local broadcast lets the other search screens add their keywords to the
 * same history.
 */
package com.evvenix.tourism.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.SearchHistory;
import com.evvenix.tourism.widget.ClearEditText;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private AbsCommonAdapter<String> hotAdapter;
    private AbsCommonAdapter<SearchHistory> historyAdapter;
    private List<String> hotWords;
    private GridView hotGrid;
    /**
     * Written by loadHistory, which may run on a saveHistory worker thread, and read by the
     * handler on the main thread when message 1001 arrives. When loadHistory finds rows, its last
     * element is the clear-history entry.
     */
    private List<SearchHistory> histories;
    private ListView historyList;
    /**
     * Mode from the launching intent. The value 1 (SearchType.TRAVEL) selects the travel branch
     * everywhere; any other value, including the default 0 when the extra is missing, is handled
     * as shop search.
     */
    private int type = 0;
    private ClearEditText searchInput;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initEvents() {
        type = getIntent().getIntExtra("type", 0);
        addTitleBar(R.layout.common_title_search);
        final ImageButton leftButton = (ImageButton) findViewById(R.id.common_left_one);
        leftButton.setImageResource(R.drawable.ic_arrow_left);
        final ImageButton rightButton = (ImageButton) findViewById(R.id.common_right_one);
        rightButton.setImageResource(R.drawable.ic_search);
        searchInput = (ClearEditText) this.findViewById(R.id.edt_input);
        if (type == SearchType.TRAVEL.type) {
            searchInput.setHint("搜索景点攻略");
        } else {
            searchInput.setHint("搜索店铺");
        }
        AppTools.tools.inputEditText(searchInput);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(searchInput);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME action unconsumed, so the editor's default
                // handling still runs after the search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(searchInput);
                }
                return false;
            }
        });
    }

    private void doSearch(EditText searchInput) {
        // Trimming means input made only of spaces counts as empty: it only shows the prompt
        // toast, and nothing is opened or saved.
        final String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            MessageUtils.Utils.showTxt(activity, "请输入搜索内容");
        } else {
            if (type == SearchType.TRAVEL.type) {//景点攻略
                startSearchBar(keyword);
            } else {//点店铺
                startResultActivity(keyword);
            }
            // Only a non-empty keyword is saved and then cleared from the box. saveHistory does
            // its database work on its own thread, so the launch of the next screen does not wait
            // for it.
            saveHistory(keyword);
            searchInput.setText("");
        }
    }

    private void startResultActivity(String keyword) {
        Intent intent = new Intent(activity, SearchResulActivity.class);
        // The keys "string" and "type" must match what SearchResulActivity reads in initEvents and
        // initViews.
        intent.putExtra("string", keyword);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void startSearchBar(final String keyword) {
        final Bundle bundle = new Bundle();
        // The mode is passed as the literal 1 rather than the field. This path only runs in travel
        // mode, where type is also 1, and SearchActivity_SearchBar builds its article fragment
        // only for 1.
        bundle.putInt("type", 1);
        bundle.putString("string", keyword);
        openActivityWithBundle(SearchActivity_SearchBar.class, bundle);
    }

    @Override
    public void initData() {
        initHotGrid();
        initHistoryList();
        // The receiver registered here stays active until onDestroy, so history keeps being
        // recorded while the other search screens are on top of this one.
        registerReceiver();
    }

    @SuppressWarnings("unchecked")
    private void initHistoryList() {
        historyList = (ListView) findViewById(R.id.mListView);
        // A raw AbsCommonAdapter is used, so convert receives Object and casts each item to
        // SearchHistory before binding.
        historyAdapter = new AbsCommonAdapter(activity, R.layout.lay_histtory_textview_item) {
            @Override
            public void convert(ViewHolder viewHolder, Object object, int i) {
                bindView(viewHolder, (SearchHistory) object, i);
            }

            public void bindView(ViewHolder vHolder, SearchHistory value, int position) {
                TextView tv = vHolder.getView(R.id.tv_item);
                // The last row is the clear-history entry appended by loadHistory, so it is drawn
                // centered, in base_color and without the date icon; every other row is a past
                // keyword. Example: with two saved keywords the adapter holds three items, and
                // position 2 gets the special style.
                if (position == historyAdapter.getCount() - 1) {
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(mContext.getResources().getColor(R.color.base_color));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_date, 0, 0, 0);
                }
                tv.setText(value.getTxt());
            }
        };
        historyList.setAdapter(historyAdapter);
    }

    @SuppressWarnings("unchecked")
    private void initHotGrid() {
        hotGrid = (GridView) findViewById(R.id.mGridView);
        // In travel mode the grid is hidden and hotAdapter stays null, which is why the handler
        // checks it for null before adding hot words.
        if (type == SearchType.TRAVEL.type) {
            hotGrid.setVisibility(View.GONE);
        } else {
            hotGrid.setVisibility(View.VISIBLE);
            hotAdapter = new AbsCommonAdapter(activity, R.layout.lay_search_grid_item) {
                @Override
                public void convert(ViewHolder viewHolder, Object object, int i) {
                    bindView(viewHolder, (String) object, i);
                }

                public void bindView(ViewHolder vHolder, String value, int position) {
                    TextView tv = vHolder.getView(R.id.tv_title);
                    // Position 0 of the hot word array is drawn in base_color and ignored by the
                    // grid click listener, so it acts as a label rather than a search term.
                    if (position == 0) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.base_color));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    }
                    tv.setText(value);
                }
            };
            hotGrid.setAdapter(hotAdapter);
        }
    }

    @Override
    public void initAdapter() {
        // Relies on historyList and hotGrid already being assigned by initHotGrid and
        // initHistoryList; both are dereferenced here without a null check.
        historyList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the last row deletes every SearchHistory row and empties the adapter. A
                // DbException is only printed, and the list is left as it was.
                if (position == historyAdapter.getCount() - 1) {
                    try {
                        appContext.dbUtils.deleteAll(SearchHistory.class);
                        historyAdapter.clearData(true);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Tapping a history row opens the next screen without calling saveHistory,
                    // because the keyword is already stored.
                    final String keyword = historyAdapter.getItem(position).getTxt();
                    if (type == SearchType.TRAVEL.type) {//景点攻略
                        startSearchBar(keyword);
                    } else {//点店铺
                        startResultActivity(keyword);
                    }
                }
            }
        });

        hotGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Index 0 is the label entry, so taps on it do nothing. In travel mode the grid is
                // GONE and gets no taps, so the null hotAdapter is never reached here.
                if (position != 0) {
                    final String keyword = hotAdapter.getItem(position);
                    if (type == SearchType.TRAVEL.type) {//景点攻略
                        startSearchBar(keyword);
                    } else {//点店铺
                        startResultActivity(keyword);
                    }
                }
            }
        });
    }

    @Override
    public void initViews() {
        // Both loads are posted with a 100 ms delay. Hot words go to the adapter through message
        // 1002, so the handler's null check on hotAdapter covers travel mode. The history load
        // posted here runs on the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                final String[] hotData = getResources().getStringArray(R.array.search_hot_world);
                if (hotData != null && hotData.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the resource array.
                    hotWords = Arrays.asList(hotData);
                    handler.sendEmptyMessage(1002);
                }
            }
        }, 100L);
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    loadHistory();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }, 100L);
    }

    private void saveHistory(final String string) {
        new Thread(new Runnable() {
            public void run() {
                // Looks for a row whose txt equals the keyword. A new row, stamped with the
                // current milliseconds as a string, is saved only when none exists, so repeating a
                // search neither adds a duplicate nor changes the stored time or position.
                final Selector selector = Selector.from(SearchHistory.class);
                selector.where("txt", "=", string);
                try {
                    final SearchHistory dbHistory = appContext.dbUtils.findFirst(selector);
                    if (dbHistory == null) {
                        final SearchHistory history = new SearchHistory();
                        history.setTime(System.currentTimeMillis() + "");
                        history.setTxt(string);
                        appContext.dbUtils.save(history);
                        // The list is reloaded only after an insert. Here loadHistory runs on this
                        // worker thread and hands its result to the main thread through message
                        // 1001.
                        loadHistory();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //读缓存
    private void loadHistory() throws DbException {
        // The rows from findAll are reversed, and the clear-history entry is appended with id
        // Integer.MAX_VALUE. Example: rows [a, b] become [b, a, clear]. When the result is null or
        // empty, no message is sent and the adapter keeps what it had.
        histories = appContext.dbUtils.findAll(SearchHistory.class);
        if (histories != null && histories.size() > 0) {
            Collections.reverse(histories);
            final SearchHistory history = new SearchHistory();
            history.setId(Integer.MAX_VALUE);
            history.setTime(System.currentTimeMillis() + "");
            history.setTxt("清除历史记录");
            histories.add(history);
            handler.sendEmptyMessage(1001);
        }

    }

    /**
     * Maps the numeric "type" extras to a mode. In this file only SearchType.TRAVEL.type is
     * compared against.
     */
    public enum SearchType {
        TRAVEL(1, "搜索旅游景点"),
        SHOP(2, "搜索点店铺");

        private int type;
        private String hint;

        private SearchType(int type, String hint) {
            this.type = type;
            this.hint = hint;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }

    /**
     * Created in a field initializer, so the handler is bound to the looper of the thread building
     * the activity, the main thread. Both adapter updates therefore run there even when the
     * message comes from saveHistory's worker thread. Returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1002) {// 热词
                if (null != hotAdapter)
                    hotAdapter.addData(hotWords, false);
            } else if (msg.what == 1001) {// 搜索历史
                if (null != historyAdapter)
                    historyAdapter.addData(histories, false);
            }
            return false;
        }
    });

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zmy.lysm.action.seach");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            logger.info("myFragment----");
            // SearchActivity_SearchBar and SearchResulActivity send this action with the keyword
            // in "string". Each keyword goes through saveHistory, so one already stored by
            // doSearch is skipped by its duplicate check.
            if (action.equals("com.zmy.lysm.action.seach")) {
                final String string = intent.getStringExtra("string");
                saveHistory(string);
            }


        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initData, so the receiver is dropped together with the
        // activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onDestroy();
    }

}
