/*
 * Serves as the base for fragments that are managed by FManager. Subclasses supply the layout, the
 * tag and the container id that FManager uses to add and find them. onCreateView inflates the
 * layout, connects the title bar and prepares a spinner progress dialog. A title bar event with
 * code 0, the left button, asks FManager to go back. Any other code calls the onRightButtonClicked
 * hook. Helpers start activities and then apply a transition through AnimUtil.
 */
package com.michael.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michael.library.R;
import com.michael.soap.XmlParseUtils;
import com.michael.util.AnimUtil;
import com.michael.widget.ActionBar;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements
        ActionBar.OnActionBarListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);

        // This must run after rootView is set, because it searches rootView for the bar.
        setActionBarListener();
        // pd exists only after onCreateView, so showProgressDialog and hideProgressDialog must not
        // be called before the view is created.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("请稍候...");

        return rootView;
    }


    /**
     * 根布局
     */
    protected View rootView;

    /**
     * 是否进行了初始化
     */
    private boolean inited = false;
    /**
     * 加载框
     */
    private ProgressDialog pd;


    /**
     * 显示加载进度框
     *
     * @param cancelable
     */
    protected void showProgressDialog(boolean cancelable) {
        pd.setCancelable(cancelable);
        pd.setCanceledOnTouchOutside(cancelable);
        pd.show();
    }

    /**
     * 隐藏加载框
     */
    protected void hideProgressDialog() {
        // The isShowing check makes extra hide calls harmless.
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onActionBarEvent(int code) {
        // 0为左边按钮
        if (code == 0) {
            // The no-arg goBack uses the activity's current stack index, and it does nothing when
            // that stack holds only one fragment.
            FManager.goBack();
        } else {
            onRightButtonClicked();
        }
    }

    /**
     * 初始化视图
     */
    public void onInit() {

    }

    /**
     * 返回是否已初始化
     *
     * @return
     */
    public boolean isInited() {
        // Only setInited changes this flag; nothing in this class sets it.
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    /**
     * 解析数据
     *
     * @param jo
     * @return
     */
    protected Map<String, Object> getMap(JSONObject jo) {
        // optString returns an empty string when "result" is absent, so the parser always receives
        // a non-null string.
        return XmlParseUtils.getParseResult(jo.optString("result"));
    }

    /**
     * 标题栏右边按钮的点击事件
     */
    protected void onRightButtonClicked() {

    }

    /**
     * 通过Class,使用从右向左进驻屏幕的Anim。
     *
     * @param cls
     */
    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
        // The transition is applied right after the launch, with the same code that startRightIn
        // uses.
        AnimUtil.setTransition(getActivity(), 1);
    }

    //获取Fragment的布局资源
    public abstract int getLayoutResource();

    //返回Fragment的TAG
    public abstract String getFragmentTag();

    //获取Fragment的容器ID
    public abstract int getContainerViewId();

    /**
     * 获取标题栏
     *
     * @return
     */
    protected ActionBar getMyActionBar() {
        // This returns null when the layout has no actionbar id or when that view is not an
        // ActionBar.
        View view = rootView.findViewById(R.id.actionbar);
        if (view != null && view instanceof ActionBar) {
            return (ActionBar) view;
        }

        return null;
    }

    /**
     * 通过Intent,使用从右向左进驻屏幕的Anim。
     *
     * @param intent
     */
    protected void startRightIn(Intent intent) {
        startActivity(intent);
        AnimUtil.setTransition(getActivity(), 1);
    }


    /**
     * 通过Intent,使用从左向右进驻屏幕的Anim。
     *
     * @param intent
     */
    protected void startLeftIn(Intent intent) {
        startActivity(intent);
        AnimUtil.setTransition(getActivity(), 3);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view other than the left button is treated as the right button.
            if (v.getId() == R.id.actionbar_btnleft) {
                onActionBarEvent(0);
            } else {
                onActionBarEvent(1);
            }
        }
    };


    /**
     * An ActionBar widget reports its own events through the listener. Otherwise, the fallback
     * wires the left and right button ids to clickListener directly.
     */
    protected void setActionBarListener() {
        ActionBar actionBar = getMyActionBar();
        if (actionBar != null) {
            actionBar.setOnActionBarListener(this);
        } else {
            View view = rootView.findViewById(R.id.actionbar);
            if (view != null) {
                // The bar container loses any click listener, so only its buttons react.
                view.setOnClickListener(null);
            }
            view = rootView.findViewById(R.id.actionbar_btnleft);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }

            view = rootView.findViewById(R.id.actionbar_btnright);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
    }

}
