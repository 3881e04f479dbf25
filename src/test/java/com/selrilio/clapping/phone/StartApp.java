/*
 * Gets the launcher activity from the package manager's launch intent and builds it with that
 * intent, so the splash runs as it would from the home screen. Once the splash finishes, the
 * activity it started is built the same way. That activity's content view is then drawn into a
 * bitmap of the view's own size.
 */
package com.selrilio.clapping.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric from its launcher activity, lets the splash's 3 s pass, opens
 * the screen it starts, prints that screen's name and writes a picture of it to target/screen.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name);
		Activity splash = open(launch);
		// Sleeps in 100 ms steps on the real clock until the splash marks itself finishing.
		while (!splash.isFinishing()) {
			Thread.sleep(100);
		}
		Activity screen = open(shadowOf(splash).getNextStartedActivity());
		View content = screen.findViewById(android.R.id.content);
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		File picture = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launch.getComponent().getShortClassName() + ", reached "
				+ screen.getClass().getSimpleName() + "; picture: " + picture.getAbsolutePath());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity. Passing the
		// intent to buildActivity lets the built activity see its action and extras.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
