/*
 * Lets the user shake the phone to find nearby BLE beacons, then shows the pages the server links
 * to them. A shake is accepted only when the device has BLE, no search is running and Bluetooth is
 * already on. It posts message 1 to the handler, which vibrates, pauses shake detection, clears
 * the beacon list, starts a scan and shows the loading UI. 3200 ms later, message 2 sends the
 * collected beacons as JSON to the page-URL service. Scan callbacks from the API 18–20 and the 21+
 * scanners both feed onDeviceFound, which adds new beacons to the shared list. The request
 * callbacks call resetState and then either show one page inline or open a list of several.
 */
package com.evvenix.tourism.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.HttpActivity;
import com.evvenix.tourism.bean.BLEBean;
import com.evvenix.tourism.bean.PageInfoBean;
import com.evvenix.tourism.bean.ResultRoot;
import com.evvenix.tourism.external.http.RequestListenerAdapter;
import com.evvenix.tourism.external.webview.CommonWebViewActivity;
import com.evvenix.tourism.external.titlebar.TitleBarSimple;
import com.evvenix.tourism.util.JsonUtil;
import com.evvenix.tourism.util.ShakeDetector;
import com.evvenix.tourism.util.UrlConstants;
import com.evvenix.tourism.widget.MessageHandler;
import com.evvenix.tourism.widget.ToastUtils;
import com.lzy.okhttputils.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇
 */
public class ShakeActivity extends HttpActivity {

    /**
     * Pages from the last successful lookup; clicking the video tile opens the first entry's URL,
     * and the click is ignored while this is null.
     */
    private List<PageInfoBean> pageInfos;
    /**
     * Lookup endpoint passed through UrlConstants.onServer; the beacon list is sent to it as the
     * "ibeacondatas" parameter.
     */
    private String pageUrl = UrlConstants.onServer("http://shake.example/console/devices/deviceUrl/findPageUrl?");
    private ImageView handImage;
    private LinearLayout searchLoadingLayout;
    private ProgressBar loadingBar;
    private TextView loadingHintView;

    private LinearLayout videoLayout;

    private TextView titleView;

    private TextView subTitleView;

    private TextView errorHintView;

    /**
     * Set when message 1 starts a search and cleared only in resetState, so onShake ignores
     * further shakes until the lookup or the empty-result path finishes.
     */
    private boolean searching = false;
    private Animation shakeAnimation;
    private ShakeDetector shakeDetector;
    /**
     * Filled in afterInit from the BLE system feature; while false, the error hint stays visible
     * and every shake is ignored.
     */
    private boolean hasBle = false;
    /**
     * Set by onActivityResult for request code 888 and consumed by the next onResume, so the
     * enable prompt is not reopened as soon as it closes.
     */
    private boolean returningFromBluetoothPrompt = false;

    /**
     * Beacons found in the current scan window; cleared when a search starts and deduplicated on
     * insert in onDeviceFound.
     */
    private List<BLEBean> beacons;

    private Vibrator vibrator;

    /**
     * Created lazily for API 21+; start and stop must get this same instance, or stopScan would
     * not match the running scan.
     */
    @SuppressLint("NewApi")
    private ScanCallback scanCallback;

