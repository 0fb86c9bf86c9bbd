/*
 * Builds a drop-down filter panel with a parent list and a child list, for one of three modes
 * taken from the listener's current selection: categories (type 1), areas (type 2) or sort orders
 * (type 3). The constructor first fills parentItems and childItems from a cached JSON string, a
 * bundled JSON asset or a string resource. It then inflates the layout and binds adapters over
 * those lists. Clicking a parent row rebuilds the child list from that row's nested items and
 * remembers the row. Clicking a child row writes the parent and child choices into the shared
 * selection object, reports them through the callback and dismisses the popup window.
 */
package com.evvenix.tourism.filter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.bean.Categorytype;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选页面
 */
public class CategoryFilterPanel extends BasePopup {

    private ListView parentListView, childListView;
    private AbsCommonAdapter<Categorytype> parentAdapter, childAdapter;
    private List<Categorytype> parentItems, childItems;
    /**
     * parentSelectedPos indexes parentItems, including the "全部" entry at index 0. selectedCode is
     * compared against child ids, or positions, to highlight the current child. Both stay -1 when
     * the selection type matches none of the three branches.
     */
    private int parentSelectedPos = -1, selectedCode = -1;
    private boolean hasParentList = true;
    private Classtype_ selection;
    private int type = -1;
    private String selectedName;
    /**
     * Set only by a parent-row click and copied into the selection on the next child click. -1 or
     * null means no parent was clicked in this panel, so the stored parent values are left as they
     * were.
     */
    private int childSelectedPos = -1, selectedId = -1;

    public CategoryFilterPanel(AppContext app, Context context, ClassTypeListener listener) {
        super(app, context, listener);
        parentItems = new ArrayList<Categorytype>();
        childItems = new ArrayList<Categorytype>();
        // Must run before the layout is bound, because bindLists hands parentItems and childItems
        // to the adapters and reads hasParentList to decide whether the parent list is shown.
        initSelection();
        contentView = LayoutInflater.from(context).inflate(R.layout.lay_double_listview, null);
        bindLists(contentView, hasParentList);

    }

    /**
     * 根据选择的类型初始化选择的附加信息
     */
    private void initSelection() {
        // The selection comes from the listener and is modified in place by the child click
        // handler. Its type picks the branch; a type outside 1 to 3 loads nothing and leaves
        // hasParentList true.
        selection = callback.getClassType();
        type = selection.getType();
        if (type == 1) {
            parentSelectedPos = selection.getCategrayPos_f();
            selectedCode = selection.getCategrayCode_c();
            loadParents();
            hasParentList = true;
        } else if (type == 2) {
            parentSelectedPos = selection.getLocationPos_f();
            selectedCode = selection.getLocationCode_c();
            loadAreas();
            hasParentList = true;
        } else if (type == 3) {
            parentSelectedPos = selection.getOrderPos_f();
            selectedCode = selection.getOrderPos_f();
            hasParentList = false;
            loadOrders();
        }
    }

    /**
     * 加载分类目录及对应的子项
     */
    public void loadParents() {
        // An IOException from the asset is printed and swallowed, so buildChildItems still runs
        // and the "全部" parent entry is still added.
        try {
            loadCategories();
        } catch (IOException e) {
            e.printStackTrace();
        }
        buildChildItems(type);
    }

    /**
     * 加载category目录
     */
    private void loadCategories() throws IOException {
        parentItems.clear();
        // A non-empty cached JSON string is used as is. Otherwise the bundled shopCates.json asset
        // is parsed and, if it yields any entries, written back to the cache together with the
        // current time in milliseconds.
        String categoryCache = CacheStore.getInstance().getCategoryCache(hostContext);
        if (CommonUtils.mUtils.isEmptys(categoryCache)) {
            AssetManager assetManager = hostContext.getResources().getAssets();
            InputStream inputStream = assetManager.open("shopCates.json");
            String fromInputStream = FileUtils.mUtils.InputStreamToString(inputStream);
            List<Categorytype> categories = JSONArray.parseArray(fromInputStream, Categorytype.class);
            if (categories != null && categories.size() > 0) {
                parentItems.addAll(categories);
                CacheStore.getInstance().saveCategoryCache(hostContext, JSONArray.toJSONString(parentItems));
                CacheStore.getInstance().saveCategoryCacheTime(hostContext, System.currentTimeMillis());
            }
        } else {
            List<Categorytype> categories = JSONArray.parseArray(categoryCache, Categorytype.class);
            if (categories != null && categories.size() > 0) {
                parentItems.addAll(categories);
            }
        }
    }

