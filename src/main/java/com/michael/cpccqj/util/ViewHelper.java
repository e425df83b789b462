/*
 * Static UI helpers. They build legends of coloured percentage labels from row maps, open detail
 * screens chosen by a row's template or by a category and then run a transition, mark a message
 * read with a broadcast, and hand version data to UpdateManager. They also read the package's
 * version name and code and the telephony device id. Row keys such as color, percent, template and
 * versioncode are parsed directly, so a missing value throws where it is parsed.
 */
package com.michael.cpccqj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.util.AQUtility;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.MaterialDetail1Activity_;
import com.michael.cpccqj.activity.MaterialDetail2Activity_;
import com.michael.cpccqj.activity.MaterialDetail3Activity_;
import com.michael.cpccqj.activity.NoticeDetailActivity_;
import com.michael.cpccqj.activity.NoticeDetailPdfActivity_;
import com.michael.cpccqj.activity.NoticeDetailWebViewActivity_;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.AQuery;
import com.michael.util.AnimUtil;
import com.michael.util.UIHelper;
import com.michael.util.UpdateManager;

import java.util.List;
import java.util.Map;

public class ViewHelper {

	/**
	 * Fills the layout with rows of two legend entries each, taken from list element 1 onward;
	 * element 0 is never shown. color must parse as a decimal int and percent as a double, or the
	 * call throws.
	 */
	public static void addLabels(LinearLayout linearLayout, List<Map<String, String>> list) {
		Context ctx = linearLayout.getContext();
		int length = list.size();
		linearLayout.removeAllViews();
		// Two elements per row: the i++ in the body takes the second, and the loop's i++ moves on
		// to the next pair. With 4 elements the rows hold (1,2) and (3), and the last row's second
		// slot is hidden.
		for(int i = 1; i < length; i++) {
			View itemView = UIHelper.inflater(ctx, R.layout.item_tab2_statistic);
			AQuery itemAQ = new AQuery(itemView);
			Map<String, String> map = list.get(i);
			int color = Integer.parseInt(map.get("color"));
			itemAQ.find(R.id.item_color1).backgroundColor(color);
			// Percent is shown with two decimals, e.g. columnname Sales with percent 12.5 gives
			// "Sales 12.50%".
			itemAQ.find(R.id.item_label1).text(map.get("columnname")+" "+String.format("%.2f", Double.parseDouble(map.get("percent")))+"%");
			
			i++;
			
			linearLayout.addView(itemView);
			
			if(i < length) {
				map = list.get(i);
				color = Integer.parseInt(map.get("color"));
				itemAQ.find(R.id.item_color2).backgroundColor(color);
				itemAQ.find(R.id.item_label2).text(map.get("columnname")+" "+String.format("%.2f", Double.parseDouble(map.get("percent")))+"%");
			}
			else {
				itemAQ.find(R.id.item_color2).gone();
				itemAQ.find(R.id.item_label2).gone();
			}
		}
		
		
	}
	
	/**
	 * Same legend as addLabels, but with one entry per row and the second slot always hidden,
	 * still starting from element 1.
	 */
	public static void addLabels2(LinearLayout linearLayout, List<Map<String, String>> list) {
		Context ctx = linearLayout.getContext();
		int length = list.size();
		linearLayout.removeAllViews();
		for(int i = 1; i < length; i++) {
			View itemView = UIHelper.inflater(ctx, R.layout.item_tab2_statistic);
			AQuery itemAQ = new AQuery(itemView);
			Map<String, String> map = list.get(i);
			int color = Integer.parseInt(map.get("color"));
			itemAQ.find(R.id.item_color1).backgroundColor(color);
			itemAQ.find(R.id.item_label1).text(map.get("columnname")+" "+String.format("%.2f", Double.parseDouble(map.get("percent")))+"%");
			
			linearLayout.addView(itemView);
			
			itemAQ.find(R.id.item_color2).gone();
			itemAQ.find(R.id.item_label2).gone();
			
		}
		
		
	}
	
	/**
	 * Template 01 opens the first material screen, 02 the second, and any other value the third,
	 * each with the row id and a fixed title. A missing template throws, because equalsIgnoreCase
	 * is called on it.
	 */
	public static void goMaterialDetail(Activity ctx, Map<String, String> map) {
		Intent intent = null;
    	String type = map.get("template");
    	if(type.equalsIgnoreCase("01")) {
    		intent = new Intent(ctx, MaterialDetail1Activity_.class);
    		intent.putExtra("id", map.get("id"));
    		intent.putExtra("title", "文件详情");
    	}
		else if(type.equalsIgnoreCase("02")) {
			intent = new Intent(ctx, MaterialDetail2Activity_.class);
			intent.putExtra("id", map.get("id"));
    		intent.putExtra("title", "资料详情");
			
		}
		else {
			intent = new Intent(ctx, MaterialDetail3Activity_.class);
			intent.putExtra("id", map.get("id"));
    		intent.putExtra("title", "视频详情");
			
		}
    	
    	if(intent != null) {
    		ctx.startActivity(intent);
    		AnimUtil.setTransition(ctx, 1);
    	}
	}
	
