/*
 * Drives the alarm parts under Robolectric: Page3 is built through its lifecycle, and the
 * Accelerometer service is fed synthetic accelerometer events. Started pops each recorded start,
 * so null after an earlier read means nothing further was started. Page3's ExitTimer threads are
 * woken by interrupt, so a test can check what the timer does without waiting out its time.
 */
package com.selrilio.clapping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Registers the helpme raw resource with the shadow player as 1000 ms long with no
		// preparation delay, so Page3's MediaPlayer can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.helpme),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Page3's 30 s timer, woken at once: it then runs the steps that follow its sleep. */
	private static void wakeExitTimer() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Interrupt and then join, so the timer's remaining steps have finished before the
			// caller asserts on them.
			if (thread instanceof Page3.ExitTimer) {
				thread.interrupt();
				thread.join();
			}
		}
	}

	@Test
	public void page3RingsAndFlashesUntilEnd() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ActivityController<Page3> controller = Robolectric.buildActivity(Page3.class).setup();
		Page3 page3 = controller.get();
		assertTrue(page3.player.isPlaying());
		assertTrue(page3.player.isLooping());
		// Polls for at most 100 × 10 ms = 1 s, because torchOn may turn true only after setup
		// returns.
		for (int i = 0; i < 100 && !page3.torchOn; i++) {
			Thread.sleep(10);
		}
		assertTrue(page3.torchOn);

		page3.findViewById(R.id.end).performClick();
		assertEquals(Accelerometer.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(page3.player.isPlaying());
		assertEquals(Exit.class.getName(), Started.activityClass());

		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// After destroy, torchOn is sampled once and must stay the same through ten more 50 ms
		// checks, showing that the flashing has stopped.
		Thread.sleep(50);
		boolean torchOn = page3.torchOn;
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			assertEquals(torchOn, page3.torchOn);
		}
		wakeExitTimer();
		// Exit was already popped above, so null here means the woken timer started no further
		// activity.
		assertEquals(null, Started.activityClass());
	}

	@Test
	public void backKeyLeadsToExitOnceAndTimerSetsRingerBackToNormal() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		// Silent first, so NORMAL seen after the timer can only have been set by the timer.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Page3 page3 = Robolectric.buildActivity(Page3.class).setup().get();
		page3.onBackPressed();
		assertFalse(page3.player.isPlaying());
		assertEquals(Exit.class.getName(), Started.activityClass());

		wakeExitTimer();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(null, Started.activityClass());
	}

	@Test
	public void movingThePhoneEndsTheAlarm() {
		SensorManager sensorManager = (SensorManager) app.getSystemService(SensorManager.class);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adding the sensor lets getDefaultSensor in onCreate return it, so the service registers
		// as its listener.
		shadowOf(sensorManager).addSensor(sensor);
		ServiceController<Accelerometer> controller = Robolectric.buildService(Accelerometer.class).create();

		// The magnitude sqrt(0.25 + 0.09 + 94.09) ≈ 9.72 differs from gravity 9.81 by about 0.09,
		// which is under MOVE_THRESHOLD 3, so nothing starts.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] {0.5f, 0.3f, 9.7f}).build());
		assertEquals(null, Started.activityClass());

		// The magnitude sqrt(64 + 144) ≈ 14.42 differs from gravity by about 4.61, which is over
		// 3, so Exit opens and the service calls stopSelf.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] {8f, 0f, 12f}).build());
		assertEquals(Exit.class.getName(), Started.activityClass());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		assertFalse(shadowOf(sensorManager).hasListener(controller.get()));
	}
}
