/*
 * Pie-style progress indicator. setProgress stores a percentage and invalidates the view. onDraw
 * then draws a gray circle outline and a green filled sector whose sweep matches the percentage.
 */
package com.milalix.xpkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 灰色空心圆，绿色实心扇形，类似饼状图效果，圆形进度条
 */
public class ProgressPieView extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mWidth;
	private int mHeight;
	/**
	 * -1 means nothing is drawn until setProgress gives a value of 0 or more.
	 */
	private int progress = -1;
	/**
	 * Android angles run clockwise from three o'clock, so 270 starts the sector at the top.
	 */
	private float startAngle = 270f;

	public ProgressPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress >= 0) {
			mWidth = getMeasuredWidth();
			mHeight = getMeasuredHeight();

			mPaint.setAntiAlias(true);

			// outerCircle
			mPaint.setColor(Color.GRAY);
			mPaint.setStyle(Paint.Style.STROKE);
			// The shorter side sets the radius. The circle is centred at (round, round), so in a
			// non-square view it sits at the top-left.
			int round = 0;
			if (mWidth < mHeight) {
				round = mWidth / 2;
			} else {
				round = mHeight / 2;
			}
			canvas.drawCircle(round, round, round - 1, mPaint);

			// inner pie
			mPaint.setColor(Color.GREEN);
			mPaint.setStyle(Paint.Style.FILL);
			// The sweep uses integer arithmetic: progress 37 gives 13320 / 100 = 133 degrees. The
			// sector's oval spans the full width and height, so it matches the circle only in a
			// square view.
			canvas.drawArc(new RectF(1, 1, mWidth - 2, mHeight - 2),
					startAngle, ((progress * 360) / 100), true, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setProgress(int progress){
		this.progress = progress;
		// Requests a redraw, so onDraw picks up the new value.
		invalidate();
	}
}