    /**
     * 加载区域目录
     */
    private void loadAreas() {
        // Cleared first because the same list is refilled; buildChildItems later prepends to it.
        parentItems.clear();
        String areaCache = CacheStore.getInstance().getAreaCache(hostContext);
        // When the area cache is empty, allArea.json is read from the assets. On an IOException
        // the exception is printed and parsing continues with the cache string the variable
        // started from.
        if (CommonUtils.mUtils.isEmptys(areaCache)) {
            String fromInputStream = areaCache;
            try {
                AssetManager assetManager = hostContext.getResources().getAssets();
                InputStream inputStream = assetManager.open("allArea.json");
                fromInputStream = FileUtils.mUtils.InputStreamToString(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<Categorytype> categories = JSONArray.parseArray(fromInputStream, Categorytype.class);
            if (categories != null && categories.size() > 0) {
                parentItems.addAll(categories);
                CacheStore.getInstance().saveAreaCache(hostContext, JSONArray.toJSONString(parentItems));
                CacheStore.getInstance().saveAreaCacheTime(hostContext, System.currentTimeMillis());
            }
        } else {
            List<Categorytype> categories = JSONArray.parseArray(areaCache, Categorytype.class);
            if (categories != null && categories.size() > 0) {
                parentItems.addAll(categories);
            }
        }
        // Unlike loadParents, this path builds the child items itself.
        buildChildItems(type);
    }

    /**
     * 加载子类参数
     *
     * @param filterType 筛选类型
     */
    private void buildChildItems(int filterType) {
        //父级列表首位添加"全部"
        Categorytype c = new Categorytype();
        // Inserted at index 0 after loading, which shifts every loaded entry down by one. Adapter
        // positions, and therefore parentSelectedPos, count this entry.
        c.setName("全部");
        c.setId(20002);
        parentItems.add(0, c);

        //加载选中父级的子项
        if (parentSelectedPos != -1) {
            List<Categorytype> list = null;
            if (filterType == 1) {
                list = parentItems.get(parentSelectedPos).getShopCates();
            } else if (filterType == 2) {
                list = parentItems.get(parentSelectedPos).getSubAreaList();
            }

            Categorytype all = new Categorytype();
            all.setName("全部");
            // The child "全部" entry takes ten times the parent id, so the child list can highlight
            // it through selectedCode like any other child. For example, parent id 7 gives 70, and
            // the top "全部" parent (20002) gives 200020.
            all.setId(parentItems.get(parentSelectedPos).getId() * 10);

            childItems.add(all);
            if (list != null) {
                childItems.addAll(list);
            }
        }
    }

    /**
     * 加载排序参数
     */
    public void loadOrders() {
        childItems.clear();
        // Names come from the string array and codes from this table, matched by index. The array
        // must hold no more than four entries, or TcorderCodes[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] TcorderCodes = new String[]{"4,0", "1,0", "2,0", "5,0"};
        String[] tcEventStr = hostContext.getResources().getStringArray(R.array.class_tcevent_order_txt);
        for (int i = 0, size = tcEventStr.length; i < size; i++) {
            Categorytype ct = new Categorytype();
            ct.setName(tcEventStr[i]);
            ct.setOrderCode(TcorderCodes[i]);
            childItems.add(ct);
        }
    }

    /**
     * 设置父级和孩子级适配器
     *
     * @param viewContent
     * @param hasParent
     */
    private void bindLists(View viewContent, boolean hasParent) {
        //父级参数
        parentListView = (ListView) viewContent.findViewById(R.id.mListView_parent);
        // In order mode the parent list is hidden and gets neither an adapter nor a click
        // listener.
        if (hasParent) {
            parentListView.setVisibility(View.VISIBLE);
            parentAdapter = new AbsCommonAdapter<Categorytype>(hostContext, R.layout.lay_category_listview_item) {
                @Override
                public void convert(ViewHolder holder, Categorytype data, int position) {
                    bindItem(holder, data, position);
                }

                public void bindItem(ViewHolder holder, Categorytype data, int position) {
                    TextView textView = holder.getView(R.id.tv_title);
                    LinearLayout linearLayout = holder.getView(R.id.linLay_item);
                    textView.setText(data.getName());
                    if (data.getIcon() != 0) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(data.getIcon(), 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // The remembered parent row is highlighted and its row disabled; every other
                    // row is enabled and unselected.
                    if (parentSelectedPos == position) {
                        textView.setSelected(true);
                        linearLayout.setEnabled(false);
                    } else {
                        linearLayout.setEnabled(true);
                        textView.setSelected(false);
                    }
                }
            };
            parentAdapter.addData(parentItems, false);
            parentListView.setAdapter(parentAdapter);
            ParentItemClickListener l1 = new ParentItemClickListener();
            parentListView.setOnItemClickListener(l1);
        } else {
            parentListView.setVisibility(View.GONE);
        }

        //孩子级参数
        childListView = (ListView) viewContent.findViewById(R.id.mListView_child);
        childAdapter = new AbsCommonAdapter<Categorytype>(hostContext, R.layout.lay_category_listview_item) {
            @Override
            public void convert(ViewHolder holder, Categorytype data, int position) {
                bindItem(holder, data, position);
            }

            public void bindItem(ViewHolder holder, Categorytype data, int position) {
                TextView textView = holder.getView(R.id.tv_title);
                LinearLayout linearLayout = holder.getView(R.id.linLay_item);
                // Rows are disabled whenever a parent list is shown, and enabled only in order
                // mode.
                linearLayout.setEnabled(hasParentList ? false : true);
                textView.setText(data.getName());
                // When an item's id is 0, its position is compared instead. For example, a row at
                // position 2 with id 0 is highlighted when selectedCode is 2.
                int id = data.getId() != 0 ? data.getId() : position;
                if (selectedCode == id) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        };
        childAdapter.addData(childItems, false);
        childListView.setAdapter(childAdapter);
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Categorytype c = childAdapter.getItem(position);
                // Writes back to the shared selection. The parent values captured by
                // ParentItemClickListener are written only when a parent was clicked, followed by
                // the child's name, id and position. Order mode stores the clicked row as the _f
                // order values.
                if (selection != null) {
                    switch (type) {
                        case 1:
                            if (selectedName != null) {
                                selection.setCategray_f_txt(selectedName);
                            }
                            if (selectedId != -1) {
                                selection.setCategrayCode_f(selectedId);
                            }
                            if (childSelectedPos != -1) {
                                selection.setCategrayPos_f(childSelectedPos);
                            }
                            selection.setCategray_c_txt(c.getName());
                            selection.setCategrayCode_c(c.getId());
                            selection.setCategrayPos_c(position);
                            break;
                        case 2:
                            if (selectedName != null) {
                                selection.setLocation_f_txt(selectedName);
                            }
                            if (selectedId != -1) {
                                selection.setLocationCode_f(selectedId);
                            }
                            if (childSelectedPos != -1) {
                                selection.setLocationPos_f(childSelectedPos);
                            }
                            selection.setLocation_c_txt(c.getName());
                            selection.setLocationCode_c(c.getId());
                            selection.setLocationPos_c(position);
                            break;
                        case 3:
                            selection.setOrder_f_txt(c.getName());
                            selection.setOrderCode_f(c.getOrderCode());
                            selection.setOrderPos_f(position);
                            break;
                    }
                }
                // The callback runs before the window is dismissed, and the window reference is
                // then cleared. popupWindow must therefore still be set when a child is clicked,
                // or dismiss throws.
                callback.onClassTypeSelected(type, c.getName(), position, selection);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }


    /**
     * Rebuilds the child list from the clicked parent without closing the popup. The new list is a
     * "全部" entry with ten times the parent id, followed by that parent's shop categories or
     * sub-areas depending on type.
     */
    class ParentItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Categorytype c = parentAdapter.getItem(position);
            if (selection != null) {
                childItems.clear();
                Categorytype all = new Categorytype();
                all.setName("全部");
                all.setId(c.getId() * 10);
                childItems.add(all);
                switch (type) {
                    case 1:
                        if (c.getShopCates() != null) {
                            childItems.addAll(c.getShopCates());
                        }
                        break;
                    case 2:
                        if (c.getSubAreaList() != null) {
                            childItems.addAll(c.getSubAreaList());
                        }
                        break;
                }
                // The clicked position is stored both as parentSelectedPos, for highlighting, and
                // as childSelectedPos, which the child handler writes into the selection as the
                // parent position.
                selectedName = c.getName();
                selectedId = c.getId();
                childSelectedPos = position;
                parentSelectedPos = position;
                // notifyDataSetChanged redraws the parent highlight, while the child adapter
                // receives the rebuilt list through addData.
                parentAdapter.notifyDataSetChanged();
                childAdapter.addData(childItems, false);
                parentListView.setSelection(position);
            }
        }
    }
}
