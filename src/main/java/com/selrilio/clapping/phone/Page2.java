/*
 * Settings screen where the user picks on or off for clap detection and confirms with done.
 * Tapping ON or OFF stores the pick in choice, swaps the onText background and shows the done
 * button. Done then either commits "RATEME1" true, starts the Backgroud service and goes to the
 * home screen, or commits false and opens Exit, and finishes in both cases. The show button
 * reveals the group panel and the touch area hides it. Back returns to Page1, and ads are added
 * only when AdConfig reports them enabled.
 */
package com.selrilio.clapping.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AdConfig;
import unnamed.AdManager;

public class Page2 extends Activity {

	TextView showButton;
	RelativeLayout touchArea;
	/**
	 * 0 means on and 1 means off; it stays at the default 0 until OFF is tapped.
	 */
	int choice;
	TextView enterText;
	TextView onButton;
	TextView offButton;
	TextView onText;
	TextView doneButton;
	SharedPreferences prefs;
	LinearLayout rateMeButton;
	LinearLayout moreAppsButton;
	AdManager adManager = new AdManager(); //Instance for creating ads object
	/**
	 * Never changed in this class, so the ON and OFF handlers always run their body.
	 */
	int state = 0;
	LinearLayout group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page2);
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// The ad view goes into the admobAD container only when ads are enabled, and loading
		// starts right after it is attached.
		if(AdConfig.getInstance(this).isAdEnabled()) {
			((LinearLayout) findViewById(R.id.admobAD)).addView(adManager.createAdView(this));
	    	adManager.loadAds(this);
		}
	
		 enterText = findViewById(R.id.enter_text);
		onButton = findViewById(R.id.ON);
		offButton = findViewById(R.id.OFF);
		onText = findViewById(R.id.tex_on);
		doneButton = findViewById(R.id.done);
		rateMeButton= findViewById(R.id.rateme);
		moreAppsButton= findViewById(R.id.moreapps);
		group= findViewById(R.id.group);
		
			 showButton = findViewById(R.id.button);
			touchArea = findViewById(R.id.touch);
			showButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					group.setVisibility(View.VISIBLE);
	
				}
			});
			touchArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					group.setVisibility(View.INVISIBLE);
	
				}
			});
		
		findViewById(R.id.rateme).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AdManager().rateApp(Page2.this);
				
			}
		});
		
		findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AdManager().showMoreApps(Page2.this);
				
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP brings an existing Page1 forward and removes the
				// activities above it, instead of stacking a new copy.
				startActivity(new Intent(getApplicationContext() , Page1.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				
			}
		});
		onButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state==0) {
					choice=0;
					onText.setBackgroundResource(R.drawable.text_1);
					doneButton.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "Clap Now",
							   Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		offButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state==0) {
					choice=1;
					doneButton.setVisibility(View.VISIBLE);
					onText.setBackgroundResource(R.drawable.text_2);
				}
				
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(choice==0) {
					Log.d("Hai","I am in done pressed");
					// The flag must be committed before the service starts, because
					// Backgroud.onCreate reads it and stays idle if it is false.
					prefs.edit().putBoolean("RATEME1", true).commit();
					startService(new Intent(getApplicationContext(), Backgroud.class));
					// ACTION_MAIN with CATEGORY_HOME sends the user to the launcher while the
					// service keeps listening.
					Intent intent = new Intent(Intent.ACTION_MAIN);  
					intent.addCategory(Intent.CATEGORY_HOME);  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(intent);  
				}
				if(choice==1) {
					// Storing false makes a running Backgroud poll ignore loud sounds.
					prefs.edit().putBoolean("RATEME1", false).commit();
					startActivity(new Intent(getApplicationContext() , Exit.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
				finish();
				
			}
		});
		
		
	}
	
	@Override
	public void onStop() {  
	    super.onStop();
	}

	@Override  
	protected void onDestroy() {  
	    super.onDestroy();


	}

	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this screen first, then Page1 is brought forward.
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext() , Page1.class)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

}
