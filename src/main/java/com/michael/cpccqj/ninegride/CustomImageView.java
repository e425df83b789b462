/*
 * An ImageView with no behaviour of its own, which NineGridlayout creates once per image.
 */
package com.michael.cpccqj.ninegride;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the photo grid, also used on its own for a single photo.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
