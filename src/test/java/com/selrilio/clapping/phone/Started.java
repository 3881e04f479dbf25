package com.selrilio.clapping.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The next activity or service that the app started, as Robolectric recorded it. */
class Started {

	static Intent activity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String activityClass() {
		Intent intent = activity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static String serviceClass() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
