/*
 * A vertical slider drawn at the view's right edge: a see-through background, a gradient bar, a
 * ball bitmap placed by progress (0 at the top padding, 100 at the bottom padding), and a tooltip
 * box left of the ball while pressed. Touches in the ball column set progress from the touch
 * height. Releasing sends the last value to the IFSlideHandler, which also gives the tooltip text
 * and can be replaced.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.stable.IFResourceUtil;

public class IFSlider extends View implements View.OnTouchListener {

	private boolean isPress = false;

	/**
	 * Percent along the track; values outside 0..100 are clamped only when the ball is drawn.
	 */
	private int progress = 50;

	private Paint paint = new Paint();

	private Bitmap ball;

	private IFSlideHandler slideHandler;

	public IFSlider(Context context) {
		super(context);
		initComponnets();
	}

	public IFSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponnets();
	}

	public IFSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponnets();
	}

	/**
	 * Passes the call to slideHandler, so a null handler set through setSlideHandler throws here
	 * and in onTouchFinished.
	 */
	protected String getTooltipText(int progress) {
		return slideHandler.getTooltipText(progress);
	}

	protected void onTouchFinished(int progress) {
		slideHandler.onTouchFinished(progress);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate allows calls from outside the UI thread; the value is clamped on the next
		// draw.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		drawBackground(paint, canvas);
		drawSliderBar(paint, canvas);
		// Order matters: each layer covers the one before, and drawSliderBall clamps progress
		// before drawTooltip uses it.
		drawSliderBall(paint, canvas);
		drawTooltip(paint, canvas);
	}

	private void drawTooltip(Paint paint, Canvas canvas) {
		if (isPress) {
			paint.setColor(Color.argb(0x80, 0, 0, 0));
			paint.setShadowLayer(5, 5, 5, Color.argb(0xB2, 0, 0, 0));
			// Example: height 1000, no padding, progress 50 centers the box at y=500, one ball
			// high; across, it runs from 120 to 10 pixels left of the ball.
			canvas.drawRect(
					getWidth() - ball.getWidth() - 120,
					progress * (getHeight() - getPaddingTop() - getPaddingBottom()) / 100 + getPaddingTop() - ball.getHeight() / 2,
					getWidth() - ball.getWidth() - 10,
					progress * (getHeight() - getPaddingTop() - getPaddingBottom()) / 100 + ball.getHeight() / 2 + getPaddingTop(), paint);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(0, 10, 10, Color.argb(0xB2, 0, 0, 0));
			paint.setTextSize(ball.getHeight()*3/5);
			canvas.drawText(
					getTooltipText(progress),
					getWidth() - ball.getWidth() - 110,
					progress * (getHeight() - getPaddingTop() - getPaddingBottom()) / 100 + getPaddingTop() + paint.getTextSize() / 3, paint);
		}
	}

	private void drawSliderBall(Paint paint, Canvas canvas) {
		// The clamp is written back into the field, so the tooltip drawn next and later touch
		// reports use the bounded value.
		progress = progress < 0 ? 0 : progress;
		progress = progress > 100 ? 100 : progress;
		canvas.drawBitmap(ball, getWidth() - ball.getWidth(),
				progress * (getHeight() - getPaddingTop() - getPaddingBottom()) / 100 + getPaddingTop() - ball.getHeight() / 2, paint);
	}

	private void drawSliderBar(Paint paint, Canvas canvas) {
		Shader oldShader = paint.getShader();
		int[] colors = new int[] { Color.WHITE, Color.WHITE,
				Color.argb(0xFF, 0xCC, 0xCC, 0xCC),
				Color.argb(0xFF, 0xA6, 0xA6, 0xA6),
				Color.argb(0xFF, 0xDA, 0xDA, 0xDA) };
		float[] positions = new float[] { 0.0f, 0.5f, 0.51f, 0.8f, 1.0f };
		int ballWidth = ball.getWidth();
		// The bar is a third of the ball's width and sits between two and one bar widths from the
		// right edge, e.g. a 60px ball gives a 20px bar from width-40 to width-20.
		int barWidth = ballWidth / 3;
		Shader gradient = new LinearGradient(getWidth() - barWidth * 2, 0,
				getWidth() - barWidth, 0, colors, positions, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRoundRect(
				new RectF(getWidth() - barWidth * 2, getPaddingTop(),
						getWidth() - barWidth, getHeight() - getPaddingBottom()),
				10, 10, paint);
		// Restoring the old shader keeps the gradient off the ball and tooltip drawn next.
		paint.setShader(oldShader);
	}

	private void drawBackground(Paint paint, Canvas canvas) {
		int oldColor = paint.getColor();
		paint.setColor(Color.argb(0x80, 0, 0, 0));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(oldColor);
	}

	private void initComponnets() {
		int drawable_ball = IFResourceUtil.getDrawableId(getContext(), "ball");
		ball = BitmapFactory
				.decodeResource(getResources(), drawable_ball);
		setOnTouchListener(this);
		setSlideHandler(new IFSlideHandler());
	}

	private void setTouchProgress(MotionEvent event) {
		// Touches left of the ball column, or lower than half a ball below the track's end, are
		// ignored and progress stays as it was.
		if (event.getX() < getWidth() - ball.getWidth() || event.getY() > getHeight() - getPaddingBottom() + ball.getHeight() / 2) {
			return;
		}
		// Reverses the drawing formula with a half-ball offset, e.g. height 1000, no padding, ball
		// 40: y=520 gives (520-20)*100/1000 = 50; touches above the track give negative values,
		// clamped at draw time.
		this.setProgress((int) ((event.getY() - getPaddingTop() - ball.getHeight() / 2) * 100 / (getHeight()  - getPaddingTop() - getPaddingBottom())));
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Progress changes on every event, moves included, before the press state is updated.
		setTouchProgress(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPress = true;
			break;
		case MotionEvent.ACTION_UP:
			isPress = false;
			this.onTouchFinished(progress);
			break;
		default:
			break;
		}
		// Returning true consumes the down event, so the later moves and the up event still come
		// here.
		return true;
	}

	public IFSlideHandler getSlideHandler() {
		return slideHandler;
	}

	public void setSlideHandler(IFSlideHandler slideHandler) {
		this.slideHandler = slideHandler;
	}

}
