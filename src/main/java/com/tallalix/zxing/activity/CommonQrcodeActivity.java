/*
 * Shows the result of a QR scan. The base activity's hooks set the layout, add a title bar whose
 * left button closes the screen, and read the scan text, a square image size and encoded image
 * bytes from the launching intent's extras. The decoded image is kept in a field so that onDestroy
 * can recycle it when the screen closes.
 */
package com.tallalix.zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;

/***
 *  通用的二维码扫描结果界面
 *
 */
public class CommonQrcodeActivity extends BaseActivity {

    /**
     * Holds the decoded scan image from initData until onDestroy; stays null when no image bytes
     * were passed.
     */
    private Bitmap qrBitmap = null;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_common_qrcode);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {
        //设置标题栏中的界面
        addTitleBar(R.layout.common_title_one);

        /**********************左边一个ImageButton，用于返回*************************/
        ImageButton commonLeftOne = (ImageButton) findViewById(R.id.common_left_one);
        //设置图片
        commonLeftOne.setImageResource(R.drawable.ic_arrow_left);
        //设置标题
        TextView commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText("扫描结果");
        //添加点击监听器
        commonLeftOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**********执行销毁当前Activity方法**********/
                finish();
            }
        });

    }

    @Override
    public void initData() {
        //获取传递过来的参数
        Bundle bundle=getIntent().getExtras();

        ImageView ivResult=(ImageView)findViewById(R.id.result_image);
        TextView tvResult=(TextView)findViewById(R.id.tv_result);

        if(bundle!=null) {
            int width = bundle.getInt("width");
            // Width and height both come from the "width" extra, so the image view is square; if
            // that key is absent, getInt yields 0.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            //通过TypeValue将dp值变成px值
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics()
            );
            // The 30dp margin becomes pixels for this screen, for example 90px at density 3.0, and
            // is applied to the top, left and right but not the bottom.
            lp.topMargin = padding;
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            ivResult.setLayoutParams(lp);

            //显示结果
            tvResult.setText(bundle.getString("result"));
            //显示扫描到的二维码图片
            byte[] bitmapByte = bundle.getByteArray("barcode_bitmap");
            if (bitmapByte != null) {
                qrBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, null);
                //复制为RGB_565格式的可变位图
                qrBitmap=qrBitmap.copy(Bitmap.Config.RGB_565,true);
                ivResult.setImageBitmap(qrBitmap);
                ivResult.setVisibility(View.VISIBLE);

            } else {
                // With no image bytes, only the result text is shown.
                ivResult.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void onDestroy() {
        if (qrBitmap != null) {
            // Recycling frees the pixel memory, and clearing the field makes any later pass
            // through this check do nothing.
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }
}
