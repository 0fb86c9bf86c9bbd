/*
 * Shows photos full-screen in a swipeable pager and lets the user tick them, up to a maximum, then
 * returns the ticked list as the activity result. Photos come either from a list passed in the
 * intent or, when none is passed, from a MediaStore query cursor; getPhotoPath and getTotalCount
 * hide which source is active. Each page change runs refreshPageInfo to sync the checkbox and the
 * position counter, and hands the page's path to its fragment. onCreate must query the cursor
 * before the adapter is attached and find the views before the first refreshPageInfo.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.tourism.R;
import com.evvenix.tourism.widget.MessageHandler;
import com.evvenix.tourism.widget.ToastUtils;

import java.util.ArrayList;

public class PhotoPickDetailActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Pager fragments may implement this to receive the path of their photo when their page
     * becomes selected.
     */
    public interface OnPhotoSelectedListener {

        void onPhotoSelected(String path);
    }

    /**
     * Creates a new PhotoPreviewFragment per page and keeps it by position so that onPageSelected
     * can reach the fragment of the selected page.
     */
    class PhotoPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        private SparseArray<Fragment> fragments = null;
        private Fragment currentFragment;

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new SparseArray<Fragment>();
        }

        @Override
        public Fragment getItem(int position) {
            // Overwritten by every page created, including off-screen neighbours the pager builds
            // ahead, so it need not be the visible page.
            currentFragment = new PhotoPreviewFragment();
            fragments.put(position, currentFragment);
            return currentFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (fragments != null && fragments.size() > 0 && position < fragments.size()) {
                fragments.remove(position);
            }
        }

        @Override
        public int getCount() {
            // Follows whichever source is active, so a cursor query with no rows yields an empty
            // pager.
            return getTotalCount();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            refreshPageInfo(position);
            // Only a fragment already created and implementing the listener is told its path;
            // onCreate calls this method directly for the start page.
            if (null != fragments && fragments.size() > 0 && fragments.get(position) instanceof OnPhotoSelectedListener) {
                OnPhotoSelectedListener photoSelectedListener = (OnPhotoSelectedListener) fragments.get(position);
                photoSelectedListener.onPhotoSelected(getPhotoPath(position));
            }
        }
    }

    /**
     * Reads the passed list when present; otherwise it moves the cursor to the row and converts
     * column 1 (DATA in the projection) with PhotoItem.toFileUri, leaving the path empty if the
     * move fails.
     */
    String getPhotoPath(int position) {
        String path = "";
        if (allPhotos != null) {
            path = allPhotos.get(position).uri;
        } else {
            if (cursor.moveToPosition(position)) {
                path = PhotoItem.toFileUri(cursor.getString(1));
            }
        }
        return path;
    }

    /**
     * Gives 0 when there is no list and no cursor, for example if the query returned null.
     */
    int getTotalCount() {
        if (allPhotos != null) {
            return allPhotos.size();
        } else {
            if (cursor != null) {
                return cursor.getCount();
            }
        }
        return 0;
    }


    /**
     * Overwritten in onCreate from EXTRA_MAX.
     */
    private int maxCount = 6;
    /**
     * Read from PICK_DATA, changed by selectPhoto and deselectPhoto, and returned under "data";
     * the checkbox and OK-button code iterate it without a null check.
     */
    private ArrayList<PhotoItem> selectedPhotos;
    /**
     * When non-null it is the only page source and no query is made.
     */
    private ArrayList<PhotoItem> allPhotos;
    private CheckBox checkBox;
    private TextView okNumView, hintNumView;
    private ImageButton backButton;
    private ViewPager pager;
    private final String countFormat = "%d/%d";
    private MessageHandler uiHandler;
    /**
     * Set only when no ALL_DATA list was given; closed in onDestroy.
     */
    Cursor cursor;
    /**
     * Order matters: index 1 (DATA) is read in getPhotoPath and index 3 (SIZE) is used in the
     * selection.
     */
    private String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopick_activity_detail);

        Bundle data = getIntent().getExtras();

        selectedPhotos = (ArrayList<PhotoItem>) data
                .getSerializable("PICK_DATA");
        allPhotos = (ArrayList<PhotoItem>) data
                .getSerializable("ALL_DATA");
        final int photoBegin = data.getInt("PHOTO_BEGIN", 0);
        maxCount = data.getInt("EXTRA_MAX", 5);
        // Without a list, images on external storage are queried newest first, filtered by size
        // and mime type and, if a folder is named, by folder.
        if (allPhotos == null) {
            final String folderName = data.getString("FOLDER_NAME");
            final String selection;
            String[] selectionArgs = PhotoPickActivity.MIME_TYPES;
            if (!TextUtils.isEmpty(folderName)) {
                // folder name is bound as an argument, followed by the mime types
                selection = String.format("%s=? AND '%s'>0 ",
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        projection[3]);
                selectionArgs = new String[PhotoPickActivity.MIME_TYPES.length + 1];
                selectionArgs[0] = folderName;
                System.arraycopy(PhotoPickActivity.MIME_TYPES, 0, selectionArgs, 1,
                        PhotoPickActivity.MIME_TYPES.length);
            } else {
                // With no folder, the arguments are just the mime types.
                selection = projection[3] + ">0 ";
            }
            // Three mime_type placeholders are written here, so MIME_TYPES must hold exactly
            // that many entries for the argument count to match.
            String sele = selection + " AND (mime_type=? or mime_type=? or mime_type=?)";
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, sele, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

        }

        // Attached only after the cursor is set, because getCount reads getTotalCount.
        final PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(adapter);

        backButton = (ImageButton) findViewById(R.id.ivBtn_back);
        hintNumView = (TextView) findViewById(R.id.tv_hint_num);
        okNumView = (TextView) findViewById(R.id.tv_ok_num);
        okNumView.setVisibility(View.VISIBLE);
        // Shows the selected count over the maximum, e.g. 2 picked with a maximum of 5 gives
        // (2/5).
        updateOkButton();
        backButton.setOnClickListener(this);
        okNumView.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        pager.addOnPageChangeListener(adapter);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentIndex = pager.getCurrentItem();
                final String path = getPhotoPath(currentIndex);
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    // A tick at the limit is undone and a toast names the limit; e.g. with
                    // maxCount 5 and 5 already picked, the sixth tick reverts.
                    if (selectedPhotos.size() >= maxCount) {
                        cb.setChecked(false);
                        String tip = String.format("最多只能选择%d张", maxCount);
                        Toast.makeText(PhotoPickDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectPhoto(path);
                } else {
                    deselectPhoto(path);
                }
                updateOkButton();
            }
        });

        if (uiHandler == null) {
            uiHandler = new MessageHandler();
        }
        // Runs after checkBox and hintNumView are found, since refreshPageInfo writes to both.
        refreshPageInfo(photoBegin);
        // After 100 ms the start page's fragment is notified through onPageSelected, then the
        // pager moves to that page.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.onPageSelected(photoBegin);
                pager.setCurrentItem(photoBegin);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // Nulled after closing so getTotalCount returns 0 rather than reading a closed cursor.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
    }

    private void refreshPageInfo(int position) {
        String path = getPhotoPath(position);
        checkBox.setChecked(isSelected(path));
        // Shows a 1-based position, e.g. index 0 of 12 photos gives "1/12".
        hintNumView.setText(String.format(countFormat, position + 1, getTotalCount()));
    }

    /**
     * Matches by exact string equality of the uri.
     */
    private boolean isSelected(String uri) {
        for (PhotoItem item : selectedPhotos) {
            if (item.uri.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    private void selectPhoto(String uri) {
        // Skips a uri already present; the new item carries only the uri.
        if (!isSelected(uri)) {
            selectedPhotos.add(new PhotoItem(uri));
        }
    }

    private void deselectPhoto(String uri) {
        // Removes only the first entry with a matching uri.
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).uri.equals(uri)) {
                selectedPhotos.remove(i);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * Every exit returns RESULT_OK with the current selection; send is true only when confirmed
     * through the OK view.
     */
    private void finishWithResult(boolean send) {
        Intent data = new Intent();
        data.putExtra("data", selectedPhotos);
        data.putExtra("send", send);
        setResult(RESULT_OK, data);
        finish();
    }


    private void updateOkButton() {
        String text = String.format("确定(%d/%d)", selectedPhotos.size(), maxCount);
        okNumView.setText(text);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok_num) {
            // With a null selection the click does nothing; an empty one shows a prompt and keeps
            // the activity open.
            if (null != selectedPhotos) {
                if (selectedPhotos.isEmpty()) {
                    ToastUtils.showMessage(PhotoPickDetailActivity.this, "请选择图片");
                } else {
                    finishWithResult(true);
                }
            }
        } else if (view.getId() == R.id.ivBtn_back) {
            finishWithResult(false);
        }
    }
}
