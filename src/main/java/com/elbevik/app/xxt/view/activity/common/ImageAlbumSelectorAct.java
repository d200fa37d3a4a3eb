/*
 * Lets the user pick images for the calling screen, either from a grid of the JPEG and PNG files
 * in the device's external MediaStore image collection or by taking a new photo. initView reads
 * the intent extras and binds the adapter to dataList, initEvent wires the clicks, and
 * processLogic starts a background scan that fills dataList, newest first. Each successful pick
 * finishes with RESULT_OK and a String array extra named "selectedPath". The header button sends
 * the adapter's multi-selection, a grid tap in single-select mode sends one path, and a camera
 * result sends the captured file. Grid position 0 is the camera cell, so image positions are
 * offset by one.
 */
package com.elbevik.app.xxt.view.activity.common;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.caisan.XxtFruitfulActivity;
import com.elbevik.app.xxt.view.adapter.common.ImageAlbumSelectorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAlbumSelectorAct extends BaseActivity {

    private ImageButton headBack;
    private Button headRight;
    private TextView headTitle;
    private String title;
    boolean isMultiSelect;
    TextView tvPhotoNum;
    private GridView mGridView;
    ImageAlbumSelectorAdapter mAdapter;
    /**
     * This same list object is handed to the adapter in initView and later refilled in place by
     * the scan, followed by notifyDataSetChanged. Grid position p shows entry p-1.
     */
    List<String> dataList = new ArrayList<String>();

    /**
     * Defaults to 6, can be replaced by the "maxImageNum" extra, and is passed to the adapter as
     * its selection cap.
     */
    private int MAX_IMAGE_NUM = 6;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_image_album_selector);
    }

    @Override
    protected void initView() {
        this.headBack = (ImageButton) this.findViewById(R.id.img_head_arrowleft);
        this.headRight = (Button) this.findViewById(R.id.btn_head_right);
        this.headTitle = (TextView) this.findViewById(R.id.txt_head_title);
        this.headTitle.setText("拍照/相册选图");
        tvPhotoNum = (TextView) this.findViewById(R.id.tv_photo_num);
        mGridView = (GridView) this.findViewById(R.id.gv_image_album_list);

        title = this.getIntent().getStringExtra("title");
        // Multi-select is the default when the caller sends no "isMultiSelect" extra.
        isMultiSelect = this.getIntent().getBooleanExtra("isMultiSelect", true);
        MAX_IMAGE_NUM = this.getIntent().getIntExtra("maxImageNum", MAX_IMAGE_NUM);

        if (!StringUtil.isEmpty(title))
            headTitle.setText(title);

        if (isMultiSelect) {
            this.headRight.setVisibility(View.VISIBLE);
            this.headRight.setText("完成");
            // The done button starts disabled. It is exposed through getHeadRight, so other code
            // can enable it.
            this.headRight.setEnabled(false);
            this.tvPhotoNum.setVisibility(View.VISIBLE);
        } else {
            this.headRight.setVisibility(View.GONE);
            this.tvPhotoNum.setVisibility(View.GONE);
        }

        mAdapter = new ImageAlbumSelectorAdapter(this, dataList, isMultiSelect, MAX_IMAGE_NUM);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        this.headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageAlbumSelectorAct.this.finish();
                // When opened with comeFrom "head", going back also closes XxtFruitfulActivity
                // through the tracker.
                if (getIntent().getStringExtra("comeFrom") != null && getIntent().getStringExtra("comeFrom").equals("head")) {
                    ActivityTracker.getInstance().finishActivity(XxtFruitfulActivity.class);
                }
            }
        });
        this.headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converted to an array so every result branch delivers the same String array type
                // under "selectedPath".
                String[] selectedPaths = mAdapter.getSelectItemPath().toArray(new String[0]);
                Intent intent = new Intent();
                intent.putExtra("selectedPath", selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 33 launches the camera and is the only code handled in
                // onActivityResult.
                if (position == 0) {
                    //show camera
                    MediaUtil.selectTakePhoto(mAppContext, ImageAlbumSelectorAct.this, 33);
                } else {
                    // In multi-select mode an image tap is not handled by this listener.
                    if (!isMultiSelect) {
                        String path = dataList.get(position - 1);
                        Intent intent = new Intent();
                        intent.putExtra("selectedPath", new String[]{path});
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }


    @Override
    protected void processLogic() {
        new ScanSDCARDImageTask().execute();
    }

    class ScanSDCARDImageTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            // Without an SD card only a toast is shown and no progress dialog appears, but
            // doInBackground still runs.
            if (!FileUtil.checkSDCARDExists()) {
                CustomToast.toastMessage(getApplicationContext(), "SD卡不可用", false);
            } else {
                CustomProgressDialog.showProgressDialog(ImageAlbumSelectorAct.this, false, "图片加载中");
            }
        }

        @Override
        protected List<String> doInBackground(Void... v) {
            List<String> paths = new ArrayList<String>();
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = getContentResolver();
            // Selects rows whose MIME type is image/jpeg or image/png, sorted by modification date
            // with the newest first.
            Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File itemFile = new File(path);
                    // Skips rows whose DATA path no longer exists or is not a regular file, so the
                    // grid can show fewer images than the MediaStore holds.
                    if (itemFile.exists() && itemFile.isFile()) {
                        paths.add(path);
                    }
                }
                mCursor.close();
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            CustomProgressDialog.hideProgressDialog();
            // An empty result leaves the list and counter unchanged, though the dialog is hidden
            // either way. With 40 images found, the counter reads 0 selected of 40.
            if (result.size() > 0) {
                dataList.clear();
                dataList.addAll(result);
                tvPhotoNum.setText("已选0张/共" + dataList.size() + "张");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 33:
                if (resultCode == RESULT_OK) {
                    if (!FileUtil.checkSDCARDExists()) {
                        CustomToast.toastMessage(getApplicationContext(), "SD卡不可用", false);
                    } else {
                        // The camera flow leaves the photo path in the shared
                        // mAppContext.imagePath. It is cleared here so a later capture cannot
                        // reuse a stale path, then the photo is saved to DCIM before being
                        // returned.
                        String path = mAppContext.imagePath;
                        mAppContext.imagePath = "";
                        MediaUtil.saveImageDCIM(path, mAppContext);
                        Intent intent = new Intent();
                        intent.putExtra("selectedPath", new String[]{path});
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // A cancelled or failed capture only shows a toast, and the selector stays
                    // open.
                    CustomToast.toastMessage(getApplicationContext(), "取消拍照", false);
                }
                break;
        }
    }

    public Button getHeadRight() {
        return headRight;
    }

    /**
     * Exposes the selection counter view to code outside this activity.
     */
    public TextView getTvPhotoNum() {
        return tvPhotoNum;
    }
}
