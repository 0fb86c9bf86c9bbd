/*
 * Shows a menu of MenuItem rows in a PopupWindow next to an anchor view. Items are collected with
 * addItem and only turned into views when show runs. show rebuilds the rows, measures the inflated
 * layout and places the popup left or right of the anchor and above or below it, then picks an
 * enter animation from where the anchor's center falls. The window, anchor and window manager are
 * inherited from BasePopup, whose configurePopup sets the window size and touch behavior before
 * each placement.
 */
package com.evvenix.tourism.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.tourism.R;

import java.util.ArrayList;

public class ActionPopup extends BasePopup {

    private final View popupView;

    private final ImageView arrowUp;

    private final ImageView arrowDown;

    private final LayoutInflater inflater;

    private final Context context;

    private ViewGroup tracksContainer;
    private ScrollView scroller;
    /**
     * Kept in the order added; each show turns every item into one row, so items added after a
     * show appear only at the next show.
     */
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();

    // 1 左, 2 右, 3 中, 4 反射, 5 按箭头位置自动选择
    private int animationType;

    public ActionPopup(View anchor) {
        super(anchor);
        context = anchor.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so show assigns WRAP_CONTENT layout params itself before
        // measuring.
        popupView = inflater.inflate(R.layout.popup, null);

        arrowDown = (ImageView) popupView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) popupView.findViewById(R.id.arrow_up);

        setContentView(popupView);

        // Rows are added to this container inside scroller; show caps the scroller's height when
        // the menu would not fit on screen.
        tracksContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
        scroller = (ScrollView) popupView.findViewById(R.id.scroller);

        // Nothing in this class reassigns animationType, so the animation is always chosen from
        // the arrow position.
        animationType = 5;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    @SuppressLint("NewApi")
    public void show() {
        configurePopup();
        int[] location = new int[2];

        // Absolute screen coordinates are needed because the anchor rect is compared with the
        // display size and passed to showAtLocation.
        anchorView.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                + anchorView.getHeight());

        // Rows must exist before measuring, otherwise the measured size would be that of an empty
        // menu.
        populateItems();

        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = popupView.getMeasuredHeight();
        int rootWidth = popupView.getMeasuredWidth();

        // The older getters give a first value; from API 13 on, getSize overwrites it.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            windowManager.getDefaultDisplay().getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }

        int xPos = 0;
        int yPos = 0;

        // Example: screen 1080, anchor left 900 and width 100, popup width 300. 900+300 > 1080, so
        // xPos = 900-(300-100) = 700, which lines the popup's right edge (1000) up with the
        // anchor's. A wider anchor centers the popup under it; otherwise the left edges line up.
        if ((anchorRect.left + rootWidth) > screenWidth) { // 屏幕右面不够
            xPos = anchorRect.left - (rootWidth - anchorView.getWidth());
        } else if(anchorView.getWidth() > rootWidth){
            xPos = anchorRect.centerX() - (rootWidth / 2);
        }else {
            xPos = anchorRect.left;
        }

        // The popup goes on whichever side of the anchor has more room.
        boolean onTop = (anchorRect.top > (screenHeight - anchorRect.bottom)); // 屏幕上下情况

        if (onTop) {
            // If the popup is taller than the space above, it is pinned at y 15 and the scroller
            // is shortened so the list scrolls instead of running off screen.
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                scroller.getLayoutParams().height = anchorRect.top - anchorView.getHeight();
            } else {
                // Example: anchor top 800, popup height 300 gives yPos 500, so the popup's bottom
                // meets the anchor's top.
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor the popup starts at its bottom edge, and the scroller is cut to the
            // remaining screen height if needed.
            yPos = anchorRect.bottom;

            if (rootHeight > (screenHeight - anchorRect.bottom)) {
                scroller.getLayoutParams().height = screenHeight - anchorRect.bottom;
            }
        }


        // The animation is chosen from the anchor's horizontal center, not from xPos.
        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        // With NO_GRAVITY, xPos and yPos are taken as screen coordinates from the top-left.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);

    }


    /**
     * Modes 1 to 4 fix a left, right, center or reflect style; mode 5 chooses by arrow position.
     * onTop picks the PopUp variant, otherwise PopDown.
     */
    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;

        switch (animationType) {
            case 1:
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case 2:
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;

            case 3:
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;

            case 4:
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;

            case 5:
                // Example with screenWidth 1080 (quarter 270, boundary 3*270 = 810): arrowPos 200
                // is left, 500 is center, 810 or more is right.
                if (arrowPos <= screenWidth / 4) {
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                } else {
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                }

                break;
        }
    }

    private void populateItems() {
        // Clearing first keeps repeated show calls from stacking duplicate rows.
        tracksContainer.removeAllViews();
        int i = 0;

        int len = items.size();

        for (MenuItem item : items) {
            // len and i let createItemView recognize the last row.
            View view = createItemView(item.getTitle(), item.getIcon(), item.getListener(), len, i);
            view.setFocusable(true);
            view.setClickable(true);

            tracksContainer.addView(view);

            i++;
        }
    }


    /**
     * Builds one row. The divider is hidden on the last row, the icon is shown only when non-null,
     * and the title is set at size 14 only when non-null. The listener goes on the inner lin_item
     * layout rather than on the returned container.
     */
    private View createItemView(String title, Drawable iconId, View.OnClickListener listener, int len, int position) {
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.pop_item, null);

        LinearLayout item = (LinearLayout) container.findViewById(R.id.lin_item);
        ImageView img = (ImageView) container.findViewById(R.id.icon);
        TextView text = (TextView) container.findViewById(R.id.title);
        ImageView line = (ImageView) container.findViewById(R.id.line);

        // Example: with three items, positions 0 and 1 keep the divider and position 2 hides it.
        if (position == len - 1) {
            line.setVisibility(View.GONE);
        }

        if (iconId != null) {
            img.setImageDrawable(iconId);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
            text.setTextSize(14);
        }

        if (listener != null) {
            item.setOnClickListener(listener);
        }

        return container;
    }
}
