package unnamed;

import android.media.MediaRecorder;

/**
 * The microphone recorder that Backgroud builds and polls, with the average level it keeps.
 */
public class VoiceRecorder {
	public MediaRecorder mediaRecorder;
	public double ema;
}
