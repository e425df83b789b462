/*
 * Binds a context so callers can read or save the current user without passing a context on each
 * call; every read goes to the preferences anew and nothing is held in memory here.
 */
package com.im;

import android.content.Context;

import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.protocol.UserInfo;

/**
 * The cached current user. It is kept in the same preferences as PreferencesUtils.setUser/getUser,
 * so both always give the same user.
 */
public class UserInfoCache {
	private Context context;

	public UserInfoCache(Context context) {
		this.context = context;
	}

	public UserInfo getCacheUserInfo() {
		return PreferencesUtils.getUser(context);
	}

	public void cacheUserInfo(UserInfo userInfo) {
		PreferencesUtils.setUser(context, userInfo);
	}
}
