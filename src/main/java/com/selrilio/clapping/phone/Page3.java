/*
 * Alarm screen shown after a clap: it wakes and unlocks the screen, loops the helpme sound and
 * blinks the camera flash. A Timer toggles the torch every 216 ms. An ExitTimer thread waits 30 s,
 * then stops the Accelerometer service and the sound, sets the ringer to normal and opens Exit
 * unless the user has already left. The finished field is shared by the end tap, the back press
 * and ExitTimer to decide whether Exit still needs launching. onDestroy cancels the timer and
 * releases the camera and the wake lock.
 */
package com.selrilio.clapping.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Page3 extends Activity {

	MediaPlayer player;
	ImageView image;
	TextView findText;
	SharedPreferences prefs;
	TextView endText;
	int finished;
	private Timer flashTimer;
    private boolean stopped = false;
    private Handler uiHandler = new Handler();
    Camera.Parameters cameraParams;
    Camera camera;
    boolean torchOn;
    private boolean hasFlash;
    private PowerManager.WakeLock wakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page3);
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		Log.d("Noise","I am in page 3 onCreate");
		PowerManager powerManager = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at once; the lock is held until onDestroy.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
		                                      PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();
		
		// Lets the alarm appear over a non-secure lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if(hasFlash) {
			// The camera is opened only when the device reports a flash; otherwise camera stays
			// null, torchOn stays false and each timer tick does nothing.
			camera = Camera.open();
			cameraParams = camera.getParameters();
		}
		
		flashTimer = new Timer();

        // Each tick flips the torch: on sets FLASH_MODE_TORCH and starts the preview, off sets
        // FLASH_MODE_OFF and stops it. The parameters are fetched afresh every tick.
        TimerTask flashTask = new TimerTask() {
               
            @Override
            public void run() {
                if(torchOn){
                    if(camera!= null && cameraParams!=null){
                        cameraParams = camera.getParameters();
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cameraParams);
                        camera.stopPreview();
                        torchOn = false;
                    } else {
                              stopService(getIntent());
                    }
                } else if(!torchOn && camera!=null && cameraParams!=null) {
                        cameraParams = camera.getParameters();
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(cameraParams);
                        camera.startPreview();
                        torchOn = true;
                }
            }
        };
        // First tick after 1 ms, then every 216 ms, so each on or off phase lasts 216 ms, about
        // 1000 / 432 = 2.3 blinks a second.
        flashTimer.schedule(flashTask, 1L, 216L);
		
		// 0 while the alarm is active; set to 1 once the user or the timer has moved on to Exit.
		finished=0;
	
		findText = findViewById(R.id.find);
		endText = findViewById(R.id.end);
		image = findViewById(R.id.image);
		player = MediaPlayer.create(getApplicationContext(), R.raw.helpme);
		player.start();
		player.setLooping(true);
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		
		new ExitTimer().start();
		
		endText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting finished to 1 stops ExitTimer from opening Exit a second time.
				stopService(new Intent(Page3.this,Accelerometer.class));
				 finished = 1;
                if(player.isPlaying()){
                    player.stop();
                }
			startActivity(new Intent(getApplicationContext(),Exit.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
				
			}
		});   
		
	}
	class ExitTimer extends Thread {

	    public void run() {
	        try {
	            // 30000 ms is the longest the alarm runs without user action.
	            sleep(30000);
	        	if(finished==0) {
				startActivity(new Intent(getApplicationContext(),Exit.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
				finished = 1;
	        	}
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        	
		         // Runs whether or not the user ended the alarm early.
		         stopService(new Intent(Page3.this,Accelerometer.class));
		         
                player.stop();
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // A silent or vibrate ringer is switched back to normal; a normal ringer is left
                // as it is.
                switch (audio.getRingerMode()) {
                
                case AudioManager.RINGER_MODE_NORMAL:
                	Log.i("MyApp","Normal mode");
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp","Silent mode");
                    
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp","Vibrate mode");    
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                }
                // On the normal path finished is already 1 here, so this launch happens only when
                // the sleep was interrupted before the first check.
                if(finished==0) {
    				startActivity(new Intent(Page3.this,Exit.class)
    				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    				finish();
                }
	    }
	}
	@Override
	protected void onStop() {
		
		AudioManager audio = (AudioManager) 
			getSystemService(Context.AUDIO_SERVICE);
		// Leaving the screen also forces the ringer to normal.
		audio.setRingerMode( AudioManager.RINGER_MODE_NORMAL );
		player.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Once the alarm screen is gone the torch stops blinking and the screen may sleep.
		flashTimer.cancel();
		if(camera != null) {
			camera.release();
		}
		// Matches the single acquire in onCreate.
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.stop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		player.stop();
		// Marks the alarm done so ExitTimer skips its own Exit launch.
		finished = 1;
		startActivity(new Intent(getApplicationContext(),Exit.class)
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}
