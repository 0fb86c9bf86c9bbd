/*
 * Lets the user pick up to maxCount gallery images, browse them by folder, preview them or take a
 * photo, and returns the picks as a list of PhotoItem under "data". onCreate reads the limit and
 * earlier picks, then waits for storage permission before setupViews builds the folder list with a
 * synchronous MediaStore query and starts a cursor loader for the grid. The loader id is the
 * selected folder's position, and position 0 means all images. Checkbox taps change pickedItems
 * through clickPhotoItem, while grid taps and the preview button open PhotoPickDetailActivity,
 * whose result replaces pickedItems and may submit right away.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.widget.ToastUtils;
import com.evvenix.tourism.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class PhotoPickActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Tag kept on each grid checkbox: the overlay shown while the photo is picked and the photo's
     * path, both read by clickPhotoItem.
     */
    static class ThumbTag {
        View selectedMark;
        String path = "";

        ThumbTag(View mark) {
            selectedMark = mark;
        }
    }

    //支持的图片类型：jpg jpeg png的小写
    public static String[] MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/jpg"};
    /**
     * Default limit; onCreate replaces it with the EXTRA_MAX extra, falling back to the same 6.
     */
    private int maxCount = 6;
    private final String allPhotosName = "所有图片";
    private final String cameraItemName = "CameraItem";

    /**
     * Where the camera app is told to write its photo; kept in the saved state so the
     * REQUEST_CAMERA result can still find it if this activity is recreated while the camera is
     * open.
     */
    private Uri cameraUri;

    // 页面请求码
    final int REQUEST_DETAIL = 20;
    final int REQUEST_CAMERA = 21;

    /**
     * Position in the folder list and also the loader id; 0 is the all-images entry that
     * loadFolders puts first.
     */
    int selectedFolderIndex = 0;
    /**
     * Selected photos in the order they were picked, unique by uri through addPicked, and replaced
     * as a whole by the detail screen's result.
     */
    private ArrayList<PhotoItem> pickedItems = new ArrayList<>();

    // 内部属性，各种view
    private LayoutInflater inflater;
    private GridView photoGrid;
    private ListView folderList;
    private ImageButton backButton;
    private TextView folderName;
    private FolderAdapter folderAdapter;
    private PhotoCursorAdapter photoAdapter;
    private TextView previewText;
    private View folderListParent;
    private LinearLayout folderPanel;
    private TextView okButton;


    /**
     * Columns for the grid loader; onCreateLoader uses index 2 for the folder name and index 3 for
     * the size.
     */
    private String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE};


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getParcelable gives null when nothing was saved, because onSaveInstanceState stores the
        // uri only when it is set.
        cameraUri = savedInstanceState.getParcelable("fileUri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            outState.putParcelable("fileUri", cameraUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopick_activity_pick);

        maxCount = getIntent().getIntExtra("EXTRA_MAX", 6);

        // Picks passed in by the caller become the starting selection, so counters and the detail
        // screen show them.
        Serializable s = (Serializable) getIntent().getSerializableExtra("EXTRA_PICKED");
        if (s != null)
            pickedItems = (ArrayList<PhotoItem>) s;
        inflater = this.getLayoutInflater();

        // view初始化
        photoGrid = (GridView) findViewById(R.id.gridView);
        folderList = (ListView) findViewById(R.id.listView);
        folderListParent = findViewById(R.id.listViewParent);
        folderName = (TextView) findViewById(R.id.foldName);
        folderName.setText(allPhotosName);
        okButton = (TextView) findViewById(R.id.tv_ok);
        backButton = (ImageButton) findViewById(R.id.ivBtn_back);
        folderPanel = (LinearLayout) findViewById(R.id.selectFold);
        previewText = (TextView) findViewById(R.id.preView);
        backButton.setOnClickListener(this);

        // Listeners and all data loading wait in setupViews until storage can be read.
        checkStoragePermission();
    }

    /**
     * After a grant for request 102, EasyPermissions calls this method again, and it now reaches
     * setupViews.
     */
    @AfterPermissionGranted(102)
    private void checkStoragePermission() {
        String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, perm)) {
            setupViews();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_hint_readexsto),
                    102, perm);
        }
    }

    private void setupViews() {
        //设置各种监听
        folderListParent.setOnClickListener(folderToggleListener);
        okButton.setOnClickListener(this);
        folderPanel.setOnClickListener(folderToggleListener);
        previewText.setOnClickListener(previewClickListener);

        //数据加载
        loadFolders();
        startPhotoLoader();

        // Shows the counts of any picks passed in through EXTRA_PICKED before the user changes
        // anything.
        updateSelectionCount();

    }

    /**
     * 加载文件夹信息，这个优化可以放线程做
     */
    private void loadFolders() {
        String[] pj = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,MediaStore.Images.Media.MIME_TYPE};
        LinkedHashMap<String, Integer> folders = new LinkedHashMap<>();
        String firstCursorPath = "";
        LinkedHashMap<String, PhotoItem> foldersFirstPic = new LinkedHashMap<>();    //每个分类的第一个图片索引,已经是倒序
        // Only non-empty files of the three listed types are counted, the same filter the grid
        // loader uses, so folder counts match the grid.
        String selection = pj[3] + ">0 AND (mime_type=? or mime_type=? or mime_type=?)";
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pj, selection, MIME_TYPES, MediaStore.Images.Media.DATE_ADDED + " DESC");     //date_added DESC按添加时间倒序
        // Rows arrive newest first, so the first row seen for a folder is its newest image and
        // becomes its cover, and the LinkedHashMap keeps folders in the order of their newest
        // image. For rows in folders A, B, A this gives A with 2 and B with 1.
        while (c.moveToNext()) {
            String folder = c.getString(2);
            if (!folders.containsKey(folder)) {
                folders.put(folder, 1);
                foldersFirstPic.put(folder, new PhotoItem(c.getString(1)));
            } else {
                int n = folders.get(folder);
                folders.put(folder, ++n);
            }
        }

        ArrayList<FolderItem> result = new ArrayList<>();
        // 将文件夹集合转为列表
        if (c.moveToFirst()){    //全部的排在最前
            firstCursorPath = c.getString(1);    //最后一张图片即最新的作为全部的显示图片
            PhotoItem fis = new PhotoItem(firstCursorPath);
            // The count covers every matching row, so for the A, B, A case the list is all images
            // (3), then A (2), then B (1).
            int count = c.getCount();    //共c.getCount()张图片
            result.add(new FolderItem(allPhotosName, fis, count));
        }
        for (String name : folders.keySet()) {
            PhotoItem fis = foldersFirstPic.get(name);
            Integer count = folders.get(name);
            result.add(new FolderItem(name, fis, count));
        }
        c.close();
        folderAdapter = new FolderAdapter(result);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(folderItemClickListener);
    }

    private View.OnClickListener previewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With nothing picked the preview button does nothing.
            if (pickedItems.size() == 0){
                return;
            }
            Intent detailIntent = new Intent(PhotoPickActivity.this, PhotoPickDetailActivity.class);
            detailIntent.putExtra("FOLDER_NAME", folderAdapter.getSelect());
            detailIntent.putExtra("PICK_DATA", pickedItems);
            // The picked list is sent both as the picks and as the images to page through, so this
            // preview shows only picked photos.
            detailIntent.putExtra("ALL_DATA", pickedItems);
            detailIntent.putExtra("EXTRA_MAX", maxCount);
            startActivityForResult(detailIntent, REQUEST_DETAIL);
        }
    };

    private AdapterView.OnItemClickListener folderItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is selected by item id, while the loader below is keyed by the list
            // position.
            folderAdapter.setSelect((int) id);
            String folder = folderAdapter.getSelect();
            folderName.setText(folder);
            hideFolderList();

            // Switching folders destroys the old loader so the initLoader call below builds a new
            // query through onCreateLoader; choosing the same folder again keeps the existing
            // loader and its data without querying again.
            if (selectedFolderIndex != position) {    //需要重新加载图片
                getLoaderManager().destroyLoader(selectedFolderIndex);    //一般没用id用position
                selectedFolderIndex = position;
            }
            getLoaderManager().initLoader(selectedFolderIndex, null, PhotoPickActivity.this);    //没有就创建新的

        }
    };

    private void startPhotoLoader() {
        getLoaderManager().initLoader(0, null, this);
    }

    View.OnClickListener folderToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The panel stays VISIBLE until the fade-out ends, so a tap during hiding counts as
            // visible and hides again.
            if (folderListParent.getVisibility() == android.view.View.VISIBLE) {
                hideFolderList();
            } else {
                showFolderList();
            }

        }
    };

    private void showFolderList() {
        Animation listIn = AnimationUtils.loadAnimation(this, R.anim.listview_up);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.listview_fade_in);

        folderList.startAnimation(listIn);
        folderListParent.startAnimation(fadeIn);
        folderListParent.setVisibility(android.view.View.VISIBLE);
    }


    private void hideFolderList() {
        Animation listOut = AnimationUtils.loadAnimation(this, R.anim.listview_down);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.listview_fade_out);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // Visibility changes only once the fade-out finishes, so the panel stays on screen
                // for the whole animation.
                folderListParent.setVisibility(android.view.View.INVISIBLE);
            }
        });

        folderList.startAnimation(listOut);
        folderListParent.startAnimation(fadeOut);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL) {
            if (resultCode == RESULT_OK) {
                // The detail screen returns the whole selection, so it replaces pickedItems
                // instead of being merged.
                pickedItems = (ArrayList<PhotoItem>) data.getSerializableExtra("data");
                photoAdapter.notifyDataSetChanged();
                // A true "send" flag returns the selection to the caller at once instead of
                // staying on the grid.
                boolean isOK = data.getBooleanExtra("send", false);
                if (isOK) { //发送
                    submitSelection();
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // The camera result is returned at once as the only pick, so grid picks made
                // before it are dropped.
                PhotoItem fi = new PhotoItem(cameraUri.toString());
                //多次拍摄场景只需要保存最近一张
                this.pickedItems.clear();
                this.pickedItems.add(fi);
                submitSelection();
            }
        }
        // Runs for every result, cancelled ones included, so both counters always match
        // pickedItems.
        updateSelectionCount();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitSelection() {
        // An empty selection keeps the screen open with a hint instead of returning an empty list.
        if (this.pickedItems.isEmpty()) {
            ToastUtils.showMessage(PhotoPickActivity.this, "请选择图片");
            return;
        }
        Intent i = new Intent();
        i.putExtra("data", pickedItems);
        setResult(RESULT_OK, i);
        finish();
    }

    private void addPicked(String file) {
        // Duplicates are found by comparing uri strings, so a path picked twice is stored once.
        if (!isPicked(file))
            this.pickedItems.add(new PhotoItem(file));
    }

    public boolean isPicked(String s) {
        for (PhotoItem fi : this.pickedItems) {
            if (fi.uri.equals(s))
                return true;
        }
        return false;
    }

    /**
     * Removes only the first entry with that uri; addPicked never stores duplicates, so it is the
     * only one.
     */
    private void removePicked(String file) {
        for (int i = 0; i < pickedItems.size(); i++) {
            if (pickedItems.get(i).uri.equals(file)) {
                pickedItems.remove(i);
                return;
            }
        }
    }

    private void updateSelectionCount() {
        // For 2 picks with a limit of 6 the buttons read 完成(2/6) and 预览(2/6).
        okButton.setText(String.format("完成(%d/%d)", pickedItems.size(), maxCount));
        previewText.setText(String.format("预览(%d/%d)", pickedItems.size(), maxCount));
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ivBtn_back) {
            finish();
        } else if (view.getId() == R.id.tv_ok) {
            submitSelection();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        String selection = "";
        String[] selectionArgs = MIME_TYPES;
        // For a single folder the name is bound as the first argument ahead of the MIME types,
        // matching the order of the placeholders.
        if (!isAllFolderSelected()) {
            // 文件夹名作为参数传入，避免名称中的引号破坏查询
            selection += projection[2] + "=? AND ";
            selectionArgs = new String[MIME_TYPES.length + 1];
            selectionArgs[0] = String.valueOf(((FolderAdapter) folderList.getAdapter()).getSelect());
            System.arraycopy(MIME_TYPES, 0, selectionArgs, 1, MIME_TYPES.length);
        }
        // For a folder named Camera the selection holds the folder placeholder, the size check and
        // three MIME placeholders, with arguments Camera followed by the three MIME_TYPES.
        selection += projection[3] + ">0 ";
        selection += "AND (mime_type=? or mime_type=? or mime_type=?)";

        // Newest images first, the same order loadFolders uses.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        onPhotosLoaded(loader, c);

    }

    public void onPhotosLoaded(Loader<Cursor> arg0, Cursor data) {
        // The all-images grid uses AllPhotoAdapter, whose positions the photo click listener
        // shifts by one; folder grids use PhotoCursorAdapter with positions that match the cursor.
        if (this.isAllFolderSelected()) {
            photoAdapter = new AllPhotoAdapter(this, data, false, this);
        } else {
            photoAdapter = new PhotoCursorAdapter(this, data, false, this);
        }
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(photoItemClickListener);
    }


    @AfterPermissionGranted(101)
    public void checkCameraPermission() {
        String perm = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(this, perm)) {
            launchCamera();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_hint_camera_scan),
                    101, perm);
        }
    }


    public void launchCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The uri is created before launch and passed as EXTRA_OUTPUT, so the camera writes the
        // image there and onActivityResult reads it back from cameraUri.
        cameraUri = CameraImageFile.createImageUri(AppContext.instance);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
        // Drops the grid's reference to the cursor the loader is about to close.
        photoAdapter.swapCursor(null);
    }

    private boolean isAllFolderSelected() {
        // Correct because loadFolders puts the all-images entry first.
        return selectedFolderIndex == 0;
    }

    //照片点击事件
    public void clickPhotoItem(View view) {
        ThumbTag tag = (ThumbTag) view.getTag();
        // The view must be a CheckBox tagged with a ThumbTag; a click has already toggled its
        // checked state, so isChecked is the new state.
        CheckBox cb = (CheckBox) view;
        if (cb.isChecked()) {
            //照片选择不能大于最大选择数maxCount
            if (pickedItems.size() >= maxCount) {
                cb.setChecked(false);
                Toast.makeText(this, String.format("最多只能选择%d张", maxCount), Toast.LENGTH_LONG).show();
                return;
            } else { //addPicked
                addPicked(tag.path);
                tag.selectedMark.setVisibility(android.view.View.VISIBLE);
            }
        } else {    //removePicked
            removePicked(tag.path);
            tag.selectedMark.setVisibility(android.view.View.INVISIBLE);
        }
        ((BaseAdapter) folderList.getAdapter()).notifyDataSetChanged();
        updateSelectionCount();
    }

    //照片的单击事件
    AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent detailIntent = new Intent(PhotoPickActivity.this, PhotoPickDetailActivity.class);
            detailIntent.putExtra("PICK_DATA", pickedItems);
            detailIntent.putExtra("EXTRA_MAX", maxCount);
            String folderName = "";
            //文件夹选中和未选中的position、安装了cameraItem之后各不相同
            if (isAllFolderSelected()) {
                //安置了cameraItem从0开始
                detailIntent.putExtra("PHOTO_BEGIN", position - 1);
                //全部的图
            } else {
                // Folder grids have no extra cell, so the position is the photo index.
                detailIntent.putExtra("PHOTO_BEGIN", position);
                //指定文件夹的图
                folderName = folderAdapter.getSelect();
            }
            detailIntent.putExtra("FOLDER_NAME", folderName);
            startActivityForResult(detailIntent, REQUEST_DETAIL);
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LoggerSingleton.getInstance().info("requestCode--"+requestCode+"--权限授予成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each request code gets its own settings hint when the permission was denied with never
        // ask again.
        if (requestCode == 101) {
            // (Optional) Check whether the user denied permissions and checked NEVER ASK AGAIN.
            // This will display a dialog directing them to enable the permission in app settings.
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                    getString(R.string.permission_camera_deny_nag),
                    R.string.setting, android.R.string.cancel, perms);
        } else if (requestCode == 102) {
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                    getString(R.string.permission_readexsto_deny_nag),
                    R.string.setting, android.R.string.cancel, perms);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results to EasyPermissions triggers the callbacks above and reruns the method
        // annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
