/*
 * Exercises Page2's controls on an activity built through create, start and resume before each
 * test. It checks visibility changes, the store intents, navigation and the "RATEME1" flag in the
 * default shared preferences. Started pops recorded starts, so each assertion sees what the clicks
 * just before it launched.
 */
package com.selrilio.clapping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Page2Test {

	private Page2 page2;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		page2 = Robolectric.buildActivity(Page2.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(page2);
	}

	/**
	 * performClick runs the view's click listener directly on the test thread.
	 */
	private void click(int id) {
		page2.findViewById(id).performClick();
	}

	@Test
	public void menuButtonShowsGroupAndTouchAreaHidesIt() {
		View group = page2.findViewById(R.id.group);
		assertEquals(View.INVISIBLE, group.getVisibility());
		click(R.id.button);
		assertEquals(View.VISIBLE, group.getVisibility());
		click(R.id.touch);
		assertEquals(View.INVISIBLE, group.getVisibility());
	}

	@Test
	public void rateMeAndMoreAppsOpenTheStore() {
		click(R.id.rateme);
		Intent rate = Started.activity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The details link carries the app's own package name.
		assertEquals("market://details?id=com.selrilio.clapping.phone", rate.getDataString());

		click(R.id.moreapps);
		Intent more = Started.activity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void backControlAndBackKeyReturnToPage1() {
		click(R.id.back);
		assertEquals(Page1.class.getName(), Started.activityClass());
		page2.onBackPressed();
		assertEquals(Page1.class.getName(), Started.activityClass());
	}

	@Test
	public void onThenDoneArmsAndStartsBackgroud() {
		click(R.id.ON);
		assertEquals(View.VISIBLE, page2.findViewById(R.id.done).getVisibility());
		click(R.id.done);
		assertTrue(prefs.getBoolean("RATEME1", false));
		assertEquals(Backgroud.class.getName(), Started.serviceClass());
		// Done after ON is expected to send the user to the home screen with a CATEGORY_HOME
		// intent and to finish Page2.
		assertTrue(Started.activity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(page2.isFinishing());
	}

	@Test
	public void offThenDoneDisarmsAndOpensExit() {
		// The flag is set true first, so reading false afterwards shows that OFF followed by done
		// cleared it.
		prefs.edit().putBoolean("RATEME1", true).commit();
		click(R.id.OFF);
		click(R.id.done);
		assertFalse(prefs.getBoolean("RATEME1", true));
		assertEquals(null, Started.serviceClass());
		assertEquals(Exit.class.getName(), Started.activityClass());
	}

	@Test
	public void adViewGoesIntoAdmobAd() {
		// The ad container must hold exactly one child, the created ad view.
		assertEquals(1, ((ViewGroup) page2.findViewById(R.id.admobAD)).getChildCount());
	}
}
