/*
 * Covers the navigation screens: the splash's timing, Page1's start button, Exit's choice driven
 * by "onetime" in MyPref, and PreviewClass swiping. Exit is built once and then paused and
 * resumed, so its onResume check runs again after the preference changes.
 */
package com.selrilio.clapping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void splashOpensPage1AfterThreeSeconds() throws Exception {
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Polls in real time with a 10 s cap. The splash must finish no earlier than 3 s after
		// start was taken.
		while (!splash.isFinishing() && System.currentTimeMillis() - start < 10000) {
			Thread.sleep(50);
		}
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(Page1.class.getName(), Started.activityClass());
	}

	@Test
	public void page1OpensPage2() {
		Page1 page1 = Robolectric.buildActivity(Page1.class).setup().get();
		page1.findViewById(R.id.start).performClick();
		assertEquals(Page2.class.getName(), Started.activityClass());
	}

	@Test
	public void exitShowsPreviewUntilOnetimeIsTwo() {
		ActivityController<Exit> exit = Robolectric.buildActivity(Exit.class).setup();
		// With no "onetime" stored, getInt returns 0, which is not 2, so onResume opens
		// PreviewClass and Exit stays open.
		assertEquals(PreviewClass.class.getName(), Started.activityClass());
		assertFalse(exit.get().isFinishing());

		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("onetime", 2).commit();
		// The second onResume reads 2 and calls finishAffinity. PreviewClass was already popped,
		// so null means nothing new started.
		exit.pause().resume();
		assertEquals(null, Started.activityClass());
		assertTrue(exit.get().isFinishing());
	}

	@Test
	public void previewSwipesBetweenImagesAndBackStoresOnetime() {
		PreviewClass preview = Robolectric.buildActivity(PreviewClass.class).setup().get();
		assertEquals(R.drawable.preview1, shadowOf(preview.imageView.getBackground()).getCreatedFromResId());

		// A leftward 200 px drag from x 300 to x 100 moves to preview2. The next drag finds no
		// further image, so it only shows the toast.
		swipe(preview, 300, 100);
		assertEquals(R.drawable.preview2, shadowOf(preview.imageView.getBackground()).getCreatedFromResId());
		swipe(preview, 300, 100);
		assertEquals("No More Images To Swipe", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.preview2, shadowOf(preview.imageView.getBackground()).getCreatedFromResId());

		// Back must store onetime = 2 and open Exit, whose onResume then reads 2 and closes the
		// app.
		preview.onBackPressed();
		SharedPreferences prefs = preview.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		assertEquals(2, prefs.getInt("onetime", 0));
		assertEquals(Exit.class.getName(), Started.activityClass());
	}

	private static void swipe(Activity activity, float fromX, float toX) {
		// Down at time 0 and up at 10 ms, both at y = 100 with the same down time, so the pair
		// forms one horizontal gesture.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
