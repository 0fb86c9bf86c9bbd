/*
 * Shows a shop's contact details (description, phone number and address) from a Commonbean passed
 * in through the fragment arguments, and turns the phone and address rows into actions.
 * newInstance stores the type and bean in a Bundle, and onCreate reads them back. onCreateView
 * inflates the layout once, then binds views and attaches listeners in that order, so the
 * listeners find the row fields already set. Tapping the phone row starts the dial intent built
 * from the mobile number, and tapping the address row opens the map screen with the bean.
 */
package com.evvenix.tourism.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.map.MapFragmentActivity;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

@SuppressLint("ValidFragment")
public class ShopContactFragment extends BaseFragment {
    private TextView tvPhone;
    private TextView tvAddress;
    private RelativeLayout phoneRow;
    private TextView tvDescription;
    private RelativeLayout addressRow;


    private int type = -1;
    private Commonbean bean;
    private boolean loaded;

    /**
     * Maps message codes to toast text: 10 for a network problem, 13 for end of data and 14 for a
     * parse failure, while any other code shows nothing. The loading dialog is dismissed for every
     * message, and returning false lets Handler's own handleMessage run after the callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String errString = null;
            switch (msg.what) {
                case 10:
                    errString = "可能网络有异常";
                    break;
                case 13:
                    int arg1 = msg.arg1;
                    errString = "已经到底了！";
                    break;
                case 14:
                    errString = "解析数据异常！";
                    break;
                default:
                    break;
            }
            dismissLoadingDialog();
            if (errString != null) {
                MessageUtils.Utils.showTxt(context, errString);
            }
            return false;
        }
    });


    /**
     * The bean is stored only when non-null; otherwise onCreate reads back null, yet bindViews
     * calls bean.getContent() without a check, so callers must pass a bean.
     */
    public static ShopContactFragment newInstance(int type, BaseBean bean) {
        ShopContactFragment fragment = new ShopContactFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        if (bean != null)
            data.putSerializable("bean", bean);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        bean = (Commonbean) getArguments().getSerializable("bean");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls reuse the cached rootView, so
        // views are bound and listeners set once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gpz_detail_detail, container, false);
            initData();
            // bindViews must run before setListeners, because it assigns phoneRow and addressRow,
            // which setListeners dereferences.
            bindViews();
            setListeners();
            initExtra();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }

    public void bindViews() {
        progressDialog = new LoadingDialog(context);

        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_ms);

        String content = bean.getContent();
        // An empty or null content falls back to a placeholder, so the description never shows
        // blank.
        if (CommonUtils.mUtils.isEmptys(content))
            content = "描述";
        tvDescription.setText(content);

        addressRow = (RelativeLayout) rootView.findViewById(R.id.relay_address);
        phoneRow = (RelativeLayout) rootView.findViewById(R.id.relay_phone);

        // An empty mobile disables the phone row and shows a placeholder text; a disabled view
        // does not perform its click, so no dial intent is built from an empty number.
        if (CommonUtils.mUtils.isEmptys(bean.getMobile())) {
            tvPhone.setText("暂无联系电话");
            phoneRow.setEnabled(false);
        } else {
            phoneRow.setEnabled(true);
            tvPhone.setText(bean.getMobile());
        }


        if (CommonUtils.mUtils.isEmptys(bean.getAddress())) {
            tvAddress.setText("暂无联系地址");
            addressRow.setEnabled(false);
        } else {
            addressRow.setEnabled(true);
            tvAddress.setText(bean.getAddress());
        }
    }

    public void setListeners() {
        phoneRow.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                if (CommonUtils.mUtils.isEmptys(bean.getMobile())) {
                    MessageUtils.Utils.showTxt(context, "暂无联系电话");
                } else {
                    Intent intent = AppTools.tools.makePhone(bean.getMobile());
                    startActivity(intent);
                }
            }
        });

        addressRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The bean is attached only when non-null, so the map screen can be started
                // without a bean extra.
                Intent mapIntent = new Intent(context, MapFragmentActivity.class);
                if (bean != null)
                    mapIntent.putExtra("bean", bean);
                startActivity(mapIntent);
            }
        });


    }

    @Override
    public void onShown() {
        if (!loaded) {
            loaded = true;
        }
    }


    public void initExtra() {

    }

    public void initData() {

    }
}
