/*
 * Base class for the app's activities. It adds shared action-bar wiring, toasts, lazy local
 * database access and the cached login user on top of BaseActivity. onResume rebinds the
 * action-bar buttons, creates the option window once and reloads the user; subclasses override
 * hooks such as onRightButtonClicked, onSearched and onOptionSelected. It also keeps per-view
 * flags in view tags, unwraps the "result" field of JSON replies into a parsed map, and builds
 * small JSON request strings from fixed keys.
 */
package com.michael.cpccqj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.im.FinalFactory;
import com.im.UserInfoCache;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.cpccqj.view.OptionWindow;
import com.michael.framework.AQuery;
import com.michael.framework.BaseActivity;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class _Activity extends BaseActivity
		 implements  OptionWindow.OnOptionSelectedListener {
	/**
	 * Request code that onActivityResult treats as a search, which returns its JSON in the "json"
	 * extra.
	 */
	protected static final int CODE_SEARCH = 111;

	/** FinalDb declaration */
	private FinalDb finalDb;

	/**
	 * Holds the last JSON string returned by a search; the value remains after onSearched has run.
	 */
	protected String SEARCHED_JSON = "";

	public UserInfo userInfoVo; // 登陆用户信息

	protected OptionWindow optionWindow;

	public UserInfo getUserInfo() {
		// Reads the cache on every call and replaces the field, so callers get the most recently
		// stored user.
		userInfoVo = new UserInfoCache(getBaseContext()).getCacheUserInfo();
		return userInfoVo;
	}

	/**
	 * get FinalDb instance
	 */
	public FinalDb getFinalDb() {
		// The database is created on first use for the current user and reused for this activity's
		// lifetime; if creation fails, a toast is shown and the process exits.
		if (finalDb == null) {
			finalDb = FinalFactory.createFinalDb(getBaseContext(),
					getUserInfo());

			if (finalDb == null) {
				showToast("该系统不允许操作Sqlit");
				System.exit(0);
			}
		}
		return finalDb;
	}

	public FinalBitmap getPhotoBitmap() {
		return FinalFactory.createFinalAlbumBitmap(getBaseContext());
	}

	public void showToast(CharSequence str) {
		Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
	}

	public boolean checkLocalFuidInfo(FinalDb db, String fuid) {
		// A contact counts as stored locally when a ContactsInfo row with that id exists.
		ContactsInfo contactsInfo = db.findById(fuid, ContactsInfo.class);
		return contactsInfo != null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		setupListener();
		// 默认的onclick事件
		aq.find(R.id.actionbar_btnleft).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityManager.finishActivity();
			}
		});
		aq.find(R.id.actionbar_btnright).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClicked();
			}
		});

		// The option window is created only once, so later resumes keep the same window and
		// listener.
		if (optionWindow == null) {
			optionWindow = new OptionWindow(this);
			optionWindow.setOnOptionSelectedListener(this);
		}

		// 重新读取本地保存的用户信息
		userInfoVo = new UserInfoCache(getBaseContext()).getCacheUserInfo();
	}

	protected void setActionBarTitle(int resid) {
		aq.find(R.id.actionbar_title).text(resid);
	}
	protected void setActionBarTitle(String title) {
		aq.find(R.id.actionbar_title).text(title);
	}

	/**
	 * The flag picks which button to change: true means the left button, false the right one.
	 */
	protected void setBtnInvisible(boolean left) {
		if (left) {
			aq.find(R.id.actionbar_btnleft).invisible();
		} else {
			aq.find(R.id.actionbar_btnright).invisible();
		}
	}

	protected void setBtnVisible(boolean left) {
		if (left) {
			aq.find(R.id.actionbar_btnleft).visible();
		} else {
			aq.find(R.id.actionbar_btnright).visible();
		}
	}

	protected void setRightResource(int resid) {
		aq.find(R.id.actionbar_btnright).image(resid);
	}

	protected void startRightIn(Intent intent) {
		startActivity(intent);
		setTransition(1);
	}

	protected void startLeftIn(Intent intent) {
		startActivity(intent);
		setTransition(3);
	}

	protected Map<String, Object> getMap(JSONObject jo) {
		// optString keeps a missing "result" field from throwing; the map is whatever
		// XmlParseUtils builds from the text returned.
		return XmlParseUtils.getParseResult(jo.optString("result"));
	}

	protected boolean hasInited(View view) {
		// The flag is stored as 1 or 0 under R.id.init; a view with no tag counts as not
		// initialised.
		Object obj = view.getTag(R.id.init);
		return obj != null ? 1 == Integer.parseInt(obj.toString())
				: false;
	}

	protected void setInited(View view, boolean inited) {
		if (inited) {
			view.setTag(R.id.init, 1);
		} else {
			view.setTag(R.id.init, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled search, goes to the framework unchanged;
		// malformed JSON is only logged, and onSearched is skipped.
		if (resultCode == Activity.RESULT_OK && requestCode == CODE_SEARCH) {
			Bundle extras = data.getExtras();
			try {
				SEARCHED_JSON = extras.getString("json");
				JSONObject json = new JSONObject(SEARCHED_JSON);
				onSearched(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected String getJson(String period, String times) {
		// Key order in the output is not fixed, because the values come from a HashMap.
		Map<String, Object> map = new HashMap<>();
		map.put("period", period);
		map.put("times", times);
		JSONObject obj = new JSONObject(map);
		return obj.toString();
	}

	protected String getJson2(String period, String times, String type) {
		Map<String, Object> map = new HashMap<>();
		map.put("period", period);
		map.put("times", times);
		// The type is sent under the key "type1", the same key getJson3 uses.
		map.put("type1", type);
		JSONObject obj = new JSONObject(map);
		return obj.toString();
	}

	protected String getJson3(String type, String theme) {
		Map<String, Object> map = new HashMap<>();
		map.put("type1", type);
		map.put("theme", theme);
		JSONObject obj = new JSONObject(map);
		return obj.toString();
	}

	protected String getSimpleJson(String key, Object value) {
		Map<String, Object> map = new HashMap<>();
		map.put(key, value);
		JSONObject obj = new JSONObject(map);
		return obj.toString();
	}

	protected String getQuarterJson(String year, String season) {
		Map<String, Object> map = new HashMap<>();
		map.put("year", year);
		map.put("quarter", season);
		JSONObject obj = new JSONObject(map);
		return obj.toString();
	}

	/**
	 * Empty hook that receives a parsed search result; subclasses override it.
	 */
	protected void onSearched(JSONObject json) {
	}

	@Override
	public void onOptionSelected(int position) {
	}

	protected boolean isWeiYuan() {
		// The denial toast is shown here as a side effect, so callers only need to check the
		// returned value.
		boolean weiyuan = AppContext.getLoginUser().IsWeiyuan();
		if (!weiyuan) {
			showToast("您没有权限访问");
		}
		return weiyuan;
	}

	protected String clearHtml(String value) {
		return UIHelper.clearHtml(value);
	}

	protected String format2Html(String value) {
		return UIHelper.format2Html(value);
	}
}
