/*
 * Turns a list of Image values into child views and places them on a grid of square cells.
 * setImagesData replaces all children. onMeasure sizes every cell from the width and derives the
 * height from the row count. onLayout then places child i at column i % columns and row i /
 * columns, using the same cell size.
 */
package com.michael.cpccqj.ninegride;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.michael.framework.AQuery;

import java.io.File;
import java.util.List;

/**
 * Lays out up to nine images in rows of three square cells (four images as two by two). Each
 * image is loaded from its URL, or from a local file when it is a path.
 */
public class NineGridlayout extends ViewGroup {
	private static final int MAX_COUNT = 9;
	private int gap;

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap is 4 dp converted to pixels, for example 8 px at density 2.
		gap = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	public void setImagesData(List<Image> images) {
		removeAllViews();
		// Images past the ninth are ignored, and removeAllViews above lets a second call replace
		// the old grid.
		int count = Math.min(images.size(), MAX_COUNT);
		for (int i = 0; i < count; i++) {
			Image image = images.get(i);
			CustomImageView imageView = new CustomImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView);
			AQuery aq = new AQuery(imageView);
			// Any URL starting with http, including https, loads over the network with the memory
			// and file caches on. Anything else is read as a local file path.
			if (image.getUrl().startsWith("http")) {
				aq.image(image.getUrl(), true, true, image.getWidth(), 0);
			} else {
				aq.image(new File(image.getUrl()), image.getWidth());
			}
		}
	}

	private int getColumns() {
		return getChildCount() == 4 ? 2 : 3;
	}

	private int getCellSize(int width) {
		// The width is always divided by three, so a four-image grid is two cells wide and leaves
		// the last third of the row empty. For example, width 700 with padding 10 on each side and
		// gap 8 gives (700 - 20 - 16) / 3 = 221.
		return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = getCellSize(width);
		int columns = getColumns();
		// Rounds up: 5 children in 3 columns give (5 + 2) / 3 = 2 rows. With no children, the
		// height is the padding only.
		int rows = (getChildCount() + columns - 1) / columns;
		int height = getPaddingTop() + getPaddingBottom();
		if (rows > 0) {
			height += rows * cell + (rows - 1) * gap;
		}
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = getCellSize(getMeasuredWidth());
		int columns = getColumns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % columns) * (cell + gap);
			int top = getPaddingTop() + (i / columns) * (cell + gap);
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
