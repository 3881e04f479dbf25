/*
 * Shows a stretched full-screen splash image for 3 seconds, then opens Page1 and finishes.
 */
package com.selrilio.clapping.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class SplashActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.splash);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // Replaces the activity_splash layout with the image view, scaled by FIT_XY to fill the
        // screen.
        setContentView(img);
		Thread timer = new Thread(){
			
			public void run(){
				try{
				sleep(3000);
				startActivity(new Intent(getApplicationContext(),Page1.class));
				}catch(Exception e){}
				finally{
					// finish runs even if the sleep or the launch throws, so the splash never
					// stays on screen.
					finish();
				}
			}
			
		};
		timer.start();
	}
}
