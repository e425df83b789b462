// Part of the missing com.michael library: the app's self-typed android-query view helper.
package com.michael.framework;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;

public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
		reset();
	}

	/**
	 * Also the constructor AbstractAQuery.create uses for find(). reset() sets the cache policy,
	 * which image() reads and the library leaves null until then.
	 */
	public AQuery(View root) {
		super(root);
		reset();
	}

	/**
	 * Sets the text colour of the current TextView from a colour resource.
	 */
	@SuppressWarnings("deprecation")
	public AQuery textColorId(int colorRes) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(view.getResources().getColor(colorRes));
		}
		return this;
	}

	/**
	 * Sets the checked-change listener of the current CompoundButton.
	 */
	public AQuery checkChanged(CompoundButton.OnCheckedChangeListener listener) {
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(listener);
		}
		return this;
	}
}
