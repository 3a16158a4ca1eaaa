/*
 * Shows TextView text turned a quarter turn counter-clockwise: onMeasure swaps width and height,
 * and onDraw rotates the canvas before drawing the text layout.
 */
package com.zalrinix.fcdb.mobile.android.augmented_reality.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 *	A text view whose text reads from bottom to top.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measured as a horizontal text, then turned
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// A text measured 120 wide and 30 tall as plain text makes this view 30 wide and 120 tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

		canvas.save();
		canvas.translate(0, getHeight());
		// With the origin moved to the bottom-left corner, turning by -90 degrees makes the text
		// run upward.
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
