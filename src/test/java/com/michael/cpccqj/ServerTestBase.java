// Test base: starts the stand-in SOAP server (stubs/server) once per JVM and points the app at it with -Dcpccqj.server.
package com.michael.cpccqj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.activity.MainActivity_;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.protocol.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.SoapServer;

/**
 * The server is started by the first test class and kept for the JVM: the property
 * cpccqj.stubserver, which survives Robolectric's class loaders, marks it as running. Its rows
 * change with the writes of every test.
 */
public abstract class ServerTestBase {

	/**
	 * This runs before every subclass's tests. Only the first call in the JVM builds a server;
	 * later classes reuse the address already stored in the property.
	 */
	@BeforeClass
	public static void startServer() throws IOException {
		if (System.getProperty("cpccqj.stubserver") == null) {
			// The data path is relative, so it resolves against the working directory. The tests
			// therefore find stubs/data only when run from the project root.
			SoapServer server = new SoapServer(new File("stubs/data"));
			server.start();
			System.setProperty("cpccqj.stubserver", server.url());
		}
		// cpccqj.server is set again for every class. A class therefore always starts against the
		// shared server, even after an earlier test pointed the property at a server of its own.
		System.setProperty("cpccqj.server", System.getProperty("cpccqj.stubserver"));
	}

	/** The stand-in server's address without SoapServer.PATH: where its /files are. */
	protected static String serverRoot() {
		// replace removes every occurrence of PATH, not only a trailing one. For a URL of the form
		// base + PATH, the result is base.
		return System.getProperty("cpccqj.stubserver").replace(SoapServer.PATH, "");
	}

	/**
	 * Saves a user of stubs/data/data.txt as UserLoginActivity.processLogin does after a login.
	 */
	protected static UserInfo signIn(String id, String loginName, String name, String password,
			String deptcategory, String cppccTitle) {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setLoginname(loginName);
		user.setUsername(name);
		user.setPassword(password);
		user.setDeptcategory(deptcategory);
		user.setCppccTitle(cppccTitle);
		// Organisation and unit are fixed to org1 for every user signed in here.
		user.setCppccunitorg("org1");
		user.setOrgid("org1");
		// keyid is k plus the id without its first character, so u1 gives k1 and u6 gives k6. An
		// empty id makes substring(1) throw StringIndexOutOfBoundsException.
		user.setKeyid("k" + id.substring(1));
		user.setLoginId(loginName);
		// The user is stored in the app's preferences. Screens opened afterwards read it there and
		// act as if this user had logged in.
		PreferencesUtils.setUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** The member 张伟 (u1) of the data file. */
	protected static UserInfo signInMember() {
		return signIn("u1", "zhangwei", "张伟", "zw2016", "1", "02");
	}

	/** Starts an activity with the intent its caller builds and lets its first requests answer. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
		// setup() runs create, start, postCreate, resume and visible, so the views are measured
		// and laid out. settle then lets the requests fired during those steps reply.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity with a plain intent. */
	protected static <T extends Activity> T open(Class<T> type) throws InterruptedException {
		return start(type, intent(type));
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * MainActivity without a layout pass: Robolectric's TabHost leaves every tab's container shown,
	 * and the contacts tab's unbound TabPageIndicator throws when measured.
	 */
	protected static MainActivity_ home() throws InterruptedException {
		// This is the same lifecycle as setup() without visible(), the step that would attach the
		// window and measure it.
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent(MainActivity_.class))
				.create().start().postCreate(null).resume().get();
		settle();
		return main;
	}

	/** Waits until the requests in flight have answered (BaseModel's replies run on the main looper). */
	protected static void settle() throws InterruptedException {
		// The 10-second limit ends the wait without failing. The test then goes on with whatever
		// replies have arrived, and its own assertions report anything missing.
		long end = System.currentTimeMillis() + 10000;
		// quiet counts consecutive polls with no BaseModel thread alive. The loop ends after five
		// of them, so the shortest wait is about 50 ms. Any busy poll sets the count back to zero.
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Running the looper delivers replies that finished threads posted. A reply that fires
			// a new request shows up as a busy thread on the next poll and restarts the count.
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busyThreads() == 0 ? quiet + 1 : 0;
		}
	}