	/**
	 * 根据模版类型跳转到不同的页面显示内容
	 * 
	 * @param ctx
	 * @param map
	 */
	public static void goNoticeDetail(Activity ctx, String title, int category, Map<String, String> map) {
    	Intent intent = null;
    	String type = map.get("template");
		// Template is checked first, so 01 opens the PDF screen whatever the category; otherwise
		// category 2 picks the web view screen. A missing template does not throw here, because
		// the literal is the receiver.
		if("01".equalsIgnoreCase(type)) {
			intent = new Intent(ctx, NoticeDetailPdfActivity_.class);
		}
		else if(category == 2){
			intent = new Intent(ctx, NoticeDetailWebViewActivity_.class);
		}
		else {
			intent = new Intent(ctx, NoticeDetailActivity_.class);
		}
		
		// The screen gets the caller's title and category; only id comes from the map.
		intent.putExtra("id", map.get("id"));
		intent.putExtra("title", title);
		intent.putExtra("category", category);
    	
		if(intent != null) {
			ctx.startActivity(intent);
    		AnimUtil.setTransition(ctx, 1);
		}
	}
	
	/**
	 * 打开NoticeDetailActivity显示详情
	 * @param ctx
	 * @param title
	 * @param category
	 * @param map
	 */
	public static void goNoticeDetailQh(Activity ctx, String title, int category, Map<String, String> map) {
		Intent intent = null;
    	String type = map.get("template");
    	
		intent = new Intent(ctx, NoticeDetailActivity_.class);
		intent.putExtra("id", map.get("id"));
		intent.putExtra("title", title);
		intent.putExtra("category", category);
    	
		if(intent != null) {
			ctx.startActivity(intent);
    		AnimUtil.setTransition(ctx, 1);
		}
	}
	
	/**
	 * 打开WebView页面显示详情
	 * 
	 * @param ctx
	 * @param title
	 * @param category
	 * @param map
	 */
	public static void goNoticeDetailWeb(Activity ctx, String title, int category, Map<String, String> map) {
    	Intent intent = null;
    	String type = map.get("template");
    	
		intent = new Intent(ctx, NoticeDetailWebViewActivity_.class);
		intent.putExtra("id", map.get("id"));
		intent.putExtra("title", title);
		intent.putExtra("category", category);
    	
		if(intent != null) {
			ctx.startActivity(intent);
    		AnimUtil.setTransition(ctx, 1);
		}
	}
	
	/**
	 * Returns true only when the message is unread (zt is wd). It then sends the
	 * ACTION_MESSAGE_MINUS broadcast and rewrites zt to yd in the caller's map, so a second call
	 * on the same map returns false and sends nothing.
	 */
	public static boolean checkMessageStatus(Activity ctx, Map<String, String> map) {
		boolean ret = false;
		if("wd".equalsIgnoreCase(map.get("zt"))) {
			//更新主页的消息推送
			//更新当前的消息状态
			Intent intent = new Intent("intent.action.cpcc.ACTION_MESSAGE_MINUS");
			ctx.sendBroadcast(intent);
			map.put("zt", "yd");//设置已读
			ret = true;
		}
		return ret;
	}
	
	public static void checkAppUpdate(Context ctx, Map<String, String> map, boolean auto) {
		// versioncode must parse as an int or this throws; a missing desc becomes the text "null"
		// through the string concatenation.
		int version_code = Integer.parseInt(map.get("versioncode"));
		String apkName = map.get("versionname") + ".apk";//这个用于存apk
		String url = map.get("appdownloadurl"); 
		String needForceUploadFlag = map.get("needdownload");
		String description = "" + map.get("desc");
		
		// The APK is saved under APIw.PATH_APK as versionname.apk, and auto is set before
		// checkAppUpdate runs.
		UpdateManager mUpdateManager = new UpdateManager(ctx, APIw.PATH_APK, apkName);
		mUpdateManager.setIsAuto(auto);
		mUpdateManager.checkAppUpdate(version_code, url, description, needForceUploadFlag);
	}
	
    /**
	 * 获取版本名称
	 * 
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context ctx) {
		String verName = "";
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			verName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return verName;
	}
	
	/**
	 * 获取程序versionCode
	 */
	public static int getVersionCode() {
		PackageInfo packageInfo = null;
		int version = 0;
		try {
			// Takes its context from AQUtility rather than from a parameter; 0 is returned if the
			// package lookup fails.
			Context ctx = AQUtility.getContext();
			packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
	
	/**
	 * 获取设备唯一id
	 * Requires Permission: READ_PHONE_STATE
	 */
	public static String getDeviceId(){
		Context ctx = AQUtility.getContext();
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getDeviceId();
	}
}
