/*
 * Abstract base that keeps the Context given to its constructor for subclasses to use.
 */
package com.im;

import android.content.Context;

public abstract class BaseAction {
	protected Context context;
	public BaseAction(Context context){
		this.context = context;
	}
}
