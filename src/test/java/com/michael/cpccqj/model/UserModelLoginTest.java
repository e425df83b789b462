// Logs in through UserModel against the stand-in server, as UserLoginActivity does.
package com.michael.cpccqj.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.util.MD5;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserModelLoginTest extends ServerTestBase {

	@Test
	public void rightPasswordGivesTheUsersRow() throws Exception {
		Map<String, Object> result = login("zhangwei", "zw2016");

		assertTrue(XmlParseUtils.isSuccess(result));
		Map<String, String> row = XmlParseUtils.getBody(result).get(0);
		assertEquals("3", row.get("returnnum"));
		assertEquals("u1", row.get("id"));
		assertEquals("张伟", row.get("name"));
		assertEquals("org1", row.get("cppccunitorg"));
		assertEquals("k1", row.get("keyid"));
		assertEquals("1", row.get("deptcategory"));
		assertEquals("org1", row.get("orgid"));
		assertEquals("zhangwei", row.get("loginname"));
		assertEquals("02", row.get("cppcctitle"));
		assertNull(row.get("password"));
	}

	@Test
	public void wrongPasswordGivesReturnnum1() throws Exception {
		Map<String, Object> result = login("zhangwei", "zw2017");

		// UserLoginActivity.processLogin shows "用户名或密码错误" for this.
		assertTrue(XmlParseUtils.isSuccess(result));
		Map<String, String> row = XmlParseUtils.getBody(result).get(0);
		assertEquals("1", row.get("returnnum"));
		assertNull(row.get("id"));
	}

	/**
	 * model.login(account, MD5 of the password) with a BusinessResponse listener; the reply is
	 * parsed as UserLoginActivity.getMap does.
	 */
	private Map<String, Object> login(String account, String password) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserModel model = new UserModel(activity);
		final List<String> urls = new ArrayList<String>();
		final List<JSONObject> replies = new ArrayList<JSONObject>();
		model.addResponseListener(new BusinessResponse() {
			@Override
			public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
				urls.add(url);
				replies.add(jo);
			}
		});

		model.login(account, MD5.getInstance().getMD5(password));
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return !urls.isEmpty();
			}
		});

		assertEquals(1, urls.size());
		assertTrue(urls.get(0).equalsIgnoreCase(API.USER_LOGIN));
		return XmlParseUtils.getParseResult(replies.get(0).optString("result"));
	}
}
