/*
 * Persists the signed-in user's profile and app flags in one private SharedPreferences file named
 * "cfg". setUser and getUser mirror each other key by key, so a field added to one needs the same
 * key in the other. Pattern-lock settings are keyed by the stored user id, so setUser must run
 * first for them to belong to the right user. With no user stored, the id reads as "" and the keys
 * become "ignore_" and "lock_". Each write uses a fresh editor and a commit, which writes
 * synchronously.
 */
package com.michael.cpccqj.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.michael.cpccqj.protocol.UserInfo;

public class PreferencesUtils {
	public static final String PREFERENCES_NAME = "cfg";

	/**
	 * Each field goes through putStringPreferences and is committed on its own, so this makes
	 * twelve synchronous writes rather than one batch.
	 */
	public static void setUser(Context context, UserInfo userInfo) {
		PreferencesUtils.putStringPreferences(context, "keyid", userInfo.getKeyid());
		PreferencesUtils.putStringPreferences(context, "id", userInfo.getId());
		PreferencesUtils.putStringPreferences(context, "loginname", userInfo.getLoginname());
		PreferencesUtils.putStringPreferences(context, "user_name", userInfo.getUsername());
		PreferencesUtils.putStringPreferences(context, "user_pwd", userInfo.getPassword());
		PreferencesUtils.putStringPreferences(context, "mobile", userInfo.getMobile());
		PreferencesUtils.putStringPreferences(context, "profile", userInfo.getProfile());
		PreferencesUtils.putStringPreferences(context, "dept", userInfo.getDeptcategory());
		PreferencesUtils.putStringPreferences(context, "org", userInfo.getCppccunitorg());
		PreferencesUtils.putStringPreferences(context, "orgid", userInfo.getOrgid());
		PreferencesUtils.putStringPreferences(context, "loginid", userInfo.getLoginId());

		PreferencesUtils.putStringPreferences(context, "cppccTitle", userInfo.getCppccTitle());
	}

	public static void setPwd(Context context, String pwd) {
		PreferencesUtils.putStringPreferences(context, "user_pwd", pwd);
	}

	/**
	 * Any key never written reads as "", so on a fresh install the twelve mapped fields come back
	 * as empty strings, not null.
	 */
	public static UserInfo getUser(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences sp = getShared(context);
		userInfo.setKeyid(sp.getString("keyid", ""));
		userInfo.setId(sp.getString("id", ""));
		userInfo.setLoginname(sp.getString("loginname", ""));
		userInfo.setUsername(sp.getString("user_name", ""));
		userInfo.setPassword(sp.getString("user_pwd", ""));
		userInfo.setMobile(sp.getString("mobile", ""));
		userInfo.setProfile(sp.getString("profile", ""));
		userInfo.setDeptcategory(sp.getString("dept", ""));
		userInfo.setCppccunitorg(sp.getString("org", ""));
		userInfo.setOrgid(sp.getString("orgid", ""));
		userInfo.setLoginId(sp.getString("loginid", ""));

		userInfo.setCppccTitle(sp.getString("cppccTitle", ""));
		return userInfo;
	}

	/**
	 * The flag is stored per user as "ignore_" plus the stored id, so after setUser switches users
	 * a different flag is read.
	 */
	public static void setPatternIgnore(Context context, boolean ignore) {
		String userId = getUser(context).getId();
		String prefKey = "ignore_" + userId;
		PreferencesUtils.putBooleanPreferences(context, prefKey, ignore);
	}

	/**
	 * Reads false when the key was never set for the current id.
	 */
	public static boolean isPatternIgnore(Context context) {
		String userId = getUser(context).getId();
		String prefKey = "ignore_" + userId;
		return PreferencesUtils.getBoolean(context, prefKey);
	}

	public static void setPatternLock(Context context, String value) {
		String userId = getUser(context).getId();
		String prefKey = "lock_" + userId;
		PreferencesUtils.putStringPreferences(context, prefKey, value);
	}

	/**
	 * Returns "" when no pattern was saved for the current id.
	 */
	public static String getPatternLock(Context context) {
		String userId = getUser(context).getId();
		String prefKey = "lock_" + userId;
		return PreferencesUtils.getString(context, prefKey);
	}

	public static void setRememberMe(Context context, boolean remember) {
		PreferencesUtils.putBooleanPreferences(context, "remember", remember);
	}

	public static boolean getRememberMe(Context context) {
		return PreferencesUtils.getBoolean(context, "remember");
	}

	/**
	 * Reads the same "user_pwd" key that setUser and setPwd write.
	 */
	public static String getPassword(Context context) {
		return PreferencesUtils.getString(context, "user_pwd");
	}

	/**
	 * Removes every key in the file, including the per-user pattern entries and the remember flag,
	 * not just the profile.
	 */
	public static void clear(Context context) {
		getEditor(context).clear().commit();
	}

	public static String getString(Context context, String key) {
		return getShared(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return getShared(context).getBoolean(key, false);
	}

	public static void putStringPreferences(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBooleanPreferences(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences sp = getShared(context);
		return sp.edit();
	}
}
