/*
 * Runs as a background service that listens to the microphone and, when the stored "RATEME1" flag
 * is true and a sampled peak is loud enough, starts the Accelerometer service and the Page3 alarm
 * screen. onCreate reads the flag: if it is true it calls startMonitoring, which opens a
 * MediaRecorder, takes a dim wake lock and schedules pollTask; otherwise it tears the recorder and
 * lock down. pollTask reposts itself every 300 ms, scales the recorder's peak amplitude and
 * compares it with level. On a trigger it clears the flag before launching, so later loud polls
 * launch nothing until Page2 stores true again. onDestroy removes the poll and releases the
 * recorder and wake lock.
 */
package com.selrilio.clapping.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.VoiceRecorder;

public class Backgroud extends Service {
	
	 /**
	  * Built off-screen from the layout's TextView attributes and not added to any window here;
	  * updateDisplay still feeds it the scaled amplitude and threshold.
	  */
	 SoundLevelView levelView;
	   
	   private TextView levelText;
	   /**
	    * Threshold in scaled units, set to 8 only when armed, so a trigger needs a raw peak above
	    * 8 * 2700 = 21600.
	    */
	   private int level;
	    private Handler handler = new Handler();
	    private VoiceRecorder recorder;
	    /**
	     * Guards onCreate against calling startMonitoring twice.
	     */
	    private boolean monitoring = false;
	    private PowerManager.WakeLock wakeLock;
	    private boolean hasFlash;
	    
	    SharedPreferences prefs;
	    /**
	     * Mirrors the "RATEME1" preference: Page2 stores true when the user confirms on, and
	     * pollTask stores false after a trigger.
	     */
	    boolean armed = true;

	    @Override
	    public IBinder onBind(Intent intent) {
	        // Binding is not supported; the service is driven only by startService.
	        return null;
	    }

	  	
	    
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	        // Create everything we need to monitor and give feedback.
	        XmlResourceParser parser = getResources().getLayout(R.layout.soundlevel);
	        // Find our SoundLevelView element.
	        AttributeSet as;
	        // Scans the soundlevel layout for the first TextView start tag so its attributes can
	        // configure SoundLevelView; reaching END_DOCUMENT gives null attributes instead. If
	        // next() throws, eventType keeps its previous value.
	        int eventType = 0;
	        while (true) {
	            try {
	                eventType = parser.next();
	            } catch (XmlPullParserException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("TextView")) {
	                as = Xml.asAttributeSet(parser);
	                break;
	            }
	            if (eventType == XmlPullParser.END_DOCUMENT) {
	                as = null;
	                break;
	            }
	        }

	        levelView = new SoundLevelView(this, as);
	        levelText = new TextView(this);
	        
	        // Keep the level text hidden.
	        levelText.setVisibility(View.INVISIBLE);
	        
	        // Create our voice recorder and wake lock.
	        recorder = new VoiceRecorder();
	        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	        // Keeps the CPU and a dim screen on so the 300 ms polls keep running; acquired in
	        // startMonitoring and released in the stop branch and in onDestroy.
	        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
	        
