/*
 * Shows a drop-down PopupWindow under an anchor view, holding a ListView of text options. Tapping
 * an option closes the window and reports its position to the listener. One instance can be shown
 * again with new options, because each show call sets a fresh adapter. showFont fills the list
 * with three font choices, and the static getTitleSize and getContentSize map the chosen position
 * to a text size.
 */
package com.michael.cpccqj.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 点击弹出的选项窗口。
 */
public class OptionWindow extends PopupWindow {
    private OnOptionSelectedListener mListener;

    private Context _context;

    private ListView mListView;

    public OptionWindow(Context context) {
        super(context);
        _context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent because setContentView attaches it to the popup.
        View contentLayoutView = inflater.inflate(R.layout.window_option, null);

        mListView = (ListView) contentLayoutView.findViewById(R.id.listview);

        // On Android, a PopupWindow dismisses on outside touches or the back key only when it has
        // a background. An empty ColorDrawable meets this and draws no color.
        setBackgroundDrawable(new ColorDrawable());

        // Focusable lets the list receive key events and lets the back key close the window.
        setFocusable(true);

        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(contentLayoutView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The window is dismissed before the callback, so the listener can open another
                // window or dialog without this one staying on screen.
                dismiss();
                if (mListener != null) {
                    mListener.onOptionSelected(position);
                }
            }
        });
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener l) {
        this.mListener = l;
    }

    public void show(String[] strs, View anchor) {
        // Arrays.asList wraps the given array, so the adapter shows exactly the strings passed in,
        // in array order.
        OptionAdapter adapter = new OptionAdapter(_context, Arrays.asList(strs));
        mListView.setAdapter(adapter);
        showAsDropDown(anchor);
    }

    /**
     * The order of these three entries gives positions 0, 1 and 2, which getTitleSize and
     * getContentSize expect.
     */
    public void showFont(View anchor) {
        List<String> fontlist = new ArrayList<String>();
        fontlist.add("小号字体");
        fontlist.add("中号字体");
        fontlist.add("大号字体");

        OptionAdapter adapter = new OptionAdapter(_context, fontlist);
        mListView.setAdapter(adapter);
        //指示弹出窗口基于哪个View显示
        showAsDropDown(anchor);
    }

    /**
     * 标题字体大小
     *
     * @param position
     * @return
     */
    public static int getTitleSize(int position) {
        // Position 0 gives 18 and 1 gives 22. Every other value, including 2 and negatives, falls
        // through to 26.
        switch (position) {
            case 0:
                return 18;
            case 1:
                return 22;
            default:
                return 26;
        }
    }

    /**
     * 正文字体大小
     *
     * @param position
     * @return
     */
    public static int getContentSize(int position) {
        // Each body size is 4 below the matching title size: 14, 18 and 22.
        switch (position) {
            case 0:
                return 14;
            case 1:
                return 18;
            default:
                return 22;
        }
    }

    /**
     * 窗口显示的列表选择项适配器
     *
     */
    private class OptionAdapter extends GenericAdapter<String> {

        public OptionAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            if (convertView == null) {
                // The root of item_option must be a TextView because of this cast. Recycled rows
                // reuse the same view.
                view = (TextView) createListItemView(R.layout.item_option, parent);
            } else {
                view = (TextView) convertView;
            }

            view.setText(getItem(position));
            return view;
        }

    }

    /**
     * 窗口选择监听器
     *
     */
    public interface OnOptionSelectedListener {
        public void onOptionSelected(int position);
    }
}
