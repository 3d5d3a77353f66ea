/*
 * Drives MainActivity's options menu under Robolectric. Each test starts the activity and has it
 * fill a RoboMenu. It then selects an item as the options panel would and checks what took over
 * the content. Items 1 and 2 swap in a WebView with a fixed URL, the first with JavaScript off and
 * the second with it on. An unknown id must still count as handled and leave the MainView in
 * place.
 */
package jp.eldeza.apli.simpleprotractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import device.Phone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private ActivityController<MainActivity> phone;
	private MainActivity activity;
	private Menu menu;

	@Before
	public void openMenu() {
		phone = Robolectric.buildActivity(MainActivity.class).setup();
		activity = phone.get();
		// The activity fills this menu itself, so the ids and titles that select looks up come
		// from its onCreateOptionsMenu.
		menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
	}

	@After
	public void stop() {
		phone.pause().stop();
	}

	/** Selects the item as the options panel does, and returns the WebView that the content holds. */
	private WebView select(int id, String title) {
		MenuItem item = menu.findItem(id);
		assertEquals(title, item.getTitle().toString());
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
		ViewGroup content = activity.findViewById(android.R.id.content);
		WebView web = activity.findViewById(R.id.webview);
		// The protractor layout sits at the content frame's first child at launch (see
		// Phone.mainView), so this checks that the WebView took its place.
		assertSame(web, content.getChildAt(0));
		return web;
	}

	@Test
	public void privacyPolicyLoadsWithoutJavaScript() {
		WebView web = select(1, "プライバシーポリシー");
		assertEquals("https://apps.sample-developer.example/android_appli/ex/privacy_policy.html",
				shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void homePageLoadsWithJavaScript() {
		WebView web = select(2, "Sample Apps Home Page");
		assertEquals("https://apps.sample-developer.example/home/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void unknownItemIsHandledAndChangesNothing() {
		// Asserting true means an id with no item in the menu is still reported as handled.
		assertTrue(shadowOf(activity).clickMenuItem(99));
		assertTrue(Phone.mainView(activity) instanceof MainView);
		assertNull(activity.findViewById(R.id.webview));
	}
}
