/*
 * Shows a white full-screen list of ten rows reading "item0" to "item9", with green behind the
 * even rows. onCreate makes a DefineListView the content. Its constructor builds one single-key
 * map per row and gives them to a DefineAdapter. The adapter's getView fills a ListItem for each
 * position and reuses rows the list recycles. ListItem is a centred LinearLayout holding one
 * TextView.
 */
package com.fr.android.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFChartActivity extends Activity {
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DefineListView(this));
    }

    public static class DefineListView extends ListView {

        public DefineListView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            // Each row is a map with a single "text" key, which is the only key getView reads.
            List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
            // Ten passes give positions 0 to 9; for example, i = 3 adds a map whose text is
            // "item3".
            for(int i = 0; i < 10; i++){
                Map<String, String> map = new HashMap<String, String>();
                map.put("text", "item" + i);
                data.add(map);
            }
            DefineAdapter adapter = new DefineAdapter(context, data);
            setAdapter(adapter);
        }

    }
    
    public static class DefineAdapter extends BaseAdapter {
        
        /**
         * The adapter keeps the given list as it is and indexes it directly by list position.
         */
        private List<Map<String, ?>> dataList;
        
        private Context context;
        
        public DefineAdapter(Context context, List<Map<String, ?>> data){
            this.context = context;
            dataList = data;
        }

        public int getCount() {
            return dataList.size();
        }

        public Map<String, ?> getItem(int position) {
            return dataList.get(position);
        }
      
        public long getItemId(int position) {
            return position;
        }
        /**
         * A recycled convertView is cast straight to ListItem, which holds because every row this
         * adapter returns is a ListItem. Text and background are both reset on every call, so a
         * reused row never keeps the look of the position it showed before.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItem list;
            if (convertView == null) {
                list = new ListItem(context);
                convertView = list;
            } else {
                list = (ListItem)convertView;
            }
            list.setText((String)dataList.get(position).get("text"));
            // Even positions (0, 2, 4…) get a green background; odd positions get a transparent one.
            if(position % 2 == 0){
                convertView.setBackgroundColor(Color.GREEN);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }
    }
    
    public static class ListItem extends LinearLayout {
        
        private TextView textView;
        
        public ListItem(Context context) {
            super(context);
            // Rows are full width with a fixed height of 200 pixels; AbsListView.LayoutParams is
            // the type a ListView needs on its children.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 200);
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER);
            textView = new TextView(context);
            // Placeholder only: getView overwrites it with the row's text.
            textView.setText("Hello");
            addView(textView);
        }

        public void setText(String str){
            textView.setText(str);
        }
    }
}
