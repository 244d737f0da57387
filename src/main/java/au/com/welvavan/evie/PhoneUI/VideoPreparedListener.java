/*
 * When the media player finishes preparing, logs the event and hands control to the video
 * activity's resumePlayback.
 */
package au.com.welvavan.evie.PhoneUI;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoActivity owner;

	VideoPreparedListener (VideoActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared (MediaPlayer mp) {
		Log.i("WELVAVAN", "ON PREPARED");
		owner.resumePlayback();
	}
}
