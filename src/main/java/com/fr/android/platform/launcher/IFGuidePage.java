/*
 * Five-page onboarding pager with dot indicators and two choice buttons. onCreate calls initData,
 * then initView, then initDots. initView and initDots depend on guidePictures being filled first,
 * and initDots also needs the layout's dot children. Swiping a page or tapping a dot both go
 * through setCurDot, which keeps exactly the dot at currentIndex disabled. Either button marks the
 * guide as seen in the "guide" preferences that IFChooseMain reads, then opens IFAPPEntry with a
 * "deleteDemo" extra and all incoming extras.
 */
package com.fr.android.platform.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.platform.R;
import com.fr.android.stable.IFDeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IFGuidePage  extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private static final String SHAREDPREFERENCES_NAME = "guide";
    private static final String KEY_GUIDE_ACTIVITY = "IFGuidePage";
    /**
     * IFAPPEntry forwards this key's value under the name "state".
     */
    public static final String DELETEDEMO = "deleteDemo";

    private ViewPager guide_vp;
    private List<View> views = new ArrayList<View>();

    private ViewPagerAdapter adapter;

    /**
     * One dot per page, indexed by page position. The disabled dot marks the current page.
     */
    private ImageView[] dotsRes;

    private TextView severNew;
    private TextView demoNew;
    /**
     * The index of the page whose dot is currently disabled.
     */
    private int currentIndex;

    private int ORIENTATION_LANDSCAPE = 6;// 横屏
    private int ORIENTATION_PORTRAIT = 1; // 竖屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_guidepage);
        initData();
        initView();
        initDots();
    }

    /**
     * The array length of 5 fixes the page count, the dot count and the bounds used by setCurView
     * and setCurDot.
     */
    private int[] guidePictures = new int[5];

    /**
     * 初始化向导图片的资源id
     */
    private void initData() {
        guidePictures[0] = R.drawable.fr_guide01;
        guidePictures[1] = R.drawable.fr_guide02;
        guidePictures[2] = R.drawable.fr_guide03;
        guidePictures[3] = R.drawable.fr_guide04;
        guidePictures[4] = R.drawable.fr_guide05;
    }

    /**
     * 将dot加入dots的数组，并设置onclick事件
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.dots);

        dotsRes = new ImageView[guidePictures.length];

        for (int i = 0; i < guidePictures.length; i++) {
            // This assumes the dots layout has at least five children and that each one is an
            // ImageView. A missing child would be null and fail on the next line.
            dotsRes[i] = (ImageView) ll.getChildAt(i);
            final int finalI = i;
            dotsRes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager can also report the page through onPageSelected. The
                    // equality guard in setCurDot makes the second call for the same position a
                    // no-op.
                    setCurView(finalI);
                    setCurDot(finalI);
                }
            });
            dotsRes[i].setTag(i);
        }

        currentIndex = 0;
        // Page 0 is shown first, so its dot starts disabled while the others keep their layout
        // state.
        dotsRes[currentIndex].setEnabled(false);
    }

    /**
     * 设置当前viewpager的图页
     */
    private void setCurView(int position) {
        // Out-of-range positions are ignored rather than passed to the pager.
        if (position < 0 || position >= guidePictures.length) {
            return;
        }

        guide_vp.setCurrentItem(position);
    }

    /**
     * 设置当前界面的dot
     */
    private void setCurDot(int positon) {
        // For example, with currentIndex 0 and a swipe to page 2, dot 2 becomes disabled, dot 0
        // becomes enabled and currentIndex becomes 2. Re-selecting the current page changes
        // nothing.
        if (positon < 0 || positon > guidePictures.length - 1
                || currentIndex == positon) {
            return;
        }

        dotsRes[positon].setEnabled(false);
        dotsRes[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

    /**
     * 初始化界面，并根据不同类型设备来设置屏幕状态
     */
    private void initView() {
        // Pads get the landscape value and phones get the portrait value.
        if (IFDeviceUtils.isPad(this)) {
            setRequestedOrientation(ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ORIENTATION_PORTRAIT);
        }

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each picture is centered without scaling inside a wrap-content ImageView. The views are
        // built once and reused by the adapter.
        for (int i = 0; i < guidePictures.length; i++) {
            ImageView guidePic = new ImageView(this);
            guidePic.setLayoutParams(mParams);
            guidePic.setImageResource(guidePictures[i]);
            guidePic.setScaleType(ImageView.ScaleType.CENTER);
            views.add(guidePic);
        }

        guide_vp = (ViewPager) findViewById(R.id.guidepage_vp);
        adapter = new ViewPagerAdapter();
        guide_vp.setAdapter(adapter);

        // Registering this activity lets onPageSelected keep the dots in step with swipes.
        guide_vp.setOnPageChangeListener(this);

        severNew = (TextView) findViewById(R.id.guidepage_sever);
        severNew.setOnClickListener(this);
        demoNew = (TextView) findViewById(R.id.guidepage_demo);
        demoNew.setOnClickListener(this);

        try {
            // Reflection reads the pager's private edge-effect fields into leftEdge and rightEdge.
            // getDeclaredField throws instead of returning null, so if a field is missing both
            // fields stay null and only a stack trace is printed.
            Field leftEdgeField = guide_vp.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = guide_vp.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(guide_vp);
                rightEdge = (EdgeEffect) rightEdgeField.get(guide_vp);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    EdgeEffect leftEdge;
    EdgeEffect rightEdge;

    /**
     * viewpager的适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // This returns 5 once initView has filled the list.
            return (views != null) ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(IFGuidePage.this, IFAPPEntry.class);
        int id = v.getId();
        if (id == R.id.guidepage_sever) {
            setGuided();
            // The "deleteDemo" extra records the choice: "delete" for the server button and "add"
            // for the demo button.
            mIntent.putExtra(DELETEDEMO, "delete");
        } else if (id == R.id.guidepage_demo) {
            setGuided();
            mIntent.putExtra(DELETEDEMO, "add");
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Incoming extras are copied after the choice, so an incoming "deleteDemo" extra would
            // replace it.
            mIntent.putExtras(getIntent().getExtras());
        }
        startActivity(mIntent);
        finish();
    }

    private void setGuided() {
        // commit writes synchronously, so the next launch's isFirstEnter check sees "false" and
        // skips the guide.
        SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_GUIDE_ACTIVITY, "false");
        editor.commit();
    }

}
