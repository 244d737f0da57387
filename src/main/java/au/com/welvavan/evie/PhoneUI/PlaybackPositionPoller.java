/*
 * Polls playback every 100 ms while the video plays, showing the caption whose time span covers
 * the current position or clearing it.
 */
package au.com.welvavan.evie.PhoneUI;

import com.subtitles.SubtitleLine;

class PlaybackPositionPoller implements Runnable {
	final VideoActivity owner;

	PlaybackPositionPoller (VideoActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.shouldAutoPlay()) {
			if (owner.mediaPlayer.isPlaying()) {

				int pos = owner.mediaPlayer.getCurrentPosition();

				boolean found = false;

				// The first caption in map order whose inclusive range holds pos wins; pos 1500
				// matches a 1000–2000 caption.
				for (SubtitleLine line : owner.subtitles.captions.values()) {
					if (pos >= line.start.getMillis() && pos <= line.end.getMillis()) {
						found = true;

						owner.showSubtitle(line);
						break;
					}
				}

				if (!found) {
					owner.showSubtitle(null);
				}

				// Rescheduling happens only while auto-play is allowed and the player is playing,
				// so a pause ends the polling.
				owner.handler.postDelayed(this, 100);
			}
		}
	}
}