	        prefs=PreferenceManager.getDefaultSharedPreferences(this);
	        // Defaults to false, so unless Page2 has stored true the service goes straight to the
	        // stop branch.
	        armed = prefs.getBoolean("RATEME1", false);
	        Log.d("Noise","first time:"+armed);
	        if(armed==true) { 
	        	
	        	// Start with a level of 8.
		        level = 8;
		        
		        // Start monitoring the microphone straight away.
		        if (!monitoring) {
		        
		            monitoring = true;
		           startMonitoring();
		        }
		        
	        	
	        }
	        else{ 
	        	// Stop branch: releases the wake lock, cancels both callbacks, stops and frees any
	        	// recorder and shows a zero level, leaving the service idle.
	        	Log.d("Noise", "==== Stop Noise Monitoring===");
	        // Release the wake lock.
	        if (wakeLock.isHeld()) wakeLock.release();

	        handler.removeCallbacks(sleepTask);
	        handler.removeCallbacks(pollTask);

	        if (recorder.mediaRecorder != null) {
	            recorder.mediaRecorder.stop();
	            recorder.mediaRecorder.release();
	            recorder.mediaRecorder = null;
	        }
	        levelView.setLevel(0, 0);
	        updateDisplay("stopped...", 0.0);
	        monitoring = false;
			
	        }
	    }
	    /**
	     * Sample the microphone briefly.
	     */
	    private Runnable sleepTask = new Runnable() {
	        // Calls startMonitoring again, which reuses an existing recorder and only renews the
	        // wake lock and the poll.
	        public void run() {
	        	Log.d("Noise", "runnable mSleepTask");
	            startMonitoring();
	        }
	    };
	    
	    private boolean started = false;
	    private boolean ready=false;
	    /**
	     * Start the microphone monitoring.
	     */
	    private void startMonitoring() {
	        // Start the sound level meter.
	    	Log.d("Noise", "==== start ===");
	        // The recorder is built only once and reused on later calls. MediaRecorder requires
	        // source, format, encoder and output file in this order before prepare and start;
	        // writing to /dev/null discards the audio, since only the peak amplitude is read.
	        if (recorder.mediaRecorder == null) {
	            recorder.mediaRecorder = new MediaRecorder();
	            recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	            recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	            recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	            recorder.mediaRecorder.setOutputFile("/dev/null");
	            try {
	                recorder.mediaRecorder.prepare();
	                recorder.mediaRecorder.start();
	            } catch (IllegalStateException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	                // Without a microphone the polls read silence.
	                recorder.mediaRecorder.release();
	                recorder.mediaRecorder = null;
	            }
	            recorder.ema = 0.0;
	        }
	        if (!wakeLock.isHeld()) {
	            wakeLock.acquire();
	        }
	        
	        // Poll the recorder and update the UI frequently.
	        handler.postDelayed(pollTask, 300L);

	    }
	   

	    private Runnable pollTask = new Runnable() {
	        public void run() {
	            double amp;
	            if (recorder.mediaRecorder != null) {
	                // getMaxAmplitude returns the peak since the previous call, at most 32767, so
	                // amp ranges from 0 to about 12.1; a peak of 24300 gives 9.0, which is above
	                // level 8.
	                amp = recorder.mediaRecorder.getMaxAmplitude() / 2700.0;
	            } else {
	                amp = 0.0;
	            }
	            Log.d("Noise", "runnable mPollTask");
	            updateDisplay("Monitoring Voice...", amp);
	            // The preference is re-read only on loud samples, so the stored flag decides
	            // whether a trigger still counts.
	            if ((amp > level)){
	            	 prefs=PreferenceManager.getDefaultSharedPreferences(Backgroud.this);
	            	
	             armed = prefs.getBoolean("RATEME1", false);
	           Log.d("Noise",""+armed);
	            
	            if(armed==true) {
	            	Log.d("Noise", "==== onCreate ===");

		        	// commit writes synchronously, so the flag is false before the launches below
		        	// and the next loud poll sees false.
		        	prefs.edit().putBoolean("RATEME1", false).commit();
	              
	              Log.d("Noise",""+armed);
		          
	                startService(new Intent(Backgroud.this, Accelerometer.class));
    				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
    				// context.
    				startActivity(new Intent(Backgroud.this, Page3.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    			
			        
	                Toast.makeText(getApplicationContext(), "started Clap", Toast.LENGTH_LONG).show();
	            }
	            }
	            // While we're listening, continue to poll the microphone.
	            handler.postDelayed(pollTask, 300L);
	            
	        }
	    };

	    private void updateDisplay(String status, double signalEMA) {
	        levelText.setText(status);
	        // The amplitude is truncated to whole segments; for example 9.8 draws as 9.
	        levelView.setLevel((int)signalEMA, level);

	    }
	    
	    @Override
	    	    public void onDestroy() {
	    	        // Only pollTask is removed here, and the recorder is stopped before it is
	    	        // released.
	    	        if (wakeLock.isHeld()) wakeLock.release();
	    	        handler.removeCallbacks(pollTask);
	    	        if (recorder.mediaRecorder != null) {
	    	            recorder.mediaRecorder.stop();
	    	            recorder.mediaRecorder.release();
	    	            recorder.mediaRecorder = null;
	    	        }
	    	        super.onDestroy();
	    	    }
	    
}
