/*
 * Builds a list picker shown at the bottom of the screen. The constructor inflates the layout,
 * wires the list and the cancel button in initView, then wraps the layout in a cancelable
 * AlertDialog whose window has a transparent background. setItems copies items into the list
 * behind the built-in ArrayAdapter, resizes the list and redraws it; setAdapter puts a different
 * adapter on the list instead. A row tap and the cancel button both dismiss the dialog before
 * calling their optional listener. show attaches the layout right after the dialog is shown.
 */
package com.fr.android.bi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.utils.IFBIUIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IFBIListDialog {
    private AlertDialog mDialog;
    /**
     * Backing list of the built-in adapter; setItems changes it in place, so the adapter sees new
     * items without being rebuilt.
     */
    private List<CharSequence> mItems = new ArrayList<CharSequence>();
    private Context mContext;
    private View root;
    /**
     * At this many rows or more, adjustListViewHeight caps the list height instead of wrapping its
     * content.
     */
    private static final int MAX_VISIBLE_ROW = 4;
    private static final int ITEM_HEIGHT_DP = 50;

    /**
     * Row height in pixels, converted from ITEM_HEIGHT_DP; used for each row in getView and for
     * the capped list height.
     */
    private final int mItemHeight;
    private ListView mListView;
    private TextView mTitleView;
    private DialogInterface.OnClickListener mOnListViewClickListener;
    private ArrayAdapter<CharSequence> mAdapter;
    private View.OnClickListener mOnCancelBtnClickListener;


    @SuppressLint("InflateParams")
    public IFBIListDialog(Context context) {
        mContext = context;
        mItemHeight = IFBIUIUtils.getActualHeight(context, ITEM_HEIGHT_DP);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Subclasses may override onCreateView and initView; initView expects the inflated view to
        // contain fr_title, fr_list_view and fr_cancel_btn.
        root = onCreateView(inflater);
        initView(root);
        // No view is set on the builder; show sets the root as content after the dialog is shown.
        mDialog = new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .create();

        // 设置dialog在底部显示
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A fully transparent window background means only the inflated layout's own
            // background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @NonNull
    protected View onCreateView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_bi_dialog_list_layout, null);
    }

    protected void initView(@NonNull View root) {
        mTitleView = (TextView) root.findViewById(R.id.fr_title);
        mListView = (ListView) root.findViewById(R.id.fr_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then passes the tapped position as the "which" argument of the
                // DialogInterface listener.
                mDialog.dismiss();
                if (mOnListViewClickListener != null) {
                    mOnListViewClickListener.onClick(mDialog, position);
                }
            }
        });

        mAdapter = new ArrayAdapter<CharSequence>(mContext, R.layout.fr_bi_dialog_list_item, mItems) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Forces every row to mItemHeight whatever the item layout says, so the 3.7-row
                // cap in adjustListViewHeight lines up with real rows.
                layoutParams.height = mItemHeight;

                return v;
            }
        };
        mListView.setAdapter(mAdapter);

        Button cancel = (Button) root.findViewById(R.id.fr_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnCancelBtnClickListener != null) {
                    mOnCancelBtnClickListener.onClick(v);
                }
            }
        });
    }

    public void setItems(List<CharSequence> items, DialogInterface.OnClickListener clickListener) {
        // Clearing first makes repeated calls replace the items rather than append them; a null
        // list leaves the dialog empty.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }

        adjustListViewHeight(mItems.size());

        // 默认点击处理
        setOnClickListener(clickListener);

        // Only the built-in adapter is notified; after setAdapter the list shows that other
        // adapter, and items set here are not displayed.
        mAdapter.notifyDataSetChanged();
    }

    private void adjustListViewHeight(int size) {
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();

        // Example: if mItemHeight is 150 px, 4 or more rows give a 555 px list, which shows three
        // full rows and 70% of a fourth; fewer rows wrap their content.
        if (size >= MAX_VISIBLE_ROW) {
            layoutParams.height = (int) (3.7 * mItemHeight);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mListView.setLayoutParams(layoutParams);
    }

    public void setItems(CharSequence[] items, DialogInterface.OnClickListener clickListener) {
        // A null array throws in Arrays.asList, unlike the null list that the other overload
        // accepts.
        setItems(Arrays.asList(items), clickListener);
    }

    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        mOnListViewClickListener = clickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Height is chosen from the adapter's count at this moment; later changes in that adapter
        // do not resize the list.
        adjustListViewHeight(adapter.getCount());
        mListView.setAdapter(adapter);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener listener) {
        mOnCancelBtnClickListener = listener;
    }

    public void show() {
        mDialog.show();
        mDialog.setContentView(root);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public ListView getListView() {
        return mListView;
    }

    public AlertDialog getDialog() {
        return mDialog;
    }
}
