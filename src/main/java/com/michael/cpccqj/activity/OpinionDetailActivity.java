/*
 * Shows the detail of one opinion report, identified by the "xgjbh" extra, as ViewPager pages with
 * a tab indicator, one inflated layout per page. The first page's request is posted to run after
 * layout. Other pages are requested the first time they are selected, guarded by an inited flag
 * stored on each view. OnMessageResponse routes each reply by request URL. The content and
 * reply-status replies each fill one page. Any other reply goes to the third page, which counts as
 * loaded only after three replies. That third count also hides the progress dialog shown when the
 * page was requested. Each page's content view stays invisible until its reply arrives.
 */
package com.michael.cpccqj.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.OpinionModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewpagerUtil;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__viewpager_tabindicator)
public class OpinionDetailActivity extends _Activity implements
		BusinessResponse {

	/**
	 * Loads a page's data through getDetail(xgjbh, page) and delivers the replies to
	 * OnMessageResponse.
	 */
	OpinionModel model;
	@ViewById
	ViewPager pager;
	@ViewById
	TabPageIndicator indicator;
	
	ViewpagerUtil pagerUtil;
	
	/**
	 * Page views indexed by pager position; both the page-change listener and OnMessageResponse
	 * look pages up here.
	 */
	private ArrayList<View> tabViews;

	/**
	 * Counts replies from the three OPINION_DETAIL2 URLs and is never reset, so page 2 completes
	 * once per activity.
	 */
	private int count = 0;
	private String xgjbh;

	@AfterViews
	void onAfterViews() {
		xgjbh = getIntent().getStringExtra("xgjbh");
		model = new OpinionModel(this);
		model.addResponseListener(this);
		setActionBarTitle("社情民意详情");
		setBtnInvisible(false);

		List<String> titles = new ArrayList<String>();
		titles.add("上报内容");
		tabViews = new ArrayList<View>();
		View tab1 = UIHelper.inflater(this, R.layout.activity_opinion_detail1);
		// Content views start invisible so an empty form is not shown before its reply fills it.
		tab1.findViewById(R.id.contentView).setVisibility(View.INVISIBLE);
		View tab2 = UIHelper.inflater(this, R.layout.activity_opinion_detail2);
		tab2.findViewById(R.id.contentView).setVisibility(View.INVISIBLE);
		View tab3 = UIHelper.inflater(this, R.layout.activity_opinion_detail3);
		tab3.findViewById(R.id.contentView).setVisibility(View.INVISIBLE);
		tabViews.add(tab1);
		
		pagerUtil = new ViewpagerUtil(pager, indicator);
		pagerUtil.setup(titles, tabViews, 2);
		indicator.setViewPager(pager);

		// Posting defers the first request until the pager is laid out; the page-change listener
		// is not called for the page shown at start, so page 0 is loaded here.
		pager.post(new Runnable() {

			@Override
			public void run() {
				onInitView(0);
			}
		});
		setListener();
	}
	
	private void onInitView(int i){
		// Only page 2 shows a progress dialog, because it waits for three replies;
		// OnMessageResponse hides it when the count reaches 3.
		if (i == 2) {
			showProgressDialog(false);
		}
		// The page number goes to the model, which chooses the request for that page.
		model.getDetail(xgjbh, i);
	}

	private void setListener() {
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				View view = tabViews.get(position);
				// Checks the flag set by setInited, so returning to a loaded page sends no new
				// request.
				if (!hasInited(view)) {
					onInitView(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// An empty body leaves map null: pages 0 and 1 then show an error toast, and page 2 leaves
		// its fields unset.
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> data = XmlParseUtils.getBody(result);
		Map<String, String> map = null;
		if (data.size() > 0) {
			map = data.get(0);
		}
		if (APIw.OPINION_DETAIL1.equals(url)) {// 上报内容
			View view = tabViews.get(0);
			view.findViewById(R.id.contentView).setVisibility(View.VISIBLE);
			// Marked inited even when data is missing, so reselecting the page does not request it
			// again.
			setInited(view, true);
			if (map == null) {
				UIHelper.showToast(this, R.string.error_data_null);
			} else {
				detail1(view, map);
			}
		} else if (API.OPINION_DETAIL3.equals(url)) {// 回复情况
			View view = tabViews.get(1);
			view.findViewById(R.id.contentView).setVisibility(View.VISIBLE);
			setInited(view, true);
			if (map == null) {
				UIHelper.showToast(this, R.string.error_data_null);
			} else {
				detail3(view, map);
			}
		} else {
            View view = tabViews.get(2);
            // Reassigns the inherited aq field to search page 2's view for the lookups below.
            aq = new AQuery(view);
            view.findViewById(R.id.contentView).setVisibility(View.VISIBLE);
            // 三个接口都返回后才算加载完成
            if (API.OPINION_DETAIL2_1.equals(url)) {
                // The counter is bumped before the null check, so an empty reply still counts
                // toward the three.
                count++;
                if (map != null) {
                    aq.find(R.id.caiyong).text(
                            "全国政协采用情况：【" + map.get("codename") + "】");
                }
            }
            if (API.OPINION_DETAIL2_2.equals(url)) {
                count++;
                if (map != null) {
                    StringBuilder sb = new StringBuilder();
                    // Builds the instruction text from ldzw, ldxm, ldpssj, qs, zwbt and ldpsnr,
                    // each wrapped in 【】, with a line break before ldpsnr.
                    sb.append("【").append(map.get("ldzw")).append("】");
                    sb.append("【").append(map.get("ldxm")).append("】");
                    sb.append("于【").append(map.get("ldpssj")).append("】");
                    sb.append("对《政协信息（转报）》第【").append(map.get("qs")).append("】");
                    sb.append("期关于【").append(map.get("zwbt"))
                            .append("】的信息作出了如下批示：\n");
                    sb.append("【").append(map.get("ldpsnr")).append("】");
                    aq.find(R.id.ldps).text(sb.toString());
                }
            }
            if (API.OPINION_DETAIL2_3.equals(url)) {
                count++;
                if (map != null) {
                    aq.find(R.id.jrjc).text("进入决策：" + map.get("jrjc"));
                    aq.find(R.id.bumen)
                            .text("部门类型：" + map.get("codename"));
                    aq.find(R.id.clrq)
                            .text("处理日期：" + map.get("clrq").substring(0, 10));
                    aq.find(R.id.bmmc).text("部门名称：" + map.get("bmmc"));
                    aq.find(R.id.cljg).text(map.get("cljg"));
                }
            }
            // Only after all three replies is page 2 marked inited and the dialog hidden; until
            // then, reselecting page 2 sends its requests again.
            if (count == 3) {
                setInited(view, true);
                hideProgressDialog();
            }

        }
	}

	/** 上报内容 */
	@SuppressWarnings("deprecation")
	private void detail1(View view, Map<String, String> map) {
		AQuery aq = new AQuery(view);
		aq.find(R.id.zwbt).text("标题：" + map.get("zwbt"));
		aq.find(R.id.kwqs).text("期数：" + map.get("kwqs"));
		// The span starts at index 5 because "紧急程度：" is five characters, so the label keeps its
		// colour and only the jjcd value turns red.
		SpannableString ss = new SpannableString("紧急程度：" + map.get("jjcd"));
		UIHelper.setFontColor(ss, 5, ss.length(), Color.RED);
		aq.find(R.id.jjcd).text(ss);
		aq.find(R.id.zt).text("主题：" + map.get("zt"));
		aq.find(R.id.qfr).text("签发人：" + map.get("qfr"));
		aq.find(R.id.bjr).text("编辑人：" + map.get("bjr"));
		// sbsj must have at least ten characters; only the first ten are shown.
		aq.find(R.id.sbsj).text("报送时间：" + map.get("sbsj").substring(0, 10));
		aq.find(R.id.bsfw).text("报送范围：" + map.get("bsfw"));
		aq.find(R.id.zwnr).text(map.get("zwnr"));
	}

	/** 回复情况 */
	private void detail3(View view, Map<String, String> map) {
		AQuery aq = new AQuery(view);
		aq.find(R.id.zwbt).text("标题：" + map.get("zwbt"));
		aq.find(R.id.kwqs).text("期数：" + map.get("kwqs"));
		// The same ten-character cut applies to fbsj.
		aq.find(R.id.fbsj).text("签发时间：" + map.get("fbsj").substring(0, 10));
		aq.find(R.id.bsfw).text("报送范围：" + map.get("bsfw"));
		aq.find(R.id.bjr).text("编辑人：" + map.get("bjr"));
		aq.find(R.id.qfr).text("签发人：" + map.get("qfr"));
		aq.find(R.id.zt).text("主题：" + map.get("zt"));
		aq.find(R.id.zwnr).text(map.get("zwnr"));
	}

}
