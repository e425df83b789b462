// The home tab, a banner item, and the older news fragments on the main screen.
package com.michael.cpccqj.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.LvzhiCreditListActivity_;
import com.michael.cpccqj.activity.LvzhiMyListActivity_;
import com.michael.cpccqj.activity.MainActivity_;
import com.michael.cpccqj.activity.MaterialDetail2Activity_;
import com.michael.cpccqj.activity.MaterialListActivity_;
import com.michael.cpccqj.activity.MessageActivity_;
import com.michael.cpccqj.activity.NoticeDetailActivity_;
import com.michael.cpccqj.activity.NoticeDetailWebViewActivity_;
import com.michael.cpccqj.activity.NoticeListActivity_;
import com.michael.cpccqj.activity.OpinionListActivity_;
import com.michael.cpccqj.activity.ProposalListActivity_;
import com.michael.cpccqj.adapter.Tab1PagerAdapter;
import com.michael.cpccqj.fragment.Tab3Fragment;
import com.michael.cpccqj.fragment.Tab44Fragment;
import com.michael.fragment.BaseFragment;
import com.michael.fragment.FManager;
import com.michael.framework.BaseActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the main screen's home tab and banner, and hosts the older Tab3Fragment and Tab44Fragment
 * in a small activity so that their paged lists can be tested outside MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

	@Test
	public void homeGreetsTheMemberTurnsTheBannerAndOpensTheTiles() throws Exception {
		signInMember();
		MainActivity_ main = home();
		// A member's name is followed by 委员. Compare the non-member test, where 同志 is used
		// instead.
		assertEquals("张伟委员", text(main, R.id.userName));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("全会隆重开幕", text(main, R.id.pagerTitle));
		// instantiateItem returns the page's ImageView. The picture arrives asynchronously, so
		// waitFor polls until the drawable is set.
		final ImageView image = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
		waitFor(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		// Running the main looper five seconds ahead lets the banner's timed advance fire, moving
		// it to the second page and its title.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("委员视察城市建设", text(main, R.id.pagerTitle));

		// The three arrays are parallel: tile i must start screens[i] carrying titles[i]. A null
		// title means that screen gets no title extra.
		int[] tiles = { R.id.tab1_container, R.id.tab2_container, R.id.tab3_container, R.id.tab4_container,
				R.id.tab5_container, R.id.tab6_container, R.id.tab7_container, R.id.tab8_container, R.id.tab9_container };
		Class<?>[] screens = { LvzhiMyListActivity_.class, LvzhiCreditListActivity_.class, NoticeListActivity_.class,
				ProposalListActivity_.class, OpinionListActivity_.class, MaterialListActivity_.class,
				MaterialListActivity_.class, MaterialListActivity_.class, MessageActivity_.class };
		String[] titles = { null, null, "通知公告", null, "我的社情民意", "政策文件", "领导讲话", "他山之石", null };
		for (int i = 0; i < tiles.length; i++) {
			// next fails the test if the click started a different screen, so each tile is checked
			// in order.
			click(main, tiles[i]);
			Intent started = next(screens[i]);
			assertEquals(titles[i], started.getStringExtra("title"));
		}
	}

	@Test
	public void aNonMemberIsGreetedAsComradeAndKeptFromMemberTiles() throws Exception {
		// Signed in with a different user type and an empty group, which the home screen treats as
		// a non-member.
		signIn("u5", "zhaolei", "赵磊", "zl2016", "2", "");
		MainActivity_ main = home();
		assertEquals("赵磊同志", text(main, R.id.userName));
		// The four member-only tiles start nothing and show the permission toast instead.
		for (int tile : new int[] { R.id.tab1_container, R.id.tab2_container, R.id.tab4_container, R.id.tab5_container }) {
			click(main, tile);
			assertNull(nextStarted());
			assertEquals("您没有权限访问", lastToast());
		}
		// Other tiles stay open to non-members.
		click(main, R.id.tab6_container);
		next(MaterialListActivity_.class);
	}

	@Test
	public void aBannerItemOpensItsPage() throws Exception {
		signInMember();
		MainActivity_ main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		// The second banner item opens the web detail as category 2, titled 政协动态.
		Intent detail = next(NoticeDetailWebViewActivity_.class);
		assertEquals(2, detail.getIntExtra("category", -1));
		NoticeDetailWebViewActivity_ page = start(NoticeDetailWebViewActivity_.class, detail);
		assertEquals("政协动态", text(page, R.id.actionbar_title));
		// This item loads a URL built from the server root, the page path and the item id as the
		// query.
		assertEquals(serverRoot() + "/files/page.html?d2",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void olderNewsFragmentsListAndOpenTheirItems() throws Exception {
		signInMember();
		// Host stands in for MainActivity, so the fragments find their containers and FManager has
		// an activity to add them to.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Index 2 is the stack that MainActivity uses for this fragment, and its container is
		// container_tab3.
		Tab3Fragment news = (Tab3Fragment) add(host, 2, new Tab3Fragment());
		ListView notices = list(news, 0);
		// Two is subtracted for the pull-to-refresh wrapper rows, leaving two notices.
		assertEquals(2, notices.getAdapter().getCount() - 2);
		assertEquals("关于召开全会的通知", cell(notices, 0, R.id.notice_title));
		// Position 1 is the first notice, because the list's own header takes position 0.
		notices.performItemClick(null, 1, 0);
		Intent detail = next(NoticeDetailActivity_.class);
		NoticeDetailActivity_ notice = start(NoticeDetailActivity_.class, detail);
		assertEquals("关于召开全会的通知", text(notice, R.id.titleView));
		assertEquals("定于三月召开全会。", text(notice, R.id.contentView).trim());

		((ViewPager) news.getView().findViewById(R.id.pager)).setCurrentItem(1);
		// Turning the pager to page 1 loads the dynamics, and settle waits for that answer.
		settle();
		ListView dynamics = list(news, 1);
		assertEquals("全会隆重开幕", cell(dynamics, 0, R.id.item_name));
		assertEquals("2016-03-03", cell(dynamics, 0, R.id.item_date));
		// Position 2 is the second dynamic, whose id is d2.
		dynamics.performItemClick(null, 2, 0);
		detail = next(NoticeDetailWebViewActivity_.class);
		assertEquals("d2", detail.getStringExtra("id"));

		Tab44Fragment files = (Tab44Fragment) add(host, 3, new Tab44Fragment());
		ListView speeches = list(files, 0);
		// One speech plus the two wrapper rows.
		assertEquals(1, speeches.getAdapter().getCount() - 2);
		assertEquals("在常委会上的讲话", cell(speeches, 0, R.id.item_name));
		assertEquals("01-20", cell(speeches, 0, R.id.item_date));
		speeches.performItemClick(null, 1, 0);
		// Speeches open MaterialDetail2Activity with the file id.
		detail = next(MaterialDetail2Activity_.class);
		assertEquals("f7", detail.getStringExtra("id"));
	}

	@Test
	public void eachNewsTabGetsItsOwnAnswerAndTheDynamicsDoNotRepeat() throws Exception {
		signInMember();
		// This test checks that an answer lands on the page that asked for it, not on the page
		// shown when it arrives.
		Tab3Fragment news = (Tab3Fragment) add(Robolectric.buildActivity(Host.class).setup().get(), 2, new Tab3Fragment());
		// The notice tab reloads and the user turns to the dynamics before it answers.
		news.onPullDownToRefresh(refresh(news, 0));
		((ViewPager) news.getView().findViewById(R.id.pager)).setCurrentItem(1);
		// Both the notice reload and the dynamics load are answered here, after the switch to page
		// 1.
		settle();
		news.onPullUpToRefresh(refresh(news, 1));
		settle();
		// The dynamics hold exactly two rows after the pull-up: neither the notice answer nor a
		// repeated page was added to them.
		assertEquals(2, list(news, 1).getAdapter().getCount() - 2);
		assertEquals("全会隆重开幕", cell(list(news, 1), 0, R.id.item_name));
		// The notice page still shows notices, so its late answer was not put in the dynamics
		// list.
		assertEquals("关于召开全会的通知", cell(list(news, 0), 0, R.id.notice_title));
	}

	/** A screen with the fragments' own containers, registered with FManager as MainActivity registers itself. */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle state) {
			// The two containers share the width equally (weight 1, width 0, full height). Their
			// ids are the ones the fragments look for.
			super.onCreate(state);
			LinearLayout root = new LinearLayout(this);
			for (int id : new int[] { R.id.container_tab3, R.id.container_tab4 }) {
				FrameLayout container = new FrameLayout(this);
				container.setId(id);
				root.addView(container, new LinearLayout.LayoutParams(0, -1, 1));
			}
			setContentView(root);
			// Registration has to come after setContentView so that FManager can reach the
			// containers when a fragment is added.
			FManager.registerActivity(this);
		}
	}

	/** Adds the fragment to a stack as MainActivity does and shows it (onInit, as a tab change does). */
	private static BaseFragment add(Activity host, int index, BaseFragment fragment) throws InterruptedException {
		// FManager queues the transaction. Executing it at once creates the fragment's view before
		// onInit uses it.
		FManager.add(index, fragment);
		host.getFragmentManager().executePendingTransactions();
		// onInit is what starts the first load, as when the tab is shown. settle then waits for
		// the server's answer.
		fragment.onInit();
		settle();
		return fragment;
	}

	private static ListView list(BaseFragment fragment, int page) {
		// Each page's pull-to-refresh view is tagged "item-" plus its page index. The inner
		// ListView is the one that holds the rows.
		return refresh(fragment, page).getRefreshableView();
	}

	private static PullToRefreshListView refresh(BaseFragment fragment, int page) {
		return (PullToRefreshListView) fragment.getView().findViewWithTag("item-" + page);
	}
}
