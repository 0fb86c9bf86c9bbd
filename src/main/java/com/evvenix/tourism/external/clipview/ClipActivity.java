/*
 * Displays an image, named by a file path in the launching intent, inside a ClipLayout, and
 * returns that layout's bitmap to the caller as a byte array. onCreate inflates the layout, wires
 * the three buttons to this activity's onClick, then loads the image. OK encodes the bitmap as the
 * result before finishing, cancel just finishes, and the more button opens a popup that rotates
 * the image. onDestroy hands teardown to the ClipLayout.
 */
package com.evvenix.tourism.external.clipview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.util.BitmapUtil;
import com.evvenix.tourism.widget.ActionPopup;
import com.evvenix.tourism.widget.MenuItem;

import java.io.File;

public class ClipActivity extends Activity implements OnClickListener {
    ClipLayout clipLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        // initViews must run before loadImage, since loadImage uses clipLayout, which is only
        // assigned in initViews.
        initViews();
        loadImage();
    }

    private void initViews() {
        this.clipLayout = (ClipLayout) findViewById(R.id.clip_layout);
        ((Button) findViewById(R.id.ok)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.cancel)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_more)).setOnClickListener(this);
    }

    private void loadImage() {
        String path = getIntent().getStringExtra("extra_key_image_path");
        // If the file is missing, the activity closes without setting a result. Otherwise the
        // image is decoded through BitmapUtil with 800 as its scaling argument and passed to the
        // layout together with the window.
        if (new File(path).exists()) {
            this.clipLayout.setSourceImage(BitmapUtil.decodeScaledFromPath(path, 800), getWindow());
        } else {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        this.clipLayout.onDestory();
    }

    private void returnResult() {
        Bitmap bm = this.clipLayout.getBitmap();

        Intent intent = new Intent();
        byte[] bytes = BitmapUtil.bitmapToBytes(bm);
        // The "byte" extra and result code 3 are set only when encoding gives a non-empty array. A
        // null or empty array finishes with the default result instead.
        if (bytes != null && bytes.length > 0) {
            intent.putExtra("byte", bytes);
            setResult(3, intent);
        }
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                returnResult();
                return;
            case R.id.cancel:
                finish();
                return;
            case R.id.btn_more:
                showRotateMenu(v);
                return;
            default:
                return;
        }
    }

    private void showRotateMenu(View anchorView) {
        // The popup is final so both anonymous listeners can capture it and dismiss it before
        // rotating.
        final ActionPopup popup = new ActionPopup(anchorView);
        MenuItem item = new MenuItem();
        item.setTitle("逆时针旋转90°");
        item.setListener(new OnClickListener() {
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
                // A negative angle rotates anticlockwise, matching the item title; the second item
                // uses +90.
                ClipActivity.this.clipLayout.rotate(-90.0f);
            }
        });
        popup.addItem(item);
        item = new MenuItem();
        item.setTitle("顺时针旋转90°");
        item.setListener(new OnClickListener() {
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
                ClipActivity.this.clipLayout.rotate(90.0f);
            }
        });
        popup.addItem(item);
        popup.show();
    }
}