	private static int busyThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The match is on the class-name prefix, so Thread subclasses nested in BaseModel
			// count too. A plain java.lang.Thread running BaseModel code would not be seen.
			if (t.isAlive() && t.getClass().getName().startsWith("com.michael.framework.BaseModel")) {
				n++;
			}
		}
		return n;
	}

	protected static void click(Activity activity, int id) throws InterruptedException {
		// performClick runs the listener at once; settle then waits for any request it started.
		activity.findViewById(id).performClick();
		settle();
	}

	protected static void click(View root, int id) throws InterruptedException {
		root.findViewById(id).performClick();
		settle();
	}

	protected static String text(Activity activity, int id) {
		// This throws ClassCastException if the view is not a TextView, and NullPointerException
		// if the id is not found.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike click, type does not settle. setText starts no request, and the caller clicks
	 * afterwards.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The list of a ListView or PullToRefreshListView. */
	protected static ListView list(View v) {
		// Any view that is not a PullToRefreshListView must already be a ListView, or the cast
		// fails.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The screen's pull-to-refresh list (R.id.refreshView). */
	protected static ListView list(Activity a) {
		return list(a.findViewById(R.id.refreshView));
	}

	/** The list's own adapter (inside the one that adds the pull-to-refresh header). */
	protected static ListAdapter data(View v) {
		ListAdapter adapter = list(v).getAdapter();
		// A ListView with header views wraps its adapter in a HeaderViewListAdapter. Unwrapping
		// lets callers count data rows from 0 without the header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static ListAdapter data(Activity a) {
		return data(list(a));
	}

	/** Data row i of the list, as its adapter draws it. */
	protected static View row(View v, int i) {
		// With convertView null the adapter builds a fresh row, which is not attached to the list.
		return data(v).getView(i, null, list(v));
	}

	/** The text of view id in data row i. */
	protected static String cell(View v, int i, int id) {
		return text(row(v, i), id);
	}

	protected static String cell(Activity a, int i, int id) {
		return cell(list(a), i, id);
	}

	/** Taps data row i; returns the Intent the app started. */
	protected static Intent tap(View v, int i) throws InterruptedException {
		ListView lv = list(v);
		// Positions given to performItemClick include header views. With one pull-to-refresh
		// header, data row 0 is position 1. The clicked view passed is null.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		settle();
		// The result is null if the tap started nothing. The intent is consumed, so later calls
		// will not return it again.
		return nextStarted();
	}

	protected static Intent tap(Activity a, int i) throws InterruptedException {
		return tap(list(a), i);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the last alert shown, or null. */
	protected static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is returned even if it was dismissed, so callers that care check
		// isShowing themselves.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Hands the result the callee set back to the caller that started it with request. */
	protected static void giveBack(Activity caller, Intent request, Activity callee) throws InterruptedException {
		// The code and data are read from the callee after it called setResult. The caller's
		// onActivityResult receives them with the request code recorded when request was started.
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the alert shown last. */
	protected static void answer(int button) throws InterruptedException {
		// This throws NullPointerException when no alert was shown, or when the alert lacks that
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	/** Presses 确定 on the alert shown last. */
	protected static void confirm() throws InterruptedException {
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The next activity the app started (and takes it off Robolectric's list). */
	protected static Intent nextStarted() {
		// The result is null when nothing further was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started, which must be of this type. */
	protected static Intent next(Class<?> type) {
		Intent intent = nextStarted();
		// When nothing was started, this fails with NullPointerException rather than an assertion
		// message.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static boolean shown(View view) {
		// Only the view's own flag is checked, so a visible view inside a hidden parent still
		// counts as shown.
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs the main looper (where BaseModel posts replies) until done or 10 seconds have passed.
	 */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Unlike settle, this stops as soon as the condition holds, whatever threads are still
		// running. Timing out is not an error; the caller's next assertion reports it.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
