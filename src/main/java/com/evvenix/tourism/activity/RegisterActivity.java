/*
 * Hosts one of three account flows in a single container, picked by the "type" extra: 1 registers
 * with ResetPasswordFragment3, 2 recovers a password with ResetPasswordFragment2, and 3 changes it
 * with ResetPasswordFragment. If the chosen fragment implements EventHandlerProvider, initData
 * passes its SMSSDK EventHandler to register, and onDestroy unregisters all SMSSDK handlers.
 * onIndexSelected, the IndexCallback method, marks the phone, code and password steps of the
 * indicator or hides it.
 */
package com.evvenix.tourism.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.fragment.ResetPasswordFragment;
import com.evvenix.tourism.fragment.ResetPasswordFragment2;
import com.evvenix.tourism.fragment.ResetPasswordFragment3;
import com.evvenix.tourism.listener.IndexCallback;

/**
 * 手机号注册
 */
public class RegisterActivity extends BaseActivity implements IndexCallback {
    private TextView phoneView;
    private TextView codeView;
    private TextView pwdView;

    /**
     * Stays -1 when the intent carries no "type" extra.
     */
    private int fragmentType = -1;
    private FragmentTransaction transaction;
    private Fragment currentFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.register);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        TextView titleView = (TextView) findViewById(R.id.common_title);
        fragmentType = getIntent().getIntExtra("type", -1);

        // beginTransaction() on the fragment manager is used here to start the transaction that commitAllowingStateLoss()
        // commits below.
        transaction = getSupportFragmentManager().beginTransaction();
        // Any other type, including the default -1, adds no fragment. The commit is then empty,
        // the title keeps its layout text and currentFragment stays null.
        if (fragmentType == 1) {
            currentFragment = new ResetPasswordFragment3();
            transaction.add(R.id.container, currentFragment);
            titleView.setText("注册");
        } else if (fragmentType == 2) {
            currentFragment = new ResetPasswordFragment2();
            transaction.add(R.id.container, currentFragment);
            titleView.setText("找回密码");

        } else if (fragmentType == 3) {
            currentFragment = new ResetPasswordFragment();
            transaction.add(R.id.container, currentFragment);
            titleView.setText("修改密码");
        }

        transaction.commitAllowingStateLoss();
        ImageButton backButton = (ImageButton) findViewById(R.id.common_left_one);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Relies on initEvents having already chosen currentFragment; a fragment that does not
        // implement EventHandlerProvider registers nothing.
        if (currentFragment != null && currentFragment instanceof EventHandlerProvider) {
            EventHandlerProvider handlerProvider = (EventHandlerProvider) currentFragment;
            EventHandler handler = handlerProvider.getEventHandler();
            register(handler);
        }

        phoneView = (TextView) findViewById(R.id.tv_phone);
        // The phone step starts selected, and initViews selects index 1 again.
        phoneView.setSelected(true);
        codeView = (TextView) findViewById(R.id.tv_code);
        pwdView = (TextView) findViewById(R.id.tv_pwd);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initViews() {
        onIndexSelected(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every handler registered with SMSSDK, not only the one registered in initData.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onIndexSelected(int index) {
        // Steps are only ever selected and never cleared, so selecting 2 after 1 leaves both phone
        // and code highlighted.
        switch (index){
            case 1:
                phoneView.setSelected(true);
                break;
            case 2:
                codeView.setSelected(true);
                break;
            case 3:
                pwdView.setSelected(true);
                break;
            case 4:
                // Step 4 hides the whole step bar instead of marking a step.
                LinearLayout third = (LinearLayout) findViewById(R.id.linLay_register_state);
                third.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by a hosted fragment to hand this activity the SMSSDK EventHandler it should
     * register.
     */
    public interface EventHandlerProvider {
        public EventHandler getEventHandler();
    }
}
