// Stand-in for the RevMob ad SDK (not available here): no ad network, so the fullscreen ad shows
// nothing.
package com.revmob;

import android.app.Activity;

public class RevMob {

	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public void showFullscreen(Activity activity) {
	}
}
