// Stand-in for the ad library's AdConfig (not available here): ads are always enabled, as for an
// unpaid app.
package unnamed;

import android.content.Context;

public class AdConfig {
	private static final AdConfig INSTANCE = new AdConfig();

	public static AdConfig getInstance(Context context) {
		return INSTANCE;
	}

	public boolean isAdEnabled() {
		return true;
	}
}
