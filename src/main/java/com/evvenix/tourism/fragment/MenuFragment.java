/*
 * Shows a fixed menu whose rows are the MenuItem constants in declaration order, and launches a
 * search screen when a row is tapped. initData builds an anonymous adapter that sizes and fills
 * itself straight from MenuItem.values() rather than from stored data, and initListener maps the
 * tapped position to a screen. Because both sides index by position, the order of the enum
 * constants decides which row opens what.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.SearchActivity;
import com.evvenix.tourism.activity.ViewPagerActivityManager;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ViewHolder;

/**
 * 菜单列表的碎片
 */
public class MenuFragment extends BaseViewFragment {
    private ListView listView;
    private AbsCommonAdapter<MenuFragment.MenuItem> adapter;

    /**
     * 菜单项的类型
     */
    public enum MenuItem {
        /**
         * Row 0 of the menu; each constant carries the title shown in its row, a type number and a
         * target class.
         */
        TRAVEL("景点攻略", 3, ViewPagerActivityManager.class),
        SHOPS("店铺", 1, ViewPagerActivityManager.class);

        /**
         * 标题
         */
        private String title;
        /**
         * 属性类型
         */
        private int type;
        /**
         * 目标界面
         */
        private Class<?> targetClass;

        /**
         * 包含标题、属性类型和目标界面
         *
         * @param title 标题
         * @param type 属性类型
         * @param targetClass 目标界面
         */
        private MenuItem(String title, int type, Class<?> targetClass) {
            this.title = title;
            this.type = type;
            this.targetClass = targetClass;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Enum constants are single shared instances, so a call here changes the title for every
         * later use of this constant, including rows bound afterwards.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Class<?> getT() {
            return targetClass;
        }

        public void setT(Class<?> targetClass) {
            this.targetClass = targetClass;
        }
    }
    /**
     * 创建碎片并传入类型.
     */
    public static Fragment newInstance(int type) {
        // The type is stored under the key "type" in the arguments bundle, which Android keeps
        // when it recreates the fragment.
        MenuFragment fragment=new MenuFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_listview,container,false);
    }

    @Override
    public void initData() {
        listView = (ListView) rootView.findViewById(R.id.mListView);
        // Adds 10 dp above the first row; with clipping to padding turned off, that gap scrolls
        // away with the rows instead of staying fixed.
        listView.setPadding(0,DisplayUtil.dpToPx(context, 10),0,0);
        listView.setClipToPadding(false);
        // Computed once and reused as all four inner paddings of every row.
        final int padding = DisplayUtil.dpToPx(context, 10);
        adapter=new AbsCommonAdapter<MenuFragment.MenuItem>(context,android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder viewHolder, MenuFragment.MenuItem item, int position) {
                bindItem(viewHolder, item, position);
            }

            public MenuFragment.MenuItem itemAt(int position) {
                // Indexes the enum directly, so a position of values().length or more throws
                // ArrayIndexOutOfBoundsException.
                return MenuItem.values()[position];
            }

            @Override
            public MenuFragment.MenuItem getItem(int position) {
                return itemAt(position);
            }

            @Override
            public int getCount() {
                // The count is the number of constants, two, so the list shows exactly these rows.
                return MenuItem.values().length;
            }

            public void bindItem(ViewHolder vHolder, MenuFragment.MenuItem item, int position) {
                TextView textView = vHolder.getView(android.R.id.text1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(padding, padding, padding, padding);
                textView.setBackgroundResource(R.drawable.list_item_sel);
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_more_black,0);
                // The title is read by position rather than from item, so it relies on getItem and
                // the position agreeing.
                textView.setText(MenuItem.values()[position].getTitle());
            }
        };
        listView.setAdapter(adapter);

    }

    @Override
    public void initView() {
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens search with the TRAVEL search type and position 1 opens the
                // same screen with no extras; the type and target class held in the enum are not
                // read here.
                switch (position){
                    case 0:
                        Intent intent1 = new Intent(context, SearchActivity.class);
                        intent1.putExtra("type", SearchActivity.SearchType.TRAVEL.getType());
                        startActivity(intent1);
                        break;
                    case 1:
                        openActivity(SearchActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });


    }
}
