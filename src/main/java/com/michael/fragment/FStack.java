/*
 * Tracks a stack of fragments beside a list of their tags. add and pop change both structures
 * together, so they always keep the same order. The tag list lets hasFragment check for a
 * duplicate without walking the fragments.
 */
package com.michael.fragment;

import java.util.ArrayList;
import java.util.Stack;

public class FStack {

    /**
     * BaseFragment列表
     */
    private Stack<BaseFragment> fragmentStack;
    /**
     * 获取TAG列表
     */
    private ArrayList<String> tagsList;

    public FStack() {
        fragmentStack = new Stack<BaseFragment>();
        tagsList = new ArrayList<String>();
    }

    /**
     * 将BaseFragment放入列表中,并保存其TAG的引用
     *
     * @param fragment
     */
    public void add(BaseFragment fragment) {
        // Stack.add appends to the top, the same as push.
        fragmentStack.add(fragment);
        tagsList.add(fragment.getFragmentTag());
    }

    public int size() {
        return fragmentStack.size();
    }

    /**
     * 获取列表中最新从右进入的Fragment
     *
     * @return
     */
    public BaseFragment peek() {
        // This throws EmptyStackException when empty, so callers check size first.
        return fragmentStack.peek();
    }

    /**
     * 从列表中对最新从右进入的Fragment进行移除
     *
     * @return
     */
    public BaseFragment pop() {
        // The stack must not be empty, because removing index -1 would throw.
        tagsList.remove(tagsList.size() - 1);
        return fragmentStack.pop();
    }

    /**
     * 是否包含指定TAG的Fragment
     *
     * @param tag
     * @return
     */
    public boolean hasFragment(String tag) {
        // The tag search is linear, and equal strings match even when they are different objects.
        return tagsList.indexOf(tag) != -1;
    }
}
