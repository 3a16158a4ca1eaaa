package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup bubble with an arrow that points at its anchor view.
 */
public class ArrowPopupWindow extends PopupWindow {

	public enum Position {
		TOP
	}

	private static final int BUBBLE_COLOR = Color.WHITE;

	private Context context;
	private View content;
	private View anchor;
	private int contentWidth;
	private int contentHeight;
	private int arrowSize;

	/**
	 * @param dismissOnOutsideTouch
	 *            whether a touch outside the popup dismisses it
	 */
	public ArrowPopupWindow(Context context, View content, View anchor,
			Boolean dismissOnOutsideTouch, int width, int height) {
		super(context);
		this.context = context;
		this.content = content;
		this.anchor = anchor;
		this.contentWidth = width;
		this.contentHeight = height;
		arrowSize = Math.round(10 * context.getResources().getDisplayMetrics().density);
		// Outside touches reach the popup only when it has a background.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(dismissOnOutsideTouch.booleanValue());
		setFocusable(dismissOnOutsideTouch.booleanValue());
	}

	/**
	 * Builds the bubble with its arrow on the side of the anchor and shows it there. TOP puts the
	 * bubble above the anchor, with the arrow below the text pointing down at it.
	 */
	public void setPosition(ArrowPopupWindow.Position position) {
		LinearLayout bubble = new LinearLayout(context);
		GradientDrawable background = new GradientDrawable();

		bubble.setOrientation(LinearLayout.VERTICAL);
		background.setColor(BUBBLE_COLOR);
		background.setStroke(1, Color.GRAY);
		background.setCornerRadius(arrowSize / 2f);
		content.setBackgroundDrawable(background);
		bubble.addView(content, new LinearLayout.LayoutParams(contentWidth, contentHeight));

		Path path = new Path();

		path.moveTo(0, 0);
		path.lineTo(2 * arrowSize, 0);
		path.lineTo(arrowSize, arrowSize);
		path.close();
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 2 * arrowSize, arrowSize));

		arrow.getPaint().setColor(BUBBLE_COLOR);
		ImageView arrowView = new ImageView(context);

		arrowView.setImageDrawable(arrow);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(2 * arrowSize, arrowSize);

		arrowParams.leftMargin = Math.max(0, contentWidth / 2 - arrowSize);
		bubble.addView(arrowView, arrowParams);

		setContentView(bubble);
		setWidth(contentWidth);
		setHeight(contentHeight + arrowSize);
		showAsDropDown(anchor, 0, -(anchor.getHeight() + contentHeight + arrowSize));
	}
}
