// Part of the missing com.michael library: the app-wide stack of open activities.
package com.michael.framework;

import android.app.Activity;

import com.michael.util.AnimUtil;

import java.util.Stack;

/**
 * A lazily created singleton holding activities in the order they were registered, with the most
 * recent one on top of the stack.
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {

	}

	public static ActivityManager getAppManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// There is no duplicate check, so registering an activity twice leaves two entries.
		activityStack.add(activity);
	}

	/**
	 * Counts only the activities still open; entries finished elsewhere are dropped first.
	 */
	public int getStackSize() {
		removeFinished();
		return activityStack.size();
	}

	/**
	 * Finishes the last added open activity, with its exit transition.
	 */
	public void finishActivity() {
		removeFinished();
		if (activityStack.isEmpty()) {
			return;
		}
		Activity activity = activityStack.pop();
		activity.finish();
		// Activities not derived from BaseActivity are finished without a transition.
		if (activity instanceof BaseActivity) {
			AnimUtil.setTransition(activity, ((BaseActivity) activity).getExitTransition());
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Entries that were already finishing are skipped by the loop but cleared here too,
		// leaving the stack empty.
		activityStack.clear();
	}

	// BaseActivity never unregisters itself, and some screens call finish() directly.
	private void removeFinished() {
		// Walking from the top down means remove(i) shifts only entries already visited, and
		// remove(int) removes by position.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.isFinishing() || activity.isDestroyed()) {
				activityStack.remove(i);
			}
		}
	}
}
