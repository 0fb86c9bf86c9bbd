/*
 * Base title bar that wraps views already in the activity layout. The title TextView is looked up
 * directly. The left, right and extra TextViews sit behind ViewStubs and are inflated the first
 * time they are asked to show. Subclasses call the setXVisible methods in their constructors
 * before setClickListener, because the listener is attached only to texts already inflated. The
 * activity is held through a WeakReference and checked with hasActivity before each stub lookup.
 */
package com.evvenix.tourism.external.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;

import java.lang.ref.WeakReference;

/**
 * 标题栏，内部无布局，需要在父布局或者Activity的布局中include
 * 左、右和第三个TextView放在ViewStub中，按需显式初始化
 */
public abstract class TitleBar extends BaseBar {

    protected TextView leftText;
    protected TextView rightText;
    protected TextView titleText;
    protected TextView extraText;
    protected ViewStub rightStub;
    protected ViewStub extraStub;
    protected ViewStub leftStub;
    protected View rootView;
    /**
     * Held weakly so the bar does not keep a finished activity in memory. Code that calls get()
     * directly may therefore receive null.
     */
    protected WeakReference<Activity> activityRef;

    /**
     * 尽管被include，但是ViewStub也是View，所以不影响findId
     */
    public TitleBar(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Runs in the constructor, so the activity must be non-null and its layout already set;
        // otherwise findViewById finds nothing, or throws on a null activity.
        findViews(this.activityRef.get());
    }

    //在Activity的布局中进行查找所有view
    public void findViews(Activity dialog) {
        this.titleText = dialog.findViewById(R.id.tv_title);
        this.rightStub = (ViewStub) dialog.findViewById(R.id.vs_bar_right);
        this.leftStub = (ViewStub) dialog.findViewById(R.id.vs_bar_left);
        this.extraStub = (ViewStub) dialog.findViewById(R.id.vs_bar_three);

    }

    /**
     * A null listener is ignored. Only texts inflated at call time get the listener; a text
     * inflated later gets none.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            if (leftText != null) {
                leftText.setOnClickListener(clickListener);
            }

            if (rightText != null) {
                rightText.setOnClickListener(clickListener);
            }

            if (extraText != null) {
                extraText.setOnClickListener(clickListener);
            }
        }
    }

    public View getLeftText() {
        return leftText;
    }

    /**
     * The first true call inflates the stub; after that, calls only switch between VISIBLE and
     * GONE. A false call before inflation does nothing. The leftText null check keeps this bar
     * from inflating the stub again after the first successful inflate.
     */
    public void setLeftVisible(boolean visible) {
        if (visible && leftText == null) {
            inflateLeftInView();
            inflateLeftFromActivity();
        } else if (leftText != null) {
            leftText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Does nothing while rootView is null. Otherwise it finds the stub in rootView if the activity
     * lookup left it null, inflates it, and reads tv_left.
     */
    private void inflateLeftInView() {
        if (rootView != null) {
            if (leftStub == null) {
                leftStub = rootView.findViewById(R.id.vs_bar_left);
            }

            leftStub.inflate();
            leftText = (TextView) rootView.findViewById(R.id.tv_left);
        }
    }

    /**
     * Inflates from the activity when it is still alive; the stub is looked up again only if
     * findViews did not find it.
     */
    private void inflateLeftFromActivity() {
        if (hasActivity()) {
            if (leftStub == null) {
                leftStub = (ViewStub) activityRef.get().findViewById(R.id.vs_bar_left);
            }

            leftStub.inflate();
            leftText = (TextView) activityRef.get().findViewById(R.id.tv_left);
        }
    }


    public View getRightText() {
        return rightText;
    }

    public void setRightText(String text) {
        // A null rightText, or text that isEmptys reports empty, leaves the current label
        // unchanged.
        if (rightText != null && !CommonUtils.mUtils.isEmptys(text)) {
            rightText.setText(text);
        }
    }

    /**
     * Takes drawable resource ids, with 0 meaning no drawable on that side; it does nothing until
     * the right text is inflated.
     */
    public void setRightDrawables(int drawableLeft, int drawableTop, int drawableRight, int drawableBottom) {
        if (rightText != null) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    public void setRightVisible(boolean visible) {
        if (visible && rightText == null) {
            inflateRightInView();
            inflateRightFromActivity();
        } else if (rightText != null) {
            rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void inflateRightInView() {
        if (rootView != null) {
            if (rightStub == null) {
                rightStub = rootView.findViewById(R.id.vs_bar_right);
            }

            rightStub.inflate();
            rightText = (TextView) rootView.findViewById(R.id.tv_right);
        }
    }

    private void inflateRightFromActivity() {
        if (hasActivity()) {
            if (rightStub == null) {
                rightStub = (ViewStub) activityRef.get().findViewById(R.id.vs_bar_right);
            }

            rightStub.inflate();
            rightText = (TextView) activityRef.get().findViewById(R.id.tv_right);
        }
    }

    public View getExtraText() {
        return extraText;
    }

    public void setExtraDrawables(int drawableLeft, int drawableTop, int drawableRight, int drawableBottom) {
        if (extraText != null) {
            extraText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    public void setExtraVisible(boolean visible) {
        if (visible && extraText == null) {
            inflateExtraInView();
            inflateExtraFromActivity();
        } else if (extraText != null) {
            extraText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void inflateExtraInView() {
        if (rootView != null) {
            if (extraStub == null) {
                extraStub = rootView.findViewById(R.id.vs_bar_three);
            }

            extraStub.inflate();
            extraText = (TextView) rootView.findViewById(R.id.tv_three);
        }
    }

    private void inflateExtraFromActivity() {
        if (hasActivity()) {
            if (extraStub == null) {
                extraStub = (ViewStub) activityRef.get().findViewById(R.id.vs_bar_three);
            }

            extraStub.inflate();
            extraText = activityRef.get().findViewById(R.id.tv_three);
        }
    }

    public View getTitleText() {
        return titleText;
    }

    public void setTitleText(String title) {
        if (titleText != null && !CommonUtils.mUtils.isEmptys(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Both the reference and its referent are checked, because the activity may already have been
     * collected.
     */
    private boolean hasActivity() {
        return activityRef != null && activityRef.get() != null;
    }
}
