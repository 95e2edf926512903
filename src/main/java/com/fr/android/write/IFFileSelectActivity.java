/*
 * Lists the device's image thumbnails from the media store in a four-column grid and lets the user
 * pick pictures to upload as attachments. The launching intent supplies the cell row and column,
 * page index, session id and a single-select flag, and these go back in the result intent. Confirm
 * turns each chosen file into JPEG bytes, then Base64, then URL-encoded text, and sends it in its
 * own upload request. The returned ids are collected in selection order and returned comma-joined
 * with RESULT_OK. The cancel label and the back key return RESULT_CANCELED.
 */
package com.fr.android.write;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.platform.ui.IFIOSWaitingDialog;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.utils.http.IFNetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择图片并作为附件上传
 */
public class IFFileSelectActivity extends Activity {
    public static final int PIC_WIDTH = 300;

    /**
     * Read from the launching intent in initParameter, -1 when absent, and copied unchanged into
     * every result intent.
     */
    protected int col, row; //格子列标和行标
    /**
     * Defaults to 0 when the intent lacks it. The back key omits it from the result, while the
     * cancel label and confirm include it.
     */
    private int reportIndex; // 操作的分页序号

    private boolean isSubmit; // 是否是提交
    private String sessionID;
    /**
     * Created in createBottom, which onCreate runs before createCenter, and refreshed by the grid
     * click listener from the adapter's selected count.
     */
    private TextView hasSelectedNumber; // 已选图片数量。。
    private PictureGridAdapter gridAdapter; //grid视图的adaper。。
    /**
     * The grid's BELOW and ABOVE rules in createCenter find the top and bottom bars through topid
     * and bottomid.
     */
    private int topid = 10, bottomid = 11, backLeftId = 12;
    /**
     * When true, each tap on an unselected picture replaces the whole selection; when false, up to
     * 8 pictures can be selected.
     */
    private boolean singleSelect = false; // 单选
    // Grid的data源
    private ArrayList<HashMap<String, String>> gridItemList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. The bars get their ids before createCenter adds rules that point at them,
        // and createBottom creates the counter the grid listener updates. createGridList then
        // fills the same list object the adapter was given.
        initParameter();
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.rgb(240, 243, 250));
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        createTopBar(this, relativeLayout);
        createBottom(this, relativeLayout);
        createCenter(this, relativeLayout);
        createGridList();
        setContentView(relativeLayout);
    }

    private void initParameter() {
        Intent intent = getIntent();
        row = intent.getIntExtra("row", -1);
        col = intent.getIntExtra("col", -1);
        reportIndex = intent.getIntExtra("reportIndex", 0);
        isSubmit = intent.getBooleanExtra("isSubmit", false);
        // The lowercase key "sessionid" is the same one written back into the result on confirm.
        sessionID = intent.getStringExtra("sessionid");
        singleSelect = intent.getBooleanExtra("singleSelect",false);
    }

    private void createTopBar(Context context, RelativeLayout body){
        RelativeLayout top = new RelativeLayout(context);
        top.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        body.addView(top);
        top.setId(topid);

        TextView leftText = new TextView(context);
        leftText.setText("取消");
        // With full-width layout params, RIGHT gravity puts the cancel label at the right edge of
        // the top bar.
        leftText.setGravity(Gravity.RIGHT);
        leftText.setTextSize(16.0f);
        leftText.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftText.setLayoutParams(params);
        top.addView(leftText);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh intent carries row, col and reportIndex back with RESULT_CANCELED;
                // nothing selected is returned.
                Intent intent = new Intent();
                intent.putExtra("row", IFFileSelectActivity.this.row);
                intent.putExtra("col", IFFileSelectActivity.this.col);
                intent.putExtra("reportIndex", reportIndex);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Unlike the cancel label, the back key returns only row and col.
        Intent intent = new Intent();
        intent.putExtra("row", row);
        intent.putExtra("col", col);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }


    private void createCenter(final Context context, RelativeLayout body){
        GridView gridView = new GridView(context);
        gridView.setBackgroundColor(Color.WHITE);
        // Four columns with 2-pixel gaps; the layout rules below fit the grid between the top bar
        // and the bottom bar.
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);

        RelativeLayout.LayoutParams gridParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridParam.addRule(RelativeLayout.BELOW, topid);
        gridParam.addRule(RelativeLayout.ABOVE, bottomid);
        gridView.setLayoutParams(gridParam);
        gridAdapter = new PictureGridAdapter(context,gridItemList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast assumes the adapter stored a PictureViewHolder as each cell view's tag.
                PictureGridAdapter.PictureViewHolder viewHolder = (PictureGridAdapter.PictureViewHolder)view.getTag();
                // There are three cases. A selected picture is deselected. In single-select mode
                // the tap replaces the selection. Otherwise the picture is added only while fewer
                // than 8 are chosen. For example, with 8 selected, tapping a ninth returns early
                // and the counter stays at 8.
                if(gridAdapter.isSelected(i)){
                    gridAdapter.removeSelected(i);
                    viewHolder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context,"multi_unselect"));
                }else if(singleSelect){
                    // Only the tapped cell's icon is set directly, so notifyDataSetChanged is
                    // needed to redraw the cell whose selection was cleared.
                    gridAdapter.removeAllSelected();
                    gridAdapter.addSelected(i);
                    viewHolder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context,"multi_select"));
                    gridAdapter.notifyDataSetChanged();
                }else{
                    if(gridAdapter.selectedNumber() < 8){
                        gridAdapter.addSelected(i);
                        viewHolder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context,"multi_select"));
                    }else{
                        return;
                    }
                }
                if(hasSelectedNumber != null){
                    hasSelectedNumber.setText(gridAdapter.selectedNumber()+"");
                }

            }
        });
        body.addView(gridView);
    }

    private void createBottom(Context context, RelativeLayout body) {
        RelativeLayout bottom = new RelativeLayout(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bottom bar to the parent's bottom-left corner; its width fills the parent.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottom.setLayoutParams(param);
        bottom.setId(bottomid);
        bottom.setBackgroundColor(Color.rgb(240, 243, 250));
        body.addView(bottom);

        RelativeLayout rightLayout = new RelativeLayout(context);
        // Holds the confirm label and the selected-count badge, aligned to the right of the bottom
        // bar.
        rightLayout.setBackgroundColor(Color.BLUE);
        bottom.addView(rightLayout);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.setLayoutParams(rightLayoutParams);

        TextView rightTextView = new TextView(context);
        rightTextView.setText("确定");
        rightTextView.setTextSize(20.f);
        rightTextView.setPadding(10, 10, 10, 10);
        rightTextView.setBackgroundColor(Color.rgb(193, 226, 240));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launching intent as the result, so its other extras, such as
                // singleSelect and isSubmit, go back too. row, col, reportIndex and sessionid are
                // overwritten with current values.
                final Intent intent = getIntent();
                intent.putExtra("row", IFFileSelectActivity.this.row);
                intent.putExtra("col", IFFileSelectActivity.this.col);
                intent.putExtra("reportIndex", reportIndex);
                intent.putExtra("sessionid",sessionID);
                // selectedlist holds grid positions and attid has one slot per selection in the
                // same order. received is a one-element array so that every anonymous callback can
                // increment the same counter.
                final List<Integer> selectedlist = gridAdapter.getSelectedList();
                final String[] attid = new String[selectedlist.size()];
                final int[] received = {0};
                for(int i = 0; i < selectedlist.size(); i ++){
                    // Captures this picture's slot index for its callback, since the loop variable
                    // cannot be captured.
                    final int last = i;
                    // decodeFile returns null when the file cannot be decoded. The toast and
                    // return then stop the loop before any later picture is sent, while requests
                    // already started for earlier pictures keep running.
                    Bitmap bp = BitmapFactory.decodeFile(gridItemList.get(selectedlist.get(i)).get("path"));
                    if(bp == null){
                        Toast.makeText(IFFileSelectActivity.this, "Image doesn't exist!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HashMap<String,String> maps = new HashMap<String, String>();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 keeps the most detail. Base64.DEFAULT wraps lines, and those
                    // newlines are percent-encoded along with the rest by URLEncoder.
                    bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    String lastString = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
                    try {
                        // name is the file name without extension, as built in createGridList.
                        maps.put("image", URLEncoder.encode(lastString,"utf-8"));
                        maps.put("name",gridItemList.get(selectedlist.get(i)).get("name"));
                    } catch (UnsupportedEncodingException e) {
                        IFLogger.error("error in upload image");
                    }

                    // Each picture gets its own waiting dialog, which only that picture's reply or
                    // failure dismisses.
                    final IFIOSWaitingDialog waitingDialog = IFIOSWaitingDialog.createDialog(IFFileSelectActivity.this, null);

                    waitingDialog.show();
                    // Each reply writes into its own picture's slot, so ids stay in selection
                    // order whatever order the replies come back in.
                    IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(),"fs_mobile_main","uploadattach",maps,new Callback<String>() {
                        @Override
                        public void load(String data) {
                            // A null reply leaves its slot unset. The result is set and the screen
                            // finishes once every picture has a reply. For example, ids a and b give
                            // the value "a,b".
                            waitingDialog.dismiss();
                            if(data != null){
                                attid[last] = data;
                                received[0]++;
                                if(received[0] == selectedlist.size()){
                                    intent.putExtra("type", "Attachment");
                                    if(attid.length == 1){
                                        intent.putExtra("value", attid[0]);
                                        intent.putExtra("realValue", attid[0]);
                                    }else{
                                        intent.putExtra("value", IFStringUtils.join(",",attid));
                                        intent.putExtra("realValue", IFStringUtils.join(",",attid));
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void loadFail() {
                            // A failed upload adds nothing to received, so the count cannot reach
                            // the selection size and the screen stays open.
                            waitingDialog.dismiss();
                        }
                    });
                }

            }
        });
        rightLayout.addView(rightTextView);

        hasSelectedNumber = new TextView(context);
        // The badge starts at "0" and is updated by the grid listener after each selection change.
        hasSelectedNumber.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,"selectnumber"));
        hasSelectedNumber.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        hasSelectedNumber.setText("0");
        rightLayout.addView(hasSelectedNumber);

    }

    /**
     * Builds one entry per thumbnail row. name is the last path segment cut at its first dot: for
     * example "/sdcard/DCIM/a.b.jpg" gives path as is and name "a". A file name with no dot makes
     * substring(0, -1) throw.
     */
    private void createGridList() {
        ContentResolver cr = this.getContentResolver();
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        // moveToFirst is false for an empty result, which leaves gridItemList empty and the grid
        // blank.
        if (cur.moveToFirst()) {
            int _idColumn = cur
                    .getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idColumn = cur
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur
                    .getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int _id = cur.getInt(_idColumn);
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);

                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("image_id", image_id + "");
                hash.put("path", image_path);
                String[] paths = image_path.split("/");
                String endImage = paths[paths.length - 1];
                hash.put("name",endImage.substring(0, endImage.indexOf(".")));
                gridItemList.add(hash);
            } while (cur.moveToNext());
        }
        cur.close();

    }


    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        ContentResolver cr = getContentResolver();
        // Looks up the full image row in the media store by the thumbnail's image_id, building the
        // selection clause by string concatenation.
        String image_id = gridItemList.get(position).get("image_id");
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media._ID + "=" + image_id, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String filePath = cursor.getString(column_index);
            cursor.close();
        } else {
            Toast.makeText(this, "Image doesn't exist!", Toast.LENGTH_SHORT).show();
        }

        return;
    }

}
