/*
 * Lets the user pick a quantity for one OrderBean, shows its unit price, a running total and a
 * masked phone number, and submits an order. newInstance packs the type and bean into the
 * arguments that onCreate reads back. initData binds the views, initListener wires the quantity
 * controls, phone row and commit button, and initAdapter fills the labels from orderBean, so the
 * bound views must exist before the other two use them. Quantity changes flow through the
 * TextWatcher into calcAllPrice and totalPrice. Commit shows a loading dialog and calls
 * requestManager.addOrder with messageHandler, whose result codes decide which result screen opens
 * before the activity finishes.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.PhoneEdtActivity;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.OrderBean;
import static com.evvenix.tourism.util.CommonUtils.mUtils;
import static com.evvenix.tourism.util.MessageUtils.Utils;
import com.evvenix.tourism.widget.LoadingDialog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderEditFragment2 extends BaseViewFragment implements ISimpleDialogListener {

    /**
     * Type from the arguments; it is passed along as other_type on the failure page and remapped
     * in the dialog callback before the order view opens.
     */
    private int orderType ;
    //主体
    private TextView titleText ;
    private TextView priceText ;
    private TextView allPriceText ;
    private EditText numEdit ;
    /**
     * Last computed total: set to one unit's price in initAdapter and replaced by calcAllPrice
     * whenever the quantity text changes.
     */
    private double totalPrice = 0;
    //手机号码
    private TextView phoneText ;
    private RelativeLayout phoneLayout ;
    //数量加减
    private TextView addText ;
    private TextView reduceText ;
    //提交订单
    private Button commitButton ;
    /**
     * Request code that onActivityResult matches to accept a phone number from PhoneEdtActivity.
     */
    private static final int REQUEST_PHONE = 888;

    private OrderBean orderBean ;

    /**
     * The bean goes into the arguments only when non-null; onCreate casts it back to OrderBean, so
     * callers are expected to pass an OrderBean.
     */
    public static OrderEditFragment2 newInstance(int type,BaseBean mBean) {

        OrderEditFragment2 fragment = new OrderEditFragment2();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        if (mBean != null){
            mBundle.putSerializable("bean",mBean);
        }
        fragment.setArguments(mBundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)  {
            orderType = getArguments().getInt("type");
            // Left null when no bean was supplied, and then initAdapter fills none of the labels.
            orderBean = (OrderBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup attachToRoot) {

        return layoutInflater.inflate(R.layout.order_edt, attachToRoot, false);
    }

    @Override
    public void initData() {

        loadingDialog = new LoadingDialog(context);

        addText = (TextView) rootView.findViewById(R.id.tv_add);
        reduceText = (TextView) rootView.findViewById(R.id.tv_redue);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);
        allPriceText = (TextView) rootView.findViewById(R.id.tv_allPrice);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        numEdit = (EditText) rootView.findViewById(R.id.edt_num);

        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.relay_phone);
        commitButton = (Button) rootView.findViewById(R.id.btn_commit);

    }

    @Override
    public void initListener() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable num = numEdit.getText();
                // An empty quantity only shows a prompt asking for one; otherwise the loading
                // dialog stays up until messageHandler dismisses it after the request answers.
                if (mUtils.isEmptys(num.toString())){
                    Utils.showTxt(context, "请输入数量！");
                } else{
                    loadingDialog.setMessage("添加订单中.....");
                    loadingDialog.show();
                    submitOrder();
                }
            }

        });

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is first set to "1" and then incremented, so empty becomes 2 and
                // "3" becomes 4. Each setText also fires the TextWatcher, which recomputes the
                // total.
                if (TextUtils.isEmpty(numEdit.getText())) {
                    numEdit.setText("1");
                }
                int num = Integer.parseInt(numEdit.getText().toString()) + 1;
                numEdit.setText(num + "");
                reduceText.setEnabled(true);
            }
        });

        reduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field becomes "1" and disables the minus control; the decrement then
                // gives 0, which is clamped back to 1.
                if (TextUtils.isEmpty(numEdit.getText())) {
                    numEdit.setText("1");
                    reduceText.setEnabled(false);
                }
                int num = Integer.parseInt(numEdit.getText().toString()) - 1;
                // The quantity never drops below 1: "1" minus one is 0 and is reset to 1, while
                // "5" becomes 4.
                if (num <= 0) {
                    num = 1;
                }
                numEdit.setText(num + "");
            }
        });

        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
            @Override
            public void afterTextChanged(Editable editable) {
                String count = editable.toString();
                // An empty field is priced as one item and disables the minus control, while the
                // field itself stays empty.
                if (TextUtils.isEmpty(count)) {
                    count = "1";
                    if (count.equals("1")) {
                        reduceText.setEnabled(false);
                    }
                }
                // Needs orderBean to be set; calcAllPrice also overwrites totalPrice as a side
                // effect.
                allPriceText.setText(calcAllPrice(orderBean.getGoodPrice(),count));
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, PhoneEdtActivity.class);
                // The chosen number comes back through onActivityResult under REQUEST_PHONE.
                startActivityForResult(mIntent, REQUEST_PHONE);
            }
        });



    }

    @Override
    public void initAdapter() {
        if (orderBean != null ){
            titleText.setText(orderBean.getGoodName());
            // The unit price arrives as a string; the unit and total labels both show the price of
            // one item until the quantity text changes.
            totalPrice = Double.parseDouble(orderBean.getGoodPrice());
            priceText.setText(formatPrice(totalPrice));
            allPriceText.setText(formatPrice(totalPrice));

            // The phone is taken from the logged-in member and shown masked through phonetoHid; an
            // empty value leaves the label as laid out.
            String phone = app.userInfo.getMember().getPhone();
            if(!mUtils.isEmptys(phone)){
                phoneText.setText(mUtils.phonetoHid(phone));
            }
        }
    }

    private String formatPrice(double price){
        // Fills the home_txt_yuan string resource with Double.toString of the price, so 12.0 is
        // passed as "12.0" and 12.5 as "12.5".
        return resources.getString(R.string.home_txt_yuan, Double.toString(price));
    }

    private String calcAllPrice(String priceStr,String numStr){
        // mUtils.mul takes the raw price and quantity strings, and its result becomes the new
        // totalPrice.
        totalPrice = mUtils.mul(priceStr,numStr);
        return formatPrice(totalPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 202 from the phone screen is accepted, and an empty phone leaves the
        // shown number unchanged. The new number is only displayed, since submitOrder sends no
        // phone.
        if (requestCode == REQUEST_PHONE && resultCode == 202){
            String editPhone = data.getStringExtra("phone");
            if (!TextUtils.isEmpty(editPhone)){
                phoneText.setText(mUtils.phonetoHid(editPhone));
            }
        }
    }

    @Override
    public void initView() { }

    @Override
    public void onNegativeButtonClicked(int requestId) {
        // Request 101 opens the order view for orderDetailId, remapping type 6 to 5 and 7 to 4
        // while 3 and any other type pass through unchanged, then closes this screen.
        if (requestId == 101) {
            OrderBean viewBean = new OrderBean();
            viewBean.setOrderDetailId(orderDetailId+"");
            if (orderType == 3){
                orderType = 3;
            } else if (orderType== 6){
                orderType = 5;
            } else if (orderType == 7){
                orderType = 4;
            }
            if (viewBean != null){
                openActivityWithTitle(FragmentManagerActivity_txt.class, orderType,null,viewBean);
            }
            finishActivity();
        }
    }

    /**
     * Any positive button closes the screen, whatever the request id.
     */
    @Override
    public void onPositiveButtonClicked(int requestId) {
        finishActivity();
    }

    @Override
    public void onNeutralButtonClicked(int requestId) { }

    /**
     * Set from msg.arg2 when messageHandler receives code 417, and 0 before that.
     */
    private int orderDetailId ;
    private int submitState = -1;

    /**
     * Sends the member id, goods id, goods type and the raw quantity text; the answer arrives on
     * messageHandler, which ends the loading dialog started by the commit button.
     */
    private void submitOrder(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", Integer.toString(app.userInfo.getMember().getId())));
        params.add(new BasicNameValuePair("targetId", orderBean.getGoodsId()));
        params.add(new BasicNameValuePair("type",orderBean.getGetType()+""));
        params.add(new BasicNameValuePair("num", numEdit.getText().toString()));

        submitState = 1;
        requestManager.addOrder(messageHandler,params,0);

    }

    private void showResultPage(int tag) {
        BundleBean bundleBean = createBundleBean();
        String title ;
        // Tag 2 opens the button-style screen with a bundle of type 4 carrying the new
        // orderDetailId; tag 1 opens the text screen for result with type 20, result type 1 and
        // orderType. In either case, and for any other tag, this activity then finishes.
        if (tag == 2){
            title = "下订单成功";
            bundleBean.setTitle(title);
            BundleBean orderBean1 = createBundleBean();
            OrderBean orderBean = new OrderBean();
            orderBean.setOrderDetailId(orderDetailId+"");
            orderBean1.setType(4);
            orderBean1.setmBean(orderBean);
            openActivityWithBean(FragmentManagerActivity_Btn.class, orderBean1);

        } else if (tag == 1){
            title = "下订单失败";
            bundleBean.setTitle(title);
            bundleBean.setType(20);
            bundleBean.setReuslt_type(tag);
            bundleBean.setOther_type(orderType);
            OrderBean viewBean = new OrderBean();
            viewBean.setOrderDetailId(orderDetailId + "");
            bundleBean.setmBean(viewBean);
            if (bundleBean != null){
                openActivityForResult(FragmentManagerActivity_txt.class,bundleBean);
            }
        }
        finishActivity();
    }


    private Handler messageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Codes 10, 14 and 12 only show a network, parse or operation error; 417 is success;
            // 410 and 414 show an order failure and open the failure page. Any other code only
            // dismisses the dialog.
            String resultMsg = null;
            switch (msg.what) {
                case 10:
                    resultMsg = "可能网络异常，请重试！";
                    break;
                case 14:
                    resultMsg = "解析数据异常！";
                    break;
                case 12:
                    resultMsg = "操作异常，请重试！";
                    break;
                case 417:
                    orderDetailId = msg.arg2;
                    showResultPage(2);
                    break;
                case 410:
                case 414:
                    String pMsg = "下订单失败！";
                    resultMsg = pMsg;
                    showResultPage(1);
                    break;
            }
            dismissLoadingDialog();
            if (resultMsg != null) {
                Utils.showTxt(context, resultMsg);
            }
            // Returning false lets Handler.handleMessage run afterwards, which this anonymous
            // Handler leaves as the default no-op.
            return false;
        }
    });
}
