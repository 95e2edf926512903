/*
 * Lets the user pick JPEG or PNG images from device storage and upload them, returning the
 * server's attachment ids to the calling screen as the activity result. onCreate builds the whole
 * UI in code and, once read-storage permission is held, getImages shows a progress dialog and runs
 * scanImage on a background thread. scanImage groups MediaStore images by parent folder and
 * remembers the folder with the most images; it then posts to mHandler, which binds that folder to
 * the grid and builds the folder popup. Selection lives in ImageGridAdapter, which reports changes
 * back through SelectHandler, and tapping the count label posts each selected image as Base64,
 * finishing with RESULT_OK once every id slot is filled.
 */
package com.fr.android.ui.imageupload;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFClearAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.GridViewWithHeaderAndFooter;
import com.fr.android.ui.imageupload.bean.ImageFolder;
import com.fr.android.ui.imageupload.utils.ImageGridAdapter;
import com.fr.android.ui.imageupload.utils.SelectHandler;
import com.fr.android.utils.IFBitmapCompressionHelper;
import com.fr.android.utils.IFFileUtils;
import com.fr.android.utils.IFPermissionUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 上传图片
 */
public class IFImageSelectActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected,
                SelectHandler {
    /**
     * Message code posted to mHandler when scanImage ends, including the early return when the
     * query yields no cursor.
     */
    private static final int SCAN_END = 1;
    private static final int HEAD_SPACE_ID = 0x1082;
    /**
     * Colours of the "original picture" label: DISABLE_COLOR while the toggle is off, NORMAL_COLOR
     * while it is on.
     */
    private static final int DISABLE_COLOR = Color.parseColor("#999999");
    private static final int NORMAL_COLOR = Color.parseColor("#222222");

    /**
     * Margins are in dp and go through IFHelper.dip2px; the text size goes to
     * TextView.setTextSize, which treats it as sp.
     */
    private static final int ORIGINAL_ICON_LEFT_MARGIN = 20;
    private static final int ORIGINAL_ICON_TOP_MARGIN = 17;
    private static final int ORIGINAL_TEXT_LEFT_MARGIN = 7;
    private static final int ORIGINAL_TEXT_SIZE = 14;
    /**
     * Share of screen height given to the folder popup, e.g. a 1920 px screen gives (int) (1920 *
     * 0.628) = 1205 px.
     */
    public static final double RATIO = 0.628;
    /**
     * Window alpha applied while the folder popup is open; its dismiss listener sets it back to
     * 1.0.
     */
    public static final float ALPHA = 0.3f;
    private GridViewWithHeaderAndFooter mGirdView;
    private ImageGridAdapter mAdapter;
    /**
     * Bare file names inside mImgDir that pass imageFilter; the adapter receives the directory
     * path separately.
     */
    private List<String> mImgs;
    private int mScreenHeight;

    private ProgressDialog mProgressDialog;

    /**
     * Largest per-folder image count found so far in scanImage; paired with mImgDir to choose the
     * folder shown first.
     */
    private int mPicsSize;
    /**
     * Folder currently shown in the grid; it stays null after a scan that finds no folder holding
     * at least one matching file.
     */
    private File mImgDir;
    /**
     * Folder paths already turned into an ImageFolder, so each distinct folder is listed and
     * counted once.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();

    private RelativeLayout mBottomLy;

    private TextView mChooseDir;
    private TextView selectCountTextView;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private FilenameFilter imageFilter;

    /**
     * Sum of the per-folder image counts gathered by scanImage.
     */
    int totalCount = 0;
    private ImageView selectOriginal;
    private TextView originalPicture;
    /**
     * True sends each file's bytes unchanged; false sends the output of
     * IFBitmapCompressionHelper.percentCompression instead.
     */
    private boolean selectOriginalOrNot = false;
    /**
     * row, col and reportIndex come from the launching intent and are copied back unchanged into
     * both the OK and the cancelled result.
     */
    private int row;
    private int col;
    private int reportIndex;

    /**
     * Passed only to the adapter built after the scan; the adapters built by selected() get an
     * empty string instead.
     */
    private String hasUpNames = "";
    private boolean singleSelect;
    
    /**
     * Holds selected paths while the adapter is replaced on a folder switch, so the new adapter
     * starts with the earlier selection.
     */
    private List<String> tmpSelectImages = new ArrayList<String>();

    /**
     * Created as a field, so it is bound to the main thread's looper and its handleMessage runs on
     * the UI thread; the scan thread must reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog dismissed here is the one getImages shows before it starts the scan
            // thread.
            mProgressDialog.dismiss();
            // 为View绑定数据
            data2View();
            // 初始化展示文件夹的popupWindw
            initListDirPopupWindw();
        }
    };

    /**
     * 为View绑定数据
     */
    private void data2View() {
        // No folder was found (no images, no cursor), so only a toast is shown and the grid stays
        // without an adapter.
        if (mImgDir == null) {
            String noPicture = IFResourceUtil.getStringById(R.string.fr_no_picture);
            IFUIMessager.toast(getApplicationContext(), noPicture, 300);
            return;
        }

        // Arrays.asList returns a fixed-size list backed by the array returned by list.
        mImgs = Arrays.asList(mImgDir.list(imageFilter));

        mAdapter = new ImageGridAdapter(getApplicationContext(), mImgs, mImgDir.getAbsolutePath(), hasUpNames,tmpSelectImages);
        mAdapter.setSelectHandler(this);
        mAdapter.setSingleChoose(singleSelect);
        mGirdView.setAdapter(mAdapter);

        String uploadCurrent = IFResourceUtil.getStringById(R.string.fr_upload_current);
        String photos = IFResourceUtil.getStringById(R.string.fr_photos);
        // Label is prefix + count + suffix, e.g. prefix, 3 and suffix concatenated with no
        // separators added here.
        selectCountTextView.setText(uploadCurrent + mAdapter.getSelected().size() + photos);
    }

    private void initListDirPopupWindw() {
        // Full width and RATIO of the screen height; mImageFolders, filled by the scan, is handed
        // over as the folder list.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight * RATIO), mImageFolders, new LinearLayout(this));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the dimming set when mChooseDir opens the popup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Picking a folder in the popup calls back into selected(ImageFolder).
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    /**
     * Order matters: initEvent needs the views from initView, and the scan must start last because
     * its result is bound to mGirdView and selectCountTextView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen height is read here because initListDirPopupWindw sizes the popup from it after
        // the scan.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;

        // Starts with no carried-over selection; the list is shared with every adapter this
        // activity builds.
        tmpSelectImages.clear();
        initParameter();
        initImageFilter();
        initActionBar();
        initView();
        initEvent();
        // With the permission already held the scan starts at once; otherwise it starts from the
        // success callback, and a denial closes the activity.
        if (IFPermissionUtils.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getImages();
        } else {
            IFPermissionUtils.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                             .request(IFConstants.READ_EXTERNAL_STORAGE_REQUEST_CODE, new IFPermissionUtils.OnPermissionRequestHandler() {
                                 @Override
                                 public void success() {
                                     getImages();
                                 }
                    
                                 @Override
                                 public void failure(List<String> permissionDenied) {
                                     finish();
                                 }
                             });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to IFPermissionUtils so it can run the success or failure handler
        // registered in onCreate.
        IFPermissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initImageFilter() {
        imageFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Suffix match is case-sensitive, so a name like "a.Jpg" is rejected; the same
                // filter decides folder counts and grid contents.
                if (filename.endsWith(".jpg") || filename.endsWith("JPG") || filename.endsWith(".jpeg")
                        || filename.endsWith(".JPEG") || filename.endsWith(".png") || filename.endsWith(".PNG")) {
                    return true;
                }
                return false;
            }
        };
    }

    private void initParameter() {
        Intent intent = getIntent();
        // Missing extras fall back to -1 for row and col, 0 for reportIndex and single-select off.
        row = intent.getIntExtra("row", -1);
        col = intent.getIntExtra("col", -1);
        reportIndex = intent.getIntExtra("reportIndex", 0);
        singleSelect = intent.getBooleanExtra("singleSelect", false);
        hasUpNames = getIntent().getStringExtra("hasUpNames");
    }

    private void initActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            String pictureSelection = IFResourceUtil.getStringById(R.string.fr_picture_selection);
            IFTopBar titleUI = new IFTopBar(this, pictureSelection, false);
            titleUI.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            titleUI.setBackgroundColor(Color.parseColor("#FFFFFF"));
            titleUI.addAction(IFClearAction.class).setCallback(new IFActionCallback<IFClearAction>() {
                    @Override
                    public void performAction(IFClearAction action) {
                        // Empties the adapter's selection and resets the label; the null check
                        // covers taps before the scan has produced an adapter.
                        clearSelected();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
            }).setVisible(true);
            // The top bar's back button goes through onBackPressed so the cancelled result is set.
            titleUI.setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setCustomView(titleUI);
            actionBar.show();
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage no dialog is shown and no scan runs, so the grid stays
        // empty and the popup is never built.
        if (!IFComparatorUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "no sd card", Toast.LENGTH_SHORT).show();
            return;
        }

        String loading = IFResourceUtil.getStringById(R.string.fr_loading);
        mProgressDialog = ProgressDialog.show(this, null, loading);

        // The scan thread fills mImgDir, mPicsSize, mImageFolders and totalCount, which mHandler
        // reads after SCAN_END arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanImage();
            }
        }).start();
    }

    private void scanImage() {
        String firstImage = null;

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // Selects only JPEG and PNG MIME types; a sort column with no direction sorts ascending,
        // oldest modification first.
        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
                MediaStore.Images.Media.DATE_MODIFIED);

        if (mCursor == null) {
            mHandler.sendEmptyMessage(SCAN_END);
            return;
        }

        // Each row's DATA column is a file path; the first row seen for a folder supplies that
        // folder's cover image.
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (firstImage == null) {
                firstImage = path;
            }

            File imageFile = new File(path);

            File dirFile = imageFile.getParentFile();
            // A path with no parent component cannot be grouped into a folder, so the row is
            // skipped.
            if (dirFile == null) {
                continue;
            }

            String dirPath = dirFile.getAbsolutePath();
            ImageFolder imageFolder = null;
            // Later rows of a known folder are skipped because that folder was already counted by
            // listing the whole directory.
            if (mDirPaths.contains(dirPath)) {
                continue;
            } else {
                mDirPaths.add(dirPath);
                imageFolder = new ImageFolder();
                imageFolder.setDir(dirPath);
                imageFolder.setFirstImagePath(path);
            }
            // The count comes from listing the directory with imageFilter, not from cursor rows,
            // e.g. a folder with 5 matching files counts 5 however many rows MediaStore holds; an
            // unreadable directory lists null and counts 0.
            String[] listFiles = dirFile.list(imageFilter);
            int picSize = listFiles == null ? 0 : listFiles.length;
            totalCount += picSize;

            imageFolder.setCount(picSize);
            mImageFolders.add(imageFolder);

            // Strict greater-than keeps the earlier folder on a tie, e.g. A and B with 4 images
            // each leaves A selected.
            if (picSize > mPicsSize) {
                mPicsSize = picSize;
                mImgDir = dirFile;
            }
        }
        mCursor.close();

        mDirPaths = null;
        // Wakes mHandler on the UI thread to bind the result.
        mHandler.sendEmptyMessage(SCAN_END);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The layout stacks a top spacer, the grid below it and a bottom bar drawn over the grid's
        // lower edge.
        RelativeLayout myLayout = new RelativeLayout(this);
        myLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The spacer is as tall as the action bar, and the grid is placed below it by this id.
        LinearLayout headSpaceLy = new LinearLayout(this);
        RelativeLayout.LayoutParams headParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(this));
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        headSpaceLy.setLayoutParams(headParams);
        headSpaceLy.setId(R.id.fr_image_select_activity_head_space);
        myLayout.addView(headSpaceLy);

        mGirdView = new GridViewWithHeaderAndFooter(this);
        mGirdView.setCacheColorHint(0);
        mGirdView.setClipChildren(true);
        mGirdView.setGravity(Gravity.CENTER);
        mGirdView.setHorizontalSpacing(IFHelper.dip2px(this, 3f));
        mGirdView.setVerticalSpacing(IFHelper.dip2px(this, 3f));
        mGirdView.setNumColumns(3);
        mGirdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // An empty 50 dp footer, the bottom bar's height, lets the last grid row scroll clear of
        // the bar that covers it.
        LinearLayout footer = new LinearLayout(this);
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(
                this, 50f)));
        mGirdView.addFooterView(footer);
        RelativeLayout.LayoutParams gridViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridViewParams.bottomMargin = IFHelper.dip2px(this, 8f);
        // 网格位于顶部占位区下方
        gridViewParams.addRule(RelativeLayout.BELOW, R.id.fr_image_select_activity_head_space);
        mGirdView.setLayoutParams(gridViewParams);
        myLayout.addView(mGirdView);

        mBottomLy = new RelativeLayout(this);
        RelativeLayout.LayoutParams bottomBarParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50f));

        // Pins the bar over the bottom of the grid.
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLy.setLayoutParams(bottomBarParams);
        mBottomLy.setBackgroundColor(Color.parseColor("#ffffff"));
        // A clickable bar consumes taps on its background so they do not reach the grid
        // underneath.
        mBottomLy.setClickable(true);

        mChooseDir = new TextView(this);
        RelativeLayout.LayoutParams chooseDirParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chooseDirParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mChooseDir.setLayoutParams(chooseDirParams);
        mChooseDir.setGravity(Gravity.CENTER_VERTICAL);
        mChooseDir.setPadding(IFHelper.dip2px(this, 15f), 0, 0, 0);
        mChooseDir.setText(R.string.fr_switch_folder);
        mChooseDir.setTextColor(Color.BLUE);
        // The id lets selectOriginal be placed RIGHT_OF this view.
        mChooseDir.setId(R.id.fr_image_select_activity_choose_dir);
        mBottomLy.addView(mChooseDir);

        // Relies on mChooseDir's id set above for the toggle's RIGHT_OF rule.
        initOriginalTextAndPicture();

        selectCountTextView = new TextView(this);
        RelativeLayout.LayoutParams selectCountParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        selectCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectCountTextView.setGravity(Gravity.CENTER_VERTICAL);
        selectCountTextView.setLayoutParams(selectCountParams);
        selectCountTextView.setPadding(IFHelper.dip2px(this, 8f), 0, IFHelper.dip2px(this, 8f), 0);
        selectCountTextView.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
        selectCountTextView.setTextColor(Color.WHITE);
        // Shows the zero-selection text until the scan binds an adapter.
        selectCountTextView.setText(R.string.fr_upload_current_zero_photo);
        mBottomLy.addView(selectCountTextView);

        myLayout.addView(mBottomLy);

        setContentView(myLayout);
    }

    /**
     * 初始化选择原图和文字的布局
     */
    private void initOriginalTextAndPicture() {
        RelativeLayout.LayoutParams selectOriginalParams;
        selectOriginal = new ImageView(this);
        // 16 dp icon with a 17 dp top margin, which centres it vertically in the 50 dp bar: (50 -
        // 16) / 2 = 17.
        selectOriginalParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(this, 16f), IFHelper.dip2px(this, 16f));
        selectOriginalParams.addRule(RelativeLayout.RIGHT_OF, R.id.fr_image_select_activity_choose_dir);
        selectOriginalParams.setMargins(IFHelper.dip2px(this, ORIGINAL_ICON_LEFT_MARGIN),
                IFHelper.dip2px(this, ORIGINAL_ICON_TOP_MARGIN), 0, 0);
        selectOriginal.setLayoutParams(selectOriginalParams);
        selectOriginal.setId(R.id.fr_image_select_activity_select_original);
        selectOriginal.setBackgroundResource(R.drawable.fr_icon_unselect_original);
        mBottomLy.addView(selectOriginal);

        originalPicture = new TextView(this);
        RelativeLayout.LayoutParams originalTextParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        originalTextParams.setMargins(IFHelper.dip2px(this, ORIGINAL_TEXT_LEFT_MARGIN), 0, 0, 0);
        originalTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.fr_image_select_activity_select_original);
        originalPicture.setLayoutParams(originalTextParams);
        originalPicture.setTextSize(ORIGINAL_TEXT_SIZE);
        originalPicture.setGravity(Gravity.CENTER_VERTICAL);
        originalPicture.setTextColor(DISABLE_COLOR);
        // The 60 dp right padding widens the label's touch area, which toggles the same flag as
        // the icon.
        originalPicture.setPadding(0, 0, IFHelper.dip2px(this, 60f), 0);
        originalPicture.setText(R.string.fr_original_picture);
        mBottomLy.addView(originalPicture);
    }

    private void initEvent() {
        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The popup exists only after mHandler has run, so taps during or without a scan
                // do nothing.
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                // The negative offset of the bar's height anchors the popup at the bar's top edge
                // instead of below it.
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, -mBottomLy.getHeight());
                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = ALPHA;
                getWindow().setAttributes(lp);
            }
        });

        // One listener serves the icon and the label; each tap flips selectOriginalOrNot and swaps
        // icon and text colour together.
        View.OnClickListener chooseOriginalListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 切换是否上传原图
                if (selectOriginalOrNot) {
                    selectOriginal.setBackgroundResource(R.drawable.fr_icon_unselect_original);
                    originalPicture.setTextColor(DISABLE_COLOR);
                    selectOriginalOrNot = false;
                } else {
                    selectOriginal.setBackgroundResource(R.drawable.fr_icon_select_original);
                    originalPicture.setTextColor(NORMAL_COLOR);
                    selectOriginalOrNot = true;
                }
            }
        };
        selectOriginal.setOnClickListener(chooseOriginalListener);
        originalPicture.setOnClickListener(chooseOriginalListener);

        selectImageViews();
    }

    /**
     * 点击上传按钮时上传已选择的图片
     */
    private void selectImageViews() {
        // Tapping the count label either returns an empty attachment at once or starts one upload
        // per selected image.
        selectCountTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                // Selected entries are used as file paths for reading bytes and naming the upload.
                final List<String> imageList = mAdapter.getSelected();
                final String[] attid;
                int imageSize = imageList.size();
                Intent intent = getIntent();
                intent.putExtra("row", row);
                intent.putExtra("col", col);
                intent.putExtra("reportIndex", reportIndex);
                // 若没有选择照片,只删除不上传,调回到Server端
                if (imageSize == 0) {
                    // An empty value and realValue are returned with RESULT_OK so the caller
                    // clears the cell's attachment.
                    intent.putExtra("type", "Attachment");
                    intent.putExtra("value", "");
                    intent.putExtra("realValue", "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //重置为1
                    if (singleSelect) {
                        // In single-select mode only the first selected image is sent, and a
                        // one-slot id array makes the result use the single-value branch.
                        imageSize = 1;
                    }
                    // One slot per image, filled by the upload callbacks; the upload is complete
                    // when no slot is null.
                    attid = new String[imageSize];
                    // 遍历所有的图片，并将其上传到Server端
                    for (int i = 0; i < imageSize; i++) {
                        // 若选择的是原图,则原图上传;否则,压缩图片上传
                        Map<String, String> maps = new HashMap<String, String>();
                        byte[] byteArray;
                        if (selectOriginalOrNot) {
                            // 将原图转换成字节数组
                            byteArray = IFFileUtils.getBytes(imageList.get(i));
                        } else {
                            // 压缩图片并转换成字节数组
                            byteArray = IFBitmapCompressionHelper.percentCompression(imageList.get(i));
                        }
                        // 将字节数组编码成Base64字符串
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        // Each request carries the Base64 image and a name without directory or
                        // extension.
                        maps.put("image", encodedImage);
                        maps.put("name", parseImageName(imageList.get(i)));
                        // 发送图片到server端
                        networkAction(attid, i, maps, imageList, intent);
                    }
                }
            }

        });
    }

    /**
     * Strips directory and extension, e.g. "/sd/a.b.jpg" gives "a.b"; if the last dot comes before
     * the last slash, as in "/sd/dir.x/photo", the else branch gives "photo"; with no slash,
     * "a.jpg" gives "a".
     */
    private String parseImageName(String pathName) {
        String imgName = "";
        if (pathName == null) {
            return imgName;
        }
        try {
            int beginIndex = pathName.lastIndexOf("/");
            int endIndex = pathName.lastIndexOf(".");
            if (beginIndex < endIndex) {
                imgName = pathName.substring(beginIndex + 1, endIndex);
            } else {
                imgName = pathName.substring(beginIndex + 1, pathName.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgName = pathName;
        }
        return imgName;
    }

    private String getFileOnlyName(String pathName) {
        return pathName;
    }

    /**
     * Returns true only when no slot is null; the callbacks write a slot only for a non-null
     * reply.
     */
    private boolean isAllUploaded(String[] attId) {
        for (String id : attId) {
            if (id == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 网络访问
     *
     * @param attId
     *            上传后服务器返回的附件id
     * @param index
     *            当前图片的位置，只有当此位置为最后一张图片时，进行页面跳转
     * @param maps
     *            参数
     * @param imageList
     *            图片集合
     * @param intent
     *            跳转
     */
    public void networkAction(final String[] attId, final int index, Map<String, String> maps,
                              final List<String> imageList, final Intent intent) {
        // Posts to the current server URL with "fs_mobile_main" and "uploadattach" while the
        // helper shows a waiting dialog; load or loadFail is called with the outcome.
        IFNetworkHelper.loadTextStringWithWaitingDialog(IFBaseFSConfig.getCurrentUrl(),
                "fs_mobile_main", "uploadattach", maps,
                new com.fr.android.platform.utils.http.Callback<String>() {

                    public void load(String result) {
                        // A null body, or one starting with an HTML document tag, counts as
                        // failure: toast, then onBackPressed sets RESULT_CANCELED and closes the
                        // screen.
                        if (result == null || result.trim().startsWith("<!DOCTYPE html>") ||
                                result.trim().startsWith("<html>")) {
                            IFLogger.e("IFImageSelectActivity", "上传失败: " + result);
                            String pictureLoadingFailed = getString(R.string.fr_picture_loading_failed);
                            IFUIMessager.toast(IFImageSelectActivity.this, pictureLoadingFailed, 300);
                            IFImageSelectActivity.this.onBackPressed();
                            return;
                        }
                        try {
                            if (result != null) {
                                // The reply text itself is stored as the attachment id at this
                                // image's position.
                                attId[index] = result;
                                // 当所有的图片被上传完毕
                                if (isAllUploaded(attId)) {
                                    intent.putExtra("type", "Attachment");
                                    // One image returns plain values; several return comma-joined
                                    // lists in selection order, e.g. value "p1,p2" with realValue
                                    // "7,9".
                                    if (attId.length == 1) {
                                        intent.putExtra("value", imageList.get(0));
                                        intent.putExtra("realValue", attId[0]);
                                    } else {
                                        intent.putExtra("value", IFStringUtils.join(",", imageList));
                                        intent.putExtra("realValue", IFStringUtils.join(",", attId));
                                    }

                                    setResult(RESULT_OK, intent);
                                    // The selection is cleared before finish so the count label is
                                    // reset.
                                    clearSelected();
                                    finish();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void loadFail() {
                        // A transport failure ends the same way as an HTML reply: toast, then back
                        // with RESULT_CANCELED.
                        String pictureLoadingFailed = IFResourceUtil.getStringById(R.string.fr_picture_loading_failed);
                        IFUIMessager.toast(IFImageSelectActivity.this, pictureLoadingFailed, 300);
                        IFImageSelectActivity.this.onBackPressed();
                    }
                }, IFImageSelectActivity.this);
    }

    /**
     * 当选择目录的时候调用
     */
    public void selected(ImageFolder folder) {
        // Rebuilds the grid for the chosen folder; a directory that lists null shows as an empty
        // grid.
        mImgDir = new File(folder.getDir());
        String[] names = mImgDir.list(imageFilter);
        mImgs = Arrays.asList(names == null ? new String[0] : names);
        if (mAdapter != null) {
            // The current selection is copied into tmpSelectImages before the adapter is replaced,
            // so picks from other folders carry over.
            tmpSelectImages.clear();
            List<String> orgSelected = mAdapter.getSelected();
            int orgSelectedsize = orgSelected == null ? 0 : orgSelected.size();
            for (int i = 0; i < orgSelectedsize; i++) {
                tmpSelectImages.add(orgSelected.get(i));
            }
        }
        mAdapter = new ImageGridAdapter(getApplicationContext(), mImgs, mImgDir.getAbsolutePath(), "", tmpSelectImages);
        mAdapter.setSelectHandler(this);
        mAdapter.setSingleChoose(singleSelect);
        mGirdView.setAdapter(mAdapter);
        // The switch-folder label then shows the chosen folder's name.
        mChooseDir.setText(folder.getName());
        mListImageDirPopupWindow.dismiss();
    }

    /**
     * 修改当前选择的图片数
     */
    @Override
    public void syncSelectedNum() {
        // Called by the adapter through SelectHandler after a selection change, so mAdapter is
        // already set here.
        String uploadCurrent = IFResourceUtil.getStringById(R.string.fr_upload_current);
        String photos = IFResourceUtil.getStringById(R.string.fr_photos);
        selectCountTextView.setText(uploadCurrent + mAdapter.getSelected().size() + photos);
    }

    /** 清理已选list */
    public void clearSelected() {
        // Both checks cover calls from the back button or clear action before the scan or the
        // views exist.
        if (mAdapter != null) {
            mAdapter.clearSelected();
        }
        if (selectCountTextView != null) {
            String uploadCurrentZeroPhoto = IFResourceUtil.getStringById(R.string.fr_upload_current_zero_photo);
            selectCountTextView.setText(uploadCurrentZeroPhoto);
        }
    }

    @Override
    public void onBackPressed() {
        // A new intent carries only the location extras, so nothing selected goes back with
        // RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("row", row);
        intent.putExtra("col", col);
        intent.putExtra("reportIndex", reportIndex);
        setResult(RESULT_CANCELED, intent);
        clearSelected();
        super.onBackPressed();
    }
}
