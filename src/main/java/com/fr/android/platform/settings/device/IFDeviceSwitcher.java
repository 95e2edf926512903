/*
 * Draws an on/off switch from bitmaps and keeps its position in eventX, the x of the thumb's right
 * edge; isValue reads on when the thumb's left edge lies past the middle of the view. setValue
 * snaps eventX to one end. Once a device name and MAC are set, it saves the name, MAC and ispassed
 * flag through IFLoginInfo whenever the value actually changes. Touch drags the thumb, and on
 * release the resulting side goes through setValue and an optional listener is told.
 */
package com.fr.android.platform.settings.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.stable.IFLogger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//设备授权开关
public class IFDeviceSwitcher extends View implements OnTouchListener{
    private static final String DEBUG_TAG = IFDeviceSwitcher.class.getSimpleName();
    /**
     * The four backgrounds cover on and off in enabled and disabled state; ball is the thumb.
     */
    private Bitmap ball, backgroundOn, backgroundOff, backgroundOnDisable, backgroundOffDisable;
    private int padding = 5;
    private Paint paint = new Paint();
    private float eventX;
    /**
     * Last committed value, compared in setValue so only real changes are saved.
     */
    private boolean realValue;
    private CompoundButton.OnCheckedChangeListener changeListener;
    private String device_name;
    private String device_mac;

    public IFDeviceSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        ball = BitmapFactory.decodeResource(getResources(), R.drawable.fr_switch_thumb);
        backgroundOn = BitmapFactory.decodeResource(getResources(), R.drawable.fr_switch_bg_on);
        backgroundOff = BitmapFactory.decodeResource(getResources(), R.drawable.fr_switch_bg_off);
        backgroundOnDisable = BitmapFactory.decodeResource(getResources(),R.drawable.fr_switch_bg_on_disable);
        backgroundOffDisable = BitmapFactory.decodeResource(getResources(),R.drawable.fr_switch_bg_off_disable);
        // Runs after the bitmaps are decoded because setValue reads their widths; with no name or
        // MAC set yet it only records true without saving.
        setValue(true);
        setOnTouchListener(this);
        setClickable(false);
    }

    public void recyle(){
        ball.recycle();
        backgroundOn.recycle();
        backgroundOff.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored: width is the on-background width plus padding on both
        // sides, height is its height.
        setMeasuredDimension(backgroundOn.getWidth() + padding * 2, backgroundOn.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap toBeDrawed = null;
        if(this.isEnabled()){
            if (isValue()) {
                toBeDrawed = backgroundOn;
            } else {
                toBeDrawed = backgroundOff;
            }
        }else{
            if (isValue()) {
                toBeDrawed = backgroundOnDisable;
            } else {
                toBeDrawed = backgroundOffDisable;
            }
        }

        canvas.drawBitmap(toBeDrawed, this.getLeftPaddingOffset() + padding, 0, paint);
        // eventX is the thumb's right edge, so the thumb is drawn one thumb width to its left.
        canvas.drawBitmap(ball, eventX - ball.getWidth(), 0, paint);
        super.onDraw(canvas);
    }

    public boolean isValue() {
        // With a 100 px track, padding 5, no view padding (width 110) and a 40 px thumb, on puts
        // eventX at 105, giving 2*65/110 ≈ 1.18 > 1; off puts it at 45, giving 2*5/110 ≈ 0.09, so
        // off.
        return (2 * (eventX - ball.getWidth()) / this.getWidth()) > 1;
    }

    public void changeValue() {
        setValue(!isValue());
    }

    public void setValue(boolean value) {

        if (IFStringUtils.isNotEmpty(device_name) && IFStringUtils.isNotEmpty(device_mac)){
            //判断是否点击开关触发setValue
            if(value!=realValue){
                realValue = value; //当前开关的值
                //保存信息
                JSONObject object = new JSONObject();
                try {
                    object.put("macaddress", device_mac);
                    object.put("ispassed", realValue);
                    object.put("devname", device_name);
                    //保存设备的开关名字,mac地址,授权信息到本地
                    IFLoginInfo.getInstance(getContext()).saveDeviceInfo(object.toString());
                } catch (JSONException e) {
                    IFLogger.error("error in " + DEBUG_TAG + " JSON");
                } catch (IOException e) {
                    IFLogger.error("error in " + DEBUG_TAG + " IO");
                }

            }else{
                realValue = value;
            }

        }else{
            realValue = value;
        }

        // On puts the thumb's right edge at padding plus left padding plus the track width; off
        // puts the thumb flush against the left inset.
        eventX = realValue ? (padding + this.getPaddingLeft() + backgroundOn.getWidth()) : (padding + this.getPaddingLeft() + ball.getWidth());
        postInvalidate();
    }

    public void addChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public boolean onTouch(View v, MotionEvent event) {
        eventX = event.getX();
        // Clamping keeps eventX between one thumb width past the left inset and the right inset,
        // so the thumb stays on the track.
        if (eventX < (padding + this.getPaddingLeft() + ball.getWidth()))
            eventX = padding + this.getPaddingLeft() + ball.getWidth();
        else if (eventX > this.getWidth() - padding - this.getPaddingRight())
            eventX = this.getWidth() - padding - this.getPaddingRight();

        postInvalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean value = isValue();
            // When the side is unchanged, setValue is skipped, nothing is saved and the thumb
            // stays where the finger left it.
            if(realValue!=value)
                setValue(value);
            if (changeListener != null) {
                // The listener gets null as its button and the value read after any snap.
                changeListener.onCheckedChanged(null, isValue());
            }
        }
        // Returning true consumes every touch event, so the view keeps getting the gesture through
        // ACTION_UP.
        return true;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public boolean isRealValue() {
        return realValue;
    }

    /**
     * Sets the stored value without moving the thumb or saving, so isValue and realValue can
     * disagree until the next setValue.
     */
    public void setRealValue(boolean realValue) {
        this.realValue = realValue;
    }
}
