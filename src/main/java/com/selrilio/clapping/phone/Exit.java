package com.selrilio.clapping.phone;

import android.app.Activity;
import android.content.Intent;

/**
 * Last screen. Until PreviewClass has stored onetime = 2 in MyPref it shows PreviewClass; after
 * that it closes the app. It is reused by clear-top and single-top, so the flag is read each
 * time it comes to the front.
 */
public class Exit extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		if(getSharedPreferences("MyPref", MODE_PRIVATE).getInt("onetime",0) != 2) {
			startActivity(new Intent(getApplicationContext(), PreviewClass.class));
		} else {
			finishAffinity();
		}
	}
}
