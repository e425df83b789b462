// Part of the missing com.michael library: the app's self-typed android-query view helper.
package com.michael.framework;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;

/**
 * Self-typed, so the chain methods inherited from AbstractAQuery return AQuery and can be followed
 * by textColorId or checkChanged.
 */
public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
		policy(0);// android-query 0.25.9 leaves policy null until a request resets it, and image(url) unboxes it
	}

	/**
	 * Also the constructor AbstractAQuery.create uses for find().
	 */
	public AQuery(View root) {
		super(root);
		// The same reset as the Activity constructor; NineGridlayout builds its AQuery through
		// this constructor before calling image.
		policy(0);
	}

	/**
	 * Sets the text colour of the current TextView from a colour resource.
	 */
	@SuppressWarnings("deprecation")
	public AQuery textColorId(int colorRes) {
		// view is the current target. When it is null or not a TextView, such as a plain
		// ImageView, the call does nothing but still returns this.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(view.getResources().getColor(colorRes));
		}
		return this;
	}

	/**
	 * Sets the checked-change listener of the current CompoundButton.
	 */
	public AQuery checkChanged(CompoundButton.OnCheckedChangeListener listener) {
		// Covers checkbox, radio button and switch views, which are all CompoundButton subclasses;
		// other views are skipped.
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(listener);
		}
		return this;
	}
}
