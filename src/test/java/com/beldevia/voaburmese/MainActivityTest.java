/*
 * Robolectric tests of the pager: page order, that only the shown page loads its address and keeps
 * it while the pager keeps it, that the mirror choice survives a new activity, the offline notice
 * with its retry button, and cookie clearing. Tests swap the static ping command to simulate
 * offline states, and it is reset after each test.
 */
package com.beldevia.voaburmese;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String SITE = "https://burmese.voanews.com";

	/**
	 * The static field outlives each activity, so a test that changes it would otherwise leak its
	 * command into later tests.
	 */
	@After
	public void pingThisMachine() {
		MainActivity.ping = System.getProperty("ping");
	}

	/**
	 * Idling the main looper lets the pager's fragment transactions finish; the assertion fails if
	 * more than one page claims to be visible, and null comes back if none does.
	 */
	static Fragment swipeTo(FragmentActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		shadowOf(getMainLooper()).idle();
		Fragment shown = null;
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page.getUserVisibleHint()) {
				assertNull("one page shown", shown);
				shown = page;
			}
		}
		return shown;
	}

	static WebView web(Fragment page) {
		return page.getView().findViewById(R.id.webView1);
	}

	static int shown(Fragment page, int id) {
		return page.getView().findViewById(id).getVisibility();
	}

	@Test
	public void startsOnTheFirstSectionAndSwipesInOrder() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		Class<?>[] order = {p2.class, p3.class, p4.class, p5.class, p6.class, p7.class, p14.class};
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], swipeTo(activity, i).getClass());
		}
	}

	@Test
	public void theShownPageLoadsItsOwnAddressOnce() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Fragment first = swipeTo(activity, 0);
		assertEquals(SITE + "/z/4512", shadowOf(web(first)).getLastLoadedUrl());
		assertTrue(web(first).getSettings().getJavaScriptEnabled());
		assertTrue(web(first).getSettings().getBuiltInZoomControls());
		assertEquals(View.GONE, shown(first, R.id.textView1));
		assertEquals(View.GONE, shown(first, R.id.button1));

		// The pager also builds the neighbour of the shown page, so index 1 exists without being
		// shown.
		Fragment next = activity.getSupportFragmentManager().getFragments().get(1);
		assertNull("not loaded before it is shown", shadowOf(web(next)).getLastLoadedUrl());
		Fragment last = swipeTo(activity, 6);
		assertEquals(SITE + "/programs/", shadowOf(web(last)).getLastLoadedUrl());

		// A marker address shows whether the page reloads: swiping to 5 keeps page 6 alive as a
		// neighbour, while going to 0 drops its view, which is rebuilt and loads again.
		web(last).loadUrl("about:blank");
		swipeTo(activity, 5);
		assertEquals("coming back keeps the page", "about:blank", shadowOf(web(swipeTo(activity, 6))).getLastLoadedUrl());
		swipeTo(activity, 0);
		assertEquals("a page made anew loads again", SITE + "/programs/", shadowOf(web(swipeTo(activity, 6))).getLastLoadedUrl());
	}

	@Test
	public void theMirrorChoiceIsKeptAndCanBeTurnedOff() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Clicking toggles the flag to "1" and recreates the activity; idling lets the recreation
		// run before the page is read.
		shadowOf(controller.get()).clickMenuItem(R.id.mirror);
		shadowOf(getMainLooper()).idle();
		assertEquals("https://mirror.example/vburmese.php?q=Mfv0Kfa6bO9EJpdTnpzBbZnRoq5BJ3aSo29Tb3YRzjsPaG%3D%3D",
				shadowOf(web(swipeTo(controller.get(), 0))).getLastLoadedUrl());

		// Clearing the static means the next activity can get "1" only from the saved preference.
		MainActivity.mirror = "0";
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shadowOf(web(swipeTo(again.get(), 0))).getLastLoadedUrl().startsWith("https://mirror.example/"));

		// Turns the flag back off, which saves "0" and brings back the main site address.
		shadowOf(again.get()).clickMenuItem(R.id.mirror);
		shadowOf(getMainLooper()).idle();
		assertEquals(SITE + "/z/4512", shadowOf(web(swipeTo(again.get(), 0))).getLastLoadedUrl());
	}

	@Test
	public void offlineShowsTheNoticeAndRetryLoadsOnceTheCheckPasses() {
		// A path that cannot run makes the check fail, so the page must show the notice instead of
		// loading.
		MainActivity.ping = "/nonexistent/ping";
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Fragment page = swipeTo(activity, 0);
		assertEquals(View.GONE, shown(page, R.id.webView1));
		assertEquals(View.VISIBLE, shown(page, R.id.textView1));
		assertEquals(View.VISIBLE, shown(page, R.id.button1));

		MainActivity.ping = "ls /nonexistent"; // exits 2, as ping does when it cannot reach the network
		// The check runs but fails, so retry must leave the notice up and load nothing.
		page.getView().findViewById(R.id.button1).performClick();
		assertEquals(View.GONE, shown(page, R.id.webView1));
		assertEquals(View.VISIBLE, shown(page, R.id.button1));
		assertNull(shadowOf(web(page)).getLastLoadedUrl());

		// With a passing check, one click swaps the notice for the page and loads the first
		// section's address.
		MainActivity.ping = System.getProperty("ping");
		page.getView().findViewById(R.id.button1).performClick();
		assertEquals(View.VISIBLE, shown(page, R.id.webView1));
		assertEquals(View.GONE, shown(page, R.id.textView1));
		assertEquals(View.GONE, shown(page, R.id.button1));
		assertEquals(SITE + "/z/4512", shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void makingAPageClearsAndRefusesCookies() {
		// A cookie set beforehand proves that creating the pages removes existing cookies rather
		// than just starting empty.
		CookieManager.getInstance().setCookie(SITE, "id=1");
		Robolectric.setupActivity(MainActivity.class);
		assertFalse(CookieManager.getInstance().hasCookies());
		assertFalse(CookieManager.getInstance().acceptCookie());
	}
}
