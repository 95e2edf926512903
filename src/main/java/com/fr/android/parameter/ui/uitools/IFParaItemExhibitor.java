/*
 * A horizontal strip that previews options as icon-plus-label pairs and marks those found in the
 * selected values with the checked icon. How many fit depends on the width captured in
 * setLayoutParams, and an ellipsis is shown once that limit is reached. Setting items or values
 * rebuilds all child views, and refreshLayout replays the last item list so that a width set later
 * takes effect. A null item list shows a no-option message instead.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class IFParaItemExhibitor extends LinearLayout{

    /**
     * The last non-null list passed to setItems; it is null until then.
     */
    private ArrayList<String> items;
    /**
     * Never null: a null or empty argument to setValues becomes a fresh empty list.
     */
    private ArrayList<String> values;
    private int width;
    private int height;
    private int unCheckedIcon;
    private int checkedIcon;

    public IFParaItemExhibitor(Context context) {
        super(context);
        initUI(context);
        values = new ArrayList<String>();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The requested size is stored. A MATCH_PARENT or WRAP_CONTENT width is a negative
        // constant, which makes generateItemNum return 1.
        width = params.width;
        height = params.height;
    }

    //更新布局使widget在第一次进入的时候获取的Layout尺寸生效
    public void refreshLayout(){
        // Called before any non-null setItems, items is null and the no-option message is shown.
        setItems(this.items);
    }

    private void initUI(Context context){
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initItems(ArrayList<String> items){
        //items不为空
        int num = generateItemNum();
        this.removeAllViews();
        for(int i = 0; i < items.size(); i++){
            // With num 3 and five items, items 0 to 2 are drawn and index 3 becomes the ellipsis.
            // With three or fewer items, all are drawn and no ellipsis appears.
            if(i != num){
                ImageView im = new ImageView(getContext());
                im.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(),25),ViewGroup.LayoutParams.MATCH_PARENT));
                im.setBackgroundColor(Color.TRANSPARENT);
                im.setPadding(0,IFHelper.dip2px(getContext(),5),0,IFHelper.dip2px(getContext(),5));
                // An item is checked when its text appears in values, using String equality.
                if(values.contains(items.get(i))){
                    im.setImageResource(checkedIcon);
                }else{
                    im.setImageResource(unCheckedIcon);
                }
                this.addView(im);
                IFParaTextView text = new IFParaTextView(getContext());
                text.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(),53),ViewGroup.LayoutParams.MATCH_PARENT));
                text.setTextSize(17);
                text.setPadding(0,IFHelper.dip2px(getContext(),5),0,IFHelper.dip2px(getContext(),5));
                text.setText(items.get(i));
                this.addView(text);
            }else{
                IFParaTextView text = new IFParaTextView(getContext());
                text.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(),15),ViewGroup.LayoutParams.MATCH_PARENT));
                text.setTextSize(17);
                text.setPadding(0,IFHelper.dip2px(getContext(),5),0,IFHelper.dip2px(getContext(),5));
                text.setText("···");
                this.addView(text);
                // Nothing is drawn after the ellipsis.
                break;
            }
        }
    }

    public void setItems(ArrayList<String> items){
        if(items != null){
            this.items = items;
            initItems(items);
        }else{
            this.removeAllViews();
            IFParaTextView textView = new IFParaTextView(getContext());
            // This uses the stored width, which stays 0 until setLayoutParams has been called.
            textView.setLayoutParams(new LinearLayout.LayoutParams(this.width,ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setTextSize(17);
            textView.setPadding(IFHelper.dip2px(getContext(),5),IFHelper.dip2px(getContext(),5),IFHelper.dip2px(getContext(),5),IFHelper.dip2px(getContext(),5));
            String noOption = IFResourceUtil.getStringById(R.string.fr_no_option);
            textView.setText(noOption);
            this.addView(textView);
        }
    }

    /**
     * Each item takes 78dp (25dp icon plus 53dp text) after 52dp is reserved for the ellipsis. For
     * example, 300dp gives (300-52)/78 = 3. The result is never below 1, even at zero width.
     */
    private int generateItemNum(){
        int showItemSpace = IFHelper.dip2px(getContext(),78);
        int showEllipsisSpace = IFHelper.dip2px(getContext(),52);
        int showTxtSpace = this.width - showEllipsisSpace;
        int num = showTxtSpace/showItemSpace;
        if(num <= 1){
            return 1;
        }else{
            return num;
        }
    }

    public void setValues(ArrayList<String> values){
        if(values != null && !values.isEmpty()){
            // A non-empty list is kept as the same object, so later changes to it show after the
            // next rebuild.
            this.values = values;
        }else{
            this.values = new ArrayList<String>();
        }
        // Before any items exist, the values are only stored, and the next setItems draws them.
        if(this.items != null) {
            initItems(this.items);
        }
    }

    /**
     * Icon changes take effect on the next rebuild via setItems, setValues or refreshLayout.
     */
    public void setCheckedIcon(int resId) {
        this.checkedIcon = resId;
    }

    public void setUncheckedIcon(int resId) {
        this.unCheckedIcon = resId;
    }

}
