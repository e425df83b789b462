/*
 * Builds a non-cancelable AlertDialog from a layout that holds a title, a text input and cancel/OK
 * buttons, and reuses that one dialog for each show call. The constructors inflate or take the
 * view, and initView looks up the widgets and makes this object the click handler for both
 * buttons. Each show variant sets the title and hint and then displays the dialog. Cancel
 * dismisses it. OK only passes the dialog and input to the listener, so the listener must dismiss
 * it.
 */
package com.michael.cpccqj.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.util.UIHelper;

public class InputDialog implements View.OnClickListener {

    /**
     * 输入框
     */
    private EditText _input;
    /**
     * 对话框标题文本
     */
    private TextView _title;
    /**
     * 对话框
     */
    private AlertDialog _dialog;

    /**
     * 输入框对话框的监听器
     */
    private OnInputDialogListener listener;

    /**
     * 指示对话框输入框是否为个人组的输入框
     */
    private boolean _privacy;

    /**
     *
     * @param context 窗口管理器,只能使用Activity
     * @param dialogView 对话框视图
     */
    public InputDialog(Context context,int dialogView) {
        View v = UIHelper.inflater(context, dialogView);

        initView(context, v);
    }

    public InputDialog(Context context, View v) {
        initView(context, v);
    }

    /**
     * The layout must contain the ids titleValue, inputValue, cancel and ok. findViewById returns
     * null for a missing id, and the listener calls below would then throw.
     */
    private void initView(Context context, View v) {
        _title = (TextView) v.findViewById(R.id.titleValue);
        _input = (EditText) v.findViewById(R.id.inputValue);

        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.ok).setOnClickListener(this);

        // Because the dialog is not cancelable, the back key and outside taps leave it open; only
        // the cancel button or the listener closes it.
        _dialog = new AlertDialog.Builder(context).setView(v)
                .setCancelable(false).create();
    }

    /**
     * 显示指定标题和提示文本的输入框
     *
     * @param privacy
     *            指示是否创建个人组
     */
    public void show(boolean privacy) {
        _privacy = privacy;
        if (privacy) {
            _title.setText("请输入创建的个人组名称");
            _input.setHint("个人组");
        } else {
            _title.setText("请输入创建的讨论组名称");
            _input.setHint("讨论组");
        }
        // The tag tells the listener which kind of group is being created: "1" for a personal
        // group and "2" for a discussion group.
        _input.setTag(_privacy ? "1" : "2");
        // The input is cleared because the dialog is reused and may still hold the previous entry.
        _input.setText("");
        _dialog.show();
    }

    /**
     * 重命名群组对话框
     */
    public void show() {
        // 用户手动重命名群名称
        _title.setText("重命名群组名称");
        // For renaming, the current text is kept, and the tag and _privacy keep whatever the last
        // show(boolean) set.
        _input.setHint("");
        _dialog.show();
    }

    /**
     * 显示指定标题的输入框
     *
     * @param title
     *            设置对话框提示文本
     */
    public void show(String title) {
        // The hint and tag are left as they were.
        _title.setText(title);
        _input.setText("");
        _dialog.show();
    }

    /**
     * 当对话框的取消和确定按钮被点击时回调的方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                _dialog.dismiss();
                break;
            case R.id.ok:
                // OK does not dismiss the dialog, so the listener can validate first. With no
                // listener set, OK does nothing.
                if (listener != null) {
                    listener.onFinish(_dialog, _input);
                }
                break;
        }
    }

    /**
     * 设置对话框的监听器
     *
     * @param l
     *            对话框监听器
     */
    public void setOnInputDialogListener(OnInputDialogListener l) {
        listener = l;
    }

    /**
     * 对话框监听器
     *
     */
    public interface OnInputDialogListener {
        /**
         * 在对话框被确定时触发回调方法
         *
         * @param dialog
         * @param input
         */
        public void onFinish(AlertDialog dialog, EditText input);
    }

}
