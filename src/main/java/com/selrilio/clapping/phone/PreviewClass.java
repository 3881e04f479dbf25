/*
 * Image preview the user swipes through, showing a RevMob fullscreen ad when created. onTouchEvent
 * records X on ACTION_DOWN and compares it on ACTION_UP: a leftward finger move advances index, a
 * rightward one goes back, and a toast appears at either end. The ImageSwitcher is stepped
 * together with the ImageView background. Back commits "onetime" = 2 in MyPref and opens Exit.
 */
package com.selrilio.clapping.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import com.revmob.RevMob;

import unnamed.AdManager;

public class PreviewClass extends Activity {
	
	ImageSwitcher switcher;
	ImageView imageView;
	float touchStartX;
	int initial = 1;
	int swipeReady = 1;
	Bitmap currentBitmap;
	public int[] imageIds = {
						R.drawable.preview1, 
						R.drawable.preview2
							};
	/**
	 * Index into imageIds, kept in 0..length-1 by the bounds checks in onTouchEvent.
	 */
	private int index = 0;
	AdManager adManager = new AdManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.previewclass);
	
		adManager.revMob = RevMob.start(this);
		adManager.revMob.showFullscreen(this);
		
		switcher = findViewById(R.id.imageSwitcher1);
		
		imageView = findViewById(R.id.img1);
		imageView.setBackgroundResource(imageIds[index]);
	}
 

    @Override 
	public boolean onTouchEvent(MotionEvent touchevent) {
        // Handle touch events here...
        switch (touchevent.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
		{
			touchStartX = touchevent.getX();
			break;
		}
            
        case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();
			
			// Handling right to left swipe.
			if (touchStartX > currentX) {
				
				if (index < imageIds.length - 1) {
					
					// Getting the next image from ImageSwitcher
					// and setting the same to ImageView.
					switcher.showNext();
					
					index++;
					imageView.setBackgroundResource(imageIds[index]);
					currentBitmap = BitmapFactory.decodeResource(this.getResources(), imageIds[index]);
					swipeReady = 1;
				} else {
					Toast.makeText(getApplicationContext(), "No More Images To Swipe", Toast.LENGTH_LONG).show();
				}
			} else if (touchStartX < currentX) {
				// Handling left to right swipe.
				if (index > 0) {
					
					// Getting the previous image from ImageSwitcher
					// and setting the same to ImageView.
					switcher.showPrevious();

					index--;
					imageView.setBackgroundResource(imageIds[index]);
					currentBitmap = BitmapFactory.decodeResource(this.getResources(), imageIds[index]);
					swipeReady = 1;
					
				} else {
					Toast.makeText(getApplicationContext(), "No More Images To Swipe", Toast.LENGTH_LONG).show();
				}
			}
		}
		break;
       }
       return false;
    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// commit writes the value synchronously before Exit is started.
		getSharedPreferences("MyPref", MODE_PRIVATE).edit().putInt("onetime",2).commit();
		startActivity(new Intent(getApplicationContext() , Exit.class)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

}