    /**
     * Cached by getManagerAdapter; it stays null below API 18, which turns startScan and stopScan
     * into no-ops.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * Every outcome calls resetState first, so the scan, vibration, animation and shake detector
     * are restored whether the lookup succeeds, fails or cannot connect.
     */
    private RequestListenerAdapter requestCallback = new RequestListenerAdapter() {
        @Override
        public void onSuccess(Object data, int requestCode) {
            super.onSuccess(data, requestCode);
            resetState();
            if (data != null) {
                ResultRoot resultRoot = (ResultRoot) data;
                // Result code 1 means success, and the page count then chooses the view: one page
                // fills the title and subtitle and shows the video tile, several open
                // BeaconPagerListActivity, and zero is reported through onError with the server
                // message.
                if (resultRoot.getResultCode() == 1) {
                    pageInfos = JsonUtil.parseList(resultRoot.getDeviceUrlDto(), PageInfoBean.class);
                    if (pageInfos.size() == 1) {
                        // Appending "" turns a null title or comment into the text "null" instead
                        // of passing null to setText.
                        titleView.setText(pageInfos.get(0).getTitle() + "");
                        subTitleView.setText(pageInfos.get(0).getComment() + "");
                        showVideo();
                    } else if (pageInfos.size() > 1) {
                        Intent intent = new Intent(appContext, BeaconPagerListActivity.class);
                        // The pages are copied into an ArrayList so they can go into the intent as
                        // a Serializable extra under "list".
                        ArrayList<PageInfoBean> list = new ArrayList<>();
                        list.addAll(pageInfos);
                        intent.putExtra("list", list);
                        startActivity(intent);
                    } else {
                        onError(resultRoot.getResultMsg() + "");
                    }
                } else {
                    onError(resultRoot.getResultMsg() + "");
                }
            }
        }

        @Override
        public void onFailure(Object data, int requestCode) {
            super.onFailure(data, requestCode);
            resetState();
            handleRequestFailure();
        }

        @Override
        public void onConnectError(Object data, int requestCode) {
            super.onConnectError(data, requestCode);
            resetState();
            handleConnectError();
        }
    };

