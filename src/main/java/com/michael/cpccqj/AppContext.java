/*
 * Application subclass that keeps itself in a static field at start so that static helpers such as
 * getLoginUser can reach a context. It also sets up AQuery and AppConfig and records the Wi-Fi
 * address once. The public static fields are mutable state shared across screens.
 */
package com.michael.cpccqj;

import android.app.Application;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.androidquery.util.AQUtility;

import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.protocol.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * The application object, holding the app-wide values.
 */
public class AppContext extends Application {

	private static AppContext app;

	/** Sent as proposerId with the proposal feedback list. */
	public static String PROPOSER_ID = "";

	/** Cache of the proposal "people" list; null until first loaded. */
	public static List<Map<String, String>> AllPeoples;

	/** The phone's (Wi-Fi) address, appended to survey URLs as ip. */
	public static String IP = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before anything calls getLoginUser, which passes this field to
		// PreferencesUtils as its context.
		app = this;
		AQUtility.setContext(this);
		AppConfig.init();
		// Read once at start, so IP keeps the address of that moment; formatIpAddress turns the
		// int from WifiInfo into dotted form.
		IP = Formatter.formatIpAddress(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
	}

	/**
	 * The logged-in user as last saved with PreferencesUtils.setUser; read anew on every call.
	 */
	public static UserInfo getLoginUser() {
		return PreferencesUtils.getUser(app);
	}
}
