/*
 * Tracks which rows of a BaseAdapter-backed list have their SwipeLayout open, in single-open or
 * multi-open mode, and keeps the layouts in step with that state. bind attaches two listeners to a
 * row's SwipeLayout, both carrying the row position. One records opens and closes. The other
 * reopens or closes the layout from the recorded state. updatePosition rewrites that position when
 * a view is reused, and openItem and closeItem change the state directly and refresh the adapter.
 */
package com.evvenix.tourism.external.swipe;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeConstants implements SwipeAdapterInterface {
    public enum SwipeMode {
        Single,
        Multiple
    }

    private SwipeMode mode = SwipeMode.Single;
    /**
     * Value of openPosition when nothing is open in single mode.
     */
    public final int NO_POSITION = -1;
    protected BaseAdapter adapter;
    protected int openPosition = NO_POSITION;
    /**
     * Used only in Multiple mode; openPosition is used only in Single mode.
     */
    protected Set<Integer> openPositions = new HashSet<Integer>();
    protected Set<SwipeLayout> swipeLayouts = new HashSet<SwipeLayout>();

    /**
     * The adapter must also implement SwipeResourceIdProvider, since resourceIdOf casts it to that
     * type to find each row's layout.
     */
    public SwipeConstants(BaseAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.adapter = adapter;
    }

    public SwipeMode getMode() {
        return mode;
    }

    public void setMode(SwipeMode mode) {
        this.mode = mode;
        // Switching mode drops all open state and forgets bound layouts, so closeOthers reaches a
        // layout again only after it is bound again.
        openPositions.clear();
        swipeLayouts.clear();
        openPosition = NO_POSITION;
    }

    /**
     * New listeners are made on each call; the tag stored under the layout's resource id lets
     * updatePosition find them when the view is reused for another row.
     */
    public void bind(View target, int position) {
        int resId = resourceIdOf(position);
        LayoutStateRestorer layoutListener = new LayoutStateRestorer(position);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        if (swipeLayout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");
        ItemSwipeListener swipeListener = new ItemSwipeListener(position);
        swipeLayout.addSwipeListener(swipeListener);
        swipeLayout.addOnLayoutListener(layoutListener);
        swipeLayout.setTag(resId, new ViewHolderTag(position, swipeListener, layoutListener));
        swipeLayouts.add(swipeLayout);
    }

    /**
     * bind must have run on this view first, or the tag is null. Both listeners and the tag move
     * together, so later open or close events are recorded against the new position.
     */
    public void updatePosition(View target, int position) {
        int resId = resourceIdOf(position);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        if (swipeLayout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");
        ViewHolderTag tag = (ViewHolderTag) swipeLayout.getTag(resId);
        tag.swipeListener.setPosition(position);
        tag.layoutListener.setPosition(position);
        tag.position = position;
    }

    private int resourceIdOf(int position) {
        return ((SwipeResourceIdProvider) adapter).getSwipeLayoutResourceId(position);
    }

    class ViewHolderTag {
        ItemSwipeListener swipeListener;
        LayoutStateRestorer layoutListener;
        int position;

        ViewHolderTag(int position, ItemSwipeListener swipeListener, LayoutStateRestorer layoutListener) {
            this.swipeListener = swipeListener;
            this.layoutListener = layoutListener;
            this.position = position;
        }
    }

    class LayoutStateRestorer implements SwipeLayout.OnLayout {
        private int position;

        LayoutStateRestorer(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // Runs whenever the layout reports a layout pass, so a reused row shows its current
            // row's state rather than the one it showed before.
            if (isOpen(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
    }

    class ItemSwipeListener extends SwipeListenerAdapter {
        private int position;

        ItemSwipeListener(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mode == SwipeMode.Multiple) {
                // Set.remove takes an Object, so the int is boxed and removed by value, not by
                // index.
                openPositions.remove(position);

            } else {
                openPosition = NO_POSITION;
            }
        }

        @Override
        public void onOpen(final SwipeLayout layout) {
            if (mode == SwipeMode.Multiple) {
                openPositions.add(position);
            } else {
                // Every other bound layout is asked to close before this row is recorded as the
                // single open one.
                closeOthers(layout);
                openPosition = position;
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Others are closed as soon as an opening starts, not only once it completes.
            if (mode == SwipeMode.Single) {
                closeOthers(layout);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public void openItem(int position) {
        if (mode == SwipeMode.Multiple) {
            if (!openPositions.contains(position)) openPositions.add(position);
        } else {
            openPosition = position;
        }
        // Only the recorded state changes here; layouts show it when LayoutStateRestorer next runs
        // for them.
        adapter.notifyDataSetChanged();
    }

    public void closeItem(int position) {
        if (mode == SwipeMode.Multiple) {
            openPositions.remove(position);
        } else {
            // A close for a row other than the open one leaves the open row recorded.
            if (openPosition == position) openPosition = NO_POSITION;
        }
        adapter.notifyDataSetChanged();
    }

    public void closeOthers(SwipeLayout layout) {
        for (SwipeLayout otherLayout : swipeLayouts) {
            if (otherLayout != layout)
                otherLayout.close();
        }
    }

    public void removeSwipeLayout(SwipeLayout layout) {
        swipeLayouts.remove(layout);
    }

    /**
     * Multiple mode returns a copy in no fixed order. Single mode returns a fixed-size list with
     * one entry, which is -1 when nothing is open.
     */
    public List<Integer> getOpenPositions() {
        if (mode == SwipeMode.Multiple) {
            return new ArrayList<Integer>(openPositions);
        } else {
            return Arrays.asList(openPosition);
        }
    }

    public List<SwipeLayout> getSwipeLayouts() {
        return new ArrayList<SwipeLayout>(swipeLayouts);
    }

    public boolean isOpen(int position) {
        if (mode == SwipeMode.Multiple) {
            return openPositions.contains(position);
        } else {
            return openPosition == position;
        }
    }

}
