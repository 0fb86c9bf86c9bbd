/*
 * Shows the full comment list for an item whose "id" comes from the launching intent, inside a
 * title bar and a container layout. The right text of the title bar opens TravelNote_Comment_add
 * with the same extras once the login check passes. afterInit puts a TravelCommentFragment into
 * the container through switchFragment, which hides the previous fragment, adds the new one if
 * needed, shows it and calls onShown 100 ms later.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.HttpActivity;
import com.evvenix.tourism.external.titlebar.TitleBarTextIcon;
import com.evvenix.tourism.fragment.TravelCommentFragment;
import com.evvenix.tourism.fragment.TravelNote_Comment_add;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.util.LoginHelper;

/**
 * 评论列表的Activity
 * 由Bundle传递参数在Activity中传递
 */
public class TravelCommentListActivity extends HttpActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_title_and_framelayout;
    }

    @Override
    public void initViews() {
        titleBarIcon = new TitleBarTextIcon(this, "全部评论", R.drawable.ic_comment_green);
        titleBarIcon.getRightText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the check returns false, this click starts nothing.
                if (LoginHelper.mHelp.isLogin(AppContext.instance, TravelCommentListActivity.this)) {
                    Intent intent = new Intent(context, TravelNote_Comment_add.class);
                    // All extras, including "id", are forwarded, so the add screen targets the
                    // same item.
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void afterInit() {
        // 内容视图
        Intent intent = getIntent();
        // Without an "id" extra no fragment is added, and the container stays empty.
        if (intent.hasExtra("id"))
            switchFragment(TravelCommentFragment.newInstance(intent.getStringExtra("id")), null, 0);
    }

    @Override
    protected void switchFragment(Fragment toFragment, Fragment fromFragment, int container_id) {
        // The steps hide the old fragment, add the new one unless it is already added, then show
        // it, all in one transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null != fromFragment) {
            ft.hide(fromFragment);
        }
        if (null != toFragment) {
            // The isAdded check keeps a fragment from being added twice when switching back to it.
            if (!toFragment.isAdded()) {
                // A container_id of 0 or less falls back to R.id.container; afterInit passes 0.
                ft.add(container_id > 0 ? container_id : R.id.container, toFragment);
            }
            try {
                // commitAllowingStateLoss also commits after state has been saved. An exception is
                // only printed, and the onShown call below is still scheduled.
                ft.show(toFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Delayed 100 ms so the shown fragment is attached before onShown runs.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toFragment instanceof TextCallback) {
                        ((TextCallback) toFragment).onShown();
                    }
                }
            }, 100);
        }


    }

}
