/*
 * Checks the Backgroud clap service and SoundLevelView under Robolectric, with a shadow
 * MediaRecorder whose peak amplitude each test chooses. Each test first stores the "RATEME1" flag
 * in the default shared preferences. It then advances the paused main looper's clock with idleFor
 * so that posted polling runs, and reads what was started through Started.
 */
package com.selrilio.clapping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroudTest.ShadowLoudRecorder.class)
public class BackgroudTest {

	/** The microphone's peak amplitude, as the test sets it. */
	@Implements(MediaRecorder.class)
	public static class ShadowLoudRecorder extends ShadowMediaRecorder {
		/**
		 * Static, so the value set by the test reaches the recorder the service builds. Set it
		 * before each service is created.
		 */
		static int amplitude;

		@Implementation
		protected int getMaxAmplitude() {
			return amplitude;
		}
	}

	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private ServiceController<Backgroud> createBackgroud(boolean armed, int amplitude) {
		// commit writes synchronously, so the flag is in place before the service is created.
		prefs.edit().putBoolean("RATEME1", armed).commit();
		ShadowLoudRecorder.amplitude = amplitude;
		return Robolectric.buildService(Backgroud.class).create();
	}

	@Test
	public void armedClapClearsFlagAndStartsTheAlarm() {
		createBackgroud(true, 27000);
		// Runs every main-looper task that falls due within 300 ms of fake time. A peak of 27000
		// is expected to clear the flag, start Accelerometer and Page3, and show the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(prefs.getBoolean("RATEME1", true));
		assertEquals(Accelerometer.class.getName(), Started.serviceClass());
		assertEquals(Page3.class.getName(), Started.activityClass());
		assertEquals("started Clap", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void armedSampleAtTheLevelStartsNothing() {
		// A peak of 8 × 2700 = 21600, the level the test name calls "at the level". Over 900 ms,
		// three times the clap test's wait, it must start nothing and leave the flag set.
		createBackgroud(true, 8 * 2700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(prefs.getBoolean("RATEME1", false));
		assertEquals(null, Started.serviceClass());
		assertEquals(null, Started.activityClass());
	}

	@Test
	public void createdDisarmedOrDestroyedItDoesNotPoll() {
		createBackgroud(false, 27000);
		// Duration.ZERO means the main looper holds no scheduled task, so a disarmed service set
		// up no polling.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// Armed but silent, then destroyed: no task may remain, and the wake lock must have been
		// released.
		createBackgroud(true, 0).destroy();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void levelViewDrawsSegmentsUpToTheLevel() {
		SoundLevelView view = new SoundLevelView(RuntimeEnvironment.getApplication(), null);
		view.setLevel(3, 2);
		// Sampled at y = 10, mid-segment. Segments 0 and 1 (x 210 and 190) must be polcs, segments
		// 2 and 3 (x 170 and 150) policd, and segment 4 black.
		Bitmap bitmap = Bitmap.createBitmap(220, 20, Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(bitmap));
		int polcs = Color.rgb(60, 200, 80), policd = Color.rgb(230, 60, 50);
		// Segment i spans x = (10 - i) * 20 to 20 further.
		assertEquals(polcs, bitmap.getPixel(210, 10));
		assertEquals(polcs, bitmap.getPixel(190, 10));
		assertEquals(policd, bitmap.getPixel(170, 10));
		assertEquals(policd, bitmap.getPixel(150, 10));
		assertEquals(Color.BLACK, bitmap.getPixel(130, 10));
	}
}
