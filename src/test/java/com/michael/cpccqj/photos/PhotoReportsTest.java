// Photo reports (拍照评价): the list, one report, a new report, against the stand-in server.
package com.michael.cpccqj.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.TakePictureActivity_;
import com.michael.cpccqj.activity.TakePictureDetailActivity_;
import com.michael.cpccqj.activity.TakePictureUpLoadActivity_;
import com.michael.cpccqj.protocol.APIw;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Rows p1..p7 of the data file (p7 newest); p6 has two photos and two opinions, p5 is 张伟's with
 * a long text, p4 has neither text nor photos, p7 is 李娜's and only the delete test removes it.
 * Tests find rows by id, as uploads put new rows on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoReportsTest extends ServerTestBase {

	/** A 4x4 PNG, as a photo on the phone. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mMIWBUFRwzEcQAoMhVByWKmSwAAAABJRU5ErkJggg==";
	/**
	 * This single storage permission is passed to onRequestPermissionsResult with request code 1,
	 * as the answer to the photo preview's request.
	 */
	private static final String[] PERMS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Test
	public void listPagesOfFiveRefreshesAndOpensAReport() throws Exception {
		signInMember();
		// open() starts the list screen, whose first load brings five reports.
		TakePictureActivity_ list = open(TakePictureActivity_.class);
		assertEquals(5, ids(list).size());

		// row() scrolls the report into view before reading it, and first loads the next page when
		// the id is not yet listed.
		View p6 = row(list, "p6");
		assertEquals("王芳", text(p6, R.id.item_name));
		assertEquals("2016-05-20 16:45:00", text(p6, R.id.item_time));
		assertEquals("环境卫生", text(p6, R.id.item_type));
		assertEquals("南湖公园", text(p6, R.id.item_place));
		assertEquals("公园公厕无人保洁。", text(p6, R.id.item_detail));
		assertEquals(2, photos(p6).getChildCount());
		// Delete shows only on the signed-in member's reports: p6 is another member's and p5 is
		// the member's own.
		assertFalse(shown(p6.findViewById(R.id.item_delete)));
		assertTrue(shown(row(list, "p5").findViewById(R.id.item_delete)));

		// Up at the end loads the next page after the first; p1 is the oldest.
		loadMore(list);
		// After the next page, the ids must end with the oldest report and hold no duplicates.
		// This shows the page was appended after the rows already listed.
		List<String> ids = ids(list);
		assertEquals("p1", ids.get(ids.size() - 1));
		assertEquals(ids.size(), new HashSet<String>(ids).size());
		assertTrue(ids.size() > 5);

		// Down at the top reads the first page again.
		pullDown(list);
		// Refreshing replaces the list with the first page alone and drops the appended rows.
		assertEquals(5, ids(list).size());

		// Tapping a row starts the detail screen with the report id as the "id" extra.
		row(list, "p6").performClick();
		Intent detail = next(TakePictureDetailActivity_.class);
		assertEquals("p6", detail.getStringExtra("id"));
	}

	@Test
	public void aRefusedNextPageIsAskedForAgain() throws Exception {
		signInMember();
		TakePictureActivity_ list = open(TakePictureActivity_.class);
		// The server refuses the next page to a user it does not know.
		signIn("u9", "nobody", "无名", "x", "1", "02");
		loadMore(list);
		// The refused page leaves the first five rows unchanged. After signing the member back in,
		// a later scroll must ask for that page again and bring in p1, so the refusal did not stop
		// further paging.
		assertEquals(5, ids(list).size());
		signInMember();
		row(list, "p6").performClick();
		assertEquals("p6", nextStarted().getStringExtra("id"));
		loadMore(list);
		assertTrue(ids(list).contains("p1"));
	}

	@Test
	public void rowTextIsCutAt50AndPhotosAreDecodedIntoFiles() throws Exception {
		signInMember();
		TakePictureActivity_ list = open(TakePictureActivity_.class);

		// The long text is cut at 50 characters and followed by an ellipsis and the 全文 link.
		String detail = text(row(list, "p5"), R.id.item_detail);
		assertEquals("早晚高峰人民路口车辆乱停乱放，占用非机动车道和人行道，行人只能绕行机动车道，存在较大安全隐患，建议增...全文", detail);
		// Without text only the text is hidden: name and time still show.
		View p4 = row(list, "p4");
		assertFalse(shown(p4.findViewById(R.id.item_detail)));
		assertEquals("赵磊", text(p4, R.id.item_name));
		assertEquals("2016-05-15 10:30:00", text(p4, R.id.item_time));
		assertFalse(shown(photos(p4)));

		// p5's photo has '*' for '+' in the reply: it is only readable once turned back.
		assertEquals(4, picture("p5_0").getWidth());
		assertEquals(2, photos(row(list, "p6")).getChildCount());
		assertEquals(4, picture("p6_1").getHeight());
	}

	@Test
	public void photoPreviewNeedsTheStoragePermission() throws Exception {
		signInMember();
		TakePictureActivity_ list = open(TakePictureActivity_.class);

		// p6's second photo is tapped before the permission is held. The list then asks for the
		// permission, and a denial shows the toast and opens no preview.
		photos(row(list, "p6")).getChildAt(1).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
		list.onRequestPermissionsResult(1, PERMS, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("您拒绝了「图片预览」所需要的相关权限!", lastToast());

		photos(row(list, "p6")).getChildAt(1).performClick();
		// The permission is granted on the application before the callback arrives, so the screen
		// finds it held and opens the preview.
		shadowOf(list.getApplication()).grantPermissions(PERMS);
		list.onRequestPermissionsResult(1, PERMS, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent preview = next(BGAPhotoPreviewActivity.class);
		// The preview gets every photo of the report as local paths, in order, plus the index of
		// the tapped photo, 1 here.
		assertEquals(Arrays.asList(APIw.FILEPATH + "pdf/p6_0.jpg", APIw.FILEPATH + "pdf/p6_1.jpg"),
				preview.getStringArrayListExtra("EXTRA_PREVIEW_IMAGES"));
		assertEquals(1, preview.getIntExtra("EXTRA_CURRENT_POSITION", -1));

		// Granted now: a one-photo report opens straight away.
		photos(row(list, "p5")).getChildAt(0).performClick();
		assertEquals(Arrays.asList(APIw.FILEPATH + "pdf/p5_0.jpg"),
				nextStarted().getStringArrayListExtra("EXTRA_PREVIEW_IMAGES"));
	}

	@Test
	public void deleteOwnReportAndAReportAlreadyGone() throws Exception {
		// Signed in as the author of p7, the only report this member can delete. Two list screens
		// are opened so that one can delete behind the other.
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		TakePictureActivity_ other = open(TakePictureActivity_.class);
		TakePictureActivity_ list = open(TakePictureActivity_.class);
		assertFalse(shown(row(list, "p6").findViewById(R.id.item_delete)));

		// delete() taps the row's delete button and confirms the prompt, and the row leaves this
		// list at once.
		delete(list, "p7");
		assertEquals("删除成功", lastToast());
		assertFalse(ids(list).contains("p7"));

		// The other screen still shows it: the server no longer has it.
		delete(other, "p7");
		// The stale screen's delete fails, so it keeps its row until a pull-down refresh reads the
		// list again without it.
		assertEquals("删除失败", lastToast());
		assertTrue(ids(other).contains("p7"));
		pullDown(other);
		assertFalse(ids(other).contains("p7"));
	}

	@Test
	public void reportShowsItsFieldsPhotosAndOpinions() throws Exception {
		signInMember();
		TakePictureActivity_ list = open(TakePictureActivity_.class);
		row(list, "p6").performClick();
		// The detail screen is started from the very intent the list tried to start.
		TakePictureDetailActivity_ detail = start(TakePictureDetailActivity_.class, nextStarted());

		assertEquals("王芳", text(detail, R.id.item_name));
		assertEquals("南湖公园", text(detail, R.id.item_place));
		assertEquals("2016-05-20 16:45:00", text(detail, R.id.item_time));
		assertEquals("环境卫生", text(detail, R.id.item_type));
		assertEquals("公园公厕无人保洁。", text(detail, R.id.item_detail));
		// Both of p6's photos are laid out in the detail's photo view. The opinions list's adapter
		// holds two rows, and the first is built straight from the adapter with no recycled view.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.npl_item_moment_photos)).getChildCount());
		ListView opinions = detail.findViewById(R.id.list_opinion);
		assertEquals(2, opinions.getAdapter().getCount());
		View first = opinions.getAdapter().getView(0, null, opinions);
		assertEquals("刘主任", text(first, R.id.item_name));
		assertEquals("已转城管部门处理。", text(first, R.id.item_detail));
	}

	@Test
	public void uploadANewReportThatTheListThenShows() throws Exception {
		signInMember();
		TakePictureActivity_ list = open(TakePictureActivity_.class);
		click(list, R.id.actionbar_btnright);
		// The add button starts the upload screen for a result with request code 100. The same
		// intent is used to start the screen and later to answer the list.
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(100, opened.requestCode);
		TakePictureUpLoadActivity_ upload = start(TakePictureUpLoadActivity_.class, opened.intent);

		Spinner types = upload.findViewById(R.id.typeView);
		// The type spinner has four entries, and position 0 counts as no type chosen, as the next
		// test shows.
		assertEquals(4, types.getCount());
		assertEquals("交通秩序", types.getItemAtPosition(2));
		types.setSelection(2);
		type(upload, R.id.contentView, "路灯不亮。");
		// Each pick() adds one photo, so two picks give two thumbnails.
		pick(upload, PNG);
		pick(upload, PNG);
		assertEquals(2, ((ViewGroup) upload.findViewById(R.id.photosView)).getChildCount());
		click(upload, R.id.actionbar_btnright);
		assertEquals("上传成功！", lastAlert());
		confirm();
		// Confirming the success alert finishes the upload screen with RESULT_OK.
		assertTrue(upload.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

		// Passing RESULT_OK back makes the list reload. New reports come first, so the added
		// report's id is read from row 0 of the adapter.
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
		settle();
		String id = ids(list).get(0);
		View added = row(list, id);
		assertEquals("张伟", text(added, R.id.item_name));
		assertEquals("交通秩序", text(added, R.id.item_type));
		assertEquals("路灯不亮。", text(added, R.id.item_detail));
		assertEquals(2, photos(added).getChildCount());
		assertTrue(shown(added.findViewById(R.id.item_delete)));
		// The list writes the uploaded photos again under the new id, the second one with the
		// suffix _1.
		assertEquals(4, picture(id + "_1").getHeight());
	}

	@Test
	public void missingTypeTextOrPhotoShowsItsMessage() throws Exception {
		signInMember();
		TakePictureUpLoadActivity_ upload = open(TakePictureUpLoadActivity_.class);
		// The checks run in order, type then content then photos, and each failure shows its own
		// toast.
		click(upload, R.id.actionbar_btnright);
		assertEquals("请选择类型", lastToast());
		((Spinner) upload.findViewById(R.id.typeView)).setSelection(1);
		click(upload, R.id.actionbar_btnright);
		assertEquals("请输入评价内容", lastToast());
		type(upload, R.id.contentView, "路灯不亮。");
		click(upload, R.id.actionbar_btnright);
		assertEquals("请添加照片", lastToast());

		// A cancelled pick adds nothing; a file that is no picture is refused.
		click(upload, R.id.pickView);
		// A cancelled picker result carries no data and adds no thumbnail.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Bytes that are not an image are written to a file and picked. The screen reports it
		// cannot read the photo and adds nothing, so the photo check still fails.
		pick(upload, Base64.encodeToString("no picture".getBytes(), Base64.NO_WRAP));
		assertEquals("无法读取该照片", lastToast());
		assertEquals(0, ((ViewGroup) upload.findViewById(R.id.photosView)).getChildCount());
		click(upload, R.id.actionbar_btnright);
		assertEquals("请添加照片", lastToast());
	}

	/** Taps 添加照片 and answers the picker with a file holding the Base64 bytes. */
	private static void pick(Activity upload, String base64) throws Exception {
		click(upload, R.id.pickView);
		Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The picker must be an ACTION_GET_CONTENT request for images. Its answer is a file Uri
		// pointing at a temp file that holds the decoded bytes.
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		File file = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// Base64.DEFAULT decoding also accepts the NO_WRAP text that callers may pass.
		out.write(Base64.decode(base64, Base64.DEFAULT));
		out.close();
		shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Taps the row's 删除 and confirms. */
	private static void delete(TakePictureActivity_ list, String id) throws Exception {
		row(list, id).findViewById(R.id.item_delete).performClick();
		// The prompt is checked before confirming, so a changed prompt fails here rather than at a
		// later assertion.
		assertEquals("是否确认删除?", lastAlert());
		confirm();
	}

	@SuppressWarnings("unchecked")
	private static BGARecyclerViewAdapter<Map<String, String>> adapter(Activity list) {
		// The cast is unchecked: each row in this adapter is a map of field name to value, with
		// the report id under "id".
		return (BGARecyclerViewAdapter<Map<String, String>>) ((RecyclerView) list.findViewById(R.id.mRecycler)).getAdapter();
	}

	private static List<String> ids(Activity list) {
		List<String> ids = new ArrayList<String>();
		// The ids come from the adapter's data rather than from views, so rows that are not laid
		// out still count.
		for (int i = 0; i < adapter(list).getItemCount(); i++) {
			ids.add(adapter(list).getItem(i).get("id"));
		}
		return ids;
	}

	/** The shown row of the report, after loading the next page when it is not listed yet. */
	private static View row(Activity list, String id) throws Exception {
		// At most one more page is loaded here, so an id beyond that page is not found.
		if (!ids(list).contains(id)) {
			loadMore(list);
		}
		RecyclerView recycler = list.findViewById(R.id.mRecycler);
		int position = ids(list).indexOf(id);
		// Scrolling to the position and settling lays the row out, so
		// findViewHolderForAdapterPosition can return its holder.
		recycler.scrollToPosition(position);
		settle();
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Scrolls from the top to the end of the list, which asks for the next page. */
	private static void loadMore(Activity list) throws Exception {
		RecyclerView recycler = list.findViewById(R.id.mRecycler);
		// Starting from the top and then scrolling far past the end makes the list reach its last
		// row, which is what asks for the next page.
		recycler.scrollToPosition(0);
		settle();
		recycler.scrollBy(0, 100000);
		settle();
	}

	/** The photo the list wrote for a report, read back. */
	private static Bitmap picture(String name) throws Exception {
		// The path is APIw.FILEPATH, then pdf/, then the name with .jpg, the same form as the
		// paths given to the preview.
		byte[] data = Files.readAllBytes(new File(APIw.FILEPATH + "pdf/" + name + ".jpg").toPath());
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static ViewGroup photos(View row) {
		return row.findViewById(R.id.npl_item_moment_photos);
	}

	/**
	 * A finger pulls the list down from its top. Robolectric runs the spinner's animation but never
	 * tells the spinner view it ended, as a drawn frame does; that is done here.
	 */
	private static void pullDown(Activity list) throws Exception {
		((RecyclerView) list.findViewById(R.id.mRecycler)).scrollToPosition(0);
		settle();
		ViewGroup swipe = list.findViewById(R.id.mSwiperefreshlayout);
		// The drag goes down at y 100, then makes ten moves of (900 - 100) / 10 = 80 pixels each,
		// reaching 900, then lifts. The assertion checks this 800-pixel pull starts a refresh.
		float fromY = 100, toY = 900;
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
		assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
		// View.onAnimationEnd is not public, so it is looked up on View and made accessible before
		// it is called on the spinner.
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		animationEnd.invoke(swipe.getChildAt(1)); // the spinner, added after the list
		// Settling after the animation ends lets the reload of the first page finish before
		// callers read the ids.
		settle();
	}
}
