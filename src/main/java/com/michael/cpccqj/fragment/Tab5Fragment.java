/*
 * Shows a menu tab whose visible entries open the home screen, the settings screen and a web page
 * with the operating manual. The other entries and the exit button also get click handlers but are
 * hidden as soon as the view is created. Each click is turned into an Intent in onClick and
 * started with startRightIn. The only state kept is the AQuery wrapper built in onViewCreated.
 */
package com.michael.cpccqj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.im.service.SnsService;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.GZSIntroduceActivity_;
import com.michael.cpccqj.activity.HomeActivity_;
import com.michael.cpccqj.activity.IdeaListActivity_;
import com.michael.cpccqj.activity.SettingActivity_;
import com.michael.cpccqj.activity.SurveyListActivity_;
import com.michael.cpccqj.activity.UserLoginActivity_;
import com.michael.cpccqj.activity.UserPatternActivity_;
import com.michael.cpccqj.activity.VideoConferenceCategoryActivity_;
import com.michael.cpccqj.activity.WebViewActivity_;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.fragment.BaseFragment;
import com.michael.framework.AQuery;
import com.michael.framework.ActivityManager;
import com.michael.framework.BusinessResponse;
import com.michael.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab5Fragment extends BaseFragment implements View.OnClickListener, com.michael.framework.BusinessResponse {

    AQuery aq;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wraps rootView so the find/clicked/gone chains below look up views in this fragment's
        // layout.
        aq = new AQuery(rootView);

        aq.find(R.id.tab5_item1).clicked(this);
        // gone() runs after the listener is set, so items 2, 3, 4 and 6 and btnExit keep working
        // cases in onClick but cannot be tapped while hidden.
        aq.find(R.id.tab5_item2).clicked(this).gone();
        aq.find(R.id.tab5_item3).clicked(this).gone();
        aq.find(R.id.tab5_item4).clicked(this).gone();
        aq.find(R.id.tab5_item5).clicked(this);
        aq.find(R.id.tab5_help).clicked(this);

        aq.find(R.id.tab5_item6).clicked(this).gone();
        aq.find(R.id.btnExit).clicked(this).gone();
    }

    @Override
    public int getLayoutResource() {
        // onViewCreated looks up the tab5_* ids and btnExit in this layout, so they must be
        // present in it.
        return R.layout.fragment_tab6;
    }

    @Override
    public int getContainerViewId() {
        return R.id.container_tab5;
    }

    @Override
    public String getFragmentTag() {
        return "tab5";
    }

    @Override
    public void onInit() {
        setInited(true);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

    }

    @Override
    public void onClick(View v) {
        // Stays null for ids not handled below, and the check at the end then starts nothing.
        Intent t = null;
        switch (v.getId()) {
            case R.id.btnExit:
                // Logout path: stops SnsService and closes every activity through ActivityManager.
                // The next screen depends on the stored pattern lock: an empty pattern leads to
                // the login screen, a stored one to the pattern unlock screen.
                getActivity().stopService(new Intent(getActivity(), SnsService.class));
                ActivityManager.getAppManager().finishAllActivity();
                String pattern = PreferencesUtils.getPatternLock(getActivity());

                if (StringUtils.isEmpty(pattern)) {
                    t = new Intent(getActivity(), UserLoginActivity_.class);
                } else {
                    t = new Intent(getActivity(), UserPatternActivity_.class);
                }
                break;
            case R.id.tab5_item1:
                t = new Intent(getActivity(), HomeActivity_.class);
                break;
            case R.id.tab5_item2:
                t = new Intent(getActivity(), IdeaListActivity_.class);
                break;
            case R.id.tab5_item3:
                t = new Intent(getActivity(), SurveyListActivity_.class);
                break;
            case R.id.tab5_item4:
                t = new Intent(getActivity(), VideoConferenceCategoryActivity_.class);
                break;
            case R.id.tab5_item5:
                t = new Intent(getActivity(), SettingActivity_.class);
                break;
            case R.id.tab5_item6:
                t = new Intent(getActivity(), GZSIntroduceActivity_.class);
                break;

            case R.id.tab5_help:
                String url = "http://service.example:86/cdtss/mobileData/introduction/appIntroductionwy.htm";
                // With the setting cpccqj.server, the manual under that server's /files/.
                String server = System.getProperty("cpccqj.server");
                if (server != null) {
                    // Keeps everything before the first /outService_qj/ and appends
                    // /files/appIntroductionwy.htm, so a value of the form
                    // <base>/outService_qj/... yields <base>/files/appIntroductionwy.htm. The
                    // property must contain that segment, because indexOf would otherwise return
                    // -1 and substring would throw.
                    url = server.substring(0, server.indexOf("/outService_qj/")) + "/files/appIntroductionwy.htm";
                }
                t = new Intent(getActivity(), WebViewActivity_.class);
                t.putExtra("title", "操作手册");
                t.putExtra("url", url);
                break;
            default:
                break;
        }
        if (t != null) {
            startRightIn(t);
        }
    }
}