    /**
     * 私有消息Handler
     */
    private MessageHandler handler = new MessageHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 starts a search window and what 2 ends it and sends the result.
            switch (msg.what) {
                case 1: {//在这里进行震动,然后开始扫描，显示扫描开始内容

                    // The previous result is hidden and the shake detector paused before scanning;
                    // clearing beacons first keeps results from an earlier window out of this
                    // request.
                    hideVideo();
                    startShaking();
                    beacons.clear();
                    startScan(getManagerAdapter());
                    showSearchLoading();
                    startHandAnimation();
                    searching = true;
                }
                break;
                case 2: {//扫描结束，显示扫描结果

                    HttpParams beaconParams = new HttpParams();
                    // With no beacons, the state is reset here and a toast shown; otherwise the
                    // search stays marked as running until requestCallback calls resetState.
                    if (beacons != null && beacons.size() > 0) {
                        String beaString = JSON.toJSONString(beacons);
                        beaconParams.put(new HttpParams("ibeacondatas", beaString));
                        request(pageUrl, beaconParams,

                                ResultRoot.class, requestCallback, this);
                    } else {
                        resetState();
                        ToastUtils.showMessage(appContext,"无搜索结果，请请重新再试一次");
                    }

                }
                break;
            }
            return false;
        }
    });

    @Override
    public void initViews() {
        new TitleBarSimple(this, "摇一摇");
    }

    @Override
    public void initData() {
        beacons = new ArrayList<>();
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        handImage = (ImageView) findViewById(R.id.iv_hand);
        searchLoadingLayout = (LinearLayout) findViewById(R.id.linlay_searchLoading);
        loadingBar = (ProgressBar) findViewById(R.id.probar_loading);
        loadingHintView = (TextView) findViewById(R.id.tv_loading_hint);
        videoLayout = (LinearLayout) findViewById(R.id.linlay_video);

        titleView = (TextView) findViewById(R.id.tv_ibeacon_title);

        subTitleView = (TextView) findViewById(R.id.tv_subTitle);

        errorHintView = (TextView) findViewById(R.id.tv_errorHint);


        // Both panels start hidden; INVISIBLE keeps their layout space, so showing them later does
        // not shift the screen.
        hideSearchLoading();
        hideVideo();
    }

    @Override
    public void initListeners() {
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first page is opened, passed to CommonWebViewActivity under
                // "params-url".
                if (pageInfos != null) {
                    Intent intent = new Intent(appContext, CommonWebViewActivity.class);
                    intent.putExtra("params-url", pageInfos.get(0).getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void afterInit() {
        hasBle = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        // Without BLE the error hint is shown, and onShake below never starts a search.
        errorHintView.setVisibility(hasBle ? View.GONE : View.VISIBLE);

        shakeDetector = new ShakeDetector(appContext).addOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (hasBle
                        && !searching) {
                    BluetoothAdapter adapter = getBluetoothAdapter();
                    // ensureBluetoothEnabled returns true when it had to open the enable prompt,
                    // so the negation starts a search only if Bluetooth is already on. A null
                    // adapter drops the shake after getBluetoothAdapter's toast.
                    if (adapter != null && !ensureBluetoothEnabled(adapter)) {//打开了蓝牙,进行

                        //在这里进行震动,然后开始扫描，显示扫描开始内容

                        // 发送摇一摇震动指令
                        handler.sendMessage(1);

                        // 3.2秒后发送结束搜索
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Message 2 runs 3200 ms after message 1, so each scan window
                                // lasts about 3.2 seconds before the collected beacons are sent.
                                handler.sendMessage(2);
                            }
                        }, 3200);
                    }
                }
            }
        });
    }

    /**
     * 还原搜索状态
     */
    private void resetState() {
        // Undoes everything message 1 started, in any order; it runs from every request callback
        // and from the empty-result path.
        hideSearchLoading();
        stopShaking();
        stopHandAnimation();

        // Uses the same manager adapter and cached callbacks as startScan, which lets the platform
        // match and stop the running scan.
        stopScan(getManagerAdapter());

        searching = false;
    }


    /**
     * 开始震动，暂停摇一摇检测
     */
    private void startShaking() {
        // Detection stays paused until stopShaking restarts it in resetState.
        vibrate();

        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    /**
     * 停止震动，恢复摇一摇检测
     */
    private void stopShaking() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (shakeDetector != null) {
            shakeDetector.start();
        }
    }

    public void vibrate() {
        // In the platform pattern format, the first value is a delay: wait 500 ms, vibrate 200 ms,
        // wait 500 ms, vibrate 200 ms. The -1 repeat index plays it once.
        long mils[] = {500, 200, 500, 200};
        vibrator.vibrate(mils, -1);
    }


    private void showSearchLoading() {
        if (searchLoadingLayout != null) {
            searchLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearchLoading() {
        if (searchLoadingLayout != null) {
            searchLoadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showVideo() {
        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideo() {
        if (videoLayout != null) {
            videoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 开始摇一摇动画
     */
    private void startHandAnimation() {
        // The animation is loaded once and reused for every later search.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(AppContext.instance, R.anim.shake_hand);
        }
        if (handImage != null) {
            handImage.startAnimation(shakeAnimation);
        }
    }

    /**
     * 停止摇一摇动画
     */
    private void stopHandAnimation() {
        if (handImage != null) {
            handImage.clearAnimation();
        }
    }

    /**
     * 回到前台时检查蓝牙，开始摇一摇检测
     */
    @Override

    protected void onResume() {


        super.onResume();

        // Checked on every resume so Bluetooth turned off while away triggers the enable prompt
        // again; the resume that follows the prompt itself is skipped.
        if (!returningFromBluetoothPrompt) {
            checkBluetooth();
        }
        // Cleared unconditionally, so only the single resume that follows the prompt skips the
        // check.
        returningFromBluetoothPrompt = false;
        if (shakeDetector != null) {
            shakeDetector.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 is the code used by requestBluetoothEnable; resultCode is not checked, so a refused
        // prompt also skips the next resume check.
        if (requestCode == 888) {
            returningFromBluetoothPrompt = true;
        }
    }

    /**
     * 进入后台时，停止shaking动作
     */
    @Override

    protected void onPause() {
        super.onPause();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }

        // Stops any scan when leaving the foreground; shake detection restarts in onResume.
        stopScan(getManagerAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothAdapter = null;
        scanCallback = null;
        shakeDetector = null;
        leScanCallback = null;

        // The beacon list is emptied and the context reference released along with the cached
        // Bluetooth objects.
        beacons.clear();
        appContext = null;
    }

    /**
     * 检查蓝牙是否打开，未打开时请求打开
     *
     * @return true: 蓝牙未打开，已请求打开 false: 其他情况
     */
    public boolean checkBluetooth() {
        // Same logic as ensureBluetoothEnabled, except it gets the adapter itself; onResume
        // ignores the returned value.
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {//没有打开蓝牙
                requestBluetoothEnable(ShakeActivity.this);
                return true;
            }
        }
        return false;
    }


    public boolean ensureBluetoothEnabled(BluetoothAdapter adapter) {
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                requestBluetoothEnable(ShakeActivity.this);
                return true;
            }
        }
        return false;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // Returns null after the toast; callers skip scanning when they get null.
            ToastUtils.showMessage(AppContext.getInstance(), "您的手机不支持蓝牙搜索功能");
        }
        return adapter;
    }

    private BluetoothAdapter getManagerAdapter() {
        // The adapter is taken from BluetoothManager only on API 18+ and cached after the first
        // call.
        if (Build.VERSION.SDK_INT >= 18) {
            if (bluetoothAdapter == null) {
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return bluetoothAdapter;
    }


    /**
     * @param activity 发起打开蓝牙请求的界面
     */
    public void requestBluetoothEnable(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The request code 888 is how onActivityResult recognises the return from this prompt.
        activity.startActivityForResult(enableBtIntent, 888);
    }

    public void startScan(BluetoothAdapter adapter) {
        if (adapter != null) {
            // API 18–20 scan through the adapter with a LeScanCallback, while 21+ use
            // BluetoothLeScanner, which can be null and is then skipped.
            if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 21) {
                adapter.startLeScan(getLeScanCallback());
            } else if (Build.VERSION.SDK_INT >= 21) {
                BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
                if (bleScanner != null) {

                    bleScanner.startScan(getScanCallback());
                }
            }
        }
    }


    public void stopScan(BluetoothAdapter adapter) {
        if (adapter != null) {
            if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 21) {
                adapter.stopLeScan(getLeScanCallback());
            } else if (Build.VERSION.SDK_INT >= 21) {
                BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
                if (bleScanner != null) {

                    // Must pass the same ScanCallback instance that started the scan.
                    bleScanner.stopScan(getScanCallback());
                }
            }
        }
    }


    @TargetApi(18)
    private BluetoothAdapter.LeScanCallback getLeScanCallback() {
        if (leScanCallback == null) {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Passes the raw advertisement bytes to the same handler that the API 21+ path
                    // uses.
                    onDeviceFound(device, rssi, scanRecord);
                }
            };
        }
        return leScanCallback;
    }

    @TargetApi(21)
    private ScanCallback getScanCallback() {
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    if (result != null) {

                        BluetoothDevice device = result.getDevice();
                        ScanRecord scanRecord = result.getScanRecord();
                        int rssi = result.getRssi();
                        // getScanRecord can return null; such results are skipped.
                        if (scanRecord != null) {
                            byte[] bytes = scanRecord.getBytes();
                            onDeviceFound(device, rssi, bytes);
                        }
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };
        }
        return scanCallback;
    }

    /**
     * Looks for the beacon pattern at offsets 2 to 5 of the advertisement and stops at the first
     * hit. For example, a match at offset 4 passes startByte 4 to getBleBean, and with no match
     * the record is ignored.
     */
    private void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        boolean pattern = false;

        int startByte = 2;
        while (startByte <= 5) {
            if (BLEBean.isPatternFound(scanRecord, startByte)) {
                pattern = true;
                break;
            }
            startByte++;
        }

        if (pattern) {
            BLEBean bleBean = BLEBean.getBleBean(device, rssi, scanRecord, startByte);
            // Duplicates are filtered with contains, which depends on BLEBean's equals; one device
            // seen many times in a window is kept once if equals matches it.
            if (!beacons.contains(bleBean)) {
                beacons.add(bleBean);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shake;
    }
}
