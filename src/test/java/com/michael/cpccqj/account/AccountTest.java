// Log in, pattern lock, passwords, updates, settings and profile through the app's screens against the stand-in server.
package com.michael.cpccqj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.im.UserInfoCache;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.HomeActivity_;
import com.michael.cpccqj.activity.MainActivity_;
import com.michael.cpccqj.activity.SettingActivity_;
import com.michael.cpccqj.activity.SplashActivity;
import com.michael.cpccqj.activity.UserInfoActivity_;
import com.michael.cpccqj.activity.UserInfoUpdateActivity_;
import com.michael.cpccqj.activity.UserLoginActivity_;
import com.michael.cpccqj.activity.UserPatternActivity_;
import com.michael.cpccqj.activity.UserPatternSetActivity_;
import com.michael.cpccqj.activity.UserPwdGet2Activity;
import com.michael.cpccqj.activity.UserPwdGet2Activity_;
import com.michael.cpccqj.activity.UserPwdGetActivity_;
import com.michael.cpccqj.activity.UserPwdUpdateActivity_;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.framework.BaseActivity;
import com.michael.soap.XmlParseUtils;
import com.michael.util.DateUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

	/**
	 * JUnit makes a new instance for each test, and Robolectric a new application, so preferences
	 * written here do not reach the next test. The server's rows do.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashOpensLoginOrThePatternOfTheSavedUser() throws Exception {
		// With no saved user, the splash must choose the login screen.
		UserLoginActivity_ login = start(UserLoginActivity_.class, afterSplash(UserLoginActivity_.class));
		assertTrue(shown(login.findViewById(R.id.btnLogin)));

		signInMember();
		// A saved user with a pattern makes the splash choose the pattern screen, which then shows
		// that user's name.
		PreferencesUtils.setPatternLock(app, "0124");
		assertEquals("张伟", text(start(UserPatternActivity_.class, afterSplash(UserPatternActivity_.class)), R.id.nameView));
	}

	@Test
	public void memberAndNonMemberLogIn() throws Exception {
		// remember=true is used so that the end of the test can check that the login screen fills
		// in the last account and password.
		logIn("zhangwei", "zw2016", true);
		// The login extra marks pattern setup as reached straight from a login.
		assertTrue(next(UserPatternSetActivity_.class).getBooleanExtra("login", false));
		UserInfo user = AppContext.getLoginUser();
		// The user here was saved by the app's own login, so this checks what it copied from the
		// server. Joining the fields into one string shows every mismatch in a single failure.
		assertEquals("u1 张伟 zhangwei zw2016 org1 k1 org1 zhangwei 02", user.getId() + " " + user.getUsername() + " "
				+ user.getLoginname() + " " + user.getPassword() + " " + user.getCppccunitorg() + " " + user.getKeyid() + " "
				+ user.getOrgid() + " " + user.getLoginId() + " " + user.getCppccTitle());
		assertTrue(user.IsWeiyuan());
		// A fresh UserInfoCache reads back the user the login cached.
		assertEquals("u1", new UserInfoCache(app).getCacheUserInfo().getId());

		// The second login replaces the first user in AppContext, and this user is not a member.
		logIn("zhaolei", "zl2016", true);
		assertEquals("赵磊", AppContext.getLoginUser().getUsername());
		assertFalse(AppContext.getLoginUser().IsWeiyuan());
		UserLoginActivity_ again = open(UserLoginActivity_.class);
		assertEquals("zhaolei", text(again, R.id.accountView));
		assertEquals("zl2016", text(again, R.id.passwordView));
	}

	@Test
	public void loginRefusalsShowTheirMessages() throws Exception {
		UserLoginActivity_ login = open(UserLoginActivity_.class);
		// A single space counts as no user name.
		assertEquals("请输入用户名", submit(login, " ", "x"));
		assertEquals("请输入密码", submit(login, "zhangwei", ""));
		assertEquals("用户名或密码错误", submit(login, "zhangwei", "zw2017"));
		// An unknown account gets the same message as a wrong password.
		assertEquals("用户名或密码错误", submit(login, "nobody", "zw2016"));
		// wangfang has its own refusal message from the server.
		assertEquals("存在重名，请更改登录方式", submit(login, "wangfang", "wf2016"));
		// No refusal starts another screen.
		assertNull(nextStarted());
	}

	@Test
	public void firstLoginReplacesTheInitialPassword() throws Exception {
		submit(open(UserLoginActivity_.class), "lina", "123456");
		// lina still has the initial password, so login opens a change dialog. Cancel skips the
		// change and goes on to pattern setup.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
		next(UserPatternSetActivity_.class);
		// The password was not changed, so the second login shows the dialog again.
		submit(open(UserLoginActivity_.class), "lina", "123456");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView pwd = (TextView) dialog.findViewById(R.id.newpwd);
		TextView message = (TextView) dialog.findViewById(R.id.messageView);
		dialog.findViewById(R.id.ok).performClick();
		// The empty password and the password equal to the initial one are refused inside the
		// dialog, before any request; no settle is needed for them.
		assertEquals("请输入新密码", message.getText().toString());
		pwd.setText("123456");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("密码与初始密码相同，请设置与初始密码不同的密码。", message.getText().toString());
		pwd.setText("ln2017");
		dialog.findViewById(R.id.ok).performClick();
		// Only the valid password reaches the server, so only this click is followed by settle.
		settle();
		assertEquals("操作成功", lastToast());
		next(UserPatternSetActivity_.class);

		// The server row now holds ln2017. Later tests in the same JVM see that change.
		assertEquals("用户名或密码错误", submit(open(UserLoginActivity_.class), "lina", "123456"));
		logIn("lina", "ln2017", false);
		next(UserPatternSetActivity_.class);
	}

	@Test
	public void updateOfferedAtLoginIsDownloadedAndHandedToTheInstaller() throws Exception {
		open(UserLoginActivity_.class);
		// Opening login alone runs the update check and stores today's date under check_date.
		assertEquals(DateUtils.getCurrentDate(), PreferencesUtils.getString(app, "check_date"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.修复已知问题\n2.优化登录", shadowOf(offer).getMessage().toString());
		// The optional offer keeps a visible cancel button; forcedUpdateAndNoVersionRow checks the
		// opposite.
		assertTrue(shown(offer.getButton(DialogInterface.BUTTON_NEGATIVE)));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// waitForStarted polls for the started intent instead of counting BaseModel threads, and
		// also points external storage where the provider can find the file.
		Intent install = waitForStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The APK is handed over through the app's FileProvider authority. The installer may read
		// it because FLAG_GRANT_READ_URI_PERMISSION is set.
		assertTrue(install.getDataString().startsWith("content://com.michael.cpccqj.fileprovider/"));
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reading the file back through the content resolver shows that the downloaded file has
		// the same content as the server's copy.
		assertEquals(FileUtils.readFileToString(new File("stubs/data/files/cpccqj_2.apk"), StandardCharsets.UTF_8),
				IOUtils.toString(app.getContentResolver().openInputStream(install.getData()), StandardCharsets.UTF_8));
	}

	@Test
	public void loginChecksForUpdatesOnceADay() throws Exception {
		// When check_date equals today, no check runs and no dialog appears at all.
		PreferencesUtils.putStringPreferences(app, "check_date", DateUtils.getCurrentDate());
		open(UserLoginActivity_.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An old date makes the check run again and moves check_date up to today.
		PreferencesUtils.putStringPreferences(app, "check_date", "2016-01-01 00:00:00");
		open(UserLoginActivity_.class);
		assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(DateUtils.getCurrentDate(), PreferencesUtils.getString(app, "check_date"));
	}

	@Test
	public void manualCheckWithTheSameVersionSaysThereIsNone() throws Exception {
		// Setting the installed versionCode to 2 makes the test's premise, an installed version
		// equal to the server's, hold, so the manual check finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		signInMember();
		// Position 3 of the settings list is the manual update check.
		item(open(SettingActivity_.class), 3);
		assertEquals("当前已是最新版本", lastToast());
		// A dialog was shown during the check, since the call would throw on null, and it is
		// closed by the time the toast appears.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** A server of its own, whose version row the test changes: forced, then none. */
	@Test
	public void forcedUpdateAndNoVersionRow() throws Exception {
		SoapServer own = new SoapServer(new File("stubs/data"));
		// The row is changed before start(): needdownload 1 on the first version row makes the
		// offer forced.
		own.rows("versions").get(0).put("needdownload", "1");
		own.start();
		// Only cpccqj.server moves. cpccqj.stubserver still names the shared server, and the
		// finally block points the app back at it.
		System.setProperty("cpccqj.server", own.url());
		try {
			signInMember();
			SettingActivity_ settings = open(SettingActivity_.class);
			item(settings, 3);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			// A forced offer cannot be cancelled and has no negative button. The dialog shown
			// after pressing OK has none either.
			assertFalse(shadowOf(offer).isCancelable());
			assertFalse(shown(offer.getButton(DialogInterface.BUTTON_NEGATIVE)));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertFalse(shown(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)));
			assertEquals(Intent.ACTION_VIEW, waitForStarted().getAction());

			// The rows stay live after start(), so clearing them changes the next reply, which now
			// has no version row.
			own.rows("versions").clear();
			item(settings, 3);
			assertEquals("无法获取版本信息", lastToast());
		} finally {
			System.setProperty("cpccqj.server", System.getProperty("cpccqj.stubserver"));
		}
	}

	@Test
	public void patternIsSetAfterFirstLoginOrSkipped() throws Exception {
		signInMember();
		// The login extra sends the screen on to MainActivity once a pattern is saved.
		UserPatternSetActivity_ set = start(UserPatternSetActivity_.class,
				intent(UserPatternSetActivity_.class).putExtra("login", true));
		// Three cells are too few, and nothing is stored.
		draw(set, "012");
		assertEquals("至少连接4个点，请重试", lastToast());
		// The first valid pattern is only held, and the screen asks for it a second time.
		draw(set, "0124");
		assertEquals("确认解锁图案", text(set, R.id.messageView));
		// A second pattern that differs is refused with a toast.
		draw(set, "0125");
		assertEquals("两次输入的图案不一致，请重新输入", lastToast());
		draw(set, "0124");
		assertEquals("设置成功", lastAlert());
		confirm();
		assertEquals("0124", PreferencesUtils.getPatternLock(app));
		next(MainActivity_.class);
		// remember=false; with a pattern already saved, login goes straight to MainActivity
		// instead of pattern setup.
		logIn("zhangwei", "zw2016", false);
		next(MainActivity_.class);

		signIn("u5", "zhaolei", "赵磊", "zl2016", "2", "");
		// After skip the lock stays empty, yet the next login still goes to MainActivity rather
		// than back to pattern setup.
		click(start(UserPatternSetActivity_.class, intent(UserPatternSetActivity_.class).putExtra("login", true)),
				R.id.skipView);
		next(MainActivity_.class);
		assertEquals("", PreferencesUtils.getPatternLock(app));
		logIn("zhaolei", "zl2016", false);
		next(MainActivity_.class);
	}

	@Test
	public void patternUnlocksAndLogsIn() throws Exception {
		signInMember();
		PreferencesUtils.setPatternLock(app, "0124");
		UserPatternActivity_ unlock = open(UserPatternActivity_.class);
		draw(unlock, "0125");
		// One wrong try leaves four.
		assertEquals("密码错误，还可输入4次", text(unlock, R.id.messageView));
		draw(unlock, "0124");
		next(MainActivity_.class);
	}

	@Test
	public void patternFailuresForgetOtherAccountAndRefusedLoginGoToLogin() throws Exception {
		signInMember();
		PreferencesUtils.setPatternLock(app, "0124");
		UserPatternActivity_ unlock = open(UserPatternActivity_.class);
		for (int i = 0; i < 5; i++) {
			draw(unlock, "0125");
		}
		// After the fifth wrong try the message still shows the fourth try's count. The screen
		// moves on to login and clears the lock.
		assertEquals("密码错误，还可输入1次", text(unlock, R.id.messageView));
		assertLogin("");

		PreferencesUtils.setPatternLock(app, "0124");
		// otherView returns to login and keeps the saved lock; forgetView, on the next line,
		// clears it.
		click(open(UserPatternActivity_.class), R.id.otherView);
		assertLogin("0124");
		click(open(UserPatternActivity_.class), R.id.forgetView);
		assertLogin("");

		// The saved password zw2015 differs from the server's zw2016. The right pattern therefore
		// leads to a refused login, which returns to the login screen and keeps the lock.
		signIn("u1", "zhangwei", "张伟", "zw2015", "1", "02");
		PreferencesUtils.setPatternLock(app, "0124");
		draw(open(UserPatternActivity_.class), "0124");
		assertEquals("用户名或密码错误", lastToast());
		assertLogin("0124");
	}

	@Test
	public void patternIsResetFromSettingsAfterRetypingThePassword() throws Exception {
		signInMember();
		// Position 1 opens the password prompt that guards resetting the pattern.
		item(open(SettingActivity_.class), 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView input = (TextView) dialog.findViewById(R.id.inputValue);
		assertEquals("用户名：张伟", ((TextView) dialog.findViewById(R.id.titleValue)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("请输入登录密码", lastToast());
		input.setText("zw2017");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("密码输入错误", lastToast());
		// A wrong password keeps the dialog open for another try.
		assertTrue(dialog.isShowing());
		input.setText("zw2016");
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());

		// This start has no login extra. After confirming, the screen just finishes and starts
		// nothing.
		UserPatternSetActivity_ set = start(UserPatternSetActivity_.class, next(UserPatternSetActivity_.class));
		draw(set, "3678");
		draw(set, "3678");
		confirm();
		assertEquals("3678", PreferencesUtils.getPatternLock(app));
		assertTrue(set.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void passwordChangeIsSavedOnTheServer() throws Exception {
		// The new password sl2017 stays on the server for the rest of the JVM, so later logins as
		// sunli must use it.
		signIn("u6", "sunli", "孙丽", "sl2016", "1", "02");
		// Remember-me is switched on first so that the test can see the change switch it off.
		PreferencesUtils.setRememberMe(app, true);
		item(open(SettingActivity_.class), 0);
		UserPwdUpdateActivity_ update = start(UserPwdUpdateActivity_.class, next(UserPwdUpdateActivity_.class));
		assertEquals("密码修改成功，登录时请重新输入密码", changePassword(update, "sl2016", "sl2017", "sl2017"));
		confirm();
		assertTrue(update.isFinishing());
		assertFalse(PreferencesUtils.getRememberMe(app));

		assertEquals("用户名或密码错误", submit(open(UserLoginActivity_.class), "sunli", "sl2016"));
		logIn("sunli", "sl2017", false);
		next(UserPatternSetActivity_.class);
	}

	@Test
	public void passwordChangeChecksShowTheirMessages() throws Exception {
		signInMember();
		UserPwdUpdateActivity_ update = open(UserPwdUpdateActivity_.class);
		assertEquals("请输入原密码", changePassword(update, "", "", ""));
		assertEquals("请输入新密码", changePassword(update, "zw2016", "", ""));
		assertEquals("请再次输入新密码", changePassword(update, "zw2016", "a1", ""));
		assertEquals("新密码和确认密码不一致", changePassword(update, "zw2016", "a1", "a2"));
		// The original password is checked only after all the form checks pass.
		assertEquals("原密码输入错误", changePassword(update, "zw2015", "a1", "a1"));
		changePassword(update, "zw2016", "zw2016", "zw2016");
		assertEquals("新密码与原密码一致，不能修改", lastToast());

		signIn("u99", "nobody", "无名", "zw2016", "1", "02");
		// u99 is not in the data file, so the server's answer is a plain failure.
		assertEquals("操作失败", changePassword(update, "zw2016", "a1", "a1"));
	}

	@Test
	public void forgottenPasswordIsReplacedWithTheSmsCode() throws Exception {
		click(open(UserLoginActivity_.class), R.id.forgotView);
		UserPwdGetActivity_ get = start(UserPwdGetActivity_.class, next(UserPwdGetActivity_.class));
		type(get, R.id.accountView, "zhoujie");
		// Account and phone must belong to the same row; the next screen receives that row's id,
		// u7.
		type(get, R.id.phoneView, "13800000007");
		click(get, R.id.btnNext);
		Intent next = next(UserPwdGet2Activity_.class);
		assertEquals("u7", next.getStringExtra("userid"));
		UserPwdGet2Activity_ get2 = start(UserPwdGet2Activity_.class, next);
		// The second screen sends the SMS code as soon as it opens.
		assertEquals("手机验证码已发送", lastToast());
		// smsCode reads the code from the screen's field, standing in for the user reading it on
		// the phone.
		assertEquals("成功设置新密码，请重新登录", newPassword(get2, smsCode(get2), "zj2017", "zj2017"));
		confirm();
		next(UserLoginActivity_.class);
		logIn("zhoujie", "zj2017", false);
		next(UserPatternSetActivity_.class);
	}

	@Test
	public void forgottenPasswordChecksShowTheirMessages() throws Exception {
		UserPwdGetActivity_ get = open(UserPwdGetActivity_.class);
		click(get, R.id.btnNext);
		assertEquals("请输入用户名", text(get, R.id.messageView));
		type(get, R.id.accountView, "zhoujie");
		click(get, R.id.btnNext);
		assertEquals("请输入登记的手机号码", text(get, R.id.messageView));
		type(get, R.id.phoneView, "13800000001");
		click(get, R.id.btnNext);
		assertEquals("帐号和手机号不匹配", lastAlert());

		// A mobile that is not u7's makes the send fail.
		start(UserPwdGet2Activity_.class, intent(UserPwdGet2Activity_.class).putExtra("userid", "u7").putExtra("mobile", "13900000000"));
		assertEquals("发送手机验证码失败", lastToast());
		UserPwdGet2Activity_ get2 = start(UserPwdGet2Activity_.class,
				intent(UserPwdGet2Activity_.class).putExtra("userid", "u7").putExtra("mobile", "13800000007"));
		assertEquals("请输入短信验证码", newPassword(get2, "", "", ""));
		assertEquals("请输入新密码", newPassword(get2, "1", "", ""));
		assertEquals("请再次输入新密码", newPassword(get2, "1", "a1", ""));
		assertEquals("新密码和确认密码不一致", newPassword(get2, "1", "a1", "a2"));
		assertEquals("验证码输入错误", newPassword(get2, "1", "a1", "a1"));
		// After five minutes of simulated time the code screen has closed itself.
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertTrue(get2.isFinishing());
	}

	@Test
	public void logoutClosesTheScreensThenOpensLoginOrPattern() throws Exception {
		signInMember();
		// Two screens are open, and exit must finish both, not only settings.
		HomeActivity_ home = open(HomeActivity_.class);
		SettingActivity_ settings = open(SettingActivity_.class);
		click(settings, R.id.btnExit);
		assertTrue(home.isFinishing() && settings.isFinishing());
		next(UserLoginActivity_.class);

		// With a lock saved, the tab's exit opens the pattern screen and keeps the logged-in user.
		PreferencesUtils.setPatternLock(app, "0124");
		MainActivity_ main = settingsTab();
		// The button is looked up inside the tab's container because the main screen is not laid
		// out.
		main.findViewById(R.id.container_tab5).findViewById(R.id.btnExit).performClick();
		assertTrue(main.isFinishing());
		next(UserPatternActivity_.class);
		assertEquals("u1", AppContext.getLoginUser().getId());
	}

	@Test
	public void clearCacheDeletesTheCacheFolders() throws Exception {
		// External storage is marked as mounted before the cache files are written to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signInMember();
		SettingActivity_ settings = open(SettingActivity_.class);
		cacheFiles();
		// Position 2 clears the cache; afterwards the whole APIw.FILEPATH folder is gone.
		item(settings, 2);
		assertEquals("成功清除缓存", lastToast());
		assertFalse(new File(APIw.FILEPATH).exists());

		MainActivity_ main = settingsTab();
		cacheFiles();
		ListView list = (ListView) main.findViewById(R.id.container_tab5).findViewById(R.id.listview);
		// This is the same clear on MainActivity's settings tab, clicked directly on that tab's
		// list.
		list.performItemClick(null, 2, 2);
		assertEquals("成功清除缓存", lastToast());
		assertFalse(new File(APIw.FILEPATH).exists());
	}

	@Test
	public void profileIsShownAndEdited() throws Exception {
		signIn("u6", "sunli", "孙丽", "sl2016", "1", "02");
		// For a member, home_item5 opens the profile.
		click(open(HomeActivity_.class), R.id.home_item5);
		UserInfoActivity_ info = start(UserInfoActivity_.class, next(UserInfoActivity_.class));
		assertEquals("孙丽 市环保局 处长 13800000006 010-60000006 上海", profile(info));
		click(info, R.id.actionbar_btnright);
		Intent edit = next(UserInfoUpdateActivity_.class);
		UserInfoUpdateActivity_ update = start(UserInfoUpdateActivity_.class, edit);
		assertEquals("孙丽 市环保局 处长 13800000006 010-60000006 上海", profile(update));
		type(update, R.id.user_post, "副局长");
		type(update, R.id.user_unitTel, "010-60000066");
		click(update, R.id.actionbar_btnright);
		assertEquals("保存成功", lastAlert());
		confirm();
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		assertTrue(update.isFinishing());

		// The app's result is fed to the profile screen, which reloads and shows the values saved
		// on the server.
		shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
		settle();
		assertEquals("孙丽 市环保局 副局长 13800000006 010-60000066 上海", profile(info));
		// The saved edit is now under review, so a second edit is refused and starts nothing.
		click(info, R.id.actionbar_btnright);
		assertEquals("基本信息正在审核中，不能修改", lastToast());
		assertNull(nextStarted());
	}

	@Test
	public void profileChecksShowTheirMessages() throws Exception {
		// A non-member is refused before any screen starts.
		signIn("u5", "zhaolei", "赵磊", "zl2016", "2", "");
		click(open(HomeActivity_.class), R.id.home_item5);
		assertEquals("您没有权限访问", lastToast());
		assertNull(nextStarted());

		// An id absent from the data file gets no profile.
		signIn("u98", "nobody", "无名", "x", "1", "02");
		open(UserInfoActivity_.class);
		assertEquals("无法获取个人信息", lastToast());

		signInMember();
		UserInfoActivity_ info = open(UserInfoActivity_.class);
		click(info, R.id.actionbar_btnright);
		UserInfoUpdateActivity_ update = start(UserInfoUpdateActivity_.class, next(UserInfoUpdateActivity_.class));
		type(update, R.id.user_workUnit, "");
		click(update, R.id.actionbar_btnright);
		assertEquals("请输入工作单位", lastToast());
		type(update, R.id.user_workUnit, "市规划局");
		// This number is 21 characters, one over the limit of 20.
		type(update, R.id.user_mobile, "138000000011380000000");
		click(update, R.id.actionbar_btnright);
		assertEquals("手机不能超过20个字", lastToast());
	}

	// ------------------------------------------------------------------ framework

	/** A reply whose head has no message still gives a text. */
	@Test
	public void frameworkFailuresAreReportedAsFailures() throws Exception {
		// An empty root has no message in its head, and getMessage falls back to the generic
		// failure text.
		assertEquals("操作失败", XmlParseUtils.getMessage(XmlParseUtils.getParseResult("<root></root>")));
	}

	/** After a confirm is answered, a plain alert has no cancel and its OK runs nothing. */
	@Test
	public void alertAfterAConfirmIsPlain() throws Exception {
		// The screen is a bare BaseActivity subclass with no server calls, used only to test its
		// dialog helpers.
		Alerts a = Robolectric.buildActivity(Alerts.class).setup().get();
		a.confirmThenAlert();
		settle();
		confirm();
		assertFalse(shown(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)));
		// runs stays 1: pressing OK on the plain alert did not run the confirm's listener again.
		assertEquals(1, a.runs);
	}

	public static class Alerts extends BaseActivity {
		int runs;

		void confirmThenAlert() {
			// Pressing OK on the confirm runs the listener once before the plain alert is shown.
			showConfirm("确定要删除吗?", (dialog, which) -> runs++);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			showAlert("删除失败！");
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Runs the splash as the start does; returns the intent it started, of the expected screen. */
	private static Intent afterSplash(Class<?> expected) {
		// As in Start, one second of looper time lets the splash start its next screen.
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return next(expected);
	}

	/** Types and clicks login; returns what the message line shows. */
	private static String submit(Activity login, String account, String password) throws Exception {
		type(login, R.id.accountView, account);
		type(login, R.id.passwordView, password);
		click(login, R.id.btnLogin);
		// The message line is read after settle, so server refusals shown there are included.
		return text(login, R.id.messageView);
	}

	/** Logs in through the login screen. */
	private static void logIn(String account, String password, boolean remember) throws Exception {
		UserLoginActivity_ login = open(UserLoginActivity_.class);
		((CheckBox) login.findViewById(R.id.rememberView)).setChecked(remember);
		submit(login, account, password);
	}

	private static void assertLogin(String lock) {
		// This also takes the login intent off Robolectric's list.
		next(UserLoginActivity_.class);
		assertEquals(lock, PreferencesUtils.getPatternLock(RuntimeEnvironment.getApplication()));
	}

	/** Draws the cells (row * 3 + column) on the screen's pattern view with one finger. */
	private static void draw(Activity activity, String cells) throws Exception {
		View view = activity.findViewById(R.id.lockPatternView);
		// x and y are kept outside the loop so that the final ACTION_UP lands on the last cell.
		float x = 0, y = 0;
		for (int i = 0; i < cells.length(); i++) {
			int cell = cells.charAt(i) - '0';
			// Each cell's centre is column n % 3 and row n / 3 plus a half, scaled by a third of
			// the view. Cell 5 on a 300x300 view lands at (250, 150).
			x = (cell % 3 + 0.5f) * view.getWidth() / 3;
			y = (cell / 3 + 0.5f) * view.getHeight() / 3;
			// The first cell is a press and the rest are moves; all events use time 0.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Clicks the row of the settings list. */
	private static void item(Activity settings, int position) throws Exception {
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, position, position);
		settle();
	}

	/**
	 * The main screen showing its settings tab. Not made visible: Robolectric's TabHost shows every
	 * tab's container, and the contacts tab can't be measured before it is opened.
	 */
	private static MainActivity_ settingsTab() throws Exception {
		// Unlike ServerTestBase.home, postCreate is skipped as well; neither version makes the
		// window visible.
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent(MainActivity_.class)).create().start().resume().get();
		settle();
		click(main, R.id.tab5);
		return main;
	}

	/** A PDF and an APK under the app's folder on the external storage. */
	private static void cacheFiles() throws Exception {
		// Both files go under the app's external folder, which clearing the cache must remove.
		FileUtils.writeStringToFile(APIw.getPdfFile("n1"), "pdf", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(APIw.PATH_APK, "cpccqj_2.apk"), "apk", StandardCharsets.UTF_8);
	}

	/** APIw keeps the external storage of the test that loaded it: FileProvider must find the APK there. */
	private static Intent waitForStarted() throws Exception {
		// External storage is pointed at the parent of APIw.FILEPATH so that FileProvider resolves
		// the downloaded APK's path.
		ShadowEnvironment.setExternalStorageDirectory(new File(APIw.FILEPATH).getParentFile().toPath());
		// peek leaves the intent on the list, so nextStarted still returns it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted();
	}

	private static String changePassword(Activity update, String old, String password, String confirm) throws Exception {
		type(update, R.id.passwordView, old);
		// The password-update form has no code field, hence null.
		return newPassword(update, null, password, confirm);
	}

	/** Fills the new-password form (code null: the form has none) and submits; returns the message shown. */
	private static String newPassword(Activity screen, String code, String password, String confirm) throws Exception {
		if (code != null) {
			type(screen, R.id.codeView, code);
		}
		type(screen, R.id.passwordNewView, password);
		type(screen, R.id.passwordConfirmView, confirm);
		// Old alerts are cleared so that a stale one is not taken for this submit's message.
		ShadowAlertDialog.reset();
		click(screen, R.id.btnSubmit);
		// An alert's text takes precedence over the message line.
		return lastAlert() != null ? lastAlert() : text(screen, R.id.messageView);
	}

	/** The code the server sent, as the screen holds it (what the user reads on the phone). */
	private static String smsCode(UserPwdGet2Activity screen) throws Exception {
		// getDeclaredField sees only fields declared by that exact class, so it looks in
		// UserPwdGet2Activity, not its generated subclass.
		Field code = UserPwdGet2Activity.class.getDeclaredField("verifyCode");
		code.setAccessible(true);
		return (String) code.get(screen);
	}

	private static String profile(Activity screen) {
		// The six fields are joined in a fixed order with spaces and compared as one string.
		return text(screen, R.id.user_name) + " " + text(screen, R.id.user_workUnit) + " " + text(screen, R.id.user_post)
				+ " " + text(screen, R.id.user_mobile) + " " + text(screen, R.id.user_unitTel) + " "
				+ text(screen, R.id.user_mailaddress);
	}
}
