package com.michael.cpccqj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.obririo.support.debug.G;
import com.im.FinalFactory;
import com.im.UserInfoCache;
import com.im.vo.SessionList;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.LvzhiCreditListActivity_;
import com.michael.cpccqj.activity.LvzhiMyListActivity_;
import com.michael.cpccqj.activity.MaterialListActivity_;
import com.michael.cpccqj.activity.MessageActivity_;
import com.michael.cpccqj.activity.NoticeListActivity_;
import com.michael.cpccqj.activity.OpinionListActivity_;
import com.michael.cpccqj.activity.ProposalListActivity_;
import com.michael.cpccqj.activity.SettingActivity_;
import com.michael.cpccqj.adapter.Tab1PagerAdapter;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.cpccqj.util.LogUtils;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.viewpagerindicator.LinePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab1Fragment extends _Fragment implements View.OnClickListener,
		BusinessResponse, Tab1PagerAdapter.OnAdvertiseClickedListener {
	public static final String ACTION_REFRESH_SESSION = "intent.action.ACTION_REFRESH_SESSION";// 刷新消息列表
	public static final String ACTION_MESSAGE_MINUS = "intent.action.cpcc.ACTION_MESSAGE_MINUS";//未读消息减1
	AQuery aq;
	UserModel model;
	ProposalModel proposalModel;
	Tab1PagerAdapter mAdapter;
	LinePageIndicator mIndicator;
	ViewPager mPager;
	TextView pagerTitle;
	private UserInfo userInfoVo;
	private FinalDb finalDb;
	private BroadcastReceiver refreshUiReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_REFRESH_SESSION.equals(action)) {
				setMessageCount();
			}else if(ACTION_MESSAGE_MINUS.equals(action)){
				int count = StringUtils.toInt(aq.find(R.id.item2Count).getTag().toString(), 0);
				if(count>0){
					count--;
				}
				aq.find(R.id.item2Count).tag(count);
				setMessageCount();
			} else if("com.sns.notify.yixun.ACTION_NOTIFY_CHAT_MESSAGE".equals(action)){
				setMessageCount();
			}
		}

	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userInfoVo = new UserInfoCache(getActivity()).getCacheUserInfo();
		finalDb = FinalFactory.createFinalDb(getActivity(), userInfoVo);
		aq = new AQuery(rootView);

		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) rootView.findViewById(R.id.indicator);
		pagerTitle = (TextView) rootView.findViewById(R.id.pagerTitle);
		

		proposalModel = new ProposalModel(getActivity());
		proposalModel.addResponseListener(this);

		aq.find(R.id.tab1_container).clicked(this);
		aq.find(R.id.tab2_container).clicked(this);
		aq.find(R.id.tab3_container).clicked(this);
		aq.find(R.id.tab4_container).clicked(this);
		aq.find(R.id.tab5_container).clicked(this);
		aq.find(R.id.tab6_container).clicked(this);
		aq.find(R.id.tab7_container).clicked(this);
		aq.find(R.id.tab8_container).clicked(this);
		aq.find(R.id.tab9_container).clicked(this);

		model = new UserModel(getActivity());
		model.addResponseListener(this);
		aq.find(R.id.item2Count).gone();
		registerReceivers();

		UserInfo user = AppContext.getLoginUser();
		if (user.IsWeiyuan()) {
			aq.find(R.id.userName).text(user.getUsername() + "委员");
		} else {
			aq.find(R.id.userName).text(user.getUsername() + "同志");
		}

		aq.find(R.id.tab1_set).clicked(this);

		proposalModel.getPeriod();
		model.getAdvertise();
		NewsModel newsModel = new NewsModel(getActivity());
		newsModel.addResponseListener(this);
		newsModel.getUnreadCount();
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pagerTitle.setText(mAdapter.getItem(position)
						.get("title"));

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		G.uid = AppContext.getLoginUser().getId();
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tab1;
	}

	@Override
	public String getFragmentTag() {
		return "tab1";
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab1;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tab1_set:
			intent = new Intent(getActivity(), SettingActivity_.class);
			break;
		case R.id.tab1_container:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), LvzhiMyListActivity_.class);
			}
			break;
		case R.id.tab2_container:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(),
						LvzhiCreditListActivity_.class);
			}
			break;
		case R.id.tab3_container:
			intent = new Intent(getActivity(), NoticeListActivity_.class);
			intent.putExtra("title", "通知公告");
			intent.putExtra("category", 0);
			break;
		case R.id.tab4_container:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), ProposalListActivity_.class);
			}
			break;
		case R.id.tab5_container:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), OpinionListActivity_.class);
				intent.putExtra("proposerId", AppContext.getLoginUser().getId());
				intent.putExtra("title", "我的社情民意");
			}
			break;
		case R.id.tab6_container:
			intent = new Intent(getActivity(), MaterialListActivity_.class);
			intent.putExtra("title", "政策文件");
			intent.putExtra("lx", "zcwj");
			intent.putExtra("lb", "");
			intent.putExtra("isqj", "1");
			break;
		case R.id.tab7_container:
			intent = new Intent(getActivity(), MaterialListActivity_.class);
			intent.putExtra("title", "领导讲话");
			intent.putExtra("lx", "ldjh");
			intent.putExtra("lb", "");
			intent.putExtra("isqj", "1");
			break;
		case R.id.tab8_container:
			intent = new Intent(getActivity(), MaterialListActivity_.class);
			intent.putExtra("title", "他山之石");
			intent.putExtra("lx", "tszs");
			intent.putExtra("lb", "");
			intent.putExtra("isqj", "1");
			break;
		 case R.id.tab9_container:
			 intent = new Intent(getActivity(), MessageActivity_.class);
			 break;
		default:
			break;
		}
		if (intent != null) {
			startRightIn(intent);
		}

	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter("com.sns.notify.yixun.ACTION_NOTIFY_CHAT_MESSAGE");
		filter.addAction(ACTION_REFRESH_SESSION);
		getActivity().registerReceiver(refreshUiReceiver, filter);
		
		IntentFilter filter2 = new IntentFilter(ACTION_MESSAGE_MINUS);
		getActivity().registerReceiver(refreshUiReceiver, filter2);
	}

	private int getMessageCount() {
		int num = 0;
		try {
			List<SessionList> vos = finalDb.findAllByWhere(SessionList.class,
					"notReadNum != 0 and notReadNum != '0'");
			if (vos != null && !vos.isEmpty()) {
				for (SessionList session : vos) {
					LogUtils.info("dataBaseCount:" + session);
					num += session.getNotReadNum();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);

		if (APIw.PROPOSAL_PERIOD.equalsIgnoreCase(url)) {
			if (items.size() > 0) {
				AppConfig.setPeriodMap(items.get(0));
				AppConfig.DEFAULT_PERIODSESSION = AppConfig.getPeriodCode(0);
			}
		}else if(APIw.HOME_COUNT.equalsIgnoreCase(url)){
			LogUtils.info("networkcount:" + items);
			processCount(items);
		}else if(APIw.HOME_NEWS.equalsIgnoreCase(url)){
			// news responses are not shown on this tab
		}else if(APIw.HOME_IMAGE.equalsIgnoreCase(url)){
			mAdapter = new Tab1PagerAdapter(getActivity(), items);
			mAdapter.setOnAdvertiseClickedListener(this);
			mPager.setAdapter(mAdapter);

			mIndicator.setViewPager(mPager);

			if (items.size() > 0) {
				pagerTitle.setText(items.get(0).get("title"));
			}

		}

	}

	private void processCount(List<Map<String, String>> items){
		for (Map<String, String> map : items) {
			String count = map.get("messagecount");
			aq.find(R.id.item2Count).tag(count);
			setMessageCount();
		}
	}
	
	private void setMessageCount(){
		String text = aq.find(R.id.item2Count).getTag().toString();
		LogUtils.info("tag Text:" + text);
		int count = StringUtils.toInt(text, 0) + getMessageCount();
		LogUtils.info("count:" + count);
		if(count==0){
			aq.find(R.id.item2Count).gone();
		}else{
			aq.find(R.id.item2Count).text(String.valueOf(count)).visible();
		}
		
	}

	@Override
	public void onAdvertiseClicked(String id) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("template", "02");
		data.put("id", id);
		ViewHelper.goNoticeDetail(getActivity(), "政协动态", 2, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshUiReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.removeCallbacks(autoScroll);
		handler.postDelayed(autoScroll, SCROLL_DELAY);
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(autoScroll);
	}

	private static final long SCROLL_DELAY = 5000;// 轮播间隔时间
	private Handler handler = new Handler();
	private Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			int currentItem = mPager.getCurrentItem();
			if(mPager.getAdapter()!=null){
				int maxItems = mPager.getAdapter().getCount();
				if (maxItems != 0) {
					mPager.setCurrentItem((currentItem + 1) % maxItems, true);
				} else {
					mPager.setCurrentItem(0, true);
				}
			}
			// Posted again even before the banner answers, so a late adapter still turns.
			handler.postDelayed(this, SCROLL_DELAY);
		}
	};
}
