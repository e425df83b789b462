/*
 * Keeps five static fragment stacks, each selected by an index, and runs fragment transactions on
 * the registered root activity. registerActivity must be called before any other method, because
 * it sets the activity and creates empty stacks. add puts a fragment on a stack without hiding
 * anything. replace hides the top fragment and slides in a new one unless its tag is already on
 * that stack. goBack removes the top fragment and shows the one below it, and it never removes the
 * last one.
 */
package com.michael.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.michael.framework.BaseActivity;
import com.michael.library.R;

public class FManager {

    private FManager() {

    }

    /**
     * Valid indexes are 0 to 4. The slots stay null until init runs.
     */
    private static FStack[] stacks = new FStack[5];

    /**
     * 根Activity
     */
    private static BaseActivity rootActivity;

    private static void init() {
        stacks[0] = new FStack();
        stacks[1] = new FStack();
        stacks[2] = new FStack();
        stacks[3] = new FStack();
        stacks[4] = new FStack();
    }

    public static void registerActivity(BaseActivity activity) {
        rootActivity = activity;
        // Registering again replaces every stack with an empty one, which drops all tracked
        // fragments.
        init();
    }

    private static FStack get(int index) {
        return stacks[index];
    }

    /**
     * 获取活动的Fragment
     * @param index 获取位置
     * @return
     */
    public static BaseFragment getTopFragment(int index) {
        FStack stack = get(index);
        // The size check is needed because java.util.Stack.peek throws EmptyStackException on an
        // empty stack.
        return stack.size() > 0 ? stack.peek() : null;
    }

    /**
     * 是否有可用Fragment
     * @param index 获取位置
     * @return
     */
    public static boolean hasAdded(int index) {
        FStack stack = get(index);
        return stack.size() > 0;
    }

    /**
     * 判断Fragment是否可以回退
     *
     * @param index
     */
    public static boolean canGoBack(int index) {
        FStack stack = get(index);
        // At least two fragments are required, because goBack never removes the last one.
        return stack.size() > 1;
    }

    /**
     * 添加Fragment
     *
     * @param index
     * @param fragment
     */
    public static void add(int index, BaseFragment fragment) {
        FStack stack = get(index);
        FragmentManager manager = rootActivity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment.getContainerViewId(), fragment,
                fragment.getFragmentTag());
        // commit is asynchronous, but the stack is updated at once, so later calls see the new top
        // straight away.
        transaction.commit();

        stack.add(fragment);
    }

    /**
     * 将存在的Fragment隐藏,并重新添加新的Fragment
     *
     * @param index
     * @param fragment
     */
    public static void replace(int index, BaseFragment fragment) {
        FStack stack = get(index);
        // A tag found anywhere in the stack, not only at the top, makes this a no-op.
        if (stack.hasFragment(fragment.getFragmentTag())) {
            return;
        }
        FragmentManager manager = rootActivity.getFragmentManager();
        // The stack must already hold a fragment, normally one added with add.
        Fragment lastFragment = stack.peek();
        if (lastFragment == null) {
            throw new NullPointerException("fragment is null,tag is:"
                    + fragment.getFragmentTag());
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.push_right_in,
                R.animator.push_left_out);
        transaction.hide(lastFragment);
        transaction.add(fragment.getContainerViewId(), fragment,
                fragment.getFragmentTag());
        transaction.commit();
        stack.add(fragment);
    }

    /**
     * 回退
     *
     * @param index 设置回退的索引位置
     */
    public static void goBack(int index) {
        FStack stack = get(index);
        // With one fragment left, the root stays.
        if (stack.size() == 1) {
            return;
        }
        FragmentManager manager = rootActivity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.push_left_in,
                R.animator.push_right_out);
        BaseFragment lastFragment = stack.pop();
        transaction.remove(lastFragment);
        // The fragment that replace hid is shown again.
        Fragment current = stack.peek();
        if (current != null) {
            transaction.show(stack.peek());
        }
        transaction.commit();
    }

    /**
     * 回退
     */
    public static void goBack() {
        // The stack index comes from the activity, for example the tab that is currently shown.
        int index = rootActivity.getFragmentIndex();
        goBack(index);
    }
}
