/*
 * Draws a green circle outline, 2 px wide, sized from the view's measured width. Nothing is drawn
 * beyond the circle.
 */
package com.milalix.xpkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 空心圆点，绿色
 */
public class CircleView extends View {
	private Paint mPaint = new Paint();
	private int mWidth;
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getMeasuredWidth();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(255, 39, 210, 48);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.STROKE);
		// Width is used for both centre and radius, so the view is treated as square. With width
		// 40, the centre is (20, 20) and the radius is 19, and the one-pixel inset keeps the
		// stroke inside the bounds.
		canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2 - 1, mPaint);
	}
}
