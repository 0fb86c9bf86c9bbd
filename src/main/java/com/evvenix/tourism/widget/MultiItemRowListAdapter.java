/*
 * Lays out the items of a wrapped ListAdapter in rows of itemsPerRow cells, so row n holds items
 * n*itemsPerRow through n*itemsPerRow+itemsPerRow-1. Count, enabled state and items are worked out
 * per row from the wrapped adapter, and observers are forwarded to it so its change notifications
 * refresh the rows. getView builds or reuses a horizontal LinearLayout and fills each column with
 * the wrapped adapter's view, or with a PlaceholderView when the last row runs short. The context
 * is held weakly, and once it is gone getView returns null.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置每个item可以放n个小的item
 * Wraps a {@link ListAdapter} and adds multiple columns to each row.
 */
public class MultiItemRowListAdapter implements WrapperListAdapter {
    /**
     * Used as the left and top margin of each cell and as the row's right padding. Example: margin
     * 8 with 3 cells leaves 8 before each cell and 8 after the last.
     */
    private final int margin;
    private final int itemsPerRow;
    private final WeakReference<Context> contextRef;
    private final ListAdapter adapter;
    /**
     * Width 0 with weight 1 makes the cells share the row width equally; one instance is shared by
     * every cell.
     */
    private final LinearLayout.LayoutParams itemParams;
    private final AbsListView.LayoutParams rowParams;

    /**
     * Placeholder view added when the final row contains less than
     * {@link #itemsPerRow} items.
     */
    public static class PlaceholderView extends View {
        public PlaceholderView(Context context) {
            super(context);
        }
    }

    /**
     * Create a new MultiItemRowListAdapter.
     * @param context parent context
     * @param adapter adapter containing items to be arranged in rows
     * @param itemsPerRow number of items per row
     * @param margin The margins to be applied to each GridView item
     */
    public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int margin) {
        // A positive count is required because row indexes are multiplied by it and getCount
        // divides by it.
        if (itemsPerRow <= 0) {
            throw new IllegalArgumentException("Number of items per row must be positive");
        }
        this.contextRef = new WeakReference<Context>(context);
        this.adapter = adapter;
        this.itemsPerRow = itemsPerRow;
        this.margin = margin;
        this.itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        this.itemParams.setMargins(margin, margin, 0, 0);
        this.itemParams.weight = 1.0f;
        this.rowParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public int getCount() {
        if (adapter != null) {
            // Example: 10 items at 3 per row gives ceil(3.33) = 4 rows, and the last row holds one
            // item and two placeholders.
            return (int) Math.ceil((float)adapter.getCount() / (float)itemsPerRow);
        }
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        if (adapter != null) {
            return adapter.areAllItemsEnabled();
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // position is a row index. A row is enabled if any of its real items is, and columns past
        // the last item are skipped.
        if (adapter != null) {
            boolean enabled = false;
            for (int column = 0; column < itemsPerRow; column++) {
                int pos = itemsPerRow * position + column;
                if (pos < adapter.getCount()) {
                    enabled |= adapter.isEnabled(pos);
                }
            }
            return enabled;
        }
        return true;
    }

    @Override
    public Object getItem(int position) {
        if (adapter != null) {
            // The last row's list can be shorter than itemsPerRow.
            List<Object> item = new ArrayList<Object>(itemsPerRow);
            for (int column = 0; column < itemsPerRow; column++) {
                int pos = itemsPerRow * position + column;
                if (pos < adapter.getCount()) {
                    item.add(adapter.getItem(pos));
                }
            }
            return item;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (adapter != null) {
            // The row index serves as the row id.
            return position;
        } else {
            return -1;
        }
    }

    @Override
    public boolean hasStableIds() {
        if (adapter != null) {
            return adapter.hasStableIds();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = contextRef.get();
        if (context != null && adapter != null) {
            LinearLayout rowView;
            // A recycled view is reused only when it is a LinearLayout tagged with the same
            // itemsPerRow. The tag is cast to Integer, so recycled views must carry an Integer
            // tag.
            if (convertView == null || !(convertView instanceof LinearLayout) ||
                !((Integer)convertView.getTag()).equals(itemsPerRow))  {

                rowView = new LinearLayout(context);
                rowView.setPadding(0, 0, margin, 0);
                rowView.setLayoutParams(rowParams);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                rowView.setBaselineAligned(false);
                rowView.setTag(itemsPerRow);
            } else {
                rowView = (LinearLayout) convertView;
            }

            // Each column passes the child already at that index to the wrapped adapter as its
            // recycled view.
            for (int column = 0; column < itemsPerRow; column++) {
                View v;
                View convertV;
                if (column < rowView.getChildCount()) {
                    convertV = rowView.getChildAt(column);
                } else {
                    convertV = null;
                }

                int pos = itemsPerRow * position + column;
                if (pos < adapter.getCount()) {
                    // A placeholder is not handed to the wrapped adapter for reuse; it is removed,
                    // and the adapter gets null.
                    if (convertV instanceof PlaceholderView) {
                        rowView.removeView(convertV);
                        convertV = null;
                    }
                    v = adapter.getView(pos, convertV, rowView);
                } else {
                    // Columns past the last item reuse an existing placeholder or create one, so
                    // cells in a short row keep the same width.
                    if (convertV != null && convertV instanceof PlaceholderView) {
                        v = convertV;
                    } else {
                        v = new PlaceholderView(context);
                    }
                }

                // When the returned view differs from the recycled one, or the column has no child
                // yet, the old child is removed and the new view is inserted at the column's index
                // with the shared cell params.
                if (v != convertV || column >= rowView.getChildCount()) {
                    if (column < rowView.getChildCount()) {
                        rowView.removeView(convertV);
                    }
                    v.setLayoutParams(itemParams);
                    rowView.addView(v, column);
                }
            }

            return rowView;
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (adapter != null) {
            return adapter.getItemViewType(position);
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        if (adapter != null) {
            return adapter.getViewTypeCount();
        } else {
            return 1;
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
