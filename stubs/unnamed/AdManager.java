// Stand-in for the ad library's AdManager (not available here): the banner is a plain placeholder
// view and no ads are loaded; rateApp and showMoreApps open the store with ACTION_VIEW.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.revmob.RevMob;

public class AdManager {
	public RevMob revMob;

	public View createAdView(Context context) {
		TextView view = new TextView(context);
		view.setText("Ad");
		return view;
	}

	public void loadAds(Activity activity) {
	}

	public void rateApp(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public void showMoreApps(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:selrilio")));
	}
}
