/*
 * Shows a chooser with three actions: take a photo with the camera, pick images in
 * IFImageSelectActivity, or cancel. A picker result is passed back unchanged as this activity's
 * own result. The camera path is different: `photo()` records a target file path and name, and the
 * camera writes the image there. `onActivityResult` then calls `photoToServer()`, which compresses
 * and Base64-encodes that file and posts it to the server. On a non-null reply it returns the
 * local path and server URL. The two `currentPhoto*` fields carry state between those calls. The
 * static `IFSubmitUpLoadFileCell.fromPhoto` flag is set before the camera is launched.
 */
package com.fr.android.ui.imageupload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFTools;
import com.fr.android.utils.IFBitmapCompressionHelper;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.io.File;
import java.util.HashMap;

public class IFSelectChooseActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell a camera capture from a picker result.
     */
    protected static final int SELECT_PHOTO = 10001;
    protected static final int SELECT_PIC = 20002;
    /**
     * Set by photo() when a capture starts and read by photoToServer() after the camera returns;
     * empty until then.
     */
    protected String currentPhotoPath = "";
    protected String currentPhotoName = "";
    /**
     * Passed through unchanged from the launching intent; null when that extra is absent.
     */
    protected String hasUpNames = "";

    protected TextView photo;
    protected TextView menu;
    protected TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_picture_select);
        // Read once here and forwarded both to the picker and into the upload result.
        hasUpNames = getIntent().getStringExtra("hasUpNames");
        photo = (TextView) findViewById(R.id.fr_picture_photo);
        menu = (TextView) findViewById(R.id.fr_picture_select);
        cancel = (TextView) findViewById(R.id.fr_picture_cancel);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
            }
        });
        // The menu listener comes from an overridable method so a subclass can launch a different
        // picker.
        menu.setOnClickListener(getMenuListener());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Launches IFImageSelectActivity with the caller's row, col, reportIndex, singleSelect and
     * hasUpNames extras, under request code SELECT_PIC.
     */
    protected View.OnClickListener getMenuListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IFSelectChooseActivity.this, IFImageSelectActivity.class);
                addExtraFromIntent(intent);

                IFSelectChooseActivity.this.startActivityForResult(intent, SELECT_PIC);
            }
        };
    }

    protected void photo() {
        // 相机
        if (IFTools.isHasSDCard()) {
            // Static flag raised before the camera starts; it is reset here only when launching
            // throws.
            IFSubmitUpLoadFileCell.fromPhoto = true;
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is the current time in milliseconds plus ".png", so captures made in
            // different milliseconds get distinct files.
            currentPhotoName = (System.currentTimeMillis() + ".png");
            File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/",
                    currentPhotoName);
            currentPhotoPath = file.getPath();
            // Passing a file Uri as EXTRA_OUTPUT asks the camera app to write the full image to
            // that path, which photoToServer later reads.
            Uri imageUri = Uri.fromFile(file);
            try {
                openCameraIntent.putExtra("return-data", true);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // A launch failure, for example when no app handles the capture intent, lands in
                // the catch and only shows a toast.
                startActivityForResult(openCameraIntent, SELECT_PHOTO);
            } catch (Exception e) {
                IFSubmitUpLoadFileCell.fromPhoto = false;
                IFLogger.error("error in photo");
                IFUIMessager.toast(this, IFResourceUtil.getStringById(R.string.fr_something_wrong_camera), 300);
            }

        } else {
            // Without external storage nothing is launched and the chooser stays open.
            String noSdcard = IFResourceUtil.getStringById(R.string.fr_no_sdcard);
            IFUIMessager.toast(this, noSdcard, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's result code and data are forwarded as they are, whatever the code, and the
        // chooser closes.
        if (requestCode == SELECT_PIC) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == SELECT_PHOTO) {
            // On success the activity stays open until the upload callback finishes it. Result
            // codes other than OK and CANCELED leave it open with no result set.
            if (resultCode == RESULT_OK) {
                // 拍照成功 将照片上传到服务器
                photoToServer();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(resultCode, data);
                finish();
            }
        } else {
            // Any other request code just closes the chooser.
            finish();
        }
    }

    /**
     * 从Intent中获取必要的参数
     */
    protected void addExtraFromIntent(Intent intent) {
        // A null intent is ignored. Missing extras default to row and col -1, reportIndex 0 and
        // singleSelect true.
        if (intent == null) {
            return;
        }

        intent.putExtra("row", getIntent().getIntExtra("row", -1));
        intent.putExtra("col", getIntent().getIntExtra("col", -1));
        intent.putExtra("reportIndex", getIntent().getIntExtra("reportIndex", 0));
        intent.putExtra("singleSelect", getIntent().getBooleanExtra("singleSelect", true));
        intent.putExtra("hasUpNames", hasUpNames);
    }

    /**
     * Uploads the captured file and, on a non-null reply, finishes with RESULT_OK. The result
     * intent is this activity's own launching intent, with the forwarded extras added to it.
     */
    protected void photoToServer() {
        final Intent intent = getIntent();
        addExtraFromIntent(intent);

        HashMap<String, String> maps = new HashMap<String, String>();
        // Base64.DEFAULT inserts line breaks into the encoded text; the compressed bytes come from
        // the file at currentPhotoPath.
        String encodedImage = Base64.encodeToString(IFBitmapCompressionHelper.percentCompression(
                currentPhotoPath), Base64.DEFAULT);
        maps.put("image", encodedImage);
        maps.put("name", currentPhotoName);
        // Posts the image and name under "fs_mobile_main"/"uploadattach" to the current server URL
        // while a waiting dialog is shown over this activity.
        IFNetworkHelper.loadTextStringWithWaitingDialog(IFBaseFSConfig.getCurrentUrl(), "fs_mobile_main", "uploadattach",
                maps, new Callback<String>() {
                    @Override
                    public void load(String imageUrl) {
                        // A null reply does nothing, so the chooser stays open with no result.
                        if (imageUrl != null) {
                            // The result carries the type, the local file path and the server's
                            // returned URL.
                            intent.putExtra("type", "Attachment");
                            intent.putExtra("value", currentPhotoPath);
                            intent.putExtra("realValue", imageUrl);
                            IFSelectChooseActivity.this.setResult(RESULT_OK, intent);
                            IFSelectChooseActivity.this.finish();
                        }
                    }

                    @Override
                    public void loadFail() {
                        // Failure finishes without setResult, so the caller sees Android's default
                        // RESULT_CANCELED.
                        String pictureUploadingFailed = IFResourceUtil.getStringById(R.string.fr_picture_uploading_failed);
                        IFUIMessager.toast(IFSelectChooseActivity.this, pictureUploadingFailed, 300);
                        IFSelectChooseActivity.this.finish();
                    }

                }, this);
    }
}
