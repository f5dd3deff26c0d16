/*
 * Draws a solid green disc of the same colour and geometry as CircleView, taken from the measured
 * width.
 */
package com.milalix.xpkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleViewFill extends View {

	private Paint mPaint = new Paint();
	private int mWidth;
	public CircleViewFill(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getMeasuredWidth();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(255, 39, 210, 48);
		mPaint.setStyle(Paint.Style.FILL);
		// Width 40 gives centre (20, 20) and radius 19. Integer division rounds odd widths down.
		canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2 - 1, mPaint);
	}

}
