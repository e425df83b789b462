// Part of the missing com.michael library: checks the server's app version and installs updates.
package com.michael.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;

import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.library.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Compares the server's versionCode with the installed one. A newer one is offered in a dialog
 * (forced, without cancel, when needdownload is "1"), downloaded into saveDir/apkFileName with a
 * progress dialog and handed to the package installer. Each check stores today's date under
 * "check_date", which the login screen uses to check automatically once a day.
 */
public class UpdateManager {

	/**
	 * Message codes the download thread sends to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String saveDir;
	private String apkFileName;
	private boolean isAuto;

	private String downloadUrl;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percentage 0..100, written by the download thread and read by the handler when DOWN_UPDATE
	 * arrives.
	 */
	private int progress;
	/** Set when the user cancels the download. */
	private volatile boolean interceptFlag;

	/**
	 * Bound to the main looper, so every dialog, progress and toast change runs on the UI thread.
	 * The download thread only sends codes.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				// Installation starts only after the dialog is gone and the whole file is written.
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				UIHelper.showToast(mContext, "下载失败，请稍后重试");
				break;
			}
		}
	};

	/**
	 * saveDir must lie under a path that the FileProvider installApk uses exposes, or
	 * getUriForFile throws.
	 */
	public UpdateManager(Context context, String saveDir, String apkFileName) {
		this.mContext = context;
		this.saveDir = saveDir;
		this.apkFileName = apkFileName;
	}

	/**
	 * true for the automatic check, which stays silent when there is no newer version.
	 */
	public void setIsAuto(boolean auto) {
		// Defaults to false, so a manual check reports "already newest" with a toast.
		this.isAuto = auto;
	}

	public void checkAppUpdate(int serverVersionCode, String downloadUrl, String description,
			String forceFlag) {
		// The date is stored before the comparison, so a check counts for the day whether or not a
		// newer version exists.
		PreferencesUtils.putStringPreferences(mContext, "check_date", DateUtils.getCurrentDate());
		this.downloadUrl = downloadUrl;
		// getVersionCode falls back to 0, so then any positive server code counts as newer.
		if (serverVersionCode > getVersionCode()) {
			// "1".equals is null-safe: a null or any other flag makes the update optional.
			showNoticeDialog(description, "1".equals(forceFlag));
		} else if (!isAuto) {
			UIHelper.showToast(mContext, "当前已是最新版本");
		}
	}

	/**
	 * PackageInfo.versionCode is deprecated on newer platforms in favour of a long version code;
	 * the int field is still read here.
	 */
	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog(String description, final boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(description);
		// When forced, neither back nor a touch outside closes the dialog, so the only way out is
		// to update.
		builder.setCancelable(!force);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(force);
			}
		});
		if (!force) {
			// A null listener makes the button just close the dialog.
			builder.setNegativeButton("以后再说", null);
		}
		builder.create().show();
	}

	private void showDownloadDialog(boolean force) {
		View view = UIHelper.inflater(mContext, R.layout.update_progress);
		// The layout must hold a ProgressBar with id update_progress. Its default maximum of 100
		// matches the percentage computed in downloadApk.
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(view);
		// Back is blocked even for an optional update, so the cancel button is the only way to
		// stop the download.
		builder.setCancelable(false);
		if (!force) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The download thread reads this flag before each read, so it stops within one
					// buffer of the click.
					interceptFlag = true;
				}
			});
		}
		downloadDialog = builder.create();
		downloadDialog.show();

		// Runs after mProgress and downloadDialog are set, because the handler uses both as soon
		// as messages arrive.
		downloadApk();
	}

	private void downloadApk() {
		// Cleared before the thread starts so a cancel from an earlier download does not stop this
		// one.
		interceptFlag = false;
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.connect();
					// getContentLength is -1 when the server sends no length. Then no progress
					// messages are sent and the bar stays at 0 until DOWN_OVER.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();

					File dir = new File(saveDir);
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(new File(dir, apkFileName));

					int count = 0;
					byte[] buffer = new byte[4096];
					int len;
					while (!interceptFlag && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (length > 0) {
							// The long multiply keeps count * 100 from overflowing int on files
							// over about 21 MB. Example: 2,048 of 8,192 bytes gives 204,800 /
							// 8,192 = 25.
							progress = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// A cancelled download ends without any message; the cancel button has already
					// dismissed the dialog.
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, from connecting to writing, lands here. It closes the dialog
					// and shows the failure toast.
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}.start();
	}

	private void installApk() {
		File apkFile = new File(saveDir, apkFileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider declared in the manifest as package name plus
		// ".fileprovider", and the file must be in one of its shared paths, or this throws
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content uri. NEW_TASK is needed when mContext
		// is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
