/*
 * Base fragment that lazily loads and keeps the cached user info and that user's local database,
 * and adds toast, transition and permission helpers.
 */
package com.michael.cpccqj.fragment;

import android.widget.Toast;

import com.im.FinalFactory;
import com.im.UserInfoCache;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.fragment.BaseFragment;
import com.michael.util.AnimUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public abstract class _Fragment extends BaseFragment {

	public UserInfo userInfoVo;
	private FinalDb finalDb;

	public UserInfo getUserInfo() {
		if (userInfoVo == null) {
			userInfoVo = new UserInfoCache(getActivity()).getCacheUserInfo();
		}
		return userInfoVo;
	}

	public FinalDb getFinalDb() {// 打开数据库
		if (finalDb == null) {
			// Opens the database for the user from getUserInfo() and keeps it in finalDb; if the
			// factory returns null, a toast is shown and System.exit(0) ends the process.
			finalDb = FinalFactory.createFinalDb(getActivity(), getUserInfo());
			if (finalDb == null) {
				showToast("该系统不允许操作Sqlit");
				System.exit(0);
			}
		}
		return finalDb;
	}

	public FinalBitmap getPhotoBitmap() {
		// Asks the factory on every call; this class caches nothing here.
		return FinalFactory.createFinalAlbumBitmap(getActivity());
	}

	public boolean checkLocalFuidInfo(FinalDb db, String fuid) {
		// True when a ContactsInfo row exists with fuid as its id.
		ContactsInfo contactsInfo = db.findById(fuid, ContactsInfo.class);
		return contactsInfo != null;
	}

	protected void showToast(CharSequence str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	protected void setTransition(int type) {
		AnimUtil.setTransition(getActivity(), type);
	}

	/* 判断当前用户是否委员，否则提示无权限 */
	protected boolean isWeiYuan() {
		boolean weiyuan = AppContext.getLoginUser().IsWeiyuan();
		if (!weiyuan) {
			showToast("您没有权限访问");
		}
		return weiyuan;
	}

}
