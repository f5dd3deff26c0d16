/*
 * TextView that draws a semi-transparent blue border on its top, left and bottom edges on top of
 * its normal content. The right edge is left open.
 */
package com.milalix.xpkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本框上、左、下三侧边框
 */
public class TextViewBorderLeft extends TextView {
	public TextViewBorderLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw, so the lines appear over the text. A new Paint is made on
		// every draw, with alpha 150 out of 255.
		Paint paint = new Paint();
		paint.setARGB(150, 79, 165, 213);
		paint.setStrokeWidth(3);
		// up
		canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
		// left
		canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
		// down
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				paint);

	}
}
